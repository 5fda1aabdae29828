/*
 * Builds one card view for the newest member alert, filling its type label, date, title, short
 * description and unread badge from the first row the alerts table returns. bindData first
 * inflates the layout and looks up its child views, then fills them from that row. A click on the
 * card calls PerformDetail, which opens either the profile module or an AlertDetail screen, marks
 * the alert read and refreshes the home screen's alert count. The static isAlertClick flag is set
 * when an alert detail screen is opened from here and stays set across instances.
 */
package com.ElneZa.MemberSuite.Alerts;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ElneZa.MemberSuite.AlertDetail;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MemberMessagesDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.util.Date;

public class AlertViewBinder {
    /**
     * Set to true just before an AlertDetail is shown from a card; nothing in this class resets
     * it.
     */
    public static boolean isAlertClick;
    private final Context context;
    private final MainFragment mainFragment;
    private TextView txtType, txtDate, txtDescription;
    private TextViewPlus txtMessageTitle;
    private ImageView ivBadge;
    private View view;
    /**
     * App_alerttype_events holds the localized "events" label, read once in the constructor and
     * reused for every bind.
     */
    private String ALERT_NUM = "", ALERT_TYPE = "", CATEGORY = "", App_alerttype_events;

    public AlertViewBinder(Context context, MainFragment mainFragment) {
        this.context = context;
        this.mainFragment = mainFragment;
        App_alerttype_events = CommonActivity.getMessage(context, "App_alerttype_events");

    }

    /**
     * initializeView must run before updateData, because updateData writes into the views it
     * finds; each call inflates a new, separate view.
     */
    public View bindData() {
        initializeView();
        updateData();
        return view;
    }

    private void initializeView() {
        // Inflated with no parent, so the caller decides where the returned view is attached.
        view = LayoutInflater.from(context).inflate(R.layout.list_item_alert_home, null, false);
        view.findViewById(R.id.cardAlertListItem);
        txtMessageTitle = (TextViewPlus) view.findViewById(R.id.txtMessageTitle);
        txtDescription = (TextView) view.findViewById(R.id.txtDescription);
        txtType = (TextView) view.findViewById(R.id.txtType);
        txtDate = (TextView) view.findViewById(R.id.txtDate);
        ivBadge = (ImageView) view.findViewById(R.id.ivBadge);
    }

