/*
 * Starts the app with HIGHER_LOGIC and HL_DIRECTORY passed to start, signs in and opens the
 * Community Directory. The test drives the filter screen by hand: the activity home asked for is
 * built from its intent, a name is typed, and the search result is handed back to home. Tapping
 * "Chen Li" opens HLNewMemberProfile, which shown finds by searching through nested fragment
 * managers. The profile's contact, work and education fields are checked, then a reload with
 * performOncreate must not repeat the education rows.
 */
package com.ElneZa.MemberSuite.Member;

import static com.ElneZa.MemberSuite.Member.ProfileSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import appserver.AppServer;

/**
 * Another member's profile in the community directory (HL_MemberLocator, behind the HIGHER_LOGIC
 * licence the test grants): HLNewMemberProfile with GetMembers_DETAIL_HL on /GetDataHLMemberDirectory.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class HLMemberProfileTest {

    @After
    public void stopServer() {
        AppServer.stop();
    }

    @Test
    public void aDirectoryRowOpensTheMembersFullProfile() throws Exception {
        HomeScreen home = start("HIGHER_LOGIC", "HL_DIRECTORY");
        signIn(home, "bob", "demo1234");
        openFromMore(home, "Community Directory");
        settle(2);
        // the directory lists members once searched: the filter screen with a name
        home.findViewById(R.id.imgFilter).performClick();
        settle(1);
        // Robolectric records the started activity but does not launch it. The class named in the
        // intent is therefore built with that same intent, and setup() drives it to resumed.
        Intent asked = shadowOf(home).getNextStartedActivity();
        Activity filter = Robolectric.buildActivity(Class.forName(asked.getComponent().getClassName()).asSubclass(Activity.class), asked).setup().get();
        settle(1);
        // The first text field inside the filter's LlListView takes the name searched for.
        firstEditText(filter.findViewById(R.id.LlListView)).setText("Chen");
        filter.findViewById(R.id.txtSearch).performClick();
        waitUntil(10, filter::isFinishing);
        // The filter's own result code and intent go back to home, as the system would return them
        // for that request.
        shadowOf(home).receiveResult(asked, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        settle(3);
        tapText(home.getWindow().getDecorView(), "Chen Li");

        // If no added HLNewMemberProfile is found, shown returns null and the next line fails with
        // a NullPointerException.
        HLNewMemberProfile profile = shown(home.getSupportFragmentManager().getFragments());
        // The biography text is awaited as the sign that the detail request has answered and been
        // drawn.
        waitUntil(20, () -> screenText(profile.getView()).contains("Analyses membership trends"));
        String shown = screenText(profile.getView());
        assertTrue(shown, shown.contains("Chen Li"));
        assertTrue(shown, shown.contains("Analyst | Northwind Partners"));
        assertTrue(shown, shown.contains("chen.li@example.org"));
        assertTrue(shown, shown.contains("+1 555 0112"));
        assertTrue(shown, shown.contains("University of Washington"));
        assertTrue(shown, shown.contains("MSc in Statistics (2016)"));
        assertTrue(shown, shown.contains("Research Assistant"));
        assertTrue(shown, shown.contains("Membership analytics, Survey design"));

        // a reload shows each education row once
        profile.performOncreate();
        settle(1);
        // After performOncreate the fields load again; the e-mail reappearing marks the end of
        // that reload.
        waitUntil(20, () -> screenText(profile.getView()).contains("chen.li@example.org"));
        settle(1);
        shown = screenText(profile.getView());
        // Equal first and last positions mean "MSc in Statistics (2016)" is on screen only once. A
        // duplicated education row would give a larger lastIndexOf.
        assertEquals(shown, shown.indexOf("MSc in Statistics (2016)"), shown.lastIndexOf("MSc in Statistics (2016)"));
    }

    /** The member profile the directory opened (a detail fragment, in a child fragment manager on some screens). */
    private static HLNewMemberProfile shown(List<Fragment> fragments) {
        // Depth-first search that checks each added fragment before its children. Fragments that
        // are not added are skipped together with their children. Returns null when nothing
        // matches.
        for (Fragment f : fragments) {
            if (f instanceof HLNewMemberProfile && f.isAdded())
                return (HLNewMemberProfile) f;
            HLNewMemberProfile inner = f.isAdded() ? shown(f.getChildFragmentManager().getFragments()) : null;
            if (inner != null)
                return inner;
        }
        return null;
    }
}
