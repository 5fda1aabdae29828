/*
 * Shows one local news item, passed in as fragment arguments: its title, start date, HTML article
 * in a WebView and an optional video button. newInstance must set the arguments before the
 * fragment is attached, because onViewCreated reads them and then calls performOncreate to build
 * the views. The Selected flag mirrors whether the item has a row in LocalNewsSelectedDB, and
 * SaveNews toggles both the row and the icon. The share action tracks the share and opens a system
 * chooser with the title and the app's share URL.
 */
package com.ElneZa.MemberSuite.News;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.LocalNewsSelectedDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.LocalFetchNews;
import com.ElneZa.MemberSuite.utility.ApplicationWebViewClient;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.Twitter_Dialog;
import com.facebook.share.model.ShareLinkContent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LocalNewsDetail extends BaseNewsActivity {

    /**
     * Holds the "saved" argument; the value "1" makes removing the item from the saved list
     * navigate back.
     */
    private String Saved = "0";
    /**
     * True while the item is stored as saved; both the icon and SaveNews depend on it.
     */
    private boolean Selected = false;
    private LocalFetchNews Selectednews;
    private WebView WebArticle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the detail layout full size and shows the back button, which phones use to
        // leave the detail.
        super.onCreateView(inflater, container, savedInstanceState);
        trackView(AppSharedPref.getSelectedMenu()+" Details");
        View contentView  = inflater.inflate(R.layout.newsdetail, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(params);
        ShowBackButtonInMobile();
        return contentView;
    }
    @Override
    public void onViewCreated(View arg0, Bundle arg1){
        ((TextView)getActivity().findViewById(R.id.back)).setText(getMessage(getContext(), "APP_Back"));
        // The "news" argument must be present, because its NewsID is read on the next line.
        Selectednews = (LocalFetchNews) getArguments().getSerializable("news");
        SubCode=getSubCodeValue(Selectednews, Selectednews.NewsID);
        Saved = getArguments().getString("saved");
        ShowSaved = getArguments().getBoolean("ShowSaved");
        // Phones never show the saved-items control in the detail view.
        if(!isTablet)
            ShowSaved = false;
        performOncreate();
        super.onViewCreated(arg0,arg1);
    }

    @Override
    public void performOncreate() {
        initializeViewsAndSetListeners();
        super.performOncreate();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stores the arguments on this same instance and returns it, so a caller can write new
     * LocalNewsDetail().newInstance(news, "1", true) before attaching it.
     */
    public LocalNewsDetail newInstance(LocalFetchNews NFetch, String Saved, boolean InSaved) {
        Bundle bd = new Bundle();
        bd.putString("saved", Saved);
        bd.putBoolean("ShowSaved", InSaved);
        bd.putSerializable("news", NFetch);
        setArguments(bd);
        return this;
    }

    public void initializeViewsAndSetListeners() {
        ShowBackButtonInMobile();
        if (Selectednews!=null) {
            // Sets the saved icon from the stored Selected column before the rest of the view is
            // built.
            CheckFromDB(Selectednews.NewsID);
            ChangeFontSize = false;
            Header = getMessage(getContext(), "APP_Details");
            setHeader(Header);
            ImageView imgLogo = (ImageView) getView().findViewById(R.id.imgDetailLogo);
            TextView date= (TextView) getView().findViewById(R.id.txtStartDate);
            WebView WebArticle = (WebView) getView().findViewById(R.id.WebArticle);
            ImageView imgPlayLogo = (ImageView) getView().findViewById(R.id.imgPlayLogo);
            WebArticle.setBackgroundColor(getContext().getResources().getColor(R.color.background));
            if (!CommonFunctions.HasValue("")) {
                imgLogo.setVisibility(View.GONE);
                ((View) imgLogo.getParent()).setVisibility(View.GONE);
            }
            if (!CommonFunctions.HasValue(Selectednews.VideoPath)) {
                imgPlayLogo.setVisibility(View.GONE);
            }
            TextView title = (TextView) getView().findViewById(R.id.txtTitle);
            title.setTextColor(labelColor);
            title.setText(Selectednews.Title);
            // The title is drawn 5sp larger than the body; with a base size of 14, for example, it
            // is 19sp.
            int FSzie=isTablet?Constants.TabletFontSize:Constants.FontSize;
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, FSzie + 5);
            date.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet?Constants.TabletFontSize:Constants.FontSize);
            date.setText(CommonFunctions.convertDateToString(getCurrentDateFormat(),Selectednews.StartDate));
            WebArticle.getSettings().setMinimumFontSize(isTablet?Constants.TabletFontSize:Constants.FontSize);
            WebArticle.getSettings().setBuiltInZoomControls(true);
            WebArticle.getSettings().setJavaScriptEnabled(true);
            WebArticle.setWebViewClient(new ApplicationWebViewClient(GetUserENID(),false));
            // A null base URL loads the article HTML as an about:blank page, with about:blank as
            // the history entry.
            WebArticle.loadDataWithBaseURL(null, Selectednews.Article, "text/html", "utf-8","about:blank");
            WebArticle.setVisibility(View.VISIBLE);
            imgPlayLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonFunctions.HasValue(Selectednews.VideoPath)) ShowVideo(Selectednews.VideoPath);
                }
            });

            LocalNewsSelectedDB ndb = new LocalNewsSelectedDB(getContext());
            Cursor c = ndb.NewsFetch(Selectednews.NewsID);
            // Any matching row also marks the item as saved. This check only sets Selected to
            // true; SaveNews clears it.
            if (c.getCount() > 0) {
                Selected = true;
            }
            ndb.cursorDeactivate(c);
            ndb.close();

            final ImageView imgSaved = (ImageView) getView().findViewById(R.id.llReadLater);
            imgSaved.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SaveNews();
                    BindSavedNewsCount(getContext());
                    // On a tablet in the saved list, it returns RESULT_OK to the launching
                    // activity and closes it, so the caller can rebuild the saved list.
                    if(isTablet&&MainFragment.insaved) {
                        getContext().setResult(Activity.RESULT_OK);
                        getContext().finish();
                    }
                }
            });
            ImageView imgShare = (ImageView) getView().findViewById(R.id.llShare);
            imgShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share();
                }
            });
            if (Selected) imgSaved.setImageResource(R.drawable.news_saved);
        }
    }

    public void share() {
        final CharSequence[] items = new CharSequence[3];
        items[0] = getMessage(getContext(), "APP_Facebook");
        items[1] = getMessage(getContext(), "APP_Twitter");
        items[2] = getMessage(getContext(), "APP_Email");
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setTitle(getMessage(getContext(), "APP_Share_On"));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    ShareFB();
                } else if (item == 1) {
                    try {
                        // The title is URL-encoded as UTF-8, so spaces and ampersands don't break
                        // the query string.
                        new Twitter_Dialog(getContext(),
                                "https://twitter.com/intent/tweet?text="
                                        + URLEncoder.encode(Selectednews.Title,
                                        "UTF-8")).show();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (item == 2) {
                    Intent emailIntent = new Intent(
                            Intent.ACTION_SEND);
                    emailIntent.setType("message/rfc822");

                    emailIntent.putExtra(Intent.EXTRA_EMAIL, "");
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, Selectednews.Title);
                    // The body repeats the title and appends the share URL looked up from
                    // organisation settings.
                    emailIntent.putExtra(Intent.EXTRA_TEXT, Selectednews.Title + "." + "\n\n Shared from the " + Constants.Org_Prefix + " Mobile App: " + getOrg("APP_SHARE_URL"));
                    startActivity(Intent.createChooser(emailIntent,
                            getMessage(getContext(), "APP_Send_mail_dots")));
                }
            }
        });
        builder.create();
        MosaicApplication.getInstance().trackAppShare();
        // Sends the title and share URL as plain text through the system chooser, so the user
        // picks any installed app.
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, Selectednews.Title);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, Selectednews.Title + "." + "\n\n Shared from the " + Constants.Org_Prefix + " Mobile App: " + getOrg("APP_SHARE_URL"));
        sharingIntent.setType("text/plain");
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    @Override
    public ShareLinkContent getShareContent(){
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        builder.setContentDescription(Selectednews.Title + "." + " Shared from the " + Constants.Org_Prefix + " Mobile App: " + getOrg("APP_SHARE_URL"));
        builder.setContentTitle(Selectednews.Title);
        return builder.build();
    }

    public void SaveNews() {
        ImageView imgSaved = (ImageView) getView().findViewById(R.id.llReadLater);
        // Saving inserts a row and switches the icon; unsaving deletes the row by NewsID.
        if (!Selected) {
            imgSaved.setImageResource(R.drawable.news_saved);
            ChangeImageColor(imgSaved);
            Selected = true;
            LocalNewsSelectedDB dbhelper = new LocalNewsSelectedDB(getContext());
            dbhelper.NewsInsert(Selectednews, "true");
            dbhelper.close();
        } else {
            imgSaved.setImageResource(R.drawable.news_save);
            ChangeImageColor(imgSaved);
            Selected = false;
            LocalNewsSelectedDB dbhelper = new LocalNewsSelectedDB(getContext());
            dbhelper.NewsDelete(Selectednews.NewsID);
            dbhelper.close();
            // A missing argument leaves Saved null, hence the check; the value "1" means the item
            // was opened from the saved list, which no longer holds it.
            if (Saved != null) {
                if (Saved.equals("1")) {
                    getContext().onBackPressed();
                }
            }
        }
    }

    public void CheckFromDB(String NewsID) {
        Cursor c = null;
        LocalNewsSelectedDB dbhelper = new LocalNewsSelectedDB(getContext());
        try {
            c = dbhelper.NewsFetch(NewsID);
            if (c != null) {
                // Any exception, such as reading an empty cursor, is caught and leaves Selected
                // and the icon unchanged.
                c.moveToFirst();
                if (MainDB.getBoolean(c, "Selected")) {
                    ImageView imgSaved = (ImageView) getView().findViewById(R.id.llReadLater);
                    imgSaved.setImageResource(R.drawable.news_saved);
                    Selected = true;
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (c != null) {
                c.close();
                dbhelper.close();
            }
        }
    }

    /**
     * The fallback builds an equivalent ACTION_VIEW intent. A second failure is ignored.
     */
    public void ShowVideo(String Url) {
        try {
            // The first attempt hands the URL to whatever app handles ACTION_VIEW for it.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(Url));
            startActivity(i);
        } catch (Exception e) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(Url));
                startActivity(intent);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public boolean performBack() {
        // Stops any article still loading before the base class navigates back.
        if(WebArticle!=null) WebArticle.stopLoading();
        return super.performBack();
    }
}
