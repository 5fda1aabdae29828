/*
 * Shows the home dashboard, filled from the first row of the local HomeDB table: title, background
 * image, text panel colour, an optional main button and up to four extra buttons. When that table
 * is empty, it posts a web-service request once and, if the request succeeds, runs performOncreate
 * again to read the table. Colours are stored as "r,g,b" strings and parsed by GetColor. Every
 * button with a URL opens that page through ShowDetail, which hides the share icon and, on phones,
 * stops ads. ShowButtons restores both when the detail closes.
 */
package com.ElneZa.MemberSuite;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.Databases.HomeDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.Twitter_Dialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DashbordModule extends MainFragment {
    /**
     * Set by the callback before success is checked, so an empty table after a failed or empty
     * response does not start a second request.
     */
    private boolean WSCalled = false;
    private RequestManager imageLoader;
    /**
     * Callback for the home request. It only re-runs performOncreate when the response reports
     * success.
     */
    RunnableResponse resp = new RunnableResponse() {
        @Override
        public void run() {
            WSCalled = true;
            if (isSuccess)
                performOncreate();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the full-size layout params are set by hand on the next
        // line.
        View rootView = inflater.inflate(R.layout.dashbord_module, null);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // Cleared before super.onCreateView, so the flag is already in place when the base method
        // runs.
        ChangeFontSize = false;
        super.onCreateView(inflater, container, savedInstanceState);
        // Glide bound to this fragment, so image loads follow the fragment's lifecycle.
        imageLoader = Glide.with(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        performOncreate();
    }

    /**
     * Does nothing when TITLE is empty. TITLE_COLOR is optional and falls back to the brand
     * colour. The size is 28sp on tablets and 20sp on phones.
     */
    void SetTitle(Cursor cursor) {
        if (CommonFunctions.HasValue(MainDB.getString(cursor, "TITLE"))) {
            TextView txtHomeTitle = (TextView) getView().findViewById(R.id.txtHomeTitle);
            txtHomeTitle.setText(MainDB.getString(cursor, "TITLE"));
            if (CommonFunctions.HasValue(MainDB.getString(cursor, "TITLE_COLOR")))
                txtHomeTitle.setTextColor(GetColor(MainDB.getString(cursor, "TITLE_COLOR")));
            else
                setTextColor(txtHomeTitle, R.color.brandColor);
            txtHomeTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? 28 : 20);
        }
    }

    /**
     * BCKGRND_IMAGE is passed to Glide as its load source. An empty value leaves the image view as
     * laid out.
     */
    void SetImage(Cursor cursor) {
        if (CommonFunctions.HasValue(MainDB.getString(cursor, "BCKGRND_IMAGE"))) {
            ImageView imgImage = (ImageView) getView().findViewById(R.id.imgImage);
            imageLoader.load(MainDB.getString(cursor, "BCKGRND_IMAGE")).into(imgImage);
        }
    }

    void SetHomeText(Cursor cursor) {
        View LLTextBG = getView().findViewById(R.id.LLTextBG);
        // The default of 0 is a fully transparent colour int, so the panel shows through when
        // HOME_TEXT_BGCOLOR is blank or unparsable.
        SetBGColor(LLTextBG, "HOME_TEXT_BGCOLOR", cursor, 0);
    }

    /**
     * Defcolor is passed on to the inherited setTextColor helper; callers here give it a colour
     * resource id.
     */
    void SetTextColor(TextView txtView, String ColumnName, Cursor cursor, int Defcolor) {
        if (CommonFunctions.HasValue(MainDB.getString(cursor, ColumnName)))
            txtView.setTextColor(GetColor(MainDB.getString(cursor, ColumnName)));
        else
            setTextColor(txtView, Defcolor);
    }

    /**
     * Unlike SetTextColor, Defcolor here is used directly as a colour int, so callers must resolve
     * resources first, as SetMainButton does.
     */
    void SetBGColor(View txtView, String ColumnName, Cursor cursor, int Defcolor) {
        if (CommonFunctions.HasValue(MainDB.getString(cursor, ColumnName)))
            txtView.setBackgroundColor(GetColor(MainDB.getString(cursor, ColumnName)));
        else {
            txtView.setBackgroundColor(Defcolor);
        }
    }

    void SetMainButton(Cursor cursor) {
        // MB_ENABLED must be non-empty and true, and MB_TEXT non-empty. Otherwise the button keeps
        // its layout visibility.
        if (CommonFunctions.HasValue(MainDB.getString(cursor, "MB_ENABLED")) && MainDB.getBoolean(cursor, "MB_ENABLED") && CommonFunctions.HasValue(MainDB.getString(cursor, "MB_TEXT"))) {
            Button MainButton = (Button) getView().findViewById(R.id.MainButton);
            MainButton.setText(MainDB.getString(cursor, "MB_TEXT"));
            MainButton.setVisibility(View.VISIBLE);
            SetTextColor(MainButton, "MB_TEXT_COLOR", cursor, R.color.brandColor);
            SetBGColor(MainButton, "MB_COLOR", cursor, getContext().getResources().getColor(R.color.brandColor));
            MainButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? 25 : 17);
            // Without MB_URL the button is shown but has no click handler.
            if (CommonFunctions.HasValue(MainDB.getString(cursor, "MB_URL"))) {
                MainButton.setTag(MainDB.getString(cursor, "MB_URL"));
                MainButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The URL travels in the view tag, and the button label becomes the detail
                        // page title.
                        ShowDetail(v.getTag().toString(), ((Button) v).getText().toString());
                    }
                });
            }
        }
    }

    void ShowDetail(String Url, String Title) {
        ShowWebViewActivity showDeatilFrg = new ShowWebViewActivity().newInstance(Url, Title);
        // Ads are only stopped on phones. The showAdds preference is stored as false there too.
        if (!isTablet) {
            stopAdd();
            AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        }
        getActivity().findViewById(R.id.imgShare).setVisibility(View.GONE);
        LoadDetailFragment(showDeatilFrg);
    }

    @Override
    public void ShowButtons() {
        getActivity().findViewById(R.id.imgShare).setVisibility(View.VISIBLE);
        if (!isTablet) {
            ((HomeScreen) getActivity()).StopAdd = false;
            AppAdvertisement.GetInstance().startFlipping();
        }
        super.ShowButtons();
    }

    void SetButtons(Cursor cursor) {
        LinearLayout btnBox = (LinearLayout) getView().findViewById(R.id.LLButtons);
        // The 10dp right padding balances the 10dp left margin each button gets in GetButton.
        btnBox.setPadding(0, 0, CommonFunctions.convertDpToPixel(10, getContext()), 0);
        // Counts visible buttons, but only UDB1 and UDB2 are added in this first pass. Where UDB3
        // and UDB4 go depends on the total.
        int count = 0;
        if (isbuttonVisible("UDB1", cursor)) {
            btnBox.addView(GetButton("UDB1", cursor));
            count++;
        }
        if (isbuttonVisible("UDB2", cursor)) {
            btnBox.addView(GetButton("UDB2", cursor));
            count++;
        }
        if (isbuttonVisible("UDB3", cursor)) {
            count++;
        }
        if (isbuttonVisible("UDB4", cursor)) {
            count++;
        }
        // More than two visible means three or four. Exactly four puts UDB3 and UDB4 on the second
        // row.
        if (count > 2) {
            // With exactly three, whichever of UDB3 and UDB4 is visible joins the first row; for
            // example UDB1, UDB2 and UDB4 visible gives count 3, and UDB4 is added here.
            if (count == 3) {
                if (isbuttonVisible("UDB3", cursor))
                    btnBox.addView(GetButton("UDB3", cursor));
                if (isbuttonVisible("UDB4", cursor))
                    btnBox.addView(GetButton("UDB4", cursor));
            } else {
                // four buttons: the last two go into the second row
                btnBox = (LinearLayout) getView().findViewById(R.id.LLButtons2);
                btnBox.setPadding(0, 0, CommonFunctions.convertDpToPixel(10, getContext()), 0);
                btnBox.addView(GetButton("UDB3", cursor));
                btnBox.addView(GetButton("UDB4", cursor));
            }
        } else {
            // Two or fewer visible means all of them fit the first row; for example, only UDB3 and
            // UDB4 visible gives count 2, and both land here.
            if (isbuttonVisible("UDB3", cursor))
                btnBox.addView(GetButton("UDB3", cursor));
            if (isbuttonVisible("UDB4", cursor))
                btnBox.addView(GetButton("UDB4", cursor));
        }
    }

    /**
     * A button counts as visible only when its _ENABLED column is true and its _TEXT column is
     * non-empty.
     */
    boolean isbuttonVisible(String UBD, Cursor cursor) {
        boolean isvisible = false;
        if (MainDB.getBoolean(cursor, UBD + "_ENABLED") && CommonFunctions.HasValue(MainDB.getString(cursor, UBD + "_TEXT")))
            isvisible = true;
        return isvisible;
    }

    /**
     * Builds one dynamic button from the columns prefixed by ubd (for example UDB2_TEXT,
     * UDB2_COLOR, UDB2_URL).
     */
    View GetButton(String ubd, Cursor cursor) {
        TextView btn = CommonFunctions.getCoustomTextviewbold(getContext());
        // Weight 1 with MATCH_PARENT makes the buttons in a row share its width equally.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        int left = CommonFunctions.convertDpToPixel(10, getContext());
        int pad = CommonFunctions.convertDpToPixel(10, getContext());
        lp.setMargins(left, 0, 0, 0);
        btn.setPadding(pad, pad, pad, pad);
        btn.setLayoutParams(lp);
        btn.setGravity(Gravity.CENTER);
        btn.setText(MainDB.getString(cursor, ubd + "_TEXT"));
        SetTextColor(btn, ubd + "_TEXT_COLOR", cursor, R.color.brandColor);
        if (CommonFunctions.HasValue(MainDB.getString(cursor, ubd + "_COLOR"))) {
            // A set _COLOR gives a filled shape with a 2px white border. Otherwise the inherited
            // helper paints the brand colour.
            GradientDrawable sd = new GradientDrawable();
            sd.setColor(GetColor(MainDB.getString(cursor, ubd + "_COLOR")));
            sd.setStroke(2, Color.WHITE);
            // setBackground exists only from API 16, so older devices use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                btn.setBackground(sd);
            } else {
                btn.setBackgroundDrawable(sd);
            }
        } else {
            setBackgroundColor(btn, R.color.brandColor);
        }
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? 20 : 14);
        if (CommonFunctions.HasValue(MainDB.getString(cursor, ubd + "_URL"))) {
            btn.setTag(MainDB.getString(cursor, ubd + "_URL"));
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowDetail(v.getTag().toString(), ((TextView) v).getText().toString());
                }
            });
        }
        return btn;
    }

    @Override
    public void performOncreate() {
        // Runs from onViewCreated and again from the request callback, so every step here must
        // tolerate a second pass.
        getActivity().findViewById(R.id.imgShare).setVisibility(View.VISIBLE);

        HomeDB homeIns = new HomeDB(getContext());
        Cursor cursor = homeIns.Fetch();
        // Only the first row is used. The cursor and database are closed only on this branch.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            SetTitle(cursor);
            SetImage(cursor);
            SetHomeText(cursor);
            SetButtons(cursor);
            homeIns.cursorDeactivate(cursor);
            homeIns.close();
        } else {
            // The empty-table branch runs at most one request per fragment instance.
            if (!WSCalled) {
                // Set on the same HomeDB object handed to the request through SetdatabaseObj.
                homeIns.DeleteAllBeforeInsert = true;

                new WSResponce(Constants.WSUrl + getResourceString(R.string.GetHome), "", null, null, resp, WSResponce.METHOD_POST, getContext()).SetdatabaseObj(homeIns).Start();
            }
        }

        // Re-set on every pass; this replaces the share icon's previous click listener.
        getActivity().findViewById(R.id.imgShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    /**
     * Parses "r,g,b" into an opaque colour; for example, "255, 0, 128" gives Color.rgb(255,0,128).
     * Fewer than three parts or non-numeric parts throw, and 0 (transparent) is returned.
     */
    int GetColor(String color) {
        try {
            String[] rgb = color.split(",");
            return Color.rgb(Integer.parseInt(rgb[0].trim()), Integer.parseInt(rgb[1].trim()), Integer.parseInt(rgb[2].trim()));
        } catch (Exception ex) {
            return 0;
        }
    }

    public void share() {

        final CharSequence[] items = {getMessage(getContext(), "APP_Facebook"), getMessage(getContext(), "APP_Twitter"), getMessage(getContext(), "APP_Email")};

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Share on");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    ShareFB();
                } else if (item == 1) {
                    ShareTwitter();
                } else if (item == 2) {
                    ShareEmail();
                }
            }
        });
        AlertDialog alert = builder.create();

        //Track if user shares app.
        MosaicApplication.getInstance().trackAppShare();

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // {APP_NAME} in the subject and {ORG_NAME}/{URL} in the body are replaced from the app
        // name and organisation settings.
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getMessage(getContext(), "ShareAppsubject").replace("{APP_NAME}", getResourceString(R.string.app_name)));
        sendIntent.putExtra(Intent.EXTRA_TEXT, getMessage(getContext(), "ShareAppMessage").replace("{ORG_NAME}", getOrg("ORG_NAME_MASTER")).replace("{URL}", getOrg("APP_SHARE_URL")));
        sendIntent.setType("text/plain");
        // Opens the system chooser with a plain-text subject and body.
        startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    void ShareTwitter() {
        String tweetUrl = "";
        String tweet = "";
        try {
            // The message is URL-encoded so it can sit in the tweet intent's text query parameter.
            // Java always supports UTF-8, so the catch is not expected to run.
            tweet = URLEncoder.encode(getMessage(getContext(), "ShareAppMessage").replace("{ORG_NAME}", getOrg("ORG_NAME_MASTER")).replace("{URL}", getOrg("APP_SHARE_URL")), "UTF-8");
            tweetUrl = "https://twitter.com/intent/tweet?text=" + tweet;
            new Twitter_Dialog(getContext(), tweetUrl).show();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    void ShareEmail() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type asks the chooser for apps that handle email.
        sendIntent.setType("message/rfc822");
        sendIntent.putExtra(Intent.EXTRA_EMAIL, "");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getMessage(getContext(), "ShareAppsubject").replace("{APP_NAME}", getResourceString(R.string.app_name)));
        sendIntent.putExtra(Intent.EXTRA_TEXT, getMessage(getContext(), "ShareAppMessage").replace("{ORG_NAME}", getOrg("ORG_NAME_MASTER")).replace("{URL}", getOrg("APP_SHARE_URL")));
        startActivity(Intent.createChooser(sendIntent, "Send mail..."));
    }
}
