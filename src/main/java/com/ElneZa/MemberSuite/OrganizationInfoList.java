/*
 * Shows the default organization's details on an info screen: its name, contact rows, logo, an
 * HTML description and links to three member directories. On the way in, onCreateView inflates the
 * layout, then onViewCreated calls initUI, which finds the views and sets up listeners. initUI
 * ends in BindData, which reads the default row of tblOrganization into OrganizationDetail and
 * fills the screen. The description is drawn in a WebView whose page reports its height back
 * through a JavaScript bridge, and that height decides whether the read-more box is collapsed.
 * Directory sections first show from locally stored counts, and three server requests then refresh
 * them through callbacks that re-read those counts.
 */
package com.ElneZa.MemberSuite;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.BoardMemberDB;
import com.ElneZa.MemberSuite.Databases.ChaptersMemberDB;
import com.ElneZa.MemberSuite.Databases.OrganzationController;
import com.ElneZa.MemberSuite.Databases.StaffDirectoryDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.info.StaffDirectoryFragment;
import com.ElneZa.MemberSuite.utility.ApplicationWebViewClient;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Serves as the click and long-click listener for the address, phone and email rows. The website
 * row has its own listener, and the fax row has none.
 */
public class OrganizationInfoList extends MainFragment  implements View.OnLongClickListener, View.OnClickListener {

    /**
     * Stays null until BindData finds a default organization row. The website click handler and
     * onLongClick check for null before using it.
     */
    public OrganizationInfo OrganizationDetail;
    TextView txt_org_name,txt_org_address,txt_org_phone,txt_org_fax,txt_org_mail,txt_org_website;
    TextView txt_readMore,txt_staff_dir,txt_chapter_dir,txt_board_dir,txt_about_us,txt_contact_info;
    ImageView imgOrgLogo;
    WebView OrgDescription;
    ScrollView scrollView;
    /**
     * True while the description box is collapsed, meaning its height is capped and the link
     * offers "read more". False while the box is expanded.
     */
    protected boolean isReadMore;
    protected LinearLayout ll_staff_main,ll_about_main,ll_chapter_main,ll_board_main,LLDescription,ll_contact_info;
    protected RequestManager imageLoader;
    protected ConstraintLayout cl_address,cl_phone,cl_email,cl_web, cl_fax;
    /**
     * Scroll target restored after the page loads and when the box collapses. The shown code only
     * ever sets these to 0, so both restores go to the top of the page.
     */
    protected int ScrollX = 0, ScrollY = 0;

