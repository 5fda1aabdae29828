/*
 * A fragment that shows either a web page or an inline HTML string in a video-capable WebView,
 * with back, forward, refresh and stop/reload buttons. A newInstance overload stores the
 * arguments, onCreateView reads them, and onViewCreated either asks the web service for SSO
 * settings first or goes straight to initView. initView configures the WebView, fills placeholders
 * in the URL and chooses between loading with an OAuth token, with SSO cookies or directly. Pages
 * that start downloads have the file saved to a cache file by DownloadTask and then opened by
 * openFileInApp. File picker requests keep their callbacks in fields until onActivityResult
 * answers them, and that method also handles the SSO sign-in result; Data is rewritten by several
 * of these steps before it is loaded.
 */
package com.ElneZa.MemberSuite;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ElneZa.MemberSuite.InternetCall.DownloadTask;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.ResourceLibrary.PdfViewerActivity;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.bean.SSOSettingsDetail;
import com.ElneZa.MemberSuite.parser.SSOSettingsDetailParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.ApplicationWebViewClient;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomToast;
import com.ElneZa.MemberSuite.utility.FileProvider;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.SSOSignInActivity;
import com.ElneZa.MemberSuite.utility.VideoEnabledWebChromeClient;
import com.ElneZa.MemberSuite.utility.VideoEnabledWebView;

import java.io.File;
import java.util.Objects;

/**
 * One instance is both the fragment and the listener for its own download tasks and button clicks,
 * so the callbacks reach the fields set up in initView.
 */
public class ShowWebViewActivity extends MainFragment implements DownloadTask.DownloadTaskListner, View.OnClickListener {
    private final String TAG = ShowWebViewActivity.class.getSimpleName();
    private OrganizationInfo orgInfo;
    private ImageView imgClose;
    private ImageView imgRef;
    private ImageView imgBrd;
    private ImageView imgFrd;
    private ImageView imgMoreHeader;
    private TextView imgBrowser;
    private ProgressBar pbar;
    private VideoEnabledWebView webView1;
    /**
     * The next three fields hold the URL, MIME type and file name of the last download that the
     * page started; openFileInApp reads them when the file is ready.
     */
    private String FileUrl;
    private String ContentType;
    private String FileName;
    /**
     * Holds either a URL or an HTML string from the arguments; initView, loadWebviewUrl and
     * digitelSSOResponse rewrite it in place before it is loaded, so later reads see the rewritten
     * value.
     */
    private String Data;
    /**
     * The overflow menu popup, kept so any button click can dismiss it; it is rebuilt each time
     * the menu button is pressed.
     */
    private PopupWindow pwMore;
    /**
     * Single-Uri callback from the openFileChooser overloads, answered in onActivityResult under
     * FILECHOOSER_RESULTCODE and then cleared.
     */
    private ValueCallback<Uri> mUploadMessage;
    boolean forHelp;

    /**
     * Multi-Uri callback from onShowFileChooser, answered under REQUEST_SELECT_FILE and then
     * cleared.
     */
    public ValueCallback<Uri[]> uploadMessage;
    /**
     * REQUEST_SELECT_FILE (100) and FILECHOOSER_RESULTCODE (1) must stay different, because
     * onActivityResult tells the two picker results apart only by request code.
     */
    public static final int REQUEST_SELECT_FILE = 100;
    public static final int USER_DESKTOP = 1;
    public static final int USER_MOBILE = 0;
    private final static int FILECHOOSER_RESULTCODE = 1;

