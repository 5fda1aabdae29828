package com.ElneZa.MemberSuite.Events;

import android.os.Bundle;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * A WebView given no saved state to restore keeps its page, as on a device; Robolectric's own
 * shadow fails on it, and the web page screen asks it on every first show.
 */
@Implements(WebView.class)
public class NullStateWebViewShadow extends ShadowWebView {

    @Implementation
    protected WebBackForwardList restoreState(Bundle inState) {
        return inState == null ? null : super.restoreState(inState);
    }
}
