/*
 * Shows an event game's leaderboard as a list of ranked players read from a local LeaderboardDB
 * table, with a Today and an Overall tab and a search bar in the header. A tab click clears the
 * table and posts a request naming the leaderboard query, adding a "_TODAY" suffix for tab 0, and
 * hands the database object to that request. Its response callback calls Bind, which reads the
 * table's row count and a cursor filtered by the shared Search field, then shows either the list
 * or an error screen. A search submitted from the keyboard, or a cancelled search, calls
 * PerformListSearch, which only rebinds from the stored rows and makes no network call. The
 * isFirstTime flag lets Bind switch from an empty Today tab to Overall once.
 */
package com.ElneZa.MemberSuite.GameZone;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.cursoradapter.widget.CursorAdapter;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.LeaderboardDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.ElneZa.MemberSuite.utility.htmltext.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.card.MaterialCardView;

public class LeaderBoard extends BaseEventDetailFragment implements View.OnClickListener {
    private View rootView;
    LinearLayout LLEventTab;
    private ImageView img_back;
    private ImageView imgSearch;
    private EditText et_search;
    LinearLayout LLSearch;
    private TextViewPlus txt_header_title;
    private TextViewPlus imgCancel;
    LinearLayout llHeader;

    /**
     * Reset to 0 on every tab click.
     */
    private int page = 0;
    private ImageView imgSearchBar;
    /**
     * Cleared on first use, so a later empty result on the Today tab shows the empty-data message
     * instead of switching tabs again.
     */
    private boolean isFirstTime = true;
    private TextViewPlus txtCancelSearch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Module, SubModule and Header must be set before updateAnalytics runs below, because it
        // passes all three into the analytics row.
        Module = "EVENT";
        SubModule = "GAME ZONE";
        trackView("Event-Game Leaderboard - " + GetEventCode());

        rootView = inflater.inflate(R.layout.fragment_leaderboard, container, false);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        llHeader = rootView.findViewById(R.id.llHeader);
        Header = getMessage(getContext(), "APP_Leaderboard");

        updateAnalytics();

        MaterialCardView layout = (MaterialCardView)rootView.findViewById(R.id.leaderboard_card);
        // Rounds only the two top corners, each with a 30dp radius, and keeps the bottom corners
        // square.
        layout.setShapeAppearanceModel(layout.getShapeAppearanceModel().toBuilder()
                .setTopLeftCorner(0, CommonFunctions.convertDpToPixel(30, getContext()))
                .setTopRightCorner(0, CommonFunctions.convertDpToPixel(30,getContext()))
                .setBottomRightCornerSize(0)
                .setBottomLeftCornerSize(0)
                .build());

        imgSearch = (ImageView) rootView.findViewById(R.id.imgSearch);
        txtCancelSearch = (TextViewPlus) rootView.findViewById(R.id.txtCancelSearch);
        LLSearch = (LinearLayout) rootView.findViewById(R.id.LLSearch);
        imgMenu = (ImageView) rootView.findViewById(R.id.imgMenu);
        imgSearch.setOnClickListener(this);
        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
        txtCancelSearch.setOnClickListener(this);

        img_back = rootView.findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        LinearLayout LLsearchBar = (LinearLayout) rootView.findViewById(R.id.LLSearchBar);

        // mutate() gives this view its own drawable state, so setting the colour to white does not
        // change other views that share the same background resource.
        GradientDrawable bgShape = (GradientDrawable) LLsearchBar.getBackground().mutate();
        bgShape.setColor(Color.WHITE);
        ViewCompat.setBackground(LLsearchBar, bgShape);

