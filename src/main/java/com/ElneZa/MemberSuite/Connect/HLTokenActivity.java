/*
 * Fetches forum login details from the web service, drives a WebView through the returned login
 * page, then posts the captured token back to the server, finishing with RESULT_OK only when that
 * update reports success. onCreate shows a progress dialog, configures the WebView, clears cookies
 * and calls getUserDetails, whose response arrives in startDrawing. startDrawing installs an
 * HLTokenWebViewClient built from the parsed details and loads the login URL. The client's
 * TokenListener hands the token data to updateTokenDetails, whose response lands in
 * runUpdateToken. Each failure path sets RESULT_CANCELED and finishes; only the error-message
 * branch attaches error_code and error_message extras.
 */
package com.ElneZa.MemberSuite.Connect;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.ErrorInfo;
import com.ElneZa.MemberSuite.bean.UserLoginDetailsHL;
import com.ElneZa.MemberSuite.parser.ErrorCodeParser;
import com.ElneZa.MemberSuite.parser.HLUserLoginDetailParser;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.HLTokenWebViewClient;

public class HLTokenActivity extends BaseActivity {
    private final String TAG = HLTokenActivity.class.getSimpleName();
    private WebView wv_token;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window is sized to its content, and setFinishOnTouchOutside(false) stops a tap
        // outside it from closing the screen before a result is set.
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.activity_hl_token);
        setFinishOnTouchOutside(false);

        // One non-cancelable dialog covers both requests and the page load; it is dismissed in
        // runUpdateToken, in the error branch of startDrawing, or in onDestroy.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getMessage(HLTokenActivity.this, "APP_Loading_dots"));
        progressDialog.setIndeterminate(false);
        progressDialog.getWindow().setGravity(Gravity.CENTER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(android.R.attr.progressBarStyleSmallTitle);
        progressDialog.show();

        wv_token = findViewById(R.id.wv_token);
        // Scale and viewport settings fit the login page into the small window; JavaScript and DOM
        // storage are turned on for the page's own scripts.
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
        // Removing all cookies first means the WebView starts the login with no cookies left from
        // an earlier session.
        clearCookies(HLTokenActivity.this);

        getUserDetails();
    }

    /**
     * Posts the GetLoginDetailHL request to /GetDataForum with startDrawing as callback; the
     * request's own dialog is off because this activity already shows one.
     */
    private void getUserDetails() {
        WSRequest req = new WSRequest(Constants.WSUrl + "/GetDataForum", "", startDrawing, WSResponce.METHOD_POST);
        WSResponce responce = new WSResponce(this);
        req.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetLoginDetailHL, this), "", ""));
        req.SetUploadJsonResponce(true);
        responce.AddRequest(req);
        responce.showProgressDialog(false);
        responce.Start();
    }

    private RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {

            // An empty response cancels the screen without an error code.
            if (CommonFunctions.HasValue(Response)) {

                ErrorCodeParser errorCodeParser = new ErrorCodeParser(Response);
                ErrorInfo errorBean = errorCodeParser.GetErrorInfo();

                // Any response whose text contains ERROR_MESSAGE is treated as an error, whatever
                // the value; errorBean is only read in that branch.
                if (!Response.contains("ERROR_MESSAGE")) {
                    HLUserLoginDetailParser userLoginDetailParser = new HLUserLoginDetailParser(Response);
                    UserLoginDetailsHL userDetail;
                    userDetail = userLoginDetailParser.getUserDetails();

                    // If parsing yields null, nothing loads and the screen cancels.
                    if (userDetail != null) {
                        // The client gets the landing URL, the ids of the login form's name,
                        // password and submit fields, the credentials to enter and the name of the
                        // token cookie.
                        wv_token.setWebViewClient(new HLTokenWebViewClient(true, userDetail.getLANDING_URL(),
                                userDetail.getLOGIN_USER_NAME_ID(), userDetail.getLOGIN_PASSWORD_ID(), userDetail.getLOGIN_SUBMIT_ID(),
                                userDetail.getLOGGED_IN_USER_NAME(), userDetail.getLOGGED_IN_USER_PASSWORD(),
                                userDetail.getTOKEN_COOKIE_NAME(), new HLTokenWebViewClient.TokenListener() {
                            @Override
                            public void onTokenReceived(String Data) {
                                // Empty token data cancels the screen with no extras and no server
                                // call.
                                if (CommonFunctions.HasValue(Data)) {
                                    updateTokenDetails(Data);
                                } else {
                                    HLTokenActivity.this.setResult(RESULT_CANCELED);
                                    HLTokenActivity.this.finish();
                                }
                            }
                        }));

                        // The page is loaded only after the client is set, so the client handles
                        // this load.
                        wv_token.loadUrl(userDetail.getLOGIN_URL());
                    } else {
                        HLTokenActivity.this.setResult(RESULT_CANCELED);
                        HLTokenActivity.this.finish();
                    }
                } else {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    // Passes the server's error code and message back to the caller through the
                    // result intent.
                    Intent intent = new Intent();
                    intent.putExtra("error_code", errorBean.getERROR_CODE());
                    intent.putExtra("error_message", errorBean.getERROR_MESSAGE());
                    HLTokenActivity.this.setResult(RESULT_CANCELED, intent);
                    HLTokenActivity.this.finish();
                }
            } else {
                HLTokenActivity.this.setResult(RESULT_CANCELED);
                HLTokenActivity.this.finish();
            }
        }

    };


    /**
     * Wraps the token data with getUpdateTokenParam and posts it as an UpdateTokenHL request to
     * /InsertUpdateForum; the reply goes to runUpdateToken.
     */
    private void updateTokenDetails(String data) {
        WSRequest req = new WSRequest(Constants.WSUrl + "/InsertUpdateForum", "", runUpdateToken, WSResponce.METHOD_POST);
        WSResponce responce = new WSResponce(this);
        String tokenRequest = CommonFunctions.getUpdateTokenParam(data);
        req.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.UpdateTokenHL, this), "", "", tokenRequest));
        req.SetUploadJsonResponce(true);
        responce.AddRequest(req);
        responce.showProgressDialog(false);
        responce.Start();
    }

    private RunnableResponse runUpdateToken = new RunnableResponse() {
        @Override
        public void run() {
            // Dismissed first so it never outlives the screen, whichever result follows.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (CommonFunctions.HasValue(Response)) {
                // Success is the ERROR_MESSAGE field equal to "success" ignoring case, so
                // "SUCCESS" gives RESULT_OK; any other value, or an empty response, gives
                // RESULT_CANCELED.
                if (CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE").equalsIgnoreCase("success")) {
                    HLTokenActivity.this.setResult(RESULT_OK);
                    HLTokenActivity.this.finish();
                } else {
                    HLTokenActivity.this.setResult(RESULT_CANCELED);
                    HLTokenActivity.this.finish();
                }
            } else {
                HLTokenActivity.this.setResult(RESULT_CANCELED);
                HLTokenActivity.this.finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Resets the shared static flag on RunnableResponse once this screen is gone.
        RunnableResponse.isTokenScreenStarted = false;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void clearCookies(Context context) {
        // From API 22 cookies are removed through CookieManager and flushed; older versions go
        // through CookieSyncManager, syncing after the removal.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            android.webkit.CookieManager.getInstance().removeAllCookies(null);
            android.webkit.CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

}
