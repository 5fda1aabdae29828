/*
 * Turns a WebView into a helper that either sends links elsewhere or logs in to a site and reads
 * an auth token cookie. In link mode, shouldOverrideUrlLoading picks the destination for each
 * link. In login mode, onPageFinished runs in two phases. The first qualifying page load fills in
 * and submits the login form. A later load of the landing URL reads the token cookie and passes it
 * to TokenListener. The isInjected, isRedirected and isSuccess flags carry state between these
 * callbacks.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.ResourceMessagesDB;
import com.ElneZa.MemberSuite.LoadWebview;
import com.ElneZa.MemberSuite.bean.ResourceMessages;

public class HLTokenWebViewClient extends WebViewClient {
    String UserID = "", Data = "";
    /**
     * Scroll offset that onPageFinished restores on scrollView; both are set from outside this
     * class, and nothing here changes them.
     */
    int scrollX = 0, scrollY = 0;
    boolean LoadWithinView;
    ScrollView scrollView;
    private boolean isInjected = false, isRedirected = false, isSuccess = false;
    private WebView webView;
    private TokenListener tokenListener;
    private String LANDING_URL, LOGIN_USER_NAME_ID, LOGIN_PASSWORD_ID, LOGIN_SUBMIT_ID, LOGGED_IN_USER_NAME, LOGGED_IN_USER_PASSWORD, TOKEN_COOKIE_NAME;

    /**
     * Link-only constructor. LANDING_URL stays null, so onPageFinished does nothing after
     * restoring the scroll position.
     */
    public HLTokenWebViewClient(String UserID, boolean LoadWithinView) {
        this.UserID = UserID;
        this.LoadWithinView = LoadWithinView;
    }

    /**
     * Login constructor. UserID stays empty, so placeholder replacement in
     * shouldOverrideUrlLoading inserts an empty string. The user name and password are expected
     * Base64-encoded, because onPageFinished decodes them before use.
     */
    public HLTokenWebViewClient(boolean LoadWithinView, String LANDING_URL, String LOGIN_USER_NAME_ID, String LOGIN_PASSWORD_ID,
                         String LOGIN_SUBMIT_ID, String LOGGED_IN_USER_NAME, String LOGGED_IN_USER_PASSWORD, String TOKEN_COOKIE_NAME, TokenListener tokenListener) {
        this.LoadWithinView = LoadWithinView;
        this.LANDING_URL = LANDING_URL;
        this.LOGIN_USER_NAME_ID = LOGIN_USER_NAME_ID;
        this.LOGIN_PASSWORD_ID = LOGIN_PASSWORD_ID;
        this.LOGIN_SUBMIT_ID = LOGIN_SUBMIT_ID;
        this.LOGGED_IN_USER_NAME = LOGGED_IN_USER_NAME;
        this.LOGGED_IN_USER_PASSWORD = LOGGED_IN_USER_PASSWORD;
        this.TOKEN_COOKIE_NAME = TOKEN_COOKIE_NAME;
        this.tokenListener = tokenListener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            // Marks this load as redirected so the next onPageFinished skips login and token
            // handling until onPageStarted clears the flag.
            isRedirected = true;
            // When links must not load in this view, http(s) URLs have their placeholders replaced
            // with UserID and open in LoadWebview through the "Data" extra. Returning true cancels
            // the load here.
            if ((url.startsWith("http:") || url.startsWith("https:")) && !LoadWithinView) {
                url = url.replace("[ENID]", "" + UserID);
                url = url.replace("U_S_E_R_I_D", "" + UserID);
                Intent intent = new Intent(view.getContext(), LoadWebview.class);
                intent.putExtra("Data", url);
                view.getContext().startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any other scheme is dropped when loading within the view is off.
        if (!LoadWithinView) {
            return true;
        }
        if (url.startsWith("http:")
                || url.startsWith("https:")) {
            view.loadUrl(url);
            return false;
        }
        // Other schemes, such as intent: or tel:, go to an external app. Clearing the component
        // and selector and requiring BROWSABLE limits the targets to apps that accept browser
        // links. A failure, such as no matching app, is printed and still returns true.
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                intent.setSelector(null);
            }
            // For a plain scheme, for example "tel:123", the whole URL becomes the intent's data.
            if (!url.startsWith("intent:")) {
                intent.setData(Uri.parse(url));
            }
            view.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public String getMessage(Context context, String Code) {

        return getResourceMessage(context, Code).RESOURCE_TEXT;
    }

    /**
     * Looks up a message by code. The bean is filled only when the cursor has rows; otherwise it
     * comes back with its default field values. The cursor is deactivated in every case.
     */
    public ResourceMessages getResourceMessage(Context context, String Code) {
        ResourceMessagesDB ResourceMessagesDB = new ResourceMessagesDB(context);
        Cursor cursor = ResourceMessagesDB.FetchResourceMessages(Code);
        ResourceMessages ResourceMessage = new ResourceMessages();
        if (cursor != null)
            try {
                if (cursor.getCount() > 0) {
                    ResourceMessage.RESOURCE_CODE = MainDB.getString(cursor, "RESOURCE_CODE");
                    ResourceMessage.RESOURCE_TEXT = MainDB.getString(cursor, "RESOURCE_TEXT");
                }
            } catch (Exception e) {

            }
        ResourceMessagesDB.cursorDeactivate(cursor);
        return ResourceMessage;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        isRedirected = false;
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        super.onPageFinished(view, url);
        // Posted so the scroll runs after the view lays out the new content.
        if (scrollView != null) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(scrollX, scrollY);
                }
            });
        }
        // Skips pages that were redirected away and the link-only mode.
        if (isRedirected || LANDING_URL == null) {
            return;
        }
        if (!isInjected) {
            // First load: fill in the login form and submit it
            webView = view;
            // The Handler with delay 0 queues the injection for the next message-loop turn instead
            // of running it inside this callback. isInjected is set straight away, so the next
            // qualifying load goes to the token branch.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Credentials are decoded from Base64 and then escaped, so quotes or
                    // backslashes cannot end the JavaScript string literal early.
                    String EMAIL = escapeForJs(CommonFunctions.convertBase64ToString(LOGGED_IN_USER_NAME));
                    String PASSWORD = escapeForJs(CommonFunctions.convertBase64ToString(LOGGED_IN_USER_PASSWORD));
                    String javascript =
                            "javascript:" +
                                    "document.getElementById('" + LOGIN_PASSWORD_ID + "').value = '" + PASSWORD
                                    + "';" + "document.getElementById('" + LOGIN_USER_NAME_ID + "').value = '" + EMAIL + "';" +
                                    "document.getElementById('" + LOGIN_SUBMIT_ID + "').click()";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // After the script runs, a 15-second timer starts. If no landing-page load
                        // has set isSuccess by then, the listener receives an empty token.
                        webView.evaluateJavascript(javascript, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                isSuccess = false;
                                // Report an empty token if none arrives within 15 seconds
                                Handler handler = new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        super.handleMessage(msg);
                                        if (!isSuccess)
                                            tokenListener.onTokenReceived("");
                                    }
                                };
                                handler.sendEmptyMessageDelayed(0, 15000);
                            }
                        });
                    } else {
                        webView.loadUrl(javascript);
                    }
                }
            };
            handler.sendEmptyMessageDelayed(0, 0);
            isInjected = true;
        } else {
            // Example: a cookie string of "a=1; Tok=xyz" with name "Tok" splits into " Tok=xyz".
            // replaceFirst leaves " xyz", and trim gives "xyz". The first cookie whose text
            // contains the name wins, and the name is read as a regular expression by
            // replaceFirst.
            if (url.contains(LANDING_URL)) {
                String cookie = CookieManager.getInstance().getCookie(url);
                String cookieList[] = cookie != null ? cookie.split(";") : new String[0];
                String token = null;
                for (String cookieTemp : cookieList) {
                    if (cookieTemp.contains(TOKEN_COOKIE_NAME)) {
                        token = cookieTemp.replaceFirst(TOKEN_COOKIE_NAME + "=", "");
                        break;
                    }
                }
                AndroidLog.e("Cookiemanager", "HLAuthToken received: " + CommonFunctions.HasValue(token));
                if (CommonFunctions.HasValue(token)) {
                    isSuccess = true;
                    tokenListener.onTokenReceived(token.trim());
                } else {
                    // isSuccess is set even when no token is found, so the 15-second timer does
                    // not report a second empty token.
                    isSuccess = true;
                    tokenListener.onTokenReceived("");
                }
            }
        }
    }

    // Escapes a value for use inside a single-quoted JavaScript string
    private static String escapeForJs(String value) {
        if (value == null)
            return null;
        // Backslashes are doubled first, so the backslashes added by the later replacements are
        // not doubled again. For example, O'Brien becomes O\'Brien.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    public interface TokenListener {
        void onTokenReceived(String token);
    }
}
