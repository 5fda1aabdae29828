package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.ProfileInfoForSSOdB;
import com.ElneZa.MemberSuite.Databases.ResourceMessagesDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.LoadWebview;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.ProfileInfoForSSO;
import com.ElneZa.MemberSuite.bean.ResourceMessages;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;

public class ApplicationWebViewClient extends WebViewClient {
    /**
     * UserID is stored by every constructor. Data holds a deferred link that onPageFinished
     * replays. LoadWithinView decides whether http(s) links stay in this WebView or open a new
     * LoadWebview.
     */
    protected String UserID = "", Data = "";protected boolean LoadWithinView;
    /**
     * Scroll offsets for scrollView, applied after each page finishes; they are only set by the
     * first constructor.
     */
    int scrollX=0,scrollY=0;
    ScrollView scrollView;

    public ApplicationWebViewClient(String strCurrentUserID, boolean loadWithinView, int scrollX, int scrollY, ScrollView scrollView) {
        this.UserID = strCurrentUserID;
        this.LoadWithinView = loadWithinView;
        this.scrollX=scrollX;
        this.scrollY=scrollY;
        this.scrollView=scrollView;
    }

    public ApplicationWebViewClient(String strCurrentUserID, boolean loadWithinView, String tocall) {
        this.UserID = strCurrentUserID;
        this.LoadWithinView = loadWithinView;
        this.Data = tocall;
    }

    public ApplicationWebViewClient(String strCurrentUserID, boolean loadWithinView) {
        this.UserID = strCurrentUserID;
        this.LoadWithinView = loadWithinView;
    }

    /**
     * this method is used to perform click event when user click on particular url and its functionality is work based on url
     *
     * @param view the web view loading the url
     * @param url  is use for url
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
        try {
            if (url.startsWith("https://m.youtube.com/watch?v=") || url.startsWith("https://www.youtube.com/watch?v=")) {
                String strname = url;
                if (strname.contains("&"))
                    strname = strname.split("&")[0];

                if (CommonFunctions.isAppInstalled(view.getContext(), "com.google.android.youtube")) {
                    strname = strname.replace("https://www.youtube.com/watch?v=", "");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://" + strname.replace("https://m.youtube.com/watch?v=", "")));
                    intent.putExtra("force_fullscreen", true);
                    view.getContext().startActivity(intent);
                    // Once the app has the video, a hosting LoadWebview screen is closed.
                    if (view.getContext() instanceof LoadWebview)
                        ((LoadWebview) view.getContext()).finish();
                } else {
                    // Without the YouTube app, the trimmed watch URL goes to whatever handles a
                    // view intent.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strname));
                    intent.putExtra("force_fullscreen", true);
                    view.getContext().startActivity(intent);
                }
                return true;
            }
            else if (isStartingWithNeededFields(url)) {
                performAction(view, url);
                return true;
            } else if ((url.startsWith("http:") || url.startsWith("https:")) && !LoadWithinView) {
                Intent intent = new Intent(view.getContext(), LoadWebview.class);
                intent.putExtra("Data", url);
                view.getContext().startActivity(intent);
                return true;
            }

            else if (url.startsWith("intent://")) {
                final Context context = view.getContext();
                Intent intent;
                try {
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    if (intent != null) {
                        // The browsable category, together with the cleared component and
                        // selector, limits the parsed intent to activities that accept browsable
                        // links instead of an explicitly named component.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(intent);
                        }
                        else {
                            // When no app resolves, the page's browser_fallback_url extra, if
                            // present, is loaded in this same WebView.
                            String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                            if (fallbackUrl != null) {
                                view.loadUrl(fallbackUrl);
                                return true;
                            }
                            // With no fallback, the intent's package name is passed to
                            // CommonFunctions.showApp.
                            CommonFunctions.showApp(context,intent.getPackage());
                        }
                        return true;
                    }
                } catch (URISyntaxException e){ }
                return true;
            }

        } catch (Exception e) {
            // Any exception in the routing above drops through to the checks below rather than
            // aborting.
            e.printStackTrace();
        }

        // Outside within-view mode every remaining link is consumed without loading.
        if (!LoadWithinView) {

            return true;

        }

        if (url.startsWith("http:") || url.startsWith("https:")) {
            if (url.contains("[OAUTH_TOKEN]")) {
                // The token is fetched only while a user id is stored; otherwise this branch loads
                // nothing.
                if(CommonFunctions.HasValue(MainDB.GetUserID()))
                new BaseActivity().GetTokenInfo(view.getContext(), new RunnableResponse() {
                    @Override
                    public void run() {
                        String token = CommonFunctions.GetFieldFromXML(Response, "string");
                        // The token is read from the "string" element of the XML response. If it
                        // equals the APP_OAuthToken_error message, the substituted URL is never
                        // loaded.
                        if (!token.equalsIgnoreCase(ApplicationWebViewClient.this.getMessage(view.getContext(), "APP_OAuthToken_error"))) {
                            String urlnew = url.replace("[OAUTH_TOKEN]", token);
                            view.loadUrl(urlnew);
                        }
                    }
                });

            } else if (ClientMappingProxyClass.isSSOEnable()) {
                // Profile info is re-fetched when the last cookie refresh is over 15 minutes old
                // and a user is signed in. Cookies are set only in the callback, after the fetch
                // completes.
                if(isReshreshCookie() && CommonFunctions.HasValue(MainDB.GetUserID())) {
                    // refresh cookie
                    new BaseActivity().GetProfileInfoForSSO(view.getContext(), false, new RunnableResponse() {
                        @Override
                        public void run() {
                            CookieManager cookieManager = CookieManager.getInstance();
                            getCookieOfUser(cookieManager, url);
                            // The superclass call's return value is discarded here, because this
                            // runs asynchronously after the method has already returned.
                            ApplicationWebViewClient.super.shouldOverrideUrlLoading(view, url);
                        }
                    });
                } else {
                    // The cookies are written synchronously because no refresh is due.
                    CookieManager cookieManager = CookieManager.getInstance();
                    getCookieOfUser(cookieManager, url);
                    super.shouldOverrideUrlLoading(view, url);
                }
            } else {
                view.loadUrl(url);
            }
        } else {
            // Otherwise allow the OS to handle things like tel, mailto, etc.
            try{

                // Non-http schemes not matched earlier are parsed as intents and handed to the
                // system.
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                // For plain scheme URLs the whole URL becomes the intent data; intent: URIs
                // already carry their data from parsing.
                if (!url.startsWith("intent:")) {
                    intent.setData(Uri.parse(url));
                }
                view.getContext().startActivity(intent);

            }catch(Exception e){
                e.printStackTrace();
            }
            // The link is consumed even if startActivity throws.
            return true;
        }
        // Reached for http(s) URLs in within-view mode; false leaves the navigation to the
        // WebView.
        return false;

    }

    /**
     * this method checks whether the url is a tel:, mailto: or disMap:// link
     *
     * @param url in string format
     * @return true or false
     */
    public boolean isStartingWithNeededFields(String url) {
        return url.startsWith("tel:") || url.startsWith("mailto:") || url.startsWith("disMap://");
    }