    private void updateData() {

        MemberMessagesDB db = new MemberMessagesDB(context);
        Cursor topMostAlert = db.getTopMostAlert();
        // Positions the cursor on its first row; every column read below comes from that single
        // row.
        topMostAlert.moveToFirst();
        db.close();

        ALERT_NUM = MainDB.getString(topMostAlert, "ALERT_NUM");
        ALERT_TYPE = MainDB.getString(topMostAlert, "ALERT_TYPE");
        CATEGORY = MainDB.getString(topMostAlert, "CATEGORY");
        String meetingCode = MainDB.getString(topMostAlert, "MEETING");

        // The events label is shown only when the alert belongs to a meeting and the fragment has
        // no event code of its own; with a meeting code and an empty event code it is visible,
        // otherwise it is removed from layout.
        if (CommonFunctions.HasValue(meetingCode) && !CommonFunctions.HasValue(mainFragment.GetEventCode())) {
            txtType.setVisibility(View.VISIBLE);
            txtType.setText(App_alerttype_events);
        } else {
            txtType.setVisibility(View.GONE);
        }

        txtType.setTextColor(Constants.brandcolor);

        String sentDate;
        // Prefers SENT_DATE_GMT, parsed as a timestamp and converted to local time, and falls back
        // to SENT_DATE when that column is absent or empty; either way the text is day, short
        // month and a comma, then a 12-hour time whose AM/PM marker is upper-cased, since only the
        // time part is passed to toUpperCase.
        if (topMostAlert.getColumnIndex("SENT_DATE_GMT") != -1 && CommonFunctions.HasValue(topMostAlert.getString(topMostAlert.getColumnIndex("SENT_DATE_GMT")))) {
            Date d = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", topMostAlert.getString(topMostAlert.getColumnIndex("SENT_DATE_GMT")));
            sentDate = CommonFunctions.convertDateToString("dd MMM,", d) + CommonFunctions.convertDateToString(" hh:mm a", d).toUpperCase();
            txtDate.setText(sentDate);
        } else {
            sentDate = CommonFunctions.convertDateToString("dd MMM,", MainDB.getDate(topMostAlert, "SENT_DATE")) + CommonFunctions.convertDateToString(" hh:mm a", MainDB.getDate(topMostAlert, "SENT_DATE")).toUpperCase();
        }
        txtDate.setText(sentDate);
        txtDate.setTextColor(ContextCompat.getColor(context, R.color.textColorDate));

        txtMessageTitle.setTextColor(ContextCompat.getColor(context, R.color.textColorAlert));
        txtMessageTitle.setText(MainDB.getString(topMostAlert, "ALERT_TITLE"));

        ImageView imageCheck = (ImageView) view.findViewById(R.id.imageCheck);


        String shortDesc = MainDB.getString(topMostAlert, "SHORT_DESC");
        if (CommonFunctions.HasValue(shortDesc)) {
            // Everything up to and including the first closing style tag is dropped; if there is
            // an opening tag but no closing one, the text is left as is.
            if (shortDesc.contains("<style>")) {
                // drop the embedded style block, keeping only the text after it
                int styleEnd = shortDesc.indexOf("</style>");
                if (styleEnd >= 0) {
                    shortDesc = shortDesc.substring(styleEnd + "</style>".length());
                }
            }
        }
        // Break tags are removed and the text trimmed, so a description holding only such tags or
        // spaces ends up empty and the view is hidden below.
        shortDesc = shortDesc.replace("<br />", "").trim();
        txtDescription.setText(shortDesc);
        if (CommonFunctions.HasValue(shortDesc)) {
            txtDescription.setVisibility(View.VISIBLE);
        } else {
            txtDescription.setVisibility(View.GONE);
        }
        // This local value read from the cursor is the one the click listener captures; it is also
        // stored as the view's tag.
        String ALERT_NUM = MainDB.getString(topMostAlert, "ALERT_NUM");
        view.setTag(ALERT_NUM);

        view.setBackgroundColor(Color.TRANSPARENT);

        if (!MainDB.getBoolean(topMostAlert, "ISREAD")) {
            txtType.setBackground(getAlertTypeDrawable());
        } else {
            txtType.setBackground(getAlertTypeDrawable());
        }

        txtDescription.setTextColor(ContextCompat.getColor(context, R.color.textColorAlertShortDesc));
        /*Dynamic Circle Badge*/
        if (!MainDB.getBoolean(topMostAlert, "ISREAD")) {
            ivBadge.setVisibility(View.VISIBLE);
            ivBadge.setImageDrawable(mainFragment.GetDrawableMutate(R.drawable.badge_icon, Constants.brandcolor));
        } else {
            ivBadge.setVisibility(View.GONE);
        }

        imageCheck.setVisibility(View.GONE);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PerformDetail(ALERT_NUM, ALERT_TYPE, CATEGORY);
            }
        });
    }

    /**
     * Returns a white rounded background with 8dp corners, 7dp horizontal and 5dp vertical padding
     * and a thin grey outline; the dp sizes are converted with the system display metrics, while
     * the stroke width uses the context.
     */
    private MaterialShapeDrawable getAlertTypeDrawable() {
        float corners = CommonFunctions.dp2px(Resources.getSystem(), 8);
        ShapeAppearanceModel shapeAppearanceModel = new ShapeAppearanceModel()
                .toBuilder()
                .setAllCornerSizes(corners)
                .build();
        MaterialShapeDrawable shapeDrawable = new MaterialShapeDrawable(shapeAppearanceModel);
        shapeDrawable.setPadding((int) CommonFunctions.dp2px(Resources.getSystem(), 7), (int) CommonFunctions.dp2px(Resources.getSystem(), 5),
                (int) CommonFunctions.dp2px(Resources.getSystem(), 7), (int) CommonFunctions.dp2px(Resources.getSystem(), 5));
        shapeDrawable.setFillColor(ColorStateList.valueOf(Color.WHITE));
        shapeDrawable.setStroke(CommonFunctions.convertDpToPixel(0.5f, context), 0xFFCDD6DE);
        return shapeDrawable;
    }

    /**
     * Hides the bottom navigation and shows the back button before switching views; a JOINRENEW
     * category (any letter case) opens the profile module, anything else opens the alert's
     * details, and in both cases the alert is then flagged as read and the home screen's badge
     * count is refreshed.
     */
    public void PerformDetail(String num, String type, String category) {
        //Hide bottom navigation
        mainFragment.getHomeInstance().hideBottomNavigation();
        mainFragment.ShowBackButtonInMobile();
        if (CommonFunctions.HasValue(category) && category.equalsIgnoreCase("JOINRENEW")) {
            if (mainFragment.getHomeInstance() != null) {
                MainFragment fr = mainFragment.getHomeInstance().getModuleFragment(13, "PROFILE");
                mainFragment.ShowDetailView(fr, CommonActivity.getMessage(context, "APP_Profile"), true);
            }
        } else {
            isAlertClick = true;
            MainFragment fr = new AlertDetail().newInstance(num, type);
            fr.Header = CommonActivity.getMessage(context, "APP_Alert_Details");
            mainFragment.ShowDetailView(fr, fr.Header);
        }

        MemberMessagesDB MMdb = new MemberMessagesDB(context);
        MMdb.UpdateFlag(num);
        // The context is cast to HomeScreen, so this binder only works when created with a
        // HomeScreen context; any other context throws ClassCastException here.
        HomeScreen currentInstance = (HomeScreen) context;
        currentInstance.showAlertCount();
        MMdb.close();


    }


}
