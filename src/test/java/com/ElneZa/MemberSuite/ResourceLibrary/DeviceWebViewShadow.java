package com.ElneZa.MemberSuite.ResourceLibrary;

import com.ElneZa.MemberSuite.NullStateWebViewShadow;
import android.os.Bundle;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * A device's WebView takes restoreState(null) (a first start has no saved state) and restores
 * nothing; Robolectric's throws. The web view screen calls it so on every start.
 */
@Implements(WebView.class)
public class NullStateWebViewShadow extends ShadowWebView {

    @Implementation
    @Override
    protected WebBackForwardList restoreState(Bundle inState) {
        return inState == null ? null : super.restoreState(inState);
    }
}
