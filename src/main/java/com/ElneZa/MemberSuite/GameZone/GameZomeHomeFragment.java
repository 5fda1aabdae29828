/*
 * Builds the game dashboard for one event. It reads the game's row from GameDB by GetGameID() into
 * the field c, fills the card labels from getMessage, and sends every tap through one onClick that
 * opens a child screen with ShowDetailView, starts login, or opens the QR scanner. The cursor's
 * HELP_URL, DISPLAY_QUIZ and IS_PAST columns decide whether the help icon and quiz card appear and
 * whether the QR and quiz cards are blocked. Back, login, logout and activity results go to the
 * detail view first when one exists, then to the base class. An analytics row is written when the
 * view is created, on back returns with a signed-in user, and each time the scanner is started.
 */
package com.ElneZa.MemberSuite.GameZone;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.GameDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.shape.CornerFamily;

public class GameZomeHomeFragment  extends BaseEventDetailFragment implements View.OnClickListener {

    TextViewPlus txt_Title, txt_game, txt_myBoard, txt_myBoard_subTitle, txt_Rules,
            txt_SubRules, txt_leaderboard, txt_SubLeaderboard, txt_QrZone, txt_SubQrZone, txt_quiz, txt_subQuiz;
    MaterialCardView card, card_myBoard, card_Leaderboard, card_Quiz, card_QRZone, card_rules;
    ImageView img_help;
    /**
     * Kept as a field rather than a local because onClick still reads IS_PAST from it long after
     * onViewCreated has returned.
     */
    protected Cursor c;
    /**
     * Set true by onClick each time a card opens a detail screen or the scanner.
     */
    public boolean inDetail = false;
    /**
     * Assigned only when HELP_URL has a value, and img_help gets its click listener only in that
     * same case, so the img_help branch of onClick never runs with this unset.
     */
    String strHelp;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Both the showAdds preference and ChangeFontSize are set before super.onCreate runs, so
        // they are already in place during the base class's creation.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        ChangeFontSize = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void toggleEventButtons() {
        // Clears showAdds again before the base toggling, so the flag is false every time the
        // buttons are toggled.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        super.toggleEventButtons();
    }

    /**
     * Overrides the base hook with no work, so the base version does not run for this screen.
     */
    @Override
    public void performOncreate() {

    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        // On a return by back, a user with no stored ID is sent back out at once, while a
        // signed-in user is logged as a fresh dashboard visit.
        if (reason == TabStacker.PresentReason.BACK) {
            if (!CommonFunctions.HasValue(GetUserID()))
                performBack();
            else
                updateAnalytics();

            // Re-applies brandcolor to the header and hides the home header on every back return.
            getContext().findViewById(R.id.LLHeader).setBackgroundColor(brandcolor);
            getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.GONE);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup
            container, @Nullable Bundle savedInstanceState) {
        // The view is tracked and an analytics row written on each view creation, before the
        // layout is inflated.
        trackView("Event-Game Dashboard - " + GetEventCode());
        updateAnalytics();
        View view = inflater.inflate(R.layout.fragment_game_home, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Hides the home instance's header while this dashboard is shown; onTabFragmentPresented
        // hides it again after back navigation.
        getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.GONE);


        // The base onCreateView is called only for its side effects; its return value is dropped
        // and this fragment's own inflated layout is returned.
        super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GameDB db = new GameDB(getContext());
        // Read first because the help icon and the quiz card visibility set further down both
        // depend on this row.
        c = db.GetGame(GetGameID());


        txt_Title = view.findViewById(R.id.txt_Title);
        txt_Title.setTag("donotchangefont");
        txt_game = view.findViewById(R.id.txt_game);
        txt_game.setTag("donotchangefont");
        txt_myBoard = view.findViewById(R.id.txt_myBoard);
        txt_myBoard.setText(getMessage(getContext(), "APP_Myboard"));
        txt_myBoard.setTag("donotchangefont");
        txt_myBoard_subTitle = view.findViewById(R.id.txt_myBoard_subTitle);
        txt_myBoard_subTitle.setTag("donotchangefont");
        txt_Rules = view.findViewById(R.id.txt_Rules);
        txt_Rules.setText(getMessage(getContext(), "APP_Rules"));
        txt_Rules.setTag("donotchangefont");
        txt_SubRules = view.findViewById(R.id.txt_SubRules);
        txt_SubRules.setTag("donotchangefont");
        txt_leaderboard = view.findViewById(R.id.txt_leaderboard);
        txt_leaderboard.setText(getMessage(getContext(), "APP_Leaderboard"));
        txt_leaderboard.setTag("donotchangefont");
        txt_SubLeaderboard = view.findViewById(R.id.txt_SubLeaderboard);
        txt_SubLeaderboard.setTag("donotchangefont");
        txt_QrZone = view.findViewById(R.id.txt_QrZone);
        txt_QrZone.setText(getMessage(getContext(), "APP_QrZone"));
        txt_QrZone.setTag("donotchangefont");
        txt_SubQrZone = view.findViewById(R.id.txt_SubQrZone);
        txt_SubQrZone.setTag("donotchangefont");
        txt_quiz = view.findViewById(R.id.txt_quiz);
        txt_quiz.setText(getMessage(getContext(), "APP_Quiz"));
        txt_quiz.setTag("donotchangefont");
        txt_subQuiz = view.findViewById(R.id.txt_subQuiz);
        txt_subQuiz.setTag("donotchangefont");

        // Looking the subtitle views up again returns the same view objects as above; this block
        // is where they receive their text.
        txt_myBoard_subTitle = view.findViewById(R.id.txt_myBoard_subTitle);
        txt_myBoard_subTitle.setText(getMessage(getContext(), "APP_Myboard_Subtitle"));
        txt_myBoard_subTitle.setTag("donotchangefont");
        txt_SubRules = view.findViewById(R.id.txt_SubRules);
        txt_SubRules.setText(getMessage(getContext(), "APP_Rules_Subtitle"));
        txt_SubRules.setTag("donotchangefont");
        txt_SubQrZone = view.findViewById(R.id.txt_SubQrZone);
        txt_SubQrZone.setText(getMessage(getContext(), "APP_QrZone_Subtitle"));
        txt_SubQrZone.setTag("donotchangefont");
        txt_SubLeaderboard = view.findViewById(R.id.txt_SubLeaderboard);
        txt_SubLeaderboard.setText(getMessage(getContext(), "APP_Leaderboard_Subtitle"));
        txt_SubLeaderboard.setTag("donotchangefont");
        txt_subQuiz = view.findViewById(R.id.txt_subQuiz);
        txt_subQuiz.setText(getMessage(getContext(), "APP_Quiz_Subtitle"));
        txt_subQuiz.setTag("donotchangefont");

        img_help =view.findViewById(R.id.img_help);
        // Without a HELP_URL the icon keeps its layout visibility and gets no listener, so tapping
        // it does nothing.
        if (CommonFunctions.HasValue(MainDB.getString(c, "HELP_URL"))) {
            strHelp = MainDB.getString(c, "HELP_URL");
            img_help.setVisibility(View.VISIBLE);
            img_help.setOnClickListener(this);

        }


        ImageView img_back = view.findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        card = view.findViewById(R.id.card);
        // Rounds only the top corners to 30 dp, converted to pixels for the current context; the
        // bottom corners are square.
        card.setShapeAppearanceModel(
                card.getShapeAppearanceModel()
                        .toBuilder()
                        .setTopLeftCorner(CornerFamily.ROUNDED, CommonFunctions.convertDpToPixel(30, getContext()))
                        .setTopRightCorner(CornerFamily.ROUNDED, CommonFunctions.convertDpToPixel(30, getContext()))
                        .setBottomRightCornerSize((float) 0)
                        .setBottomLeftCornerSize((float) 0)
                        .build());

        card_myBoard = view.findViewById(R.id.card_myBoard);
        card_rules = view.findViewById(R.id.card_rules);
        card_QRZone = view.findViewById(R.id.card_QRZone);
        card_Leaderboard = view.findViewById(R.id.card_Leaderboard);
        card_Quiz = view.findViewById(R.id.card_Quiz);

        // GONE removes the quiz card from the layout entirely, so while DISPLAY_QUIZ is false its
        // click listener can never fire.
        card_Quiz.setVisibility(MainDB.getBoolean(c, "DISPLAY_QUIZ") ? View.VISIBLE : View.GONE);

        card_myBoard.setOnClickListener(this);
        card_rules.setOnClickListener(this);
        card_QRZone.setOnClickListener(this);
        card_Leaderboard.setOnClickListener(this);
        card_Quiz.setOnClickListener(this);

    }


    @Override
    public boolean performBack() {
        // The detail view gets the first chance to handle back. If it returns true, handling stops
        // there; if it returns false, this fragment's base handling runs and its result is
        // returned.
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
        // Results for request 2020 are not passed on to the detail view
        if (requestCode != Constants.ScanQR)
            if (detail != null)
                detail.onActivityResult(requestCode, resultCode, data);
        // Only login and logout results reach the base class; every other request code ends here
        // after any forwarding to the detail view.
        if (requestCode == Constants.Login || requestCode == Constants.Logout) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void PerformLogin() {
        // The detail view is told about the login before the base class handles it.
        if (detail != null)
            detail.PerformLogin();
        super.PerformLogin();
    }

    @Override
    public void PerformLogout() {
        if (detail != null)
            detail.PerformLogout();
        // After the detail view handles logout, performBack leaves the current detail screen
        // before the base logout runs.
        performBack();
        super.PerformLogout();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {


            case R.id.card_myBoard:
                // My Board needs a stored user ID. Without one, login is started and this tap
                // opens nothing, so the user must tap the card again after signing in.
                if (!CommonFunctions.HasValue(GetUserID())) {
                    startLoginActivityForResult();
                    return;
                }
                ShowDetailView(new MyBoard(), "");
                inDetail = true;
                break;
            case R.id.card_rules:
                ShowDetailView(new Rules(), "");
                inDetail = true;
                break;
            case R.id.card_QRZone:

                     // Checks run in this order: not signed in starts login, a past game shows the
                     // no-access alert, and only otherwise is the scanner opened.
                     if (!CommonFunctions.HasValue(GetUserID())) {
                    startLoginActivityForResult();
                    return;
                } else if (MainDB.getBoolean(c, "IS_PAST")) {
                    new CustomDialog().showAlert(getContext(), null, getMessage(getContext(), "APP_QRScan_NoAccess"), getMessage(getContext(), "APP_OK"),
                            new CustomDialog.AlertButtonListener() {
                                @Override
                                public void onPositiveButtonClick(Dialog alertDialog) {
                                    alertDialog.dismiss();
                                }
                            });
                    return;
                } else {
                     // The scan is written to analytics before the scanner activity opens.
                     updateQR_ScanAnalytics();
                    openQRCodeScanActivity();
                    inDetail = true;
                    return;
                }
            case R.id.card_Leaderboard:
                ShowDetailView(new LeaderBoard(), "");
                inDetail = true;
                break;
            case R.id.card_Quiz:
                // The quiz needs no login; only a past game blocks it, with an alert the user can
                // dismiss with OK.
                if (MainDB.getBoolean(c, "IS_PAST")) {
                    new CustomDialog().showAlert(getContext(), null,
                            getMessage(getContext(), "APP_Quiz_NoAccess"), getMessage(getContext(), "APP_OK"),
                            new CustomDialog.AlertButtonListener() {
                                @Override
                                public void onPositiveButtonClick(Dialog alertDialog) {
                                    alertDialog.dismiss();
                                }
                            });
                    return;
                }
                ShowDetailView(new QuizHome(), "");
                inDetail = true;
                break;
            case R.id.img_help:
                // strHelp is opened with the APP_Details message as the page title.
                openURLInWebView(strHelp, getMessage(getContext(), "APP_Details"));
                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After the camera request the scanner reopens only when the first permission was granted.
        // An empty result, as when the prompt is cancelled, does nothing.
        if (requestCode == RC_HANDLE_CAMERA_PERM && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openQRCodeScanActivity();
        }
    }


    @Override
    public void updateAnalytics() {
        // Writes one CLICK row for the GAME ZONE module with the event code and a GMT timestamp.
        // The source column is Constants.selected_source when that has a value, otherwise an empty
        // string. The database is closed right after the single insert.
        AnalyticsDB db = new AnalyticsDB(getContext());
        db.InsertAnalytics("EVENT", "GAME ZONE", GetEventCode(), "", "CLICK",
                "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "",
                CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "",
                "", "", "GAME ZONE");
        db.close();
    }

    /**
     * Writes the same row as updateAnalytics except for the last column, QR SCAN instead of GAME
     * ZONE, which is what separates scan starts from dashboard visits.
     */
    private void updateQR_ScanAnalytics() {
        AnalyticsDB db = new AnalyticsDB(getContext());
        db.InsertAnalytics("EVENT", "GAME ZONE", GetEventCode(), "", "CLICK",
                "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "",
                CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "",
                "", "", "QR SCAN");
        db.close();
    }


}
