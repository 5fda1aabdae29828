/*
 * Shows a Twitter intent page in a full-screen WebView and closes itself once Twitter reports the
 * action as done. onCreate reads the "url" extra set by getIntent, configures the WebView and
 * installs MyWebViewClient and MyWebChromeClient before the first load.
 * MyWebViewClient.onPageStarted watches each new URL: a tweet, retweet or like completion page
 * sets RESULT_OK at most once (guarded by onCompleteCalled), shows a toast and finishes.
 * Pull-to-refresh and the back key work on the WebView's own history, with canGoBack and a
 * 2-second timer letting a quick second back press leave the screen.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;

public class TwitterActivity extends BaseActivity {

    private WebView myWebview;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipe_refresh_layout_WV;
    private WebSettings webSettings;
    private String webUrl = "about:blank";
    boolean canGoBack = false;//using this flag to check can we go back by clicking on hard device back button
    /**
     * Set the first time a completion URL is seen, so setResult(RESULT_OK) and the tweet/retweet
     * success handling run only once even if several completion pages start before finish() takes
     * effect.
     */
    public boolean onCompleteCalled = false;

    /**
     * Builds the launch intent for this screen. The "url" extra it puts here is the key onCreate
     * reads back, so callers that build their own Intent must use the same key.
     */
    public static Intent getIntent(String url){
        Intent intent = new Intent(MosaicApplication.getInstance(), TwitterActivity.class);
        intent.putExtra("url", url);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twitter);

        swipe_refresh_layout_WV = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout_WV);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        myWebview = (WebView) findViewById(R.id.myWebview);

        // A swipe calls Refresh(); the spinner is switched off again by
        // MyWebChromeClient.onProgressChanged as soon as the WebView reports any progress.
        swipe_refresh_layout_WV.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Refresh();
            }
        });

        // getExtras() returns null when the intent carries no extras, so this screen must be
        // started with a "url" extra, for example through getIntent(url).
        webUrl = getIntent().getExtras().getString("url");

        myWebview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        myWebview.setHorizontalScrollBarEnabled(false); //Set horizontal scrollbar hidden
        webSettings = myWebview.getSettings();
        // Only the last client set on a WebView gets callbacks, so this plain client is in effect
        // until MyWebViewClient replaces it further down, before any page is loaded.
        myWebview.setWebViewClient(new WebViewClient());

        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024); // 8MB
        webSettings.setAppCachePath(getCacheDir().toString());
        webSettings.setDomStorageEnabled(true);
        webSettings.setSaveFormData(true);
        webSettings.setUseWideViewPort(true); //For Hyperlink in the data feeds to be viewed complete on screen
        webSettings.setLoadWithOverviewMode(true); //For Hyperlink in the data feeds to be viewed complete on screen

        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        setCacheMode(0); //to make cache default
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setEnableSmoothTransition(true);
        webSettings.setSavePassword(true);
        // KitKat and later use TEXT_AUTOSIZING, and older releases fall back to NARROW_COLUMNS.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        else
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // Overrides the default set above: from here on the WebView uses LOAD_CACHE_ELSE_NETWORK,
        // serving cached pages even when they are stale.
        setCacheMode(1);

        // Both clients are attached before loadUrl so the very first page already reports its
        // start, progress and finish to them.
        myWebview.setWebViewClient(new MyWebViewClient(this));
        myWebview.setWebChromeClient(new MyWebChromeClient(this));
        myWebview.loadUrl(webUrl);

    }

    /**
     * From KitKat on, pads the root layout's bottom by the stored navigation-bar margin and pushes
     * the header down by the stored status-bar margin. The FLAG_LAYOUT_NO_LIMITS window flag is
     * set only on KitKat itself, below Lollipop.
     */
    @Override
    public void updateStatusBar(){
        super.updateStatusBar();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            View cureentview = findViewById(R.id.rlTwitterActivity);
            cureentview.setPadding(0, 0, 0, AppSharedPref.getNavigationBarMargin());

            View view = findViewById(R.id.header);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)view.getLayoutParams();
            layoutParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Value 1 selects LOAD_CACHE_ELSE_NETWORK; any other value, 0 included, selects LOAD_DEFAULT.
     */
    public void setCacheMode(int cacheMode) {
        if (cacheMode == 1) {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }
    }

    /**
     * Drives the progress bar and detects Twitter's completion pages by URL prefix as each page
     * starts loading.
     */
    private class MyWebViewClient extends WebViewClient {
        final TwitterActivity activity;

        private MyWebViewClient(TwitterActivity activity) {
            this.activity = activity;
        }

        /**
         * Every finished load fills the bar to 100 and hides it; onPageStarted shows it again for
         * the next ordinary page.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            activity.progressBar.setProgress(100);
            activity.progressBar.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
        }


        @Override
        public void onPageStarted(final WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // A tweet completion page counts only when it has no "tweet_id" in the URL. Any
            // retweet completion page counts. Both end the screen with a toast.
            if( (url.startsWith("https://twitter.com/intent/tweet/complete") && !url.contains("tweet_id")) || url.startsWith("https://twitter.com/intent/retweet/complete")) {

            if (!onCompleteCalled) {
                setResult(RESULT_OK);
                onCompleteCalled = true;
            }
            view.stopLoading();
            // The message key follows the URL: a URL containing "retweet" shows "retweetSuccess",
            // any other shows "tweetSuccess".
            Toast.makeText(TwitterActivity.this, CommonActivity.getMessage(TwitterActivity.this,url.contains("retweet")?"retweetSuccess":"tweetSuccess"), Toast.LENGTH_LONG).show();
            finish();
        } else if( url.startsWith("https://twitter.com/intent/like/complete")) {

            // For likes, the result and toast happen only when the URL carries
            // "already_favorited". "already_favorited=true" shows "alreadyFavorite"; any other
            // value keeps "favoriteSuccess". The screen finishes either way.
            if (!onCompleteCalled && url.contains("already_favorited")) {
                setResult(RESULT_OK);
                onCompleteCalled = true;
                String message =CommonActivity.getMessage(TwitterActivity.this,"favoriteSuccess");
                if(url.contains("already_favorited=true")){
                    message = CommonActivity.getMessage(TwitterActivity.this,"alreadyFavorite");
                }
                Toast.makeText(TwitterActivity.this, message, Toast.LENGTH_SHORT).show();
            }
            finish();
            view.stopLoading();

            }else{
            // Any URL that is not a completion page is an ordinary navigation, so the progress bar
            // is shown until onPageFinished.
            activity.progressBar.setVisibility(View.VISIBLE);
        }
    }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            // Clears the current content before the default error handling runs, so a failed page
            // does not leave the previous page's content on screen.
            activity.myWebview.clearView();

            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // default handling cancels the load on certificate errors
            super.onReceivedSslError(view, handler, error);
        }
    }

    /**
     * Turns page JavaScript alerts into native dialogs and stops the pull-to-refresh spinner.
     */
    class MyWebChromeClient extends WebChromeClient {
        final TwitterActivity activity;

        MyWebChromeClient(TwitterActivity activity) {
            this.activity = activity;
        }

        /**
         * Returning true tells the WebView the alert is handled here. The dialog cannot be
         * cancelled, so the page's script stays blocked until OK calls result.confirm().
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            new AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                    .setCancelable(false)
                    .create()
                    .show();

            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            // Called on every progress step, so the refresh spinner disappears at the first
            // progress update rather than at page end.
            activity.swipe_refresh_layout_WV.setRefreshing(false);
        }
    }
    /**
     * Reloads the current page. When the WebView shows about:blank, it steps back in history
     * instead, if there is any.
     */
    public void Refresh() {
        if(!myWebview.getUrl().equals("about:blank")) {
            myWebview.reload();
        }else{
            if (myWebview.canGoBack()) {
                myWebview.goBack();
            }
        }
    }

    /**
     * Back key trace: on the first press with history, canGoBack is still false, so the WebView
     * steps back and canGoBack becomes true. A second press within 2 seconds finds canGoBack true
     * and leaves the activity. With no history, one press leaves at once.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (canGoBack) {
                        super.onBackPressed();
                        finish();
                    }
                    if (myWebview.canGoBack()) {
                        canGoBack = true;
                        myWebview.goBack();
                    } else {
                        super.onBackPressed();//REDIRECT TO PREVIOUS BECAUSE THERE IS ONLY 1 PAGE
                        finish();
                    }
                    // Each back press posts a reset after 2000 ms, so the "press again to leave"
                    // window closes 2 seconds after any back press.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            canGoBack = false;
                        }
                    }, 2000);

                    // The back key is always consumed here, so the default back handling runs only
                    // through the explicit calls above.
                    return true;
            }

            // Every other key-down goes to the default handling.
            return super.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);

    }

}
