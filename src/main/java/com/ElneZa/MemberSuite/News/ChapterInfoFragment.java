/*
 * Shows one chapter's details in a fragment. The chapter code arrives in the arguments set by
 * newInstance and is read in onCreate. onViewCreated finds the views and starts a POST to the
 * GetData service. Its reply comes back to runChapterInfo, which parses it into chapterInfo and
 * calls BindData to fill or hide each row. The address, phone, email and website rows then open
 * the map, dialler, mail or web view through the base fragment's helpers.
 */
package com.ElneZa.MemberSuite.News;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.ChapterInfoBean;
import com.ElneZa.MemberSuite.parser.ChapterInfoParser;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.ApplicationWebViewClient;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.bumptech.glide.Glide;

/**
 * Info screen of one chapter, opened from the news feed's info button when the feed belongs to a
 * chapter: logo, name, address, contact, phone, email, website and the description. The chapter
 * is read from the server by its code and parsed with ChapterInfoParser.
 */
public class ChapterInfoFragment extends MainFragment implements View.OnClickListener {

    private String chapterCode = "";
    private ChapterInfoBean chapterInfo;
    private View view;
    private ImageView imgChapterLogo;
    private TextView txtChapterName, txtChapterAddress, txtChapterContact, txtChapterPhone, txtChapterEmail, txtChapterWebsite;
    private WebView webChapterDesc;

    /**
     * Response is the reply text supplied by the request. It is cleared after parsing, so a later
     * run without a new reply keeps the parsed chapter. BindData runs even for an empty reply, so
     * the error screen can show.
     */
    private RunnableResponse runChapterInfo = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                chapterInfo = new ChapterInfoParser(Response).GetInfo();
                Response = "";
            }
            BindData();
        }
    };

    /**
     * Sets the chapter code on this instance and returns it.
     */
    public ChapterInfoFragment newInstance(String chapterCode) {
        Bundle bd = new Bundle();
        bd.putString("CHAPTER_CODE", chapterCode);
        setArguments(bd);
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every time the fragment is created, this turns on the shared showAdds pref.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
        if (getArguments() != null)
            chapterCode = getArguments().getString("CHAPTER_CODE", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before the base onCreateView is called.
        ChangeFontSize = false;
        super.onCreateView(inflater, container, savedInstanceState);
        // A header supplied by the caller is kept; otherwise the localized info title is used and
        // tracked.
        if (!CommonFunctions.HasValue(Header))
            Header = getMessage(getContext(), "APP_InfoTitle");
        trackView(Header);
        // The layout is inflated without a parent, so the match-parent size is set by hand.
        view = inflater.inflate(R.layout.chapter_info_detail, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        imgChapterLogo = v.findViewById(R.id.imgChapterLogo);
        txtChapterName = v.findViewById(R.id.txtChapterName);
        txtChapterAddress = v.findViewById(R.id.txtChapterAddress);
        txtChapterContact = v.findViewById(R.id.txtChapterContact);
        txtChapterPhone = v.findViewById(R.id.txtChapterPhone);
        txtChapterEmail = v.findViewById(R.id.txtChapterEmail);
        txtChapterWebsite = v.findViewById(R.id.txtChapterWebsite);
        webChapterDesc = v.findViewById(R.id.webChapterDesc);

        txtChapterAddress.setOnClickListener(this);
        txtChapterPhone.setOnClickListener(this);
        txtChapterEmail.setOnClickListener(this);
        txtChapterWebsite.setOnClickListener(this);

        // The request is started only after every view is found, because the reply callback writes
        // into them.
        getChapterInfo();
    }

    @Override
    public void performOncreate() {
    }

    private void getChapterInfo() {
        WSResponce res = new WSResponce(getContext());
        WSRequest req = new WSRequest(Constants.WSUrl + "/GetData", "", runChapterInfo, WSResponce.METHOD_POST);
        // The body names the GetChapterInfo string resource with the code as a parameter, for
        // example "CHAPTER_CODE=CH1" for code CH1. An empty code is sent as "CHAPTER_CODE=".
        req.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetChapterInfo), "CHAPTER_CODE=" + chapterCode, ""));
        req.SetUploadJsonResponce(true);
        res.AddRequest(req);
        res.Start();
    }

    /**
     * Empty fields hide their rows; without a chapter the error screen shows.
     */
    private void BindData() {
        // Returns when no view has been inflated, for example if the reply comes before
        // onCreateView.
        if (view == null)
            return;
        // A chapter without a name counts as no record, even if other fields are present.
        if (chapterInfo == null || !CommonFunctions.HasValue(chapterInfo.getCHAPTER_NAME())) {
            AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noRecord"));
            return;
        }
        view.findViewById(R.id.appError).setVisibility(View.GONE);

        txtChapterName.setText(chapterInfo.getCHAPTER_NAME());
        txtChapterName.setTextColor(labelColor);
        setText(txtChapterAddress, chapterInfo.getADDRESS());
        setText(txtChapterContact, chapterInfo.getCONTACT_NAME());
        setText(txtChapterPhone, chapterInfo.getCONTACT_PHONE());
        setText(txtChapterEmail, chapterInfo.getCONTACT_EMAIL());
        setText(txtChapterWebsite, chapterInfo.getWEBSITE());

        if (CommonFunctions.HasValue(chapterInfo.getLOGO())) {
            imgChapterLogo.setVisibility(View.VISIBLE);
            Glide.with(this).load(chapterInfo.getLOGO()).into(imgChapterLogo);
        } else {
            imgChapterLogo.setVisibility(View.GONE);
        }

        if (CommonFunctions.HasValue(chapterInfo.getDESCRIPTION())) {
            webChapterDesc.setVisibility(View.VISIBLE);
            webChapterDesc.setWebViewClient(new ApplicationWebViewClient(GetUserENID(), false));
            // The description is loaded as HTML with no base URL, using ApplicationWebViewClient
            // for the page's links.
            webChapterDesc.loadDataWithBaseURL(null, chapterInfo.getDESCRIPTION(), "text/html", "utf-8", "about:blank");
        } else {
            webChapterDesc.setVisibility(View.GONE);
        }
    }

    private void setText(TextView txt, String value) {
        if (CommonFunctions.HasValue(value)) {
            txt.setText(value);
            txt.setVisibility(View.VISIBLE);
        } else {
            txt.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks before the chapter has loaded, or after an empty reply, are ignored.
        if (chapterInfo == null)
            return;
        if (v == txtChapterAddress) {
            ShowMap(chapterInfo.getADDRESS());
        } else if (v == txtChapterPhone) {
            call(chapterInfo.getCONTACT_PHONE());
        } else if (v == txtChapterEmail) {
            Email(chapterInfo.getCONTACT_EMAIL());
        } else if (v == txtChapterWebsite) {
            openURLInWebView(chapterInfo.getWEBSITE());
        }
    }
}
