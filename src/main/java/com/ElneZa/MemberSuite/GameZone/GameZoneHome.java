/*
 * Builds a game home menu as a MainFragment. It reads the game's row once in onViewCreated to show
 * or hide the QR, rules and quiz entries and to wire up a help link, then releases the cursor. The
 * six text entries share one font size and send taps through onClick, which opens a detail screen
 * with ShowDetailView and asks for login first for the QR and My Board entries. Back, login,
 * logout and activity results go to the detail view first when one exists, then to the base class.
 */
package com.ElneZa.MemberSuite.GameZone;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.GameDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;

public class GameZoneHome extends MainFragment implements View.OnTouchListener, View.OnClickListener {
    public boolean inDetail = false;
    /**
     * Becomes true only when the game row has a HELP_URL and a context is available.
     */
    public boolean isFaqVisible = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Both flags are set before super.onCreate runs, so the base creation already sees ads
        // disabled and ChangeFontSize false.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        ChangeFontSize = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void performOncreate() {

    }


    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        if (reason == TabStacker.PresentReason.BACK) {
            // A back return with no stored user ID leaves this screen again; unlike the dashboard
            // fragment, no analytics row is written here.
            if (!CommonFunctions.HasValue(GetUserID()))
                performBack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup
            container, @Nullable Bundle savedInstanceState) {
        trackView("Event-Game Dashboard - " + GetEventCode());
        View view = inflater.inflate(R.layout.game_home, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The header and buttons are set up before any of the layout's views are touched.
        setHeader(Header);
        ShowButtons();
        final TextView txtHelp = view.findViewById(R.id.txtHelp);
        GameDB db = new GameDB(getContext());
        Cursor c = db.GetGame(GetGameID());
        // When the cursor is null or has no row, none of the entries change visibility and txtHelp
        // keeps its layout state; the cursor is still passed to cursorDeactivate below.
        if (c != null && c.moveToFirst()) {
            // INVISIBLE hides an entry but keeps its space, so the other entries do not move.
            view.findViewById(R.id.txtQr).setVisibility(MainDB.getBoolean(c, "DISPLAY_QR") ? View.VISIBLE : View.INVISIBLE);
            view.findViewById(R.id.txtRules).setVisibility(MainDB.getBoolean(c, "DISPLAY_RULES") ? View.VISIBLE : View.INVISIBLE);
            // The entry whose id is txtMaps is controlled by DISPLAY_QUIZ and opens QuizHome in
            // onClick.
            view.findViewById(R.id.txtMaps).setVisibility(MainDB.getBoolean(c, "DISPLAY_QUIZ") ? View.VISIBLE : View.INVISIBLE);

            if (CommonFunctions.HasValue(MainDB.getString(c, "HELP_URL")) && getContext() != null) {
                // With a help URL, the activity's imgFAQ is hidden and txtHelp is shown instead.
                // The URL is stored as the tag of both views, and both click paths open the page
                // from the tag.
                getContext().findViewById(R.id.imgFAQ).setVisibility(View.GONE);
                txtHelp.setVisibility(View.VISIBLE);
                isFaqVisible = true;
                String helpLink = MainDB.getString(c, "HELP_URL");
                txtHelp.setTag(helpLink);
                getContext().findViewById(R.id.imgFAQ).setTag(helpLink);
                getContext().findViewById(R.id.imgFAQ).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openURLInWebView(v.getTag().toString());
                    }
                });
            } else
                txtHelp.setVisibility(View.GONE);
        }
        // The cursor is released here; nothing after this point reads it.
        db.cursorDeactivate(c);
        db.close();
        GetDrawable(R.drawable.faq, getResources().getColor(R.color.gameHelp));
        final TextView txtMyBoard = view.findViewById(R.id.txtMyBoard);
        final TextView txtRules = view.findViewById(R.id.txtRules);
        final TextView txtLeader = view.findViewById(R.id.txtLeader);
        final TextView txtQr = view.findViewById(R.id.txtQr);
        final TextView txtMaps = view.findViewById(R.id.txtMaps);
        // Tablets use NormalTabletFontSize plus 10 sp and phones use NormalFontSize; for example,
        // a tablet base size of 14 gives 24 sp on all six entries.
        float fontSize = isTablet ? Constants.NormalTabletFontSize + 10 : Constants.NormalFontSize;
        txtHelp.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        txtMyBoard.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        txtRules.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        txtLeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        txtQr.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        txtMaps.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        txtQr.setText(getMessage(getContext(), "APP_QrZone"));
        txtMaps.setText(getMessage(getContext(), "APP_Quiz"));
        txtRules.setText(getMessage(getContext(), "APP_Rules"));
        txtLeader.setText(getMessage(getContext(), "APP_Leaderboard"));
        txtMyBoard.setText(getMessage(getContext(), "APP_Myboard"));
        txtHelp.setText(getMessage(getContext(), "APP_Help_Text"));
        txtHelp.setOnClickListener(this);
        txtMyBoard.setOnClickListener(this);
        txtRules.setOnClickListener(this);
        txtLeader.setOnClickListener(this);
        txtQr.setOnClickListener(this);
        txtMaps.setOnClickListener(this);

    }


    @Override
    public boolean performBack() {
        if (detail != null) {
            boolean chk = detail.performBack();
            if (!chk)
                return super.performBack();
            return chk;
        } else {
            return super.performBack();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Unlike the dashboard fragment, every result is passed both to the detail view and to the
        // base class, with no filtering by request code.
        if (detail != null)
            detail.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void PerformLogin() {
        if (detail != null)
            detail.PerformLogin();
        super.PerformLogin();
    }

    @Override
    public void PerformLogout() {
        if (detail != null)
            detail.PerformLogout();
        performBack();
        super.PerformLogout();

    }

    @Override
    public void onClick(View v) {
        if (getContext() != null) {
            // Every tap first hides the activity's imgFAQ, whichever entry was tapped.
            getContext().findViewById(R.id.imgFAQ).setVisibility(View.GONE);
        }
        switch (v.getId()) {
            case R.id.txtHelp:
                // The tag is set only in the HELP_URL branch, and txtHelp is GONE otherwise, so a
                // tap here always finds a URL tag.
                openURLInWebView(v.getTag().toString());
                break;
            case R.id.txtMaps:
                ShowDetailView(new QuizHome(), "");
                inDetail = true;
                break;
            case R.id.txtRules:
                ShowDetailView(new Rules(), "");
                inDetail = true;
                break;
            case R.id.txtLeader:
                ShowDetailView(new LeaderBoard(), "");
                inDetail = true;
                break;
            case R.id.txtQr:
                // QR and My Board both require a stored user ID; without one, login starts and no
                // screen opens on this tap.
                if (!CommonFunctions.HasValue(GetUserID())) {
                    startLoginActivityForResult();
                    return;
                }
                ShowDetailView(new QrCode(), "");
                inDetail = true;
                break;
            case R.id.txtMyBoard:
                if (!CommonFunctions.HasValue(GetUserID())) {
                    startLoginActivityForResult();
                    return;
                }
                ShowDetailView(new MyBoard(), "");
                inDetail = true;
                break;

        }
    }


    @Override
    public void ShowButtons() {
        GameDB db = new GameDB(getContext());
        // A back button is shown when GameDB holds more than one game, or when CurrentModule is
        // not 26 and a context exists. The base ShowButtons runs afterwards in every case.
        if (db.GetCount() > 1 || (BaseActivity.CurrentModule != 26 && getContext() != null))
            ShowBackButtonInBoth();
        db.close();
        super.ShowButtons();
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The view scales up to 1.05 on press and back to 1.0 on release, each over 100 ms; other
        // actions such as cancel leave the scale unchanged.
        int motionevent = motionEvent.getAction();

        switch (motionevent) {

            case MotionEvent.ACTION_DOWN:
                view.animate().setDuration(100);
                view.animate().scaleX(1.05F);
                view.animate().scaleY(1.05F);
                break;

            case MotionEvent.ACTION_UP:
                view.animate().setDuration(100);
                view.animate().scaleX(1.0F);
                view.animate().scaleY(1.0F);
                break;
        }
        // Returning false leaves the touch event unconsumed, so click handling still runs after
        // the animation starts.
        return false;
    }
}
