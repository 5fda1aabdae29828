/*
 * Routes Back through the chrome client while a video is full screen. setWebChromeClient keeps the
 * client only when it is a VideoEnabledWebChromeClient. While a video is full screen, canGoBack
 * reports true so that the caller goes on to call goBack, and goBack then lets the client handle
 * the press before it falls back to the page history.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * A WebView whose HTML5 videos can go full screen, together with a
 * {@link VideoEnabledWebChromeClient}. While a video is full screen, Back leaves full screen
 * before it leaves the page.
 */
public class VideoEnabledWebView extends WebView {

    private VideoEnabledWebChromeClient videoEnabledWebChromeClient;

    public VideoEnabledWebView(Context context) {
        super(context);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // Any other client, or null, clears the reference, so canGoBack and goBack behave as in a
        // plain WebView.
        videoEnabledWebChromeClient = client instanceof VideoEnabledWebChromeClient
                ? (VideoEnabledWebChromeClient) client : null;
        super.setWebChromeClient(client);
    }

    /**
     * The screen asks this before going back in the page's history; a full-screen video is
     * closed instead.
     */
    @Override
    public boolean canGoBack() {
        if (videoEnabledWebChromeClient != null && videoEnabledWebChromeClient.isVideoFullscreen())
            return true;
        return super.canGoBack();
    }

    @Override
    public void goBack() {
        // When onBackPressed returns true the client has used up the press, so the page history is
        // left untouched.
        if (videoEnabledWebChromeClient != null && videoEnabledWebChromeClient.onBackPressed())
            return;
        super.goBack();
    }
}
