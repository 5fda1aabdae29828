/*
 * Builds its content in code in onCreate: a full-window white frame holding a WebView with
 * JavaScript and DOM storage on, with a centred spinner above it. It then loads the URL given to
 * the constructor. A private WebViewClient checks each page start. Completion URLs stop loading
 * and either finish through complete or just close the dialog, while any other page shows the
 * spinner, which hides again when a page finishes or fails. complete shows a message looked up
 * with CommonActivity.getMessage, calls onComplete at most once per dialog, and dismisses every
 * time.
 */
package com.ElneZa.MemberSuite.utility;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

/**
 * Shows a Twitter web intent (tweet, retweet, like or reply URL) in a WebView inside a dialog.
 * When the intent's completion page is reached the dialog closes with the same toasts as
 * TwitterActivity and tells the completion listener; a page that fails to load tells onFail.
 */
public class Twitter_Dialog extends Dialog {

    private final String mUrl;
    /**
     * Optional; every call on it is null-checked, so a dialog without a listener still closes
     * normally.
     */
    private BaseActivity.OnCompletelistner mListener;
    private WebView mWebView;
    private ProgressBar mSpinner;
    /**
     * Keeps a second completion page start from firing the toast and onComplete again.
     */
    private boolean onCompleteCalled = false;

    public Twitter_Dialog(Context context, String url) {
        super(context);
        mUrl = url;
    }

    public void SetOnCompletelistner(BaseActivity.OnCompletelistner listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, so it runs first here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        FrameLayout content = new FrameLayout(getContext());
        content.setBackgroundColor(Color.WHITE);

        mWebView = new WebView(getContext());
        mWebView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        mWebView.setWebViewClient(new TwitterWebViewClient());
        content.addView(mWebView);

        mSpinner = new ProgressBar(getContext());
        mSpinner.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        content.addView(mSpinner);

        setContentView(content);
        // The window is resized after setContentView so the dialog fills the screen instead of
        // wrapping the WebView.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        mWebView.loadUrl(mUrl);
    }

    private void complete(String messageKey) {
        if (!onCompleteCalled) {
            onCompleteCalled = true;
            Toast.makeText(getContext(), CommonActivity.getMessage(getContext(), messageKey), Toast.LENGTH_LONG).show();
            if (mListener != null) {
                mListener.onComplete();
            }
        }
        dismiss();
    }

    private class TwitterWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // A tweet completion counts only without tweet_id; with it, the page loads as usual. A
            // retweet completion always counts, and a URL containing "retweet" picks the
            // retweetSuccess message.
            if ((url.startsWith("https://twitter.com/intent/tweet/complete") && !url.contains("tweet_id"))
                    || url.startsWith("https://twitter.com/intent/retweet/complete")) {
                view.stopLoading();
                complete(url.contains("retweet") ? "retweetSuccess" : "tweetSuccess");
            } else if (url.startsWith("https://twitter.com/intent/like/complete")) {
                view.stopLoading();
                // A like completion without the already_favorited parameter closes the dialog with
                // no toast and no listener call. With the parameter, its value picks the message:
                // already_favorited=true gives alreadyFavorite.
                if (url.contains("already_favorited")) {
                    complete(url.contains("already_favorited=true") ? "alreadyFavorite" : "favoriteSuccess");
                } else {
                    dismiss();
                }
            } else {
                mSpinner.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mSpinner.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // onFail runs for every error reported, with no once-only guard, and the dialog stays
            // open.
            super.onReceivedError(view, errorCode, description, failingUrl);
            mSpinner.setVisibility(View.GONE);
            if (mListener != null) {
                mListener.onFail();
            }
        }
    }
}
