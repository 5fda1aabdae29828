/*
 * Reuses MemberDetail for markers on the locator map and only narrows newInstance's return type,
 * so callers get a LocatorDetail back without a cast.
 */
package com.ElneZa.MemberSuite;

import com.ElneZa.MemberSuite.MemberLocator.MemberDetail;
import com.ElneZa.MemberSuite.bean.UserInfo;

/**
 * Detail of a member found by the older member locator (Locator's map): the same member detail
 * screen as the member locator's, built from the tapped marker's member.
 */
public class LocatorDetail extends MemberDetail {

    /**
     * Sets the member on this instance and returns it, as MemberDetail does.
     */
    @Override
    public LocatorDetail newInstance(UserInfo mem) {
        // The member setup is left to MemberDetail. Its return value is not used, because this
        // same instance is returned.
        super.newInstance(mem);
        return this;
    }
}
