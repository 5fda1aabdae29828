package com.ElneZa.MemberSuite.orginfo;

import android.os.Bundle;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * A device's WebView ignores restoreState(null) (a web page shown the first time has no saved
 * state); Robolectric's throws. ShowWebViewActivity calls it on every first show.
 */
@Implements(WebView.class)
public class RestorableWebView extends ShadowWebView {
    @Implementation
    @Override
    protected WebBackForwardList restoreState(Bundle inState) {
        return inState == null ? null : super.restoreState(inState);
    }
}