    /**
     * this method opens the dialer, mail composer or map for the given url
     *
     * @param view the web view loading the url
     * @param url  is use for url
     */
    public void performAction(WebView view, String url) {
        if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            view.getContext().startActivity(intent);
        } else if (url.startsWith("mailto:")) {
            MailTo mt = MailTo.parse(url);
            send_email(mt.getTo(), mt.getCc(), mt.getSubject(), mt.getBody(), view.getContext());
        } else if (url.startsWith("disMap://")) {
            try {
                url = url.replace("disMap://", "http://maps.google.com/maps?q=");
                url = url.replaceAll(" ", "%20");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                view.getContext().startActivity(intent);
            } catch (Exception e) {
                // On failure, the link is retried as a plain view intent using the URL as
                // rewritten so far.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                view.getContext().startActivity(i);
            }

        }
    }

    /**
     * Open a compose window. The content is filled out with the arguments if given.
     *
     * @param to      can be used to fill the "to" field
     * @param cc      can be used to fill the "cc" field
     * @param subject can be used to fill the "subject" field
     * @param body    can be used to fill the "body" field
     */
    public void send_email(String to, String cc, String subject, String body, Context context) {
        System.out.println("Email address::::" + to);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        // The recipient is always put, even when the mailto link had none; cc and subject are
        // added only when they have a value.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        if (CommonFunctions.HasValue(cc))
            intent.putExtra(Intent.EXTRA_CC, new String[]{cc});
        if (CommonFunctions.HasValue(subject))
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // A missing body becomes an empty string rather than being omitted.
        intent.putExtra(Intent.EXTRA_TEXT, !CommonFunctions.HasValue(body) ? "" : body);
        // The chooser title comes from the APP_Send_mail_dots resource message.
        context.startActivity(Intent.createChooser(intent, getMessage(context, "APP_Send_mail_dots")));

    }

    /**
     * this method is use for get the message details from ResourceMessages table on the basis of resource_code
     *
     * @param Context       use for application context
     * @param resourcecode use for get the details on the basis of the resource_code
     * @return resource_text
     */
    public String getMessage(Context Context, String resourcecode) {
        return getResourceMessage(Context, resourcecode).RESOURCE_TEXT;
    }

    /**
     * this method is use for get the message details from ResourceMessages table on the basis of resource_code
     *
     * @param context       use for application context
     * @param resourcecode use for get the details on the basis of the resource_code
     * @return object of ResourceMessages
     */
    public ResourceMessages getResourceMessage(Context context, String resourcecode) {
        ResourceMessagesDB db = new ResourceMessagesDB(context);
        Cursor cur = db.FetchResourceMessages(resourcecode);
        // An unfilled ResourceMessages is returned when the cursor is null or empty, so callers
        // get whatever defaults that bean holds.
        ResourceMessages msg = new ResourceMessages();

        if (cur != null) {
            try {
                // The fields are read only when the query returned rows; a read exception leaves
                // them unset instead of propagating.
                if (cur.getCount() > 0) {
                    msg.RESOURCE_CODE = (MainDB.getString(cur, "RESOURCE_CODE"));
                    msg.RESOURCE_TEXT = MainDB.getString(cur, "RESOURCE_TEXT");
                }
            } catch (Exception e) {

            }
        }
        db.cursorDeactivate(cur);
        return msg;
    }
    @Override
    public void onPageFinished(WebView view, String url) {
        // Re-enables the network images that onPageStarted blocked, so text renders before images
        // download.
        view.getSettings().setBlockNetworkImage(false);
        super.onPageFinished(view, url);
        if (CommonFunctions.HasValue(Data) && isStartingWithNeededFields(Data))
            performAction(view, Data);

        // The scroll restore is posted so that it runs after the new content has been laid out.
        if(scrollView!=null)
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(scrollX, scrollY);

            }
        });

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Network images stay blocked for the duration of the load.
        view.getSettings().setBlockNetworkImage(true);

        Context context = view.getContext();
        if(context instanceof LoadWebview){
            // The imgCancel view of LoadWebview reads "Back" when the WebView has history and
            // "Done" otherwise.
            TextView txtview = ((LoadWebview)context).findViewById(R.id.imgCancel);
            if(view.canGoBack())
                txtview.setText(getMessage(context,"APP_Back"));
            else
                txtview.setText(getMessage(context,"APP_Done"));
        }
        super.onPageStarted(view, url, favicon);
    }

    boolean isReshreshCookie() {
        // With no stored time the default of 0 makes the first check true. 900000 ms is 15
        // minutes, so a refresh stored at time T is due once the clock passes T + 900000.
        long last = AppSharedPref.getLong(AppSharedPref.COOKIE_REFRESH_TIME, 0l);
        long cur = System.currentTimeMillis();
        // refresh after 15 minutes
        return cur > last + 900000L;
    }

    /**
     * Blanks cookies for the URL. When stored SSO profile entries exist, only cookies whose names
     * match an entry's NAME are cleared; when there are none, every cookie is cleared. HLLogin is
     * always blanked.
     */
    public static void clearCookies(String url) {
        CookieSyncManager.createInstance(MosaicApplication.getInstance());
        CookieManager cookieManager = CookieManager.getInstance();
        String cookieString = cookieManager.getCookie(url);
        if (cookieString == null) {
            return;
        }

        String[] cookies = cookieString.split(";");
        String[] nameValue;
        ProfileInfoForSSOdB profileInfodB = new ProfileInfoForSSOdB(MosaicApplication.getInstance());
        ArrayList<ProfileInfoForSSO> arrlist = profileInfodB.GetProfileInfoForSSO();
        profileInfodB.close();
        for (int i = 0; i < cookies.length; i++) {
            // Splitting "a=1; b=2" on ';' gives " b=2", whose name part trims to "b" before
            // matching.
            nameValue = cookies[i].split("=");
            if (arrlist.size() > 0) {
                Iterator<ProfileInfoForSSO> iterator = arrlist.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().NAME.equals(nameValue[0].trim())) {
                        cookieManager.setCookie(url, nameValue[0].trim() + "=;");
                        break;
                    }
                }
            } else {
                cookieManager.setCookie(url, nameValue[0].trim() + "=;");
            }
        }
        cookieManager.setCookie(url, "HLLogin" + "=;");
        // Flushes the cookie changes through CookieSyncManager.
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Clears the URL's cookies, then sets each stored NAME=VALUE pair on it while a user id is
     * present; it always returns an empty string.
     */
    public static String getCookieOfUser(CookieManager cookieManager, String url) {
        clearCookies(url);
        ProfileInfoForSSOdB profileInfodB = new ProfileInfoForSSOdB(MosaicApplication.getInstance());
        ArrayList<ProfileInfoForSSO> arrlist = profileInfodB.GetProfileInfoForSSO();
        profileInfodB.close();
        if (arrlist.size() > 0 && CommonFunctions.HasValue(MainDB.GetUserID())) {
            for (ProfileInfoForSSO profileInfo : arrlist) {
                cookieManager.setCookie(url, profileInfo.NAME + "=" + profileInfo.VALUE + ";");
            }
        }
        return "";
    }
}
