/*
 * onShowCustomView and onHideCustomView are the two halves of one state change, guarded by
 * isVideoFullscreen. Showing stores the WebView's view and callback, hides the normal content,
 * adds the view to the video layout and reports true. Hiding reverses those steps in order, tells
 * the WebView through the stored callback and reports false. onBackPressed lets the screen send
 * Back into hiding.
 */
package com.ElneZa.MemberSuite.utility;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

/**
 * A WebChromeClient that plays a page's HTML5 video full screen: the video view the WebView
 * hands over is put into the screen's video layout and the normal content is hidden until the
 * video leaves full screen. A callback tells the screen when full screen starts and ends (to hide
 * its header, keep the screen on...). An optional loading view is shown while a video loads.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

    public interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean fullscreen);
    }

    private final View activityNonVideoView;
    private final ViewGroup activityVideoView;
    /**
     * May be null; then the WebChromeClient default progress view is returned instead.
     */
    private final View loadingView;
    private final VideoEnabledWebView webView;

    private boolean isVideoFullscreen = false;
    private View videoView;
    private CustomViewCallback videoViewCallback;
    private ToggledFullscreenCallback toggledFullscreenCallback;

    /**
     * @param activityNonVideoView the screen's normal content, hidden while a video is full screen
     * @param activityVideoView    an empty layout filling the screen that holds the full-screen video
     * @param loadingView          shown while a video loads; may be null
     * @param webView              the WebView this client is set on
     */
    public VideoEnabledWebChromeClient(View activityNonVideoView, ViewGroup activityVideoView, View loadingView, VideoEnabledWebView webView) {
        this.activityNonVideoView = activityNonVideoView;
        this.activityVideoView = activityVideoView;
        this.loadingView = loadingView;
        this.webView = webView;
    }

    public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
        this.toggledFullscreenCallback = callback;
    }

    boolean isVideoFullscreen() {
        return isVideoFullscreen;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (isVideoFullscreen) {
            // only one video can be full screen
            callback.onCustomViewHidden();
            return;
        }
        videoView = view;
        videoViewCallback = callback;
        isVideoFullscreen = true;

        // INVISIBLE rather than GONE keeps the content's place in the layout while the video
        // covers the screen.
        activityNonVideoView.setVisibility(View.INVISIBLE);
        activityVideoView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activityVideoView.setVisibility(View.VISIBLE);

        if (toggledFullscreenCallback != null)
            toggledFullscreenCallback.toggledFullscreen(true);
    }

    @Override
    public void onHideCustomView() {
        if (!isVideoFullscreen)
            return;
        activityVideoView.setVisibility(View.INVISIBLE);
        activityVideoView.removeView(videoView);
        activityNonVideoView.setVisibility(View.VISIBLE);

        // The callback runs after the view is removed. The fields are then cleared so a later
        // onShowCustomView starts from scratch.
        if (videoViewCallback != null)
            videoViewCallback.onCustomViewHidden();

        isVideoFullscreen = false;
        videoView = null;
        videoViewCallback = null;

        if (toggledFullscreenCallback != null)
            toggledFullscreenCallback.toggledFullscreen(false);
    }

    @Override
    public View getVideoLoadingProgressView() {
        if (loadingView != null) {
            // The loading view is made visible each time it is handed out.
            loadingView.setVisibility(View.VISIBLE);
            return loadingView;
        }
        return super.getVideoLoadingProgressView();
    }

    /**
     * Leaves full screen if a video is full screen.
     *
     * @return true when Back was used up doing that
     */
    boolean onBackPressed() {
        // True only while a video is full screen; on false the screen should run its own Back
        // handling.
        if (isVideoFullscreen) {
            onHideCustomView();
            return true;
        }
        return false;
    }
}