        et_search = rootView.findViewById(R.id.et_search);
        et_search.setTextColor(Color.BLACK); // Set the text color to black
        et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color)); // Set the hint text color
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Search, Done and Go are handled alike, and returning true consumes the action.
                // Empty text shows a toast and leaves Search unchanged. The trimmed text is
                // compared to Search ignoring case, so submitting "Ann" after "ann" does not
                // rebind.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                    if (CommonFunctions.HasValue(et_search.getText().toString())) {
                        onHideKeyboard();
                        if (!Search.equalsIgnoreCase(et_search.getText().toString().trim())) {
                            Search = et_search.getText().toString().trim();

                            HideKeyBoard();

                            PerformListSearch(Search, false);
                        }
                    } else {
                        Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
                    }

                    // Runs on both branches, so the keyboard also closes after the empty-text
                    // toast.
                    onHideKeyboard();

                    return true;
                }
                return false;
            }
        });
        et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
        et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        imgSearch = (ImageView) rootView.findViewById(R.id.imgSearch);
        imgSearch.setOnClickListener(this);

        LLEventTab = (LinearLayout) rootView.findViewById(R.id.LLEventTab);
        txt_header_title = rootView.findViewById(R.id.txt_header_title);
        txt_header_title.setTag("donotchangefont");
        txt_header_title.setText(Header);
        String ScoreText = getMessage(getContext(), "App_Score");
        TextView txt_score = (TextView) rootView.findViewById(R.id.txt_score);
        txt_score.setTag("donotchangefont");
        txt_score.setText(ScoreText);
        String NameText = getMessage(getContext(), "APP_Name");
        TextView txt_name = (TextView) rootView.findViewById(R.id.txt_name);
        txt_name.setTag("donotchangefont");
        txt_name.setText(NameText);
        String RankText = getMessage(getContext(), "APP_Rank");
        TextView txt_rank = (TextView) rootView.findViewById(R.id.txt_rank);
        txt_rank.setTag("donotchangefont");
        txt_rank.setText(RankText);

        // Consumes any touch that no child handles, so taps on empty areas go no further.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Set before the base onViewCreated runs, so the flag is already false when that method
        // executes.
        ChangeFontSize = false;
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Called after each server response and after each search. The count covers every stored row,
     * while db.Search filters by the Search field. Rows with matches fill the list. Rows with no
     * matches show the no-result screen. An empty table shows either no-result, when searching, or
     * the zero-leaderboard message with the search icon hidden.
     */
    private void Bind() {
        LeaderboardDB db = new LeaderboardDB(getContext());
        int count = db.GetCount();
        rootView.findViewById(R.id.appError).setVisibility(View.GONE);
        // Hides the list's own search bar, since searching is done through the header field.
        listview.ShowHideSearchBar(false);
        if (count > 0) {
            listview.setDividerHeight(0);
            ListAdapter adapter = new ListAdapter(getContext(), db.Search(Search));
            listview.setAdapter(adapter);
            showBottomAd();
            // lastFirstVisibleItem starts at 0. Scrolling so the first visible row goes from 3 to
            // 5 hides the ad, going from 5 to 4 shows it again, and an equal value leaves it as it
            // is.
            listview.setOnScrollListener(new AbsListView.OnScrollListener() {

                private int lastFirstVisibleItem;

                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    // Hide the ad while scrolling down, show it again when scrolling up
                    if (this.lastFirstVisibleItem < firstVisibleItem) {
                        hideBottomAd();
                    }

                    if (this.lastFirstVisibleItem > firstVisibleItem) {
                        showBottomAd();
                    }

                    // Stores the position so the next scroll event compares against it.
                    this.lastFirstVisibleItem = firstVisibleItem;
                }
            });

            // Reached when the table has rows but the filter matches none. For example, 10 stored
            // rows and a query "zz" with no match show the no-result screen while the adapter is
            // empty.
            if (adapter.getCursor() == null || adapter.getCursor().getCount() < 1) {
                AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, getMessage(getContext(), "APP_No_Result"));
                TextView txt = (TextView) rootView.findViewById(R.id.txtNoResult);
                txt.setText(getMessage(getContext(), getMessage(getContext(), "APP_No_Result")));
                txt.setTextSize(20);
            }

        } else {
            String Message = "";
            if (CommonFunctions.HasValue(Search)) {
                Message = getMessage(getContext(), "APP_No_Result");
                AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, Message);
            } else {
                imgSearch.setVisibility(View.GONE);
                Message = getMessage(getContext(), "ZeroLeaderboard");
                AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, Message);
            }


            TextView txt = (TextView) rootView.findViewById(R.id.txtNoResult);
            txt.setText(getMessage(getContext(), Message));
            txt.setTextSize(20);
            // The first empty load of the Today tab, with no search, hides the error screen and
            // switches to tab 1 (Overall) once, which starts a fresh request.
            if (isFirstTime && !CommonFunctions.HasValue(Search) && CurrentTab == 0) {
                isFirstTime = false;
                rootView.findViewById(R.id.appError).setVisibility(View.GONE);
                PerformTabClick(LLEventTab, 1);
            }
        }
        db.close();

    }

    @Override
    public void PerformLogout() {
        // Goes back from this screen before the base class logout runs.
        performBack();
        super.PerformLogout();
    }

    private void showSearchOption() {
        imgSearch.setVisibility(View.VISIBLE);
        imgSearch.setImageDrawable(GetDrawableMutate(R.drawable.ic_search, this.getResources().getColor(android.R.color.white)));
    }

    /**
     * With true, the header title and back button are swapped for the search field and Cancel, and
     * the search icon ends hidden. With false, the header comes back and the search icon ends
     * visible with a white tint.
     */
    private void showSearchBar(boolean bool) {
        if (bool) {
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            txt_header_title.setVisibility(View.GONE);
            img_back.setVisibility(View.GONE);
            imgSearch.setVisibility(View.VISIBLE);
            imgSearch.setImageDrawable(GetDrawableMutate(R.drawable.ic_search, this.getResources().getColor(R.color.btn_option_2)));
            imgSearch.setVisibility(View.GONE);

        } else {
            txt_header_title.setVisibility(View.VISIBLE);
            img_back.setVisibility(View.VISIBLE);
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);
            imgSearch.setImageDrawable(GetDrawableMutate(R.drawable.ic_search, this.getResources().getColor(android.R.color.white)));
            imgSearch.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void performOncreate() {
        // Clearing first means calling this again does not add duplicate tabs. The tabs are added
        // in order, so Today is index 0 and Overall is index 1, which matches the CurrentTab == 0
        // checks in Bind and GetFromserver.
        LLEventTab.removeAllViews();

        AddTabNew(R.id.LLEventTab, getMessage(getContext(), "APP_Today"), true);
        AddTabNew(R.id.LLEventTab, getMessage(getContext(), "APP_Overall"), false);

    }


    /**
     * The search icon opens the bar prefilled with the current Search. Cancel closes the bar and
     * clears the field. Only when a search was active does Cancel also clear Search and rebind the
     * full list.
     */
    @Override
    public void onClick(View v) {
        HideKeyBoard();
        int id = v.getId();

        if (id == R.id.imgSearch) {
            showSearchBar(true);
            et_search.setText(Search);
        } else if (id == R.id.txtCancelSearch) {
            showSearchBar(false);
            et_search.setText("");
            if (CommonFunctions.HasValue(Search)) {
                onHideKeyboard();
                Search = "";
                PerformListSearch(Search, true);
            }
        }
    }

    /**
     * Builds a round drawable from the name's first letter, or "#" when there is no name, coloured
     * by MemberInitialColor for that letter. For example, "  Ann Lee" trims to "A". This drawable
     * is shown directly when the URL is empty or ends with "/no-image-person.png". Otherwise Glide
     * loads the URL circle-cropped and uses the drawable as both placeholder and error image.
     */
    protected void showUserPicture(ImageView img_user_character, String URL, String FullName) {
        String CharText = "#";
        // A blank name becomes null, and HasValue then leaves CharText as "#".
        if (!CommonFunctions.HasValue(FullName)) FullName = null;
        if (CommonFunctions.HasValue(FullName)) CharText = FullName.trim().substring(0, 1);

        TextDrawable customDrawable = TextDrawable.builder()
                .beginConfig()
                .useFont(FontHelper.getInstance(getContext()).getTypeface(Font.Regular))
                .endConfig()
                .buildRound(CharText, MemberInitialColor.getColor(CharText));

        boolean UsePlaceholder = !CommonFunctions.HasValue(URL) || URL.endsWith("/no-image-person.png");
        if (UsePlaceholder) {
            img_user_character.setImageDrawable(customDrawable);
        } else {
            RequestBuilder<Drawable> requestBuilder = null;
                requestBuilder = Glide.with(getContext())
                        .load(URL)
                        .placeholder(customDrawable);
            requestBuilder
                    .circleCrop()
                    .error(customDrawable)
                    .into(img_user_character);
        }
    }

    /**
     * Builds a "load more" footer row with 10dp padding. Tapping it calls GetFromserver(false),
     * which keeps the stored rows instead of clearing them.
     */
    View getFooter() {
        int padd = CommonFunctions.convertDpToPixel(10, getContext());
        LinearLayout footerLayout = new LinearLayout(getContext());
        footerLayout.setId(R.id.txtSend);
        footerLayout.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        footerLayout.setPadding(0, padd, 0, 0);
        TextView txtLoadMore = CommonFunctions.getCoustomTextviewRegular(getContext());
        txtLoadMore.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.NormalTabletFontSize : Constants.NormalFontSize);
        txtLoadMore.setGravity(Gravity.CENTER);
        txtLoadMore.setText(getMessage(getContext(), "APP_LoadMore"));
        txtLoadMore.setTextColor(Color.WHITE);
        int pad = CommonFunctions.convertDpToPixel(10, getContext());
        txtLoadMore.setPadding(pad, pad, pad, pad);
        txtLoadMore.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(txtLoadMore, R.color.gameHeader);
        txtLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetFromserver(false);
            }
        });
        footerLayout.addView(txtLoadMore);
        return footerLayout;
    }

    /**
     * The callback handed to each request; its run method rebinds the list from the table.
     */
    RunnableResponse responce = new RunnableResponse() {

        @Override
        public void run() {
            Bind();
        }

    };

    /**
     * With delete true, the table is emptied now and DeleteAllBeforeInsert is set on the database
     * object given to the request. With false, neither happens. Tab 0 requests the GetLeaderboard
     * query name plus "_TODAY", and any other tab requests the plain name, both with parameters
     * built from the game ID.
     */
    private void GetFromserver(boolean delete) {
        LeaderboardDB db = new LeaderboardDB(getContext());
        if (delete) db.DeleteAll();
        db.DeleteAllBeforeInsert = delete;
        WSResponce wsResponce = new WSResponce(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData",
                "", responce, WSResponce.METHOD_POST);
        String param = CommonFunctions.getLeaderboardParam(GetGameID());
        request.AddParameters("request body", CurrentTab == 0 ? CommonFunctions.getRequestBody(getResourceString(R.string.GetLeaderboard, LeaderBoard.this) + "_TODAY", "", param) :
                CommonFunctions.getRequestBody(getResourceString(R.string.GetLeaderboard, LeaderBoard.this), "", param));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(db);
        wsResponce.AddRequest(request);
        wsResponce.Start();
    }


    /**
     * Resets paging and search, hides the error screen and closes the search bar. It then reloads
     * with delete true, so rows from the previous tab are cleared before the new request.
     */
    @Override
    public void OnTabClick(int tab) {
        page = 0;
        Search = "";
        rootView.findViewById(R.id.appError).setVisibility(View.GONE);
        showSearchBar(false);
        GetFromserver(true);
    }

    @Override
    public void ShowButtons() {
        ShowBackButtonInBoth();
        super.ShowButtons();
    }

    /**
     * Needs the fragment's view to exist, because getView() is read directly.
     */
    @Override
    public LinearLayout GetListParantView() {
        return (LinearLayout) getView().findViewById(R.id.LLEvent);
    }

    /**
     * Both arguments are ignored, and Bind reads the Search field instead, so callers set that
     * field before calling, as the keyboard and Cancel handlers do.
     */
    @Override
    public void PerformListSearch(String Search, boolean fromsearch) {
        Bind();
    }

    /**
     * Inserts one CLICK row with the current GMT time in "yyyy-MM-dd'T'HH:mm:ss" form, the
     * selected source or an empty string, and the Header text, then closes the database.
     */
    @Override
    public void updateAnalytics() {
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        analyticsDB.InsertAnalytics(Module, SubModule, GetEventCode(), "", "CLICK", "",
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", CommonFunctions.HasValue(Constants.selected_source) ?
                        Constants.selected_source : "", "", "", Header);
        analyticsDB.close();

    }

    @Override
    public LinearLayout GetTabView() {
        return null;
    }


    /**
     * A CursorAdapter created with autoRequery off. Each row is inflated from leaderboard_item and
     * filled from the cursor's current position in bindView.
     */
    private class ListAdapter extends CursorAdapter {

        private ListAdapter(Context context, Cursor cursor) {
            super(context, cursor, false);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.leaderboard_item, parent, false);
        }

        @Override
        public void bindView(View v, Context context, Cursor c) {
            TextView txtName = (TextView) v.findViewById(R.id.txtName);
            txtName.setTag("donotchangefont");
            TextView txtScore = (TextView) v.findViewById(R.id.txtScore);
            txtScore.setTag("donotchangefont");
            TextView txtRank = (TextView) v.findViewById(R.id.txtRank);
            txtRank.setTag("donotchangefont");
            TextView txtRankHint = v.findViewById(R.id.txtRank_Prefix);
            txtRankHint.setTag("donotchangefont");


            ImageView img_crown = v.findViewById(R.id.img_crown);
            ImageView img_profile = v.findViewById(R.id.img_profile);


            String picture = MainDB.getString(c, "USER_PICTURE");
            String firstname = MainDB.getString(c, "FIRST_NAME");
            String lastname = MainDB.getString(c, "LAST_NAME");
            String userID = MainDB.getString(c, "ID");
            // Builds the display name. "Ann" and "Lee" give "Ann Lee", a missing first name with
            // "Lee" gives " Lee", and a missing last name keeps the first name alone.
            if (!CommonFunctions.HasValue(firstname)) firstname = "";

            if (CommonFunctions.HasValue(lastname)) {
                firstname = firstname + " " + lastname;
            }

            showUserPicture(img_profile, picture, firstname);
            // The click enlarges the picture URL from the cursor even when the letter placeholder
            // is shown.
            img_profile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageUtils.enlargeImage(getContext(), picture);
                }
            });



            txtScore.setHint(getMessage(context, "APP_Points"));

            ConstraintLayout layout = v.findViewById(R.id.constraint_root);
            // The current user's row gets a " (You) " suffix, a light rounded background and a
            // click that opens MyBoard. Other rows reset the background and listener explicitly,
            // because row views are reused and would otherwise keep the self styling.
            if (userID.equals(GetUserID())) {
                txtName.setText(firstname + " (You) ");

                // Display different set of color for the self user
                int startColor = Color.parseColor("#fff5f5");
                int endColor = Color.parseColor("#fff5f5");
                int[] colors = {startColor, endColor};
                GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
                shape.setCornerRadius(30);
                layout.setBackground(shape);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShowDetailView(new MyBoard(), "");
                    }
                });
            } else {
                txtName.setText(firstname);
                layout.setBackgroundColor(Color.WHITE);
                layout.setOnClickListener(null);
            }

            txtScore.setText(MainDB.getString(c, "POINTS"));
            int rank = MainDB.getInt(c, "RANK");

            if (rank < 4) img_crown.setVisibility(View.INVISIBLE);
            else img_crown.setVisibility(View.INVISIBLE);
            // The suffix comes from the integer rank, and the shown number comes from the RANK
            // column as text. For example, 1 gives "1st", 3 gives "3rd" and 4 gives "4th", with
            // the suffix in superscript.
            String SufixString = "th";

            if (rank == 1) {
                SufixString = "st";
            } else if (rank == 2) {
                SufixString = "nd";
            } else if (rank == 3) {
                SufixString = "rd";
            }
            txtRank.setText(Html.fromHtml(MainDB.getString(c, "RANK") + "<sup>" + SufixString + "</sup>"));
        }

        /**
         * Every row reports ID 0 instead of the cursor's row ID.
         */
        @Override
        public long getItemId(int pos) {
            return 0;
        }
    }
}
