/*
 * Runs a single-sign-on login inside a WebView and reports the outcome to the calling activity. On
 * creation it reads the SSO settings and target URL from the intent, shows a blocking progress
 * dialog and configures the WebView. It then posts a GetUserAuthentication request. The response
 * callback either loads the URL through an SSOSignInWebViewClient, which later reports through
 * TokenListener whether a login token was found, or finishes at once. The activity always finishes
 * with RESULT_OK or RESULT_CANCELED; on a server error it also returns an error code and message.
 */
package com.ElneZa.MemberSuite.utility;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.ErrorInfo;
import com.ElneZa.MemberSuite.bean.SSOAuthDetail;
import com.ElneZa.MemberSuite.bean.SSOSettingsDetail;
import com.ElneZa.MemberSuite.parser.ErrorCodeParser;
import com.ElneZa.MemberSuite.parser.SSOAuthDetailParser;

public class SSOSignInActivity extends BaseActivity {

    private final String TAG = SSOSignInActivity.class.getSimpleName();
    private SSOSettingsDetail ssoSettingsDetail;
    private WebView wv_token;
    private String url;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The untitled, wrap-content window that cannot be dismissed by an outside touch makes the
        // activity behave like a modal dialog.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.activity_sso_signin);
        setFinishOnTouchOutside(false);
        if (getIntent() != null) {
            if (getIntent().hasExtra("sso_detail")) {
                // Both extras are optional. If either is missing, the field stays null and is
                // passed on as null to the web view client or to loadUrl.
                ssoSettingsDetail = (SSOSettingsDetail) getIntent().getSerializableExtra("sso_detail");
            }
            if (getIntent().hasExtra("url")) {
                url = getIntent().getStringExtra("url");
            }
        }
        // The dialog cannot be cancelled, so it stays up until one of the result paths dismisses
        // it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getMessage(this, "APP_Loading_dots"));
        progressDialog.setIndeterminate(false);
        progressDialog.getWindow().setGravity(Gravity.CENTER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(android.R.attr.progressBarStyleSmallTitle);
        progressDialog.show();
        wv_token = findViewById(R.id.wv_token);
        // The settings below let the login page run scripts and use DOM storage, zoom to fit, and
        // report a fixed user-agent string.
        wv_token.setInitialScale(1);
        wv_token.getSettings().setJavaScriptEnabled(true);
        wv_token.getSettings().setLoadWithOverviewMode(true);
        wv_token.getSettings().setUseWideViewPort(true);
        wv_token.getSettings().setBuiltInZoomControls(true);
        wv_token.getSettings().setDisplayZoomControls(false);
        wv_token.setScrollbarFadingEnabled(true);
        wv_token.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv_token.getSettings().setSupportMultipleWindows(false);
        wv_token.getSettings().setDomStorageEnabled(true);
        wv_token.getSettings().setUserAgentString("Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0");
        CookieManager manager = CookieManager.getInstance();
        CookieManager.setAcceptFileSchemeCookies(true);
        // Third-party cookies are accepted, so identity-provider cookies set during the redirect
        // chain are kept for this WebView.
        manager.setAcceptThirdPartyCookies(wv_token, true);
        getSSOAuthDetails();
    }

    private void getSSOAuthDetails() {
        // startDrawing is an instance field initialised at construction, before onCreate runs, so
        // it is already set when passed here.
        WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/GetUserAuthentication", "", startDrawing, WSResponce.METHOD_POST);
        WSResponce r = new WSResponce(SSOSignInActivity.this);
        wsRequest.AddParameters("request body", CommonFunctions.getRequestBody("", "", ""));
        wsRequest.SetUploadJsonResponce(true);
        r.AddRequest(wsRequest);
        r.showProgressDialog(false);
        r.Start();
    }

    /**
     * Runs when the authentication request completes. Response holds the raw response body.
     */
    private RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                ErrorCodeParser parser = new ErrorCodeParser(Response);
                ErrorInfo errorInfo = parser.GetErrorInfo();
                // Any response containing ERROR_MESSAGE is treated as a server error and returned
                // to the caller. Otherwise it is parsed as authentication details.
                if (!Response.contains("ERROR_MESSAGE")) {
                    SSOAuthDetailParser authDetailParser = new SSOAuthDetailParser(Response);
                    SSOAuthDetail ssoAuthDetail = authDetailParser.getSSOAuthDetails();
                    if (ssoAuthDetail != null) {
                        // The returned credentials and validity flag go to the client. The client
                        // fills the login form with them only if the target domain shows no
                        // existing login.
                        wv_token.setWebViewClient(new SSOSignInWebViewClient(true, ssoSettingsDetail, ssoAuthDetail.getLOGGED_IN_USER_NAME(),
                                ssoAuthDetail.getLOGGED_IN_USER_PASSWORD(), ssoAuthDetail.isIS_VALID(), new SSOSignInWebViewClient.TokenListener() {
                            @Override
                            public void onTokenReceived(boolean isReceived) {
                                if (isReceived) {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    // Cookies are flushed to storage before finishing, so a
                                    // session cookie set in this WebView survives for later web
                                    // views.
                                    CookieSyncManager.getInstance().sync();
                                    setResult(RESULT_OK);
                                    SSOSignInActivity.this.finish();
                                } else {
                                    cancelSignIn();
                                }
                            }
                        }));
                        // The URL is loaded only after the client is attached, so onPageFinished
                        // sees every page of the sign-in flow.
                        wv_token.loadUrl(url);
                    } else {
                        cancelSignIn();
                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Intent intent = new Intent();
                    // The error code and message come from ErrorCodeParser over the same response,
                    // letting the caller show the server's reason.
                    intent.putExtra("error_code", errorInfo.getERROR_CODE());
                    intent.putExtra("error_message", errorInfo.getERROR_MESSAGE());
                    setResult(RESULT_CANCELED,intent);
                    SSOSignInActivity.this.finish();
                }
            } else {
                cancelSignIn();
            }
        }
    };

    /**
     * Shared failure path. It hides the dialog and returns RESULT_CANCELED with no extras.
     */
    private void cancelSignIn() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        setResult(RESULT_CANCELED);
        finish();
    }

}
