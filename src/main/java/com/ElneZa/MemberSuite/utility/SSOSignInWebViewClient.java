/*
 * A WebViewClient with two modes. In the external-link mode, web links open in the LoadWebview
 * activity after user-ID placeholders are filled in. In the SSO mode, used by SSOSignInActivity,
 * the client watches page loads to decide whether the user is logged in. When a page on the
 * configured domain finishes, it looks for a named cookie or runs a script that checks a page
 * element. On success it calls TokenListener with true; otherwise it loads the login page, injects
 * the decoded credentials and submits the form. If no success follows within 30 seconds, it
 * reports false. Boolean flags shared across callbacks keep each step from repeating.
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
import android.widget.Toast;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.ResourceMessagesDB;
import com.ElneZa.MemberSuite.LoadWebview;
import com.ElneZa.MemberSuite.bean.ResourceMessages;
import com.ElneZa.MemberSuite.bean.SSOSettingsDetail;

public class SSOSignInWebViewClient extends WebViewClient {

    /**
     * When false, web links leave this WebView and open in LoadWebview; when true, navigation
     * stays inside it.
     */
    boolean LoadWithinView;
    ScrollView scrollView;
    String UserID = "";
    String Data = "";
    int scrollX = 0, scrollY = 0;

    private SSOSettingsDetail ssoSettingsDetail;
    private WebView webView;
    /**
     * isRedirected marks a load that was overridden after its page started. isInjected makes the
     * credential injection run at most once. doLogin marks that the login page was requested and
     * suppresses the domain check. isSuccess records a success so the 30-second timeout does not
     * report failure.
     */
    private boolean isValidCredentials = false, isInjected = false, doLogin = false, isRedirected = false, isSuccess = false;
    private TokenListener tokenListener;
    private String LOGGED_IN_USER_NAME, LOGGED_IN_USER_PASSWORD;

    /**
     * Constructor for the external-link mode. ssoSettingsDetail stays null, so onPageFinished
     * skips all SSO handling.
     */
    public SSOSignInWebViewClient(String UserID, boolean LoadWithinView) {
        this.UserID = UserID;
        this.LoadWithinView = LoadWithinView;
    }

    public SSOSignInWebViewClient(boolean LoadWithinView, SSOSettingsDetail ssoSettingsDetail,
                                  String LOGGED_IN_USER_NAME, String LOGGED_IN_USER_PASSWORD, boolean isValidCredentials, TokenListener tokenListener) {
        this.LoadWithinView = LoadWithinView;
        this.ssoSettingsDetail = ssoSettingsDetail;
        this.tokenListener = tokenListener;
        this.isValidCredentials = isValidCredentials;
        this.LOGGED_IN_USER_NAME = LOGGED_IN_USER_NAME;
        this.LOGGED_IN_USER_PASSWORD = LOGGED_IN_USER_PASSWORD;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
        try {
            // Any intercepted navigation marks the current page load as redirected, so
            // onPageFinished ignores pages that only pass through.
            isRedirected = true;
            String newurl = url;
            if ((url.startsWith("http:") || url.startsWith("https:")) && !LoadWithinView) {
                // Both placeholder forms are replaced with the user ID before the link is handed
                // to LoadWebview.
                newurl = newurl.replace("[ENID]", "" + UserID);
                newurl = newurl.replace("U_S_E_R_I_D", "" + UserID);
                Intent loadUrl = new Intent(view.getContext(), LoadWebview.class);
                loadUrl.putExtra("Data", newurl);
                view.getContext().startActivity(loadUrl);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the URL does not start with http or https in external mode, or building the intent
        // threw, the navigation is simply blocked.
        if (!LoadWithinView) {
            return true;
        }
        // Return false means the WebView handle the URL. Otherwise the Url is
        // sent to other handler
        if (url.startsWith("http:") || url.startsWith("https:")) {
            view.loadUrl(url);
            return false;
        }
        // Otherwise allow the OS to handle things like tel, mailto, etc.
        try {
            // Non-web schemes such as tel: or mailto: are parsed into an intent for another app.
            // Failures are printed and the navigation is still consumed.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // Page content must not pick an explicit target component
            intent.setComponent(null);
            intent.setSelector(null);
            // For intent: URIs, parseUri already set the data. Other schemes get the raw URL as
            // data.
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
     * Returns an empty ResourceMessages when no row matches, so getMessage then yields a null
     * RESOURCE_TEXT. Read errors are swallowed in the same way.
     */
    public ResourceMessages getResourceMessage(Context context, String Code) {
        ResourceMessagesDB db = new ResourceMessagesDB(context);
        Cursor rs = db.FetchResourceMessages(Code);
        ResourceMessages RM = new ResourceMessages();
        if (rs != null) {
            try {
                if (rs.getCount() > 0) {
                    RM.RESOURCE_CODE = MainDB.getString(rs, "RESOURCE_CODE");
                    RM.RESOURCE_TEXT = MainDB.getString(rs, "RESOURCE_TEXT");
                }
            } catch (Exception e) {
            }

        }
        // The cursor is released on every path, including when it had no rows or reading failed.
        db.cursorDeactivate(rs);
        return RM;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Resetting here means only redirects that happen after this page started will mark it as
        // skipped in onPageFinished.
        isRedirected = false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The scroll is posted so it runs after layout, restoring scrollX and scrollY.
        if (scrollView != null) {
            scrollView.post(new Runnable() {
                public void run() {
                    scrollView.scrollTo(scrollX, scrollY);
                }
            });
        }
        // The view is kept so doLogin and the injected scripts can use it later.
        this.webView = view;
        if (isRedirected || ssoSettingsDetail == null) {
            return;
        }
        // Only the first finished page on the target domain is checked. Once doLogin has started,
        // the login page's own flow takes over.
        if (url.contains(ssoSettingsDetail.getDOMAIN_URL()) && !doLogin) {
            if (ssoSettingsDetail.isVALIDATE_USING_COOKIE()) {
                String HLAuthToken = null;
                CookieManager cookieManager = CookieManager.getInstance();
                String ACookie = cookieManager.getCookie(url);
                if (ACookie != null) {
                    // The cookie header is split on ';'. For example, "a=1; NAME=tok" yields "
                    // NAME=tok", and removing "NAME=" leaves " tok" as the token.
                    String[] TokenArray = ACookie.split(";");
                    for (String cook : TokenArray) {
                        if (cook.contains(ssoSettingsDetail.getCOOKIE_NAME() + "=")) {
                            HLAuthToken = cook.replaceFirst(ssoSettingsDetail.getCOOKIE_NAME() + "=", "");
                            break;
                        }
                    }
                }
                AndroidLog.e("Cookiemanager", "HLAuthToken found: " + CommonFunctions.HasValue(HLAuthToken));
                if (CommonFunctions.HasValue(HLAuthToken)) {
                    isSuccess = true;
                    tokenListener.onTokenReceived(true);
                } else {
                    doLogin();
                }
            } else {
                // The script is true when the control's value or its innerHTML contains the
                // expected text. Double quotes in that text are escaped, because it sits inside a
                // double-quoted JavaScript string.
                String js = "(document.getElementById(\"" + ssoSettingsDetail.getLOGIN_CONTROL_ID() + "\").value != undefined && document.getElementById(\"" + ssoSettingsDetail.getLOGIN_CONTROL_ID() + "\").value.indexOf(\"" + ssoSettingsDetail.getLOGIN_CONTROL_CONTAINS().replace("\"", "\\\"") + "\") >= 0)";
                js += " || ";
                js += "(document.getElementById(\"" + ssoSettingsDetail.getLOGIN_CONTROL_ID() + "\").innerHTML.indexOf(\"" + ssoSettingsDetail.getLOGIN_CONTROL_CONTAINS().replace("\"", "\\\"") + "\") >= 0)";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(js, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String b) {
                            AndroidLog.e("SSO SignIn", "onReceiveValue: " + b);
                            // evaluateJavascript delivers the result JSON-encoded, so a true
                            // expression arrives as the string "true".
                            if (b.equals("true")) {
                                isSuccess = true;
                                tokenListener.onTokenReceived(true);
                            } else {
                                doLogin();
                            }
                        }
                    });
                } else {
                    webView.loadUrl(js);
                }
            }
        } else if (!isInjected && url.equals(ssoSettingsDetail.getLOGIN_URL())) {
            // With a delay of 0, the injection is posted to run on a later pass of the message
            // loop rather than inside this callback.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // The stored credentials are Base64-encoded. They are decoded, then escaped
                    // for the single-quoted literals in the command below.
                    String username = escapeJsString(CommonFunctions.convertBase64ToString(LOGGED_IN_USER_NAME));
                    String password = escapeJsString(CommonFunctions.convertBase64ToString(LOGGED_IN_USER_PASSWORD));
                    String command = "javascript:document.getElementById('" + ssoSettingsDetail.getPASSWORD_CONTROL_ID() + "').value = '" + password +
                            "';document.getElementById('" + ssoSettingsDetail.getUSERNAME_CONTROL_ID() + "').value = '" + username +
                            "';document.getElementById('" + ssoSettingsDetail.getSUBMIT_CONTROL_ID() + "').click()";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        webView.evaluateJavascript(command, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String response) {
                                // After the form is submitted, the flags are reset and a 30-second
                                // timer starts. If no page has set isSuccess by then, the listener
                                // gets false.
                                doLogin = false;
                                isSuccess = false;
                                new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        super.handleMessage(msg);
                                        if (!isSuccess) {
                                            tokenListener.onTokenReceived(false);
                                        }
                                    }
                                }.sendEmptyMessageDelayed(0, 30000);
                            }
                        });
                    } else {
                        webView.loadUrl(command);
                    }
                }
            }.sendEmptyMessageDelayed(0, 0);
            isInjected = true;
        }
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * The login page is loaded only for credentials the server marked valid and when a login URL
     * is configured. Otherwise a localized invalid-credentials message is shown, and the listener
     * is not called here.
     */
    private void doLogin() {
        if (isValidCredentials && CommonFunctions.HasValue(ssoSettingsDetail.getLOGIN_URL())) {
            doLogin = true;
            webView.loadUrl(ssoSettingsDetail.getLOGIN_URL());
        } else {
            Toast.makeText(webView.getContext(), getMessage(webView.getContext(), "invalidCredentials"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called with true once a token or logged-in marker is found, and with false when the
     * post-submit timeout expires.
     */
    public interface TokenListener {
        void onTokenReceived(boolean isReceived);
    }

}