    @Override
    public void performOncreate() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores false under the showAdds key in shared preferences as soon as this fragment is
        // created.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
    }

    /**
     * Every overload funnels into the four-argument form, which fills in false for forHelp and an
     * empty SubCode when they are not given.
     */
    public ShowWebViewActivity newInstance(String strfile, String strHeader) {
        return newInstance(false, strfile, strHeader, "");

    }

    public ShowWebViewActivity newInstance(String strfile, String strHeader, String subCode) {
        return newInstance(false, strfile, strHeader, subCode);

    }

    public ShowWebViewActivity newInstance(Boolean forHelp, String strfile, String strHeader) {
        return newInstance(forHelp, strfile, strHeader, "");
    }

    /**
     * Writes the arguments onto this same object and returns it rather than a new fragment, so the
     * caller creates the fragment first and then calls this before showing it.
     */
    public ShowWebViewActivity newInstance(Boolean forHelp, String strfile, String strHeader, String subCode) {
        Bundle args = new Bundle();
        args.putBoolean("forHelp", forHelp);
        args.putString("Data", strfile);
        args.putString("Header", strHeader);
        args.putString("SubCode", subCode);
        setArguments(args);
        return this;
    }

    boolean isHandout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Bundle bundle = getArguments();
        Data = bundle.getString("Data");
        Header = bundle.getString("Header");
        forHelp = bundle.getBoolean("forHelp");
        SubCode = getValueIfNotNull(bundle.getString("SubCode"));

        View view = inflater.inflate(R.layout.webview_show, null);
        imgBrd = (ImageView) view.findViewById(R.id.imgBrd);
        imgFrd = (ImageView) view.findViewById(R.id.imgFrd);
        imgRef = (ImageView) view.findViewById(R.id.imgRef);
        imgClose = (ImageView) view.findViewById(R.id.imgClose);
        // Back, forward and refresh start disabled and close starts enabled; onProgressChanged
        // changes these states as loading goes on.
        updateBackBtn(false);
        updateForwardBtn(false);
        updateRefBtn(false);
        updateCloseBtn(true);


        imgBrd.setOnClickListener(this);
        imgFrd.setOnClickListener(this);
        imgRef.setOnClickListener(this);
        imgClose.setOnClickListener(this);

        webView1 = (VideoEnabledWebView) view.findViewById(R.id.webView1);
        // When the view is recreated, the WebView's saved history is restored from the same bundle
        // that onSaveInstanceState wrote.
        if (savedInstanceState != null)
            webView1.restoreState(savedInstanceState);
        pbar = (ProgressBar) view.findViewById(R.id.pbar);
        pbar.setVisibility(View.GONE);

        // Phones pass the full title to the base class setHeader; tablets use the local setHeader,
        // which trims the title to fit the current orientation.
        if (CommonFunctions.HasValue(Header)) {
            if (!isTablet)
                setHeader(Header);
            else
                setHeader();
        }

        // Read here so onViewCreated can check whether third-party SSO is enabled for the current
        // organisation.
        orgInfo = getCurrentOrganisazion();

        // These two layouts are handed to the chrome client so it can move the video into
        // videoLayout when a video plays full screen.
        linearLayout1 = view.findViewById(R.id.linearLayout1);
        videoLayout = (RelativeLayout) view.findViewById(R.id.videoLayout);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The SSO settings request is made only when SSO is enabled, Data is a URL, a user ID is
        // set and isSSOcheck accepts the URL; otherwise the page loads at once.
        if (orgInfo.THIRD_PARTY_SSO_ENABLED && isValidURL(Data) && CommonFunctions.HasValue(GetUserID()) && CommonFunctions.isSSOcheck(Data))
            getSSODetails();
        else
            initView();
    }

    /**
     * Shortens the header so it fits the orientation. The limit is 13 characters when
     * getScreenOrientation returns ORIENTATION_PORTRAIT and 48 otherwise. A longer title keeps
     * textLength - 2 characters and adds "..". With a 13 limit, "Annual Conference" becomes
     * "Annual Confe..", which is 11 characters plus 2.
     */
    private void setHeader() {
        setHeader = false;
        TextView tv1 = null;
        int textLength;
        if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT)
            textLength = 13;
        else
            textLength = 48;
        tv1 = (TextView) getActivity().findViewById(R.id.txtHeader);
        if (tv1 != null) {
            // The test is strictly less than, so a title of exactly textLength characters is also
            // cut: a 13-character title in portrait becomes 11 characters plus "..".
            if (Header.length() < textLength)
                tv1.setText(Header);
            else
                tv1.setText(Header.substring(0, textLength - 2) + "..");

            tv1.invalidate();
            tv1.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Keeps only the last path segment through File.getName, so "a/b/report.pdf" becomes
     * "report.pdf". The names "." and ".." become an empty string so they can never name the cache
     * file, and null is returned unchanged.
     */
    private static String fileNameOnly(String name) {
        if (name == null)
            return null;
        String base = new File(name).getName();
        if (base.equals(".") || base.equals(".."))
            return "";
        return base;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Trims the header again after a rotation, because the length limit depends on the
        // orientation.
        setHeader();
    }

    /**
     * Handles three cases: a URL gets a configured WebView and one of three loading paths, a
     * non-URL string is either a special scheme or inline HTML, and an empty Data only hides the
     * bottom bar.
     */
    private void initView() {

        if (CommonFunctions.HasValue(Data)) {

            if (isValidURL(Data)) {


                if (!CommonActivity.isStorageGranted()) {
                    // Returns without loading anything; once the permission is granted,
                    // PerformStoragePermissionGrant calls initView again and setup starts over.
                    requestStoragePermission();
                    return;
                }


                webView1.getSettings().setJavaScriptEnabled(true);

                webView1.getSettings().setLoadWithOverviewMode(true);
                webView1.getSettings().setUseWideViewPort(true);
                webView1.getSettings().setBuiltInZoomControls(true);
                webView1.getSettings().setDisplayZoomControls(false);
                webView1.setScrollbarFadingEnabled(true);


                // Scripts may open windows, but with multiple windows turned off WebView loads
                // such a window in this same view instead of creating a new one.
                webView1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                webView1.getSettings().setSupportMultipleWindows(false);

                // DOM storage plus content and file access let pages use local storage and load
                // content: and file: URLs.
                webView1.getSettings().setDomStorageEnabled(true);
                webView1.getSettings().setAllowContentAccess(true);
                webView1.getSettings().setAllowFileAccess(true);

                // Compatibility mode lets passive http content such as images load inside https
                // pages but blocks active content such as scripts. The setting exists only on API
                // 21 and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webView1.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                }


                webView1.setDownloadListener(new DownloadListener() {
                    @Override
                    public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                        // These fields are set before any file work so that openFileInApp and its
                        // fallback viewer later use this download's URL and type.
                        FileUrl = url;
                        FileName = "";
                        ContentType = mimetype;
                        try {
                            // Takes the text after the last "=" and strips the quotes, so
                            // attachment; filename="report.pdf" gives report.pdf. A header without
                            // "=" gives index 0, so the whole header is kept, and a null header
                            // throws and falls through to the URL tail.
                            FileName = contentDisposition.substring(contentDisposition.lastIndexOf("=") + 1);
                            FileName = FileName.replace("\"", "");
                        } catch (Exception e) {
                            // no usable content disposition, take the name from the url
                            FileName = url.substring(url.lastIndexOf("/") + 1);
                            e.printStackTrace();
                        }
                        // Removes any directory parts so the name cannot point outside the cache
                        // folder.
                        FileName = fileNameOnly(FileName);

                        // When the name is still empty, URLUtil.guessFileName builds one from the
                        // URL, the disposition and the MIME type, with the last URL segment as a
                        // further fallback.
                        if (isValidURL(url) && !CommonFunctions.HasValue(FileName)) {
                            if (!CommonFunctions.HasValue(FileName))
                                FileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
                            if (!CommonFunctions.HasValue(FileName))
                                FileName = url.substring(url.lastIndexOf("/") + 1);
                            FileName = fileNameOnly(FileName);

                        }

                        if (CommonFunctions.HasValue(FileName)) {
                            File file = CommonFunctions.GetCatcheFilePathWithoutUpdate(FileName, getContext());
                            // A cached file is reused only when its size equals contentLength; an
                            // unknown length of -1 never equals a file length, so such a file is
                            // always downloaded again.
                            if (file.exists() && contentLength == file.length())
                                openFileInApp(file);
                            else {
                                // An old copy with the wrong size is deleted before DownloadTask
                                // writes the file again; when the task finishes it calls
                                // onCompleted, which opens the file.
                                if (file.exists())
                                    file.delete();
                                DownloadTask task = new DownloadTask(getContext(), file, contentLength, userAgent);
                                task.SetListner(ShowWebViewActivity.this);
                                task.execute(url);
                            }
                        }

                    }

                });


                VideoEnabledWebChromeClient client = new VideoEnabledWebChromeClient(linearLayout1, videoLayout, null, webView1) {

                    protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                        mUploadMessage = uploadMsg;
                        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                        i.addCategory(Intent.CATEGORY_OPENABLE);
                        i.setType("image/*");
                        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
                    }

                    @Override
                    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                        // A request that is still waiting is answered with null before the new
                        // callback is stored, so the page's earlier request is closed first.
                        if (uploadMessage != null) {
                            uploadMessage.onReceiveValue(null);
                            uploadMessage = null;
                        }

                        uploadMessage = filePathCallback;
                        // The intent comes from the page's FileChooserParams, so the accepted
                        // types follow what the page asked for.
                        Intent intent = fileChooserParams.createIntent();
                        try {
                            startActivityForResult(intent, REQUEST_SELECT_FILE);
                        } catch (ActivityNotFoundException e) {
                            // With no app able to pick files, the callback is dropped and false is
                            // returned, which tells WebView that this callback will not be
                            // invoked.
                            uploadMessage = null;
                            Toast.makeText(getContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                            return false;
                        }
                        return true;
                    }

                    @Override
                    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                        mUploadMessage = uploadMsg;
                        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                        i.addCategory(Intent.CATEGORY_OPENABLE);
                        i.setType("image/*");
                        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);

                    }

                    protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
                        mUploadMessage = uploadMsg;
                        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                        i.addCategory(Intent.CATEGORY_OPENABLE);
                        i.setType("image/*");
                        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
                    }


                    @Override
                    public void onProgressChanged(WebView view, int progress) {

                        // While a page loads, refresh is disabled and close stays enabled so it
                        // can stop the load; progress runs from 0 to 100.
                        updateRefBtn(false);
                        updateCloseBtn(true);
                        // At 100 the bar is hidden, back and forward follow the WebView history,
                        // refresh is enabled and close is disabled until the next load starts.
                        if (progress == 100) {
                            pbar.setVisibility(View.GONE);
                            if (view.canGoBack())
                                updateBackBtn(true);
                            else
                                updateBackBtn(false);

                            if (view.canGoForward())
                                updateForwardBtn(true);
                            else
                                updateForwardBtn(false);

                            updateRefBtn(true);
                            updateCloseBtn(false);

                        } else {
                            pbar.setVisibility(View.VISIBLE);
                        }


                    }

                };

                client.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
                    @Override
                    public void toggledFullscreen(boolean fullscreen) {
                        // hide the header and keep the screen on while a video plays full screen
                        Activity a = getContext();
                        // getContext here yields an Activity, as its assignment to a shows; the
                        // header layout LLHeader is hidden while a video is full screen and shown
                        // again afterwards.
                        LinearLayout ll = (LinearLayout) Objects.requireNonNull(getContext()).findViewById(R.id.LLHeader);
                        if (fullscreen) {
                            ll.setVisibility(View.GONE);
                            WindowManager.LayoutParams attrs = a.getWindow().getAttributes();
                            // OR adds the fullscreen and keep-screen-on flags without touching the
                            // window's other flags, and the AND-NOT below clears only those two.
                            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                            attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                            a.getWindow().setAttributes(attrs);
                            a.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                        } else {
                            ll.setVisibility(View.VISIBLE);
                            WindowManager.LayoutParams attrs = a.getWindow().getAttributes();
                            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                            attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                            a.getWindow().setAttributes(attrs);
                            a.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                        }
                    }
                });

                // Each placeholder is replaced with the getter's value plus "", so a null value is
                // written into the URL as the text null.
                Data = Data.replace("[ENID]", GetUserENID() + "");
                webView1.setWebChromeClient(client);

                // fill in the user, event and session placeholders of the url
                Data = Data.replace("U_S_E_R_I_D", GetUserENID() + "");
                Data = Data.replace("I_M_I_S_I_D", GetUserID() + "");
                Data = Data.replace("E_V_E_N_T_I_D", GetEventCode() + "");
                Data = Data.replace("S_E_S_S_I_O_N_I_D", SubCode + "");
                // The placeholders are filled in before ClientMappingProxyClass.getURL runs, so
                // the mapping works on the finished URL.
                Data = ClientMappingProxyClass.getURL(Data);
                // The true argument marks URL mode; the inline HTML branches below pass false.
                webView1.setWebViewClient(new ApplicationWebViewClient(GetUserENID(), true));
                // File-scheme cookies are accepted for every WebView, and third-party cookies are
                // turned on for this view only on API 21 and later, where that method exists.
                CookieManager cookieManager = CookieManager.getInstance();
                CookieManager.setAcceptFileSchemeCookies(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cookieManager.setAcceptThirdPartyCookies(webView1, true);
                }

                // Tracks the fully rewritten URL, after placeholders and mapping.
                MosaicApplication.getInstance().trackLinkOpen(Data);

                // A URL that still holds the token placeholder goes through the token fetch, other
                // URLs go through the cookie path when SSO is enabled, and the rest load directly.
                if (Data.contains("[OAUTH_TOKEN]")) {
                    loadWebviewUrl();
                } else if (ClientMappingProxyClass.isSSOEnable())
                    loadWebviewUrlSPE();
                else
                    webView1.loadUrl(Data);

            } else {
                // Matching is case sensitive, so "TEL:" is not treated as a special scheme.
                if (isStartingWithNeededFields(Data)) {
                    // The scheme string is handed to the WebViewClient and only a blank page is
                    // loaded, then the fragment finishes.
                    webView1.setWebViewClient(new ApplicationWebViewClient(GetUserENID(), false, Data));
                    webView1.loadDataWithBaseURL(null, "", "text/html", "utf-8", "about:blank");
                    finish();
                } else {
                    webView1.setWebViewClient(new ApplicationWebViewClient(GetUserENID(), false));
                    webView1.getSettings().setJavaScriptEnabled(true);
                    webView1.getSettings().setBuiltInZoomControls(true);
                    webView1.loadDataWithBaseURL(null, Data, "text/html", "utf-8", "about:blank");
                    // Inline HTML has no navigation, so the bottom button bar is hidden.
                    getActivity().findViewById(R.id.RlButtom).setVisibility(View.GONE);
                }
            }

        } else {
            getActivity().findViewById(R.id.RlButtom).setVisibility(View.GONE);
        }
    }

    /**
     * Fetches a token and puts it in place of [OAUTH_TOKEN]; when no user is signed in, the login
     * screen starts instead and nothing is loaded by this call.
     */
    protected void loadWebviewUrl() {
        if (Data.contains("[OAUTH_TOKEN]")) {
            if (CommonFunctions.HasValue(GetUserID())) {
                new BaseActivity().GetTokenInfo(getContext(), new RunnableResponse() {
                    @Override
                    public void run() {

                        if (isSuccess) {
                            // The token is read from the "string" element of the XML response;
                            // when it equals the localized token error text, the placeholder stays
                            // in the URL and that URL is still loaded.
                            String OAUTH_TOKEN = CommonFunctions.GetFieldFromXML(Response, "string");
                            if (!OAUTH_TOKEN.equalsIgnoreCase(getMessage(getContext(), "APP_OAuthToken_error")))
                                Data = Data.replace("[OAUTH_TOKEN]", OAUTH_TOKEN);
                        }
                        // The page loads after the token request finishes whether or not it
                        // succeeded, so a failed request still shows the page.
                        webView1.loadUrl(Data);
                    }
                });
                return;
            } else {
                startLoginActivityForResult();
                return;
            }
        } else
            webView1.loadUrl(Data);
    }

    protected void loadWebviewUrlSPE() {
        // Sets an empty cookie for Data before the user's cookies are applied through
        // getCookieOfUser.
        CookieManager.getInstance().setCookie(Data, "");
        if (CommonFunctions.HasValue(GetUserID())) {
            // With a signed-in user, the profile request runs first and the cookies are applied in
            // its callback, so they are set before loadUrl.
            new BaseActivity().GetProfileInfoForSSO(getContext(), false, new RunnableResponse() {
                @Override
                public void run() {

                    ApplicationWebViewClient.getCookieOfUser(CookieManager.getInstance(), Data);

                    webView1.loadUrl(Data);
                }
            });
        } else {
            ApplicationWebViewClient.getCookieOfUser(CookieManager.getInstance(), Data);
            webView1.loadUrl(Data);
        }
    }

    @Override
    public void PerformLoginLogout() {
        super.PerformLoginLogout();
        // After a login or logout the current page is reloaded with the user's cookies, but only
        // once the WebView exists and SSO is enabled.
        if (webView1 != null && ClientMappingProxyClass.isSSOEnable()) {
            CookieManager cookieManager = CookieManager.getInstance();
            ApplicationWebViewClient.getCookieOfUser(cookieManager, webView1.getUrl());
            webView1.reload();
        }
    }

    @Override
    public void PerformStoragePermissionGrant() {
        super.PerformStoragePermissionGrant();
        // Runs initView again, because the first attempt returned early while it waited for this
        // permission.
        initView();
    }

    @Override
    public boolean performBack() {
        // Stops any load still running so it does not go on after the fragment is left.
        if (webView1 != null)
            webView1.stopLoading();
        return super.performBack();
    }

    public boolean isStartingWithNeededFields(String url) {
        if (url.startsWith("tel:") ||
                url.startsWith("mailto:") ||
                url.startsWith("disMap://")
        ) {
            return true;
        }
        return false;
    }


    /**
     * hideButtons is given true on stop and false on resume.
     */
    @Override
    public void onStop() {
        super.onStop();
        hideButtons(true);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pauses the WebView's own processing while the fragment is hidden; onResume below lets it
        // run again.
        if (webView1 != null)
            webView1.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (webView1 != null)
            webView1.onResume();
        hideButtons(false);


        // The back button shows in both places only when the tab stack holds more than one
        // fragment, and is hidden otherwise.
        if (getHomeInstance() != null && getHomeInstance().mTabStacker != null) {
            if (getHomeInstance().mTabStacker.getCurrentTabSize() > 1)
                ShowBackButtonInBoth();
            else
                getHomeInstance().HideBackButton();
        }


    }

    public void hideButtons(boolean hide) {
        if (getArguments() == null)
            return;
        Bundle bundle = getArguments();
        // Reads Data again from the arguments, so this is the original value, not the one initView
        // rewrote.
        String Data = bundle.getString("Data");

        if (CommonFunctions.HasValue(Data)) {
            isValidURL(Data);
        }
    }

    /**
     * Builds one menu row with a vertical line after it; the row's id is set to imgRes so onClick
     * handles the row like the matching toolbar button.
     */
    void AddMenuItem(String strText, int imgRes, int padding, LinearLayout.LayoutParams lp, ViewGroup view) {
        TextView textView = CommonFunctions.getCoustomTextviewRegular(getContext());
        textView.setText(strText);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        textView.setId(imgRes);
        textView.setOnClickListener(this);
        textView.setLayoutParams(lp);
        view.addView(textView);
        view.addView(addVerticleLine());
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imgBrd:
                webView1.goBack();
                if (pwMore != null) {
                    pwMore.dismiss();
                }
                break;

            case R.id.imgFrd:
                webView1.goForward();
                if (pwMore != null) {
                    pwMore.dismiss();
                }
                break;
            case R.id.imgClose:

                // While the bar shows a load in progress the button stops it; otherwise it reloads
                // Data from the start, not the page currently shown.
                if (pbar.getVisibility() == View.VISIBLE)
                    webView1.stopLoading();
                else
                    webView1.loadUrl(Data);
                if (pwMore != null) {
                    pwMore.dismiss();
                }
                break;
            case R.id.imgRef:
                // Reloads the current page when there is one; before anything has loaded, getUrl
                // is empty and Data is loaded instead.
                if (CommonFunctions.HasValue(webView1.getUrl()))
                    webView1.reload();
                else
                    webView1.loadUrl(Data);
                if (pwMore != null) {
                    pwMore.dismiss();
                }
                break;
            // The menu is rebuilt on each press, so it shows Back and Forward only when the
            // history allows them at that moment, and Refresh always.
            case R.id.imgMoreHeader:
                LinearLayout layout = new LinearLayout(getContext());
                pwMore = new PopupWindow();
                int padding = CommonFunctions.convertDpToPixel(10, getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (webView1.canGoBack())
                    AddMenuItem(getMessage(getContext(), "APP_Back"), R.id.imgBrd, padding, lp, layout);
                if (webView1.canGoForward())
                    AddMenuItem(getMessage(getContext(), "APP_Forward"), R.id.imgFrd, padding, lp, layout);
                AddMenuItem(getMessage(getContext(), "APP_Refresh"), R.id.imgRef, padding, lp, layout);
                // Each row adds a line after itself, so the last child is always a line and is
                // hidden to avoid a trailing line.
                if (layout.getChildCount() > 0) {
                    layout.getChildAt(layout.getChildCount() - 1).setVisibility(View.GONE);
                }
                layout.setOrientation(LinearLayout.VERTICAL);
                pwMore.setContentView(layout);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getContext() != null)
                    pwMore.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.popup, null));
                else if (getContext() != null)
                    pwMore.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.popup));

                // A focusable popup takes touches and the back key, which closes it.
                pwMore.setOutsideTouchable(false);
                pwMore.setFocusable(true);
                pwMore.setWidth(CommonFunctions.convertDpToPixel(250, getContext()));
                pwMore.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                Rect location = CommonFunctions.locateView(v);
                // Places the popup's right edge at the button's right edge just below it: a button
                // at left 900 px with width 100 px and a 250 dp popup at 750 px gives x = 900 +
                // 100 - 750 = 250.
                pwMore.showAtLocation(v, Gravity.TOP | Gravity.LEFT, location.left + location.width() - CommonFunctions.convertDpToPixel(250, getContext()), location.top + location.height());
                break;
            // Opens Data in an outside app through a view intent.
            case R.id.imgBrowser:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(Data));
                startActivity(intent);
                if (pwMore != null) {
                    pwMore.dismiss();
                }
                break;
        }
    }


    @Override
    public void onDestroy() {
        // Stops any load before the fragment is destroyed.
        if (webView1 != null)
            webView1.stopLoading();
        super.onDestroy();
    }

    @Override
    protected void StartAds() {
        super.StartAds();

    }

    /**
     * Called by DownloadTask when the file has been written.
     */
    @Override
    public void onCompleted(File file) {
        openFileInApp(file);

    }

    @Override
    public void onError() {

    }

    /**
     * Returns at once when the file is missing. A PDF goes to PdfViewerActivity, any other file to
     * a view intent with the download's MIME type, and when no app can open it the file URL is
     * shown in the online viewer inside the WebView.
     */
    void openFileInApp(File file) {

        if (!file.exists())
            return;

        // The extension is taken from the file URI, so "report.PDF" gives "PDF", which the
        // case-insensitive check below still treats as a PDF.
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        // On phones, when the page URL itself was the download and an app can open the file, the
        // fragment steps back so an empty page is not left behind; the same happens whenever Data
        // contains hlauthtoken.
        if (Data.equals(FileUrl) && !isTablet && CommonFunctions.canOpenFile(getContext(), ContentType, file))
            onBackPressed();
        else if (Data.contains("hlauthtoken"))
            onBackPressed();

        Intent intent;
        if (CommonFunctions.HasValue(extension) && extension.equalsIgnoreCase("pdf")) {
            intent = new Intent(getContext(), PdfViewerActivity.class);
            Uri fileuri = null;
            // From API 24 a file: URI passed to another app throws FileUriExposedException, so a
            // content URI from the provider is used instead, with a read grant.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileuri = FileProvider.getUriForFile(getHomeInstance(), "com.elneza.mosaic365.provider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                fileuri = Uri.fromFile(file);
            }
            intent.putExtra("uri", fileuri);
            intent.putExtra("header", Header);
            intent.putExtra("isShowShareIcon", false);
        } else {
            // CLEAR_TOP is set on the generic view intent.
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Uri fileuri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileuri = FileProvider.getUriForFile(getHomeInstance(), "com.elneza.mosaic365.provider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                fileuri = Uri.fromFile(file);
            }


            // The type comes from the download's MIME type, not from the extension.
            intent.setDataAndType(fileuri, ContentType);
        }

        CommonActivity.handler.startDelayActivity(intent, getContext(), new CommonActivity.OnHandletLIstner() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure() {
                // no app can open the file, show it through the online viewer
                webView1.loadUrl("https://docs.google.com/viewer?embedded=true&overridemobile=true&url=" + FileUrl);
            }
        });
    }

    @Override
    public void oncancel() {

    }

    @Override
    public void onDismiss() {

    }

    /**
     * Each button helper sets the enabled state and dims a disabled button to half opacity so it
     * looks inactive.
     */
    private void updateForwardBtn(boolean b) {
        imgFrd.setEnabled(b);
        if (b)
            imgFrd.setAlpha(1f);
        else
            imgFrd.setAlpha(0.5f);
    }

    private void updateCloseBtn(boolean b) {
        imgClose.setEnabled(b);
        if (b)
            imgClose.setAlpha(1f);
        else
            imgClose.setAlpha(0.5f);
    }

    private void updateRefBtn(boolean b) {
        imgRef.setEnabled(b);
        if (b)
            imgRef.setAlpha(1f);
        else
            imgRef.setAlpha(0.5f);
    }

    private void updateBackBtn(boolean b) {
        imgBrd.setEnabled(b);
        if (b)
            imgBrd.setAlpha(1f);
        else
            imgBrd.setAlpha(0.5f);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On devices before API 21 a request code of 100 skips this branch and falls through to
        // the others, and since it is not 1 it reaches the SSO check and then super.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && requestCode == REQUEST_SELECT_FILE) {
            if (uploadMessage == null)
                return;
            // parseResult turns a cancelled or empty result into null, and clearing the callback
            // afterwards makes sure it is answered only once.
            uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            uploadMessage = null;
        } else if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            // The single-Uri callback receives null when the user cancels or no data comes back.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;

        } else if (requestCode == Constants.REQ_SSO_SIGN_IN) {
            // result of the SSO sign in screen
            if (resultCode == Activity.RESULT_OK)
                initView();
            else if (resultCode == Activity.RESULT_CANCELED) {
                // With a cancelled sign-in, the error code picks what the user sees, and initView
                // then loads the page without SSO; result codes other than OK and CANCELED do
                // nothing here.
                String err_code = "";
                if (data != null && data.hasExtra("error_code"))
                    err_code = data.getStringExtra("error_code");
                // Code 21 logs the user out everywhere; when there is a message, the login screen
                // starts only after the user closes the alert.
                if (CommonFunctions.HasValue(err_code) && err_code.equalsIgnoreCase("21")) {
                    getHomeInstance().logoutOnError();
                    getHomeInstance().onLoginLogoutReturn(Constants.Logout);
                    getHomeInstance().mf.PerformLogout();
                    String Err = data.getStringExtra("error_message");
                    if (CommonFunctions.HasValue(Err)) {
                        new CustomDialog().showAlert(getContext(), "", Err, getMessage(getContext(), "APP_OK"), new CustomDialog.AlertButtonListener() {
                            @Override
                            public void onPositiveButtonClick(Dialog dialog) {
                                dialog.dismiss();
                                startLoginActivityForResult();
                            }
                        });
                    }
                } else if (CommonFunctions.HasValue(err_code) && err_code.equalsIgnoreCase("02")) {
                    // Code 02 shows its message as a toast and code 03 shows it in an alert; a
                    // missing message shows nothing for these codes.
                    String Err = data.getStringExtra("error_message");
                    if (CommonFunctions.HasValue(Err)) {
                        new CustomToast().showToast(getContext(), Err);
                    }
                } else if (CommonFunctions.HasValue(err_code) && err_code.equalsIgnoreCase("03")) {
                    String Err = data.getStringExtra("error_message");
                    if (CommonFunctions.HasValue(Err)) {
                        new CustomDialog().showAlert(getContext(), "", Err, getMessage(getContext(), "APP_OK"), new CustomDialog.AlertButtonListener() {
                            @Override
                            public void onPositiveButtonClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                    }
                } else {
                    new CustomToast().showErrorToast(getContext(), getMessage(getContext(), "APP_SSO_Fail"));
                }
                // Runs for every cancelled result, after the message, so the page still opens.
                initView();
            }
        } else
            super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The WebView history is saved into the fragment's own bundle; onViewStateRestored and
        // onCreateView read it back.
        if (webView1 != null)
            webView1.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (webView1 != null)
            webView1.restoreState(savedInstanceState);
    }

    @Override
    public View onSaveTabFragmentInstance(Bundle outState) {

        // The same history save and restore is used when the tab stack keeps this fragment aside,
        // so a tab keeps its pages when the user returns to it.
        if (webView1 != null)
            webView1.saveState(outState);
        return super.onSaveTabFragmentInstance(outState);
    }

    @Override
    public void onRestoreTabFragmentInstance(Bundle savedInstanceState) {
        super.onRestoreTabFragmentInstance(savedInstanceState);
        if (webView1 != null)
            webView1.restoreState(savedInstanceState);
    }

    /**
     * On phones, lets the screen rotate freely for YouTube http URLs or for HTML that starts with
     * an iframe tag; tablets and other content are left unchanged.
     */
    private void resetMobileOrientation(String url) {
        if (!isTablet) {
            if (CommonFunctions.HasValue(url)) {
                if (url.startsWith("http") && url.contains("youtube.com")) {
                    getContext().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                } else if (url.startsWith("<iframe")) {
                    getContext().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }
        }
    }

    View linearLayout1;

    RelativeLayout videoLayout;


    /**
     * These two methods let the host route its back key into the WebView history; with no WebView
     * there is nothing to go back to.
     */
    public boolean canGoBack() {
        if (webView1 != null)
            return webView1.canGoBack();
        return false;
    }

    public void GoBack() {
        if (webView1 != null)
            webView1.goBack();
    }

    /**
     * Posts the GetSSOSettings request to the GetData endpoint without a progress dialog;
     * startDrawing handles the reply.
     */
    private void getSSODetails() {
        WSRequest webRequest = new WSRequest(Constants.WSUrl + "/GetData", "", startDrawing, WSResponce.METHOD_POST);
        WSResponce responce = new WSResponce(getContext());
        webRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetSSOSettings, this),
                "", ""));
        webRequest.SetUploadJsonResponce(true);
        responce.AddRequest(webRequest);
        responce.showProgressDialog(false);
        responce.Start();
    }

    /**
     * Holds the first SSO setting whose domain appears in Data.
     */
    private SSOSettingsDetail ssoInfo;

    /**
     * Picks an SSO setting for Data and either starts sign-in or loads the page normally; an empty
     * response ends here without loading anything.
     */
    private RunnableResponse startDrawing = new RunnableResponse() {

        @Override
        public void run() {
            super.performRun(getContext());
            if (CommonFunctions.HasValue(Response)) {

                // A response with ERROR_MESSAGE skips SSO and loads the page directly.
                if (!Response.contains("ERROR_MESSAGE")) {
                    try {
                        // pick the SSO setting whose domain matches the url
                        for (SSOSettingsDetail info : new SSOSettingsDetailParser(Response).getSSODetails()) {
                            String domain_url = info.getDOMAIN_URL();
                            String field1 = "//" + domain_url;
                            String field = "." + domain_url;
                            if (CommonFunctions.HasValue(domain_url) && (Data.contains(field1) || Data.contains(field))) {
                                ssoInfo = info;
                                break;
                            }
                        }
                        String mimetype = CommonFunctions.getMimeType(Data);
                        // A URL with a MIME type, such as a file link, skips SSO sign-in and loads
                        // directly.
                        if (ssoInfo != null && !CommonFunctions.HasValue(mimetype)) {
                            if (CommonFunctions.HasValue(ssoInfo.getTHIRD_PARTY_NAME()) && ssoInfo.getTHIRD_PARTY_NAME().equalsIgnoreCase("Digitell")) {
                                getDigitelSSODetails();
                            } else {
                                // The sign-in screen returns under Constants.REQ_SSO_SIGN_IN, and
                                // onActivityResult continues from there.
                                Intent intent = new Intent(getContext(), SSOSignInActivity.class);
                                intent.putExtra("sso_detail", ssoInfo);
                                intent.putExtra("url", Data);
                                getContext().startActivityForResult(intent, Constants.REQ_SSO_SIGN_IN);
                            }
                        } else {
                            initView();
                        }
                    } catch (Exception ex) {
                        AndroidLog.e(TAG, "Error: " + ex.getMessage());
                        initView();
                    }
                } else {
                    initView();
                }
            }
        }
    };

    /**
     * Posts the request built from Data to the GetDigitelSSO endpoint; digitelSSOResponse handles
     * the reply.
     */
    private void getDigitelSSODetails() {
        WSRequest webRequest = new WSRequest(Constants.WSUrl + getContext().getString(R.string.GetDigitelSSO), "",
                digitelSSOResponse, WSResponce.METHOD_POST);
        WSResponce responce = new WSResponce(getContext());
        webRequest.AddParameters("request body", CommonFunctions.getRequestBody("",
                "", CommonFunctions.getDigitelSSOParam(Data)));
        webRequest.SetUploadJsonResponce(true);
        responce.AddRequest(webRequest);
        responce.showProgressDialog(false);
        responce.Start();
    }

    private RunnableResponse digitelSSOResponse = new RunnableResponse() {
        @Override
        public void run() {
            super.run();
            if (CommonFunctions.HasValue(Response)) {
                // The URL field of the response replaces Data; when it is empty, the default URL
                // message is used, unless that message is empty or equals its own key.
                String ssoUrl = CommonFunctions.GetFieldFromXML(Response, "URL");
                log(ssoUrl);
                String defaultUrl = getMessage(getContext(), "App_DigitelDefaulUrl");
                if (CommonFunctions.HasValue(ssoUrl)) {
                    Data = ssoUrl;
                } else if (CommonFunctions.HasValue(defaultUrl) && !defaultUrl.equals("App_DigitelDefaulUrl")) {
                    Data = defaultUrl;
                }
                // initView runs on both branches, so the page loads even when the request gives no
                // URL.
                initView();
            } else {
                initView();
            }
        }
    };
}
