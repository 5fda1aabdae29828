/*
 * Shows the signed-in user's game points board. onViewCreated builds the header, search bar and
 * avatar, then starts a POST web request whose JSON goes into MyBoardDB. When the response
 * arrives, the responce callback runs Bind. Bind reads rows for the shared Search term into a
 * RecyclerView through MyBoardAdapter, and shows total points and rank with an ordinal suffix.
 * Search edits and the cancel button change Search and run Bind again. Each onCreateView inserts
 * one analytics row, and the inner CursorAdapter can bind date, description and points from a
 * cursor.
 */
package com.ElneZa.MemberSuite.GameZone;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ElneZa.MemberSuite.Adapter.MyBoardAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MyBoardDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.MyBoardBean;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.IndexFastScrollRecyclerView;
import com.ElneZa.MemberSuite.utility.IndexableListView;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.ElneZa.MemberSuite.utility.htmltext.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.shape.CornerFamily;

import java.util.ArrayList;
import java.util.Date;

public class MyBoard extends BaseEventDetailFragment implements View.OnClickListener {
    private View rootView;
    private TextView myboard_title;
    private IndexableListView listView;
    private TextViewPlus txt_header_title;
    private ArrayList<MyBoardBean> alRegItems;
    private RequestManager imageLoader;

    ImageView img_back, img_profile;

    IndexFastScrollRecyclerView recyclerView;

    private TextView txt_user_name;
    UserInfo user;

    private ImageView imgSearch,imgSearchBar;
    private TextViewPlus txtCancelSearch,imgCancel;
    private LinearLayout LLSearch;
    private EditText et_search;
    ConstraintLayout ll_header;

    private TextView txtTotalPoint,txtMyRank,txtTotalPointLabel,txtMyRankLabel,txtRank_Prefix,txtRank;