    @Override
    public void onCreate(Bundle savedstate) {
        super.onCreate(savedstate);
        // Stores true under AppSharedPref.showAdds each time the fragment is created.
        AppSharedPref.putBoolean(AppSharedPref.showAdds,true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedstate) {
        // Cleared before super.onCreateView runs, so the base class sees the setting as the view
        // is built.
        ChangeFontSize = false;
        super.onCreateView(inflater, container, savedstate);

        // Uses the localized APP_InfoTitle text when no Header was supplied. This has to happen
        // before trackView, and before updateAnalytics below, because both use Header.
        if (!CommonFunctions.HasValue(Header)) {
            Header = getMessage(getContext(),"APP_InfoTitle");
        }
        trackView(Header);
        Module = "INFO";
        SubModule = "";

        // The layout is inflated with no parent, so it gets no layout params from one. The next
        // line sets them to fill both directions.
        View view = inflater.inflate(R.layout.organizationinfo, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Glide is bound to this fragment, so loads started through imageLoader follow the
        // fragment's lifecycle.
        imageLoader = Glide.with(this);
        // Records one analytics row each time the view is created.
        updateAnalytics();

        return view;
    }

    @Override
    public void onViewCreated(View v , Bundle savedInstanceState){
        super.onViewCreated(v,savedInstanceState);

        initUI(v);
    }

    /**
     * Runs once per created view. BindData is its last step, so every view reference and listener
     * is in place before any data is filled in.
     */
    public void initUI(View view) {
        ChangeFontSize = false;
        txt_org_name = view.findViewById(R.id.txt_org_name);
        txt_org_address = view.findViewById(R.id.txt_org_address);
        txt_org_phone = view.findViewById(R.id.txt_org_phone);
        txt_org_fax = view.findViewById(R.id.txt_org_fax);
        txt_org_mail = view.findViewById(R.id.txt_org_mail);
        txt_org_website = view.findViewById(R.id.txt_org_website);
        OrgDescription = view.findViewById(R.id.OrgDescription);
        imgOrgLogo = view.findViewById(R.id.imgOrgLogo );
        scrollView = view.findViewById(R.id.scrollView );
        ll_about_main = view.findViewById(R.id.ll_about_main);
        ll_staff_main = view.findViewById(R.id.ll_staff_main);
        ll_chapter_main = view.findViewById(R.id.ll_chapter_main);
        ll_board_main = view.findViewById(R.id.ll_board_main);

        cl_email = view.findViewById(R.id.cl_email);
        cl_phone = view.findViewById(R.id.cl_phone);
        cl_fax   = view.findViewById(R.id.cl_fax);
        cl_address = view.findViewById(R.id.cl_address);
        cl_web = view.findViewById(R.id.cl_web);
        LLDescription = view.findViewById(R.id.LLDescription);

        txt_about_us = view.findViewById(R.id.txt_about_us);
        txt_contact_info = view.findViewById(R.id.txt_contact_info);

        txt_readMore = view.findViewById(R.id.txt_readMore);

        txt_staff_dir = view.findViewById(R.id.txt_staff_dir);
        txt_chapter_dir = view.findViewById(R.id.txt_chapter_dir);
        txt_board_dir = view.findViewById(R.id.txt_board_dir);

        txt_staff_dir.setText(getMessage(getContext(),"APP_StaffDirectory"));
        txt_chapter_dir.setText(getMessage(getContext(),"APP_ChapterMember"));
        txt_board_dir.setText(getMessage(getContext(),"APP_BoardMember"));
        txt_about_us.setText(getMessage(getContext(),"APP_AboutUs"));
        txt_contact_info.setText(getMessage(getContext(),"APP_Connect_Info"));

        // Marks these labels with the tag string "donotchangefont". BindData later replaces the
        // address label's tag with the address text itself.
        txt_org_name.setTag("donotchangefont");
        txt_org_address.setTag("donotchangefont");
        txt_org_phone.setTag("donotchangefont");
        txt_org_fax.setTag("donotchangefont");
        txt_org_mail.setTag("donotchangefont");
        txt_org_website.setTag("donotchangefont");
        txt_staff_dir.setTag("donotchangefont");
        txt_chapter_dir.setTag("donotchangefont");
        txt_board_dir.setTag("donotchangefont");
        txt_about_us.setTag("donotchangefont");
        txt_contact_info.setTag("donotchangefont");

        ll_contact_info = view.findViewById(R.id.ll_contact_info);
        // The address, phone and email rows get both a short click, which handles call, email or
        // map, and a long click, which opens a dialog. Fax gets neither.
        cl_address.setOnLongClickListener(this);
        cl_phone.setOnLongClickListener(this);
        cl_email.setOnLongClickListener(this);

        cl_phone.setOnClickListener(this);
        cl_email.setOnClickListener(this);
        cl_address.setOnClickListener(this);
        cl_web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OrganizationDetail != null)
                    openURLInWebView(OrganizationDetail.Org_Website);
            }
        });

        BindData(view);
    }


    /**
     * Also re-run after login or logout, so the directory sections are shown or hidden again for
     * the new user state. If no default organization exists, it returns early and leaves every
     * view as the layout defines it.
     */
    public void BindData(final View view){
        OrganzationController controller = new OrganzationController();
        OrganizationDetail = controller.GetOrg("select * from tblOrganization where isSetDefault = '1'",getContext());
        if(OrganizationDetail == null){return;}

        String Read = getMessage(getContext(),"APP_Readmore");
        SpannableString mSpannableString = new SpannableString(Read);
        txt_readMore.setText(mSpannableString);
        txt_readMore.setTextColor(brandcolor);
        // The box starts collapsed. The real cap is applied once the WebView page finishes loading
        // and reports its height.
        isReadMore = true;
        txt_readMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding sets the box to wrap its content and resets ScrollY.
                if(isReadMore) {
                    isReadMore = false;
                    String Read = getMessage(OrganizationInfoList.this.getContext(),"APP_Readless");
                    SpannableString mSpannableString = new SpannableString(Read);
                    txt_readMore.setText(mSpannableString);
                    LLDescription.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    ScrollY = 0;
                } else {

                    isReadMore = true;
                    String Read = getMessage(OrganizationInfoList.this.getContext(),"APP_Readmore");
                    SpannableString mSpannableString = new SpannableString(Read);
                    txt_readMore.setText(mSpannableString);
                    // Collapsing caps the box at 100dp converted to pixels with the system
                    // density, but only when its current height is larger. For example, at density
                    // 2.0 the cap is 200px, so a box 600px tall drops to 200px while a 150px box
                    // stays as it is. The scroll is posted so it runs after the height change is
                    // laid out.
                    int h = LLDescription.getHeight();
                    int max = (int) CommonFunctions.dp2px(Resources.getSystem(), 100);
                    if(max < h)
                        LLDescription.getLayoutParams().height = max;

                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.smoothScrollTo(ScrollX, ScrollY);
                        }
                    });

                }

            }
        });


        // Sets up the WebView before loadWebViewData below loads any content into it. Because this
        // runs on every bind, the bridge and the page client are installed again each time.
        initWebView();
        // The member directories are offered only when a user ID is present. Their sections first
        // show from local table counts, and getStaffList then refreshes those tables from the
        // server.
        if(CommonFunctions.HasValue(GetUserID())) {
            initStaffMember();
            initChapterMember();
            initBoardMember();
            getStaffList();
        }else {
            ll_staff_main.setVisibility(View.GONE);
            ll_chapter_main.setVisibility(View.GONE);
            ll_board_main.setVisibility(View.GONE);
        }

        txt_org_name.setText(OrganizationDetail.Org_Name);
        // Each contact row is shown only when its field has a value, and hidden otherwise. The
        // address row also carries the address text as its tag.
        if (CommonFunctions.HasValue(OrganizationDetail.Org_Address)) {
            txt_org_address.setText(OrganizationDetail.Org_Address);
            txt_org_address.setTag(OrganizationDetail.Org_Address);
            cl_address.setTag(OrganizationDetail.Org_Address);
            cl_address.setVisibility(View.VISIBLE);
        } else {
            cl_address.setVisibility(View.GONE);
        }

        if (CommonFunctions.HasValue(OrganizationDetail.Org_Phone)) {
            txt_org_phone.setText(OrganizationDetail.Org_Phone);
            cl_phone.setVisibility(View.VISIBLE);
        } else {
            cl_phone.setVisibility(View.GONE);
        }


        if (CommonFunctions.HasValue(OrganizationDetail.Org_Fax)) {
            txt_org_fax.setText(OrganizationDetail.Org_Fax);
            cl_fax.setVisibility(View.VISIBLE);
        } else {
            cl_fax.setVisibility(View.GONE);
        }

        if (CommonFunctions.HasValue(OrganizationDetail.Org_Email)) {
            txt_org_mail.setText(OrganizationDetail.Org_Email);
            cl_email.setVisibility(View.VISIBLE);
        } else {
            cl_email.setVisibility(View.GONE);
        }

        if (CommonFunctions.HasValue(OrganizationDetail.Org_Website)) {
            txt_org_website.setText(OrganizationDetail.Org_Website);
            cl_web.setVisibility(View.VISIBLE);
        } else {
            cl_web.setVisibility(View.GONE);
        }

        String description = OrganizationDetail.Org_Description;
        // The About section's visibility depends on HasDoubleValue, but the description is loaded
        // into the WebView either way.
        ll_about_main.setVisibility((CommonFunctions.HasDoubleValue(description)) ? View.VISIBLE : View.GONE);
        loadWebViewData(description);

        if (CommonFunctions.HasValue(OrganizationDetail.Org_Logo)) {
            imageLoader.load(OrganizationDetail.Org_Logo).apply(CommonFunctions.getGlideRequestOptions(getContext())).into(imgOrgLogo);
        }else{
            imgOrgLogo.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the directory link to open StaffDirectoryFragment for GROUP1. It then shows the section
     * only when the local staff table has at least one row, closing the table afterward. The
     * chapter and board methods below follow the same pattern, using GROUP2 and GROUP3. Each of
     * the three is also the callback target after its server request.
     */
    protected void initStaffMember() {
        txt_staff_dir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaffDirectoryFragment mFragment = new StaffDirectoryFragment().newInstance(OrganizationDetail.GROUP1,"STAFF_MEMBERS");
                ShowDetailView(mFragment, getMessage(getContext(),"APP_StaffDirectory"));
            }
        });

        StaffDirectoryDB db = new StaffDirectoryDB(getContext());
        int count = db.GetCount();
        ll_staff_main.setVisibility((count == 0 ? View.GONE : View.VISIBLE));
        db.close();
    }

    protected void initChapterMember() {
        txt_chapter_dir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaffDirectoryFragment mFragment = new StaffDirectoryFragment().newInstance(OrganizationDetail.GROUP2,"CHAPTER_MEMBERS");
                ShowDetailView(mFragment, getMessage(getContext(),"APP_ChapterMember"));
            }
        });

        ChaptersMemberDB db = new ChaptersMemberDB(getContext());
        int count = db.GetCount();
        ll_chapter_main.setVisibility((count == 0 ? View.GONE : View.VISIBLE));
        db.close();
    }

    protected void initBoardMember() {
        txt_board_dir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaffDirectoryFragment mFragment = new StaffDirectoryFragment().newInstance(OrganizationDetail.GROUP3,"BORAD_MEMBERS");
                ShowDetailView(mFragment, getMessage(getContext(),"APP_BoardMember"));
            }
        });

        BoardMemberDB db = new BoardMemberDB(getContext());
        int count = db.GetCount();
        ll_board_main.setVisibility((count == 0 ? View.GONE : View.VISIBLE));
        db.close();
    }

    protected void initWebView() {
        WebSettings settings = OrgDescription.getSettings();

        settings.setSupportZoom(true);
        settings.setDisplayZoomControls(false);

        settings.setBuiltInZoomControls(true);
        settings.setLoadWithOverviewMode(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        // JavaScript must be enabled, and this fragment must be exposed as "Android", for the
        // script injected in onPageFinished to call getWebViewHeight.
        settings.setJavaScriptEnabled(true);
        settings.setDefaultFontSize(16);

        OrgDescription.addJavascriptInterface(this, "Android");
        OrgDescription.setWebViewClient(new ApplicationWebViewClient(GetUserID(),false){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Scrolling is posted so that it runs after the loaded page has been laid out.
                if(scrollView != null) {
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.scrollTo(ScrollX, ScrollY);
                        }
                    });
                }
                // Removes the body's padding and margin, then passes document.body.scrollHeight to
                // getWebViewHeight. That height is what decides whether the read-more link
                // appears.
                view.loadUrl("javascript:(function(){ " +
                        "document.body.style.padding = 0; " +
                        "document.body.style.margin = 0;" +
                        "Android.getWebViewHeight(document.body.scrollHeight);})();");

                // Applies an early cap based on the WebView's own height while the box is
                // collapsed. This happens before the height reported by the page arrives.
                LLDescription.post(new Runnable() {
                    @Override
                    public void run() {
                        if(isReadMore) {
                            int h = view.getHeight();
                            int max = (int) CommonFunctions.dp2px(Resources.getSystem(), 100);
                            if(max < h)
                                LLDescription.getLayoutParams().height = max;
                        }
                    }
                });
            }
        });
    }

    /**
     * Called by page script, and like other JavaScript interface methods it runs on a thread other
     * than the UI thread. All view changes are therefore posted to LLDescription.
     */
    @JavascriptInterface
    public void getWebViewHeight(int webViewHeight){
        final int height = (int) CommonFunctions.dp2px(Resources.getSystem(), webViewHeight);
        // The height comes from the page in CSS pixels and is converted to device pixels before
        // being compared with the device-pixel limit below.
        Log.e("getWebViewHeight","webView height= "+height + " : 60dp: "+CommonFunctions.dp2px(Resources.getSystem(),100));
        LLDescription.post(new Runnable() {
            @Override
            public void run() {
                // Scrolls the WebView's own content back to its top.
                OrgDescription.pageUp(true);
                int max = (int) CommonFunctions.dp2px(Resources.getSystem(), 100);
                // If the page is taller than the cap and the box is collapsed, the box is capped
                // and the link is shown. If the page is taller but the box is expanded, it wraps
                // its content and the link stays. If the page fits, it wraps and the link is
                // hidden. For example, at density 2.0 a page height of 150 becomes 300px, which
                // exceeds the 200px cap.
                if(max < height && isReadMore) {
                    LLDescription.getLayoutParams().height = max;
                    txt_readMore.setVisibility(View.VISIBLE);
                }else if(max < height) {
                    LLDescription.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    txt_readMore.setVisibility(View.VISIBLE);
                }else {
                    LLDescription.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    txt_readMore.setVisibility(View.GONE);
                }
            }
        });
    }

    protected void loadWebViewData(String description) {
        // Masking with 0x00ffffff drops the alpha byte, so a color of 0xFF333333 becomes "#333333"
        // for use in the HTML.
        int color = getResources().getColor(R.color.label_color) &0x00ffffff;
        String strColor = "#"+Integer.toHexString(color);
        String htmlFormat = CommonFunctions.getHtmlData(MosaicApplication.getInstance(),
                strColor, description);
        // Guards against loading before initUI has found the WebView.
        if(OrgDescription == null)
            initWebView();

        // The HTML is loaded with no base URL, and "about:blank" is used as the history URL.
        OrgDescription.loadDataWithBaseURL(null, htmlFormat, "text/html", "utf-8", "about:blank");
    }

    @Override
    public void performOncreate(){}

    @Override
    public boolean onLongClick(View v) {
        if (OrganizationDetail == null) return false;
        // The organization-name text from getOrg is passed as both the first and second dialog
        // arguments.
        String orgName = getOrg("ORG_NAME_MASTER");
        switch (v.getId()) {

            case R.id.cl_address:
                showAddressDialog(orgName, orgName, OrganizationDetail.Org_Phone, OrganizationDetail.Org_Address, OrganizationDetail.Org_Email);
                return true;

            case R.id.cl_phone:
                showCallDialog(orgName, orgName, OrganizationDetail.Org_Phone, OrganizationDetail.Org_Address, OrganizationDetail.Org_Email);
                return true;

        }
        // Other rows return false, so their long press is reported as not consumed.
        return false;
    }


    @Override
    public void PerformLoginLogout() {
        super.PerformLoginLogout();
        // Rebinds against the current view so that the directory sections follow the new user ID.
        BindData(getView());
    }

    @Override
    public void ShowButtons() {
        super.ShowButtons();

        // The menu button shows when this screen is the current tab's root under TAB_APP_INFO.
        // When it is reached inside any other tab, the back button shows instead.
        if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase(getHomeInstance().TAB_APP_INFO)) {
            getHomeInstance().ShowMenuButton();
        } else {
            getHomeInstance().ShowBackButton();
        }
    }

    /**
     * Each of these three callbacks is handed to one server request. When run, each re-checks its
     * own table count to update its section's visibility.
     */
    private RunnableResponse staff_response = new RunnableResponse() {
        @Override
        public void run() {
            super.run();
            initStaffMember();
        }
    };

    private RunnableResponse chapters_response = new RunnableResponse() {
        @Override
        public void run() {
            super.run();
            initChapterMember();
        }
    };

    private RunnableResponse board_response = new RunnableResponse() {
        @Override
        public void run() {
            super.run();
            initBoardMember();
        }
    };


    /**
     * Builds three POST requests to the same GetData endpoint, one for each group (GROUP1, GROUP2
     * and GROUP3). They differ only in the group parameter, the callback and the table object
     * attached with DeleteAllBeforeInsert set.
     */
    protected void getStaffList() {
        WSResponce ws = new WSResponce(getContext());

        StaffDirectoryDB db = new StaffDirectoryDB(getContext());
        db.DeleteAllBeforeInsert = true;
        WSRequest wsRequest = new WSRequest(Constants.WSUrl+"/GetData","", staff_response, WSResponce.METHOD_POST);
        String data = CommonFunctions.getStaffDirectoryParam(OrganizationDetail.GROUP1);
        wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(MosaicApplication.getInstance().getString(R.string.GetStaffDirectoryList), "TO_DELETE=0", data,"1","6"));
        wsRequest.SetUploadJsonResponce(true);
        wsRequest.SetdatabaseObj(db);

        ChaptersMemberDB db_chapters = new ChaptersMemberDB(getContext());
        db_chapters.DeleteAllBeforeInsert = true;
        WSRequest wsRequest_chapters = new WSRequest(Constants.WSUrl+"/GetData","", chapters_response, WSResponce.METHOD_POST);
        String data_chapters = CommonFunctions.getStaffDirectoryParam(OrganizationDetail.GROUP2);
        wsRequest_chapters.AddParameters("request body", CommonFunctions.getRequestBody(MosaicApplication.getInstance().getString(R.string.GetStaffDirectoryList), "TO_DELETE=0", data_chapters,"1","6"));
        wsRequest_chapters.SetUploadJsonResponce(true);
        wsRequest_chapters.SetdatabaseObj(db_chapters);

        BoardMemberDB db_board = new BoardMemberDB(getContext());
        db_board.DeleteAllBeforeInsert = true;
        WSRequest wsRequest_board = new WSRequest(Constants.WSUrl+"/GetData","", board_response, WSResponce.METHOD_POST);
        String data_board = CommonFunctions.getStaffDirectoryParam(OrganizationDetail.GROUP3);
        wsRequest_board.AddParameters("request body", CommonFunctions.getRequestBody(MosaicApplication.getInstance().getString(R.string.GetStaffDirectoryList), "TO_DELETE=0", data_board,"1","6"));
        wsRequest_board.SetUploadJsonResponce(true);
        wsRequest_board.SetdatabaseObj(db_board);

        // Only groups with a value are queued. For a group without one, the table is cleared and
        // its section is re-checked right away, so it does not wait for a request that will never
        // be sent.
        if (CommonFunctions.HasValue(OrganizationDetail.GROUP1)) {
            ws.AddRequest(wsRequest);
        } else {
            db.DeleteAll();
            initStaffMember();
        }

        if (CommonFunctions.HasValue(OrganizationDetail.GROUP2)) {
            ws.AddRequest(wsRequest_chapters);
        } else {
            db_chapters.DeleteAll();
            initChapterMember();
        }

        if (CommonFunctions.HasValue(OrganizationDetail.GROUP3)) {
            ws.AddRequest(wsRequest_board);
        } else {
            db_board.DeleteAll();
            initBoardMember();
        }

        // These counts are read after the clearing above, so a group without a value counts as 0.
        // If any table still has rows, for example 5 staff rows and none elsewhere, the queue uses
        // StartInBackGround; only when all three are empty does it use Start.
        if(db.GetCount() > 0 || db_chapters.GetCount() > 0 || db_board.GetCount() > 0) {
            ws.StartInBackGround();
        }else
            ws.Start();
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason present) {
        super.onTabFragmentPresented(present);
        // On a return through the back stack, the title-bar buttons and the bottom navigation are
        // restored for this screen.
        if (present == TabStacker.PresentReason.BACK) {
            ShowButtons();
           getHomeInstance().showBottomNavigation();
        }
    }

    @Override
    public void updateAnalytics() {
        AnalyticsDB db = new AnalyticsDB(getContext());
        // Logs an INFO / CLICK event with the current GMT time in "yyyy-MM-dd'T'HH:mm:ss" form,
        // with Header as the last argument.
        db.InsertAnalytics("INFO","","","","CLICK","", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),"","","","",Header);
        db.close();
    }

    @Override
    public void onClick(View v) {
        // The values are read from the labels that BindData filled in, not from
        // OrganizationDetail.
        switch (v.getId()) {
            case R.id.cl_phone:
                String phone = txt_org_phone.getText().toString();
                call(phone);
                break;

            case R.id.cl_email:
                String mail = txt_org_mail.getText().toString();
                Email(mail);
                break;

            case R.id.cl_address:
                String address = txt_org_address.getText().toString();
                ShowMap(address);
                break;
        }
    }
}