    /**
     * Stores showAdds as true in shared preferences before the base fragment's onCreate runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppSharedPref.putBoolean(AppSharedPref.showAdds,true);

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Module, SubModule and Header are all set before updateAnalytics runs, because that
        // method writes these three values into the analytics row.
        Module = "EVENT";
        SubModule = "GAME ZONE";
        this.trackView("Event-Game Myboard - " + GetEventCode());

        rootView = inflater.inflate(R.layout.fragment_myboard, container, false);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        Header = getMessage(getContext(), "APP_Myboard");

        // The base onCreateView is called for its side effects only; its return value is ignored
        // and the inflated rootView is returned instead.
        super.onCreateView(inflater, container, savedInstanceState);

        updateAnalytics();

        imageLoader = Glide.with(this);

        // Consume touches so they don't reach the views underneath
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
        super.onViewCreated(view, savedInstanceState);

        setHeader(Header);

        ChangeFontSize = false;

        UserInfoParser userInfoParser = new UserInfoParser(getContext());
        // The rest of this method and showUserPicture read fields of user directly, so this lookup
        // must come before them.
        user = userInfoParser.getUserFromID(GetUserID());

        ll_header = (ConstraintLayout)view.findViewById(R.id.header);
        int[] colors ={Color.parseColor("#31a9ff"),Color.parseColor("#1c5cff")};
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,colors);

        MaterialCardView materialCardView = view.findViewById(R.id.myboard_card);
        // Only the top two corners are rounded, to 30dp converted to pixels; the bottom corners
        // stay square so the card meets the list below.
        materialCardView.setShapeAppearanceModel(materialCardView.getShapeAppearanceModel()
                .toBuilder()
                .setTopLeftCorner(CornerFamily.ROUNDED,CommonFunctions.convertDpToPixel(30,getContext()))
                .setTopRightCorner(CornerFamily.ROUNDED,CommonFunctions.convertDpToPixel(30,getContext()))
                .setBottomRightCornerSize(0)
                .setBottomLeftCornerSize(0)
                .build());


        GradientDrawable bgShape = null;

        imgSearch = view.findViewById(R.id.imgSearch);
        txtCancelSearch = view.findViewById(R.id.txtCancelSearch);
        LLSearch = view.findViewById(R.id.LLSearch);
        imgMenu = view.findViewById(R.id.imgMenu);

        imgSearch.setOnClickListener(this);

        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
        txtCancelSearch.setOnClickListener(this);

        LinearLayout Search_text = view.findViewById(R.id.LLSearchBar);
        // mutate() gives this view its own drawable state, so setting the colour to white does not
        // change other views that share the same background resource.
        bgShape = (GradientDrawable) Search_text.getBackground().mutate();
        bgShape.setColor(Color.WHITE);
        ViewCompat.setBackground(Search_text, bgShape);

        et_search = (EditText) view.findViewById(R.id.et_search);

        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done, Search and Go are handled the same way and return true to consume the
                // action; any other action returns false and is left to the default handling.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                    case EditorInfo.IME_ACTION_SEARCH:
                    case EditorInfo.IME_ACTION_GO:
                        String text = et_search.getText().toString();
                        if (CommonFunctions.HasValue(text)) {
                            onHideKeyboard();
                            HideKeyBoard();

                            // Bind runs only when the trimmed text differs from Search, ignoring
                            // case; with Search "ann", submitting "ANN " changes nothing and no
                            // reload happens.
                            if (!Search.equalsIgnoreCase(et_search.getText().toString().trim())) {
                                Search = et_search.getText().toString().trim();
                                Bind();
                            }
                        } else {

                            // Empty input leaves Search and the list as they were and only shows
                            // the localized prompt.
                            Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
                        }
                        onHideKeyboard();
                        return true;
                }

                return false;
            }
        });
        et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));

        et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        imgSearch = (ImageView) view.findViewById(R.id.imgSearch);

        imgSearch.setOnClickListener(this);

        img_back = (ImageView)view.findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                performBack();
            }
        });

         txtTotalPoint = (TextView) view.findViewById(R.id.txtTotalPoint);
         txtMyRank = (TextView) view.findViewById(R.id.txtRankPoint);
         txtMyRank.setTag("donotchangefont");
         txtRank_Prefix = (TextView) view.findViewById(R.id.txtRank_Prefix);
         txtRank_Prefix.setTag("donotchangefont");
          txtTotalPointLabel = (TextView) view.findViewById(R.id.txtTotalPointLabel);
         txtTotalPointLabel.setTag("donotchangefont");
          txtMyRankLabel = (TextView) view.findViewById(R.id.txtMyRankLabel);
        txtMyRankLabel.setTag("donotchangefont");

        txt_user_name = (TextView) view.findViewById(R.id.txt_user_name);
        txt_user_name.setTag("donotchangefont");
        txt_user_name.setText(user.FULL_NAME);

        img_profile = (ImageView)view.findViewById(R.id.img_profile);
        showUserPicture();

        txtTotalPointLabel.setText(getMessage(getContext(), "APP_TotalPoint"));
        txtMyRankLabel.setText(getMessage(getContext(), "APP_MyRank"));

        LinearLayout LLEvent = (LinearLayout) view.findViewById(R.id.LLEvent);

        // The list view is created in code and replaces any children LLEvent had, so it always
        // fills the whole area.
        recyclerView = new IndexFastScrollRecyclerView(getContext());
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        LLEvent.removeAllViews();
        LLEvent.addView(recyclerView);

        // rdb is handed to the request as its database object, with DeleteAllBeforeInsert set
        // before the request starts.
        MyBoardDB rdb = new MyBoardDB(getContext());
        rdb.DeleteAllBeforeInsert = true;
        WSResponce responce = new WSResponce(getContext());
        // The callback passed here is the RunnableResponse field this.responce, not the local
        // WSResponce named responce that runs the request.
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", this.responce, WSResponce.METHOD_POST);

        // The body is built from the current game ID and wrapped together with the GetMyboard
        // resource string.
        String body = CommonFunctions.getMyBoardParam(GetGameID());
        request.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetMyboard,this),"",body));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(rdb);
        responce.AddRequest(request);
        // Bind is not called directly here, so the list stays empty until the response callback
        // fires.
        responce.Start();

        TextView txtDesc = (TextView) view.findViewById(R.id.txtDesc);
        TextView txtRank = (TextView) view.findViewById(R.id.txtRank);

        txtDesc.setTag("donotchangefont");
        txtRank.setTag("donotchangefont");

        txtDesc.setText(getMessage(getContext(), "APP_Description"));
        txtRank.setText(getMessage(getContext(), "APP_MyPoints"));
    }

    /**
     * Either fills the list and the points/rank panel, or shows an error screen, depending on how
     * many rows fetchData returns for the current Search; rdb is closed before returning.
     */
    private void Bind() {
        MyBoardDB rdb = new MyBoardDB(getContext());
        alRegItems = rdb.fetchData(Search);

        if (alRegItems.size() > 0) {
            rootView.findViewById(R.id.appError).setVisibility(View.GONE);
            // A new layout manager and adapter are set on every call, so each search replaces the
            // previous rows entirely.
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(new MyBoardAdapter(getContext(), alRegItems));
            // Uses getView() rather than rootView. The response callback skips Bind() once the
            // view is destroyed, so getView() is not null here.
            getView().findViewById(R.id.LLMyPoints).setVisibility(View.VISIBLE);
            // Concatenating with "" turns the values returned by GetTotalPoints and GetRank into
            // text.
            txtTotalPoint.setText("" + rdb.GetTotalPoints());
            txtMyRank.setText("" + rdb.GetRank());

                // Only exact values 1, 2 and 3 get "st", "nd" and "rd"; any other rank gets "th",
                // so rank 2 shows "2" + "nd" and rank 5 shows "5" + "th".
                if (rdb.GetRank()==1){
                    txtRank_Prefix.setText("st");
                }else if (rdb.GetRank()==2){
                    txtRank_Prefix.setText("nd");
                }else if (rdb.GetRank()==3){
                    txtRank_Prefix.setText("rd");
                }else {
                    txtRank_Prefix.setText("th");
                }



        } else {
            // With a search term, the no-results screen is shown. Without one, the board itself is
            // empty, so the search icon is hidden as well and the no-data message is shown.
            if (CommonFunctions.HasValue(Search)) {
                AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, getMessage(getContext(), "APP_No_Result"));
            } else {
                imgSearch.setVisibility(View.GONE);
                AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "MyBoardZero"));
            }
            // Clearing the adapter removes rows left over from an earlier successful Bind.
            recyclerView.setAdapter(null);
        }

        rdb.close();
    }

    @Override
    public void onNeutralButtonClick() {
        super.onNeutralButtonClick();
        // The neutral button on the base dialog leads back to the previous screen.
        onBackPressed();
    }


    /**
     * Runs when the web request completes. The getView() check skips Bind once the fragment's view
     * is gone, because Bind reads views.
     */
    RunnableResponse responce = new RunnableResponse() {
        @Override
        public void run() {
            if (getView() == null) return;
            Bind();
        }
    };

    @Override
    public void performOncreate() {

    }

    @Override
    public void onClick(View v) {

        // The keyboard is hidden before any click is handled.
        HideKeyBoard();
        switch (v.getId()){
            case R.id.imgSearch:
                showSearchBar(true);
                // Opening the bar puts the active term back into the field, so the user can edit
                // the last search.
                et_search.setText(Search);
                break;

            case R.id.txtCancelSearch:
                showSearchBar(false);
                et_search.setText("");


                // Bind reruns only if a search was active; resetting Search to empty reloads the
                // full list.
                if (CommonFunctions.HasValue(Search)) {
                    onHideKeyboard();
                    Search = "";

                    Bind();
                }
                break;
        }

    }

    /**
     * The search icon is hidden whenever the bar is open and shown whenever it is closed. Each
     * branch also tints the icon, btn_option_2 when opening and white when closing.
     */
    private void showSearchBar(boolean show) {


        if (show) {
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);

            imgSearch.setVisibility(View.VISIBLE);
            imgSearch.setImageDrawable(GetDrawableMutate(R.drawable.ic_search, getResources().getColor(R.color.btn_option_2)));

            imgSearch.setVisibility(View.GONE);
        } else {


            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);

            imgSearch.setVisibility(View.GONE);
            imgSearch.setImageDrawable(GetDrawableMutate(R.drawable.ic_search, getResources().getColor(android.R.color.white)));

            imgSearch.setVisibility(View.VISIBLE);
        }

    }

    protected void showUserPicture() {
        // The avatar name comes from the first of first, last or full name that has a value.
        String name = null;
        if (CommonFunctions.HasValue(user.FIRST_NAME)) {
            name = user.FIRST_NAME;
        } else if (CommonFunctions.HasValue(user.LAST_NAME)) {
            name = user.LAST_NAME;
        } else if (CommonFunctions.HasValue(user.FULL_NAME)) {
            name = user.FULL_NAME;
        }

        // The initial is the first character after trimming, and "#" when no name has a value; for
        // example, a first name of " maria" gives "m". The same initial chooses the circle colour.
        String initial = "#";
        if (CommonFunctions.HasValue(name))
            initial = name.trim().substring(0, 1);

        Typeface roboto = FontHelper.getInstance(getContext()).getTypeface(Font.Regular);

        final TextDrawable tdrawable = TextDrawable.builder().beginConfig().useFont(roboto).endConfig()
                .buildRound(initial, MemberInitialColor.getColor(initial));

        // The initials drawable is used when there is no picture URL or the URL ends with the
        // default person image. Otherwise the picture loads circle-cropped, with the initials as
        // placeholder and error image, and tapping the picture enlarges it.
        if (!CommonFunctions.HasValue(user.cPICTURE) || user.cPICTURE.endsWith("/no-image-person.png"))
            img_profile.setImageDrawable(tdrawable);
        else {
            imageLoader.load(user.cPICTURE).placeholder(tdrawable).error(tdrawable).circleCrop().into(img_profile);
            img_profile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageUtils.enlargeImage(getContext(), user.cPICTURE);
                }
            });
        }
    }

    @Override
    public void ShowButtons() {
        // The back button is enabled before the base class sets up the remaining buttons.
        ShowBackButtonInBoth();
        super.ShowButtons();
    }

    @Override
    public void PerformLogout() {
        // Navigates back before the base logout runs.
        performBack();
        super.PerformLogout();
    }

    @Override
    public void updateAnalytics() {
        AnalyticsDB aDb = new AnalyticsDB(getContext());
        // Records a CLICK row with the current GMT time in ISO-like format. The selected source is
        // used when it has a value, otherwise an empty string, and the header text is the final
        // field.
        aDb.InsertAnalytics(Module, SubModule, GetEventCode(), "", "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", (CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : ""), "", "", Header);
        aDb.close();
    }

    /**
     * Binds rows of a cursor into myboard_item views, showing a relative activity date, a
     * description and a points value for each row.
     */
    private class ListAdapter extends CursorAdapter {
        private ListAdapter(Context context, Cursor cursor) {
            // Passes false, so the adapter does not requery the cursor automatically.
            super(context, cursor, false);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return (inflater.inflate(R.layout.myboard_item, parent, false));
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            TextView txtDate = (TextView) view.findViewById(R.id.txtDate);
            TextView txtDesc = (TextView) view.findViewById(R.id.txtDesc);
            TextView txtPoints = (TextView) view.findViewById(R.id.txtPoints);
            ImageView imgImage = (ImageView) view.findViewById(R.id.imgImage);

            // Each bound row hides the image and clears the background, so a recycled view does
            // not keep the look of an earlier row.
            imgImage.setVisibility(View.GONE);
            view.setBackgroundColor(Color.TRANSPARENT);

            txtDate.setTag("donotchangefont");
            txtDesc.setTag("donotchangefont");
            txtPoints.setTag("donotchangefont");

            // The date is set only when the ACTIVITY_DATE_GMT column exists and holds a value. A
            // missing column blanks the text; an empty value leaves the text unchanged.
            if (cursor.getColumnIndex("ACTIVITY_DATE_GMT") != -1) {
                // The GMT string is parsed with the yyyy-MM-dd'T'HH:mm:ss pattern into a local
                // date, then formatted relative to the current time.
                if (CommonFunctions.HasValue( MainDB.getString(cursor, "ACTIVITY_DATE_GMT")))
                    txtDate.setText(CommonFunctions.getReadableDate( CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss",  MainDB.getString(cursor, "ACTIVITY_DATE_GMT")), new Date()));
            } else
                txtDate.setText("");

            // The hint appears only when the points text is empty.
            txtPoints.setHint(getMessage(context, "APP_Points"));
            txtDesc.setText( MainDB.getString(cursor, "DESCRIPTION"));

            txtPoints.setText( MainDB.getString(cursor, "POINTS"));

        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }
    }

}
