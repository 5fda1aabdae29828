/*
 * Fragment that shows a member directory as a card-style list and drives its loading through a
 * filter screen. When a signed-in user logs in, or taps the filter icon, startMemberFilter opens
 * the filter activity. When it returns, onActivityResult calls getList, which posts a directory
 * request built from the filter values in shared preferences. performResponce parses the reply
 * into hlMemberList and calls Bind, which wraps that list in a fresh MemberAdapter and picks an
 * empty-state screen when there are no rows. Tapping a row stores the member in user, and
 * showDetail then opens either the own-profile activity or a detail fragment.
 */
package com.ElneZa.MemberSuite.MemberLocator;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.HLNewMemberProfile;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.HL_MemDirBean;
import com.ElneZa.MemberSuite.parser.HL_MemDirParser;
import com.ElneZa.MemberSuite.sliceview.Slice;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.DividerItemDecoration;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;

/**
 * Fragment that lists members in the RecyclerView provided by the base class and handles the
 * clicks on its own filter buttons through onClick.
 */
public class HL_MemberLocator extends BaseConnectDetailFragment implements View.OnClickListener {
    /**
     * Members from the last parsed server response. Null until the first successful parse, cleared
     * before each new response is handled, and passed by reference into each adapter that Bind
     * builds.
     */
    private ArrayList<HL_MemDirBean> hlMemberList;
    private MemberAdapter memberAdapter;
    private ImageView imgMore;
    /**
     * Member whose row was tapped last; the row click listener sets it just before calling
     * showDetail, which dereferences it.
     */
    private HL_MemDirBean user;
    /**
     * Current search text, written by PerformListSearch and by the adapter's search listener and
     * read to prefill the search header.
     */
    private String Search = "";
    private boolean firstTime = true;
    /**
     * Guards startMemberFilter so a second filter screen is not launched while one is open;
     * onActivityResult resets it for every returning request.
     */
    private boolean isFilterStarted = false;
    private RequestManager imageLoader;
    private boolean goToList = true;
    private View rootView;

    public HL_MemberLocator(){
        isMemberRestrictedModule=false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mark as not to show adds for MemberLocatoer screen
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        // The preference is written before super.onCreate, so it is already stored when the base
        // class setup runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view is created but its return value is discarded; this screen returns its own
        // inflated member_locator layout instead.
        super.onCreateView(inflater, container, savedInstanceState);
        ChangeFontSize = false;
        trackView(AppSharedPref.getSelectedMenu());
        // Module is the tag that updateAnalytics later writes into the analytics row.
        Module = "HL DIRECTORY";
        SubModule = "";

        // Inflated without a parent, so explicit MATCH_PARENT LinearLayout params are set next;
        // rootView is kept for the error-screen lookups in Bind.
        rootView = inflater.inflate(R.layout.member_locator, null);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Glide request manager tied to this fragment's lifecycle; the adapter uses it to load
        // member pictures.
        imageLoader = Glide.with(this);
        // Writes one analytics row each time the view is created.
        updateAnalytics();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Drawable dInnerImage = GetDrawable(R.drawable.icon_profile);
        dInnerImage.setColorFilter(null);
    }

    @Override
    public LinearLayout GetListParantView() {
        // Container the base class uses for the list; getView() is dereferenced, so this needs the
        // fragment view to exist.
        return (LinearLayout) getView().findViewById(R.id.LLListEvents);
    }

    @Override
    public void PerformListSearch(String NewText, boolean clear) {
        // Stores the text and rebuilds the adapter from the list already held; the clear flag is
        // not read.
        Search = NewText;
        Bind();
    }

    @Override
    public LinearLayout GetTabView() {
        return (LinearLayout) getView().findViewById(R.id.llTabEvents);
    }

    @Override
    public void performOncreate() {
        // Sets up the base class RecyclerView with a divider and a scroll listener; onHide and
        // onShow do nothing here, and loadMore defers to the base. Then tints the sort icon with
        // brandcolor.
        recyclerView.setFastScrollEnabled(false);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), GetDrawable(R.drawable.divider), 15, 15);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {

            }

            @Override
            public void onShow() {

            }

            @Override
            public void loadMore() {
                super.loadMore();
            }
        });
        goToList = true;
        imgMore = (ImageView) getView().findViewById(R.id.imgMore);
        imgMore.setImageDrawable(GetDrawable(R.drawable.ic_event_sort, brandcolor));
        imgMore.setOnClickListener(this);
        // The tab strip is hidden, so the screen shows the list alone.
        getView().findViewById(R.id.llTabEvents).setVisibility(View.GONE);
    }

    @Override
    public void PerformLogout() {
        // Removes the search bar and scroll listener from the base listview before the base logout
        // runs; listview is null-checked because it may not have been created.
        if (listview != null) {
            listview.ShowHideSearchBar(false);
            listview.setOnScrollListener(null);
        }
        super.PerformLogout();
    }

    @Override
    public void PerformLoginLogout() {
        super.PerformLoginLogout();
        // After the base login or logout handling, the filter screen opens only when a user ID is
        // present. The list is then fetched from the filter screen's result.
        if (CommonFunctions.HasValue(GetUserID())) {
            startMemberFilter();
        }
    }

    @Override
    public void PerformLogin() {
        super.PerformLogin();
    }

    private void startMemberFilter() {
        if (!isFilterStarted) {
            isFilterStarted = true;
            Intent it = new Intent(getContext(), HLMemberFilter.class);
            // Request code 500 is matched in onActivityResult, where a RESULT_OK return triggers
            // getList.
            startActivityForResult(it, 500);
        }
    }

    /**
     * Builds a new adapter over hlMemberList and shows it, then chooses the overlay. With no rows
     * and no user ID it shows a login-required message; with no rows and a user ID it shows a
     * no-records message and removes the adapter; with rows it hides the error view. Any exception
     * is printed and swallowed.
     */
    public void Bind() {
        ChangeFontSize = false;
        try {
            // The listener stores the submitted text and re-enters Bind, which replaces the
            // adapter on every search.
            memberAdapter = new MemberAdapter(getContext(), new SearchListner() {
                @Override
                public void onSearch(String value, boolean isCleared) {
                    Search = value;
                    Bind();
                }
            }, hlMemberList);
            recyclerView.setAdapter(memberAdapter);

            // Example: a null or empty hlMemberList makes getItemCount return 0, so isAdapterNull
            // is true and an error screen is shown.
            if (isAdapterNull()) {
                if (!CommonFunctions.HasValue(GetUserID())) {
                    String strMsg = getMessage(getContext(), "ConnectLoginRequire");
                    AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError), AppErrorUtility.Error.SOMETHING_WENT_WRONG, strMsg);
                } else {
                    String strMsg = getMessage(getContext(), "noRecord");
                    AppErrorUtility.showErrorScreen(
                            rootView.findViewById(R.id.appError),
                            AppErrorUtility.Error.NO_DATA,
                            strMsg
                    );
                    // The empty adapter is detached only in the signed-in case; the login-required
                    // branch leaves it set.
                    recyclerView.setAdapter(null);
                }
            } else {
                rootView.findViewById(R.id.appError).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // performOptout rebinds the list before super.onResume, so the adapter matches
        // hlMemberList each time the screen resumes.
        performOptout();
        super.onResume();
        // Only while the list is shown rather than a detail: makes the host's filter icon visible,
        // and shows the filled variant when a filter is stored.
        if (!inDetail()) {
            if(getHomeInstance()!=null && getHomeInstance().findViewById(R.id.imgFilter).getVisibility()!=View.VISIBLE)
                getHomeInstance().findViewById(R.id.imgFilter).setVisibility(View.VISIBLE);
            // Example: an empty HL_MemTitle with HL_MemCompanyOnly false gives the plain icon; a
            // title or the company-only flag gives the filled one.
            if (CommonFunctions.HasValue(AppSharedPref.getString("HL_MemTitle", "")) || AppSharedPref.getBoolean("HL_MemCompanyOnly", false)) {
                ((ImageView)getHomeInstance().findViewById(R.id.imgFilter)).setImageResource(R.drawable.ic_filter_filled_new);
            }
            else
            {
                ((ImageView)getHomeInstance().findViewById(R.id.imgFilter)).setImageResource(R.drawable.ic_filter);
            }
        }
    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        // Shows the menu button when the tab stack holds one entry or none.
        if (getHomeInstance().mTabStacker.getCurrentTabSize() <= 1) {
            getHomeInstance().ShowMenuButton();
        }
    }

    @Override
    public boolean performBack() {
        // The base class handles back only while a detail is open; returning false otherwise
        // leaves the back press to the caller.
        if (inDetail()) {
            return super.performBack();
        }
        return false;
    }

    /**
     * Only rebinds the list; onResume calls it.
     */
    private void performOptout() {
        Bind();
    }

    @Override
    public void refreshPage() {
        // Runs the base refresh and then rebinds from the list already held; no new request is
        // sent here.
        super.refreshPage();
        Bind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        // ShowButtons registers this fragment on the host's imgFilter, and performOncreate
        // registers it on imgMore; only imgFilter clicks open the filter screen.
        HideKeyBoard();
        int id = view.getId();
        if (id == R.id.imgFilter) {
            startMemberFilter();
        }
    }

    /**
     * Callback for the directory request; Response, inherited from RunnableResponse, holds the
     * reply body. The old list is cleared first and then replaced by the parser result, but only
     * when the body has a value and no ERROR_MESSAGE marker. Otherwise the list stays cleared or
     * null, and Bind shows an empty-state screen.
     */
    private RunnableResponse performResponce = new RunnableResponse() {
        @Override
        public void run() {
            if (hlMemberList != null) {
                hlMemberList.clear();
            }
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                HL_MemDirParser parser = new HL_MemDirParser(Response, false);
                hlMemberList = parser.parse();
            }
            Bind();
        }
    };

    /**
     * Retry re-runs getList with the given id, or with an empty string when id has no value;
     * Cancel only closes the dialog.
     */
    private void RetryDialog(String ErrorMsg, String id) {
        showAlertWithTwoButton(getMessage(getContext(), "APP_Warning_dots"), ErrorMsg, getMessage(getContext(), "APP_Retry"), getMessage(getContext(), "APP_Cancel"),
                new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog d) {
                        d.dismiss();
                        getList(true, CommonFunctions.HasValue(id)?id:"");
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog d) {
                        d.dismiss();
                    }
                });

    }

    /**
     * Needs user to be set by a row click. One's own row opens the profile activity with request
     * code Constants.Logout, whose RESULT_OK return clears the list in onActivityResult. Any other
     * member opens a detail fragment built from that member's ID.
     */
    public void showDetail() {
        if (GetUserID().equalsIgnoreCase(user.getID())) {
            Intent it = new Intent(getContext(), UserProfileActivity.class).putExtra("HeaderText", getMessage(getContext(), "APP_Profile"));
            startActivityForResult(it, Constants.Logout);
        } else {
            // newInstance is called on a throwaway instance, and the fragment it returns is the
            // one that gets the header and is loaded.
            HLNewMemberProfile oHLMemberDetail=new HLNewMemberProfile().newInstance(user.getID());
            oHLMemberDetail.Header= getMessage(getContext(),"APP_Details");
            LoadDetailFragment(oHLMemberDetail);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        firstTime = false;
        isFilterStarted = false;
        if ((requestCode == Constants.Login || requestCode == Constants.Logout) && resultCode == Activity.RESULT_OK) {
            if (hlMemberList != null) {
                hlMemberList.clear();
            }
        }
        if(requestCode==500 && resultCode==Activity.RESULT_OK){
            getList(true,"");
        }
        else if (requestCode == Constants.Login) {
            startMemberFilter();
        } else {
            getList(true, "");
        }
    }

    /**
     * Sends one POST to the GetDataHLMemberDirectory endpoint carrying the stored title filter and
     * company-only flag, and performResponce handles the reply. Without network it shows a retry
     * dialog and sends no request.
     */
    public void getList(boolean isFirstPage, String id) {
        WSResponce w;
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            String MemTitle = AppSharedPref.getString("HL_MemTitle", "");
            boolean CompanyOnly = AppSharedPref.getBoolean("HL_MemCompanyOnly", false);
            w = new WSResponce(getContext());
            String url = Constants.WSUrl + "/GetDataHLMemberDirectory";
            WSRequest r = new WSRequest(url, "", performResponce, WSResponce.METHOD_POST);
            // The boolean goes out as a string. Example: an empty title with company-only true
            // gives the parameters "" and "1".
            String businessRequest = CommonFunctions.getHL_AppMembersParam(MemTitle, CompanyOnly?"1":"0");
            r.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetMembers_HL, this), "", businessRequest));
            r.SetUploadJsonResponce(true);
            r.SetReadResponse(true);
            w.AddRequest(r);
            w.Start();
        } else {
            String msg = getMessage(getContext(), "internetUnavailable");
            RetryDialog(msg,id);
        }
    }

    @Override
    public void ShowButtons() {
        // Shows the host's filter icon and routes its clicks to onClick before the base class
        // shows its own buttons.
        getHomeInstance().findViewById(R.id.imgFilter).setVisibility(View.VISIBLE);
        getHomeInstance().findViewById(R.id.imgFilter).setOnClickListener(this);
        super.ShowButtons();
    }

    private boolean isAdapterNull() {
        // True when there is no adapter or it has no rows; Bind uses this to choose the
        // empty-state screen.
        return (memberAdapter == null || memberAdapter.getItemCount() < 1);
    }





    /**
     * Adapter over the given member list. Every row uses the same member_filter_item layout; the
     * four view types only change the corners and shadows that Slice draws, so the rows join into
     * one rounded group.
     */
    private class MemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Types 1 to 4 all inflate the same layout; getItemViewType chooses one from the row
         * position.
         */
        private static final int VIEW_TYPE_TOP = 1;
        private static final int VIEW_TYPE_CENTER = 2;
        private static final int VIEW_TYPE_BOTTOM = 3;
        private static final int VIEW_TYPE_SINGLE = 4;

        private Context mContext;
        private SearchListner searchListner;
        /**
         * The same list object the fragment holds, not a copy, so clearing the fragment's list
         * also empties this adapter.
         */
        private ArrayList<HL_MemDirBean> hl_memList;

        public MemberAdapter(Context mContext, SearchListner searchListner, ArrayList<HL_MemDirBean> hl_memList) {
            this.mContext = mContext;
            this.searchListner = searchListner;
            this.hl_memList = hl_memList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView;
            RecyclerView.ViewHolder viewHolder = null;
            if (viewType == VIEW_TYPE_TOP || viewType == VIEW_TYPE_CENTER || viewType == VIEW_TYPE_BOTTOM || viewType == VIEW_TYPE_SINGLE) {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.member_filter_item, parent, false);
                viewHolder = new MyViewHolder(itemView);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            int viewType = holder.getItemViewType();
            if (viewType == VIEW_TYPE_TOP || viewType == VIEW_TYPE_CENTER || viewType == VIEW_TYPE_BOTTOM || viewType == VIEW_TYPE_SINGLE) {
                // The position indexes hl_memList directly, with no header offset.
                HL_MemDirBean member = hl_memList.get(position);
                MyViewHolder temp = ((MyViewHolder) holder);

                // set details into view
                temp.txtName.setText(member.getFULL_NAME());
                temp.imgUser.setVisibility(View.VISIBLE);
                // Pictures load through the fragment's Glide manager with the profile icon as
                // placeholder. Without a picture URL the icon is set directly, so a recycled row
                // does not keep an earlier member's image.
                if (CommonFunctions.HasValue(member.getPICTURE())) {
                    imageLoader.load(member.getPICTURE())
                            .placeholder(GetDrawable(R.drawable.icon_profile)).into(temp.imgUser);
                }
                else{
                    temp.imgUser.setImageDrawable(GetDrawable(R.drawable.icon_profile));
                }

                temp.imgConnect.setVisibility(View.GONE);
                temp.llStatus.setVisibility(View.GONE);

                // The name is 2 sp larger than the description text, and tablets use the tablet
                // base size.
                temp.txtName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 2 + (isTablet ? Constants.TabletFontSize : Constants.FontSize));
                temp.txtLocation.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize);
                temp.txtDate.setVisibility(View.GONE);
                temp.txtLocation.setVisibility(View.GONE);

                // The bean is stored as the row's tag, and the click handler reads the member back
                // from the clicked view.
                temp.rowView.setTag(member);
                temp.rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        user = (HL_MemDirBean) view.getTag();
                        showDetail();
                    }
                });

                // Each row type sets its own radius, corner-rect flags and top and bottom edge
                // shadows on llFrame; center rows get radius 0 and no edge shadows.
                Slice s = new Slice(temp.llFrame);
                int viewPosition = getItemViewType(position);
                s.setElevation(2);
                if (viewPosition == VIEW_TYPE_TOP) {
                    s.setRadius(5);
                    s.showLeftTopRect(false);
                    s.showRightTopRect(false);
                    s.showRightBottomRect(true);
                    s.showLeftBottomRect(true);
                    s.showTopEdgeShadow(true);
                    s.showBottomEdgeShadow(false);
                } else if (viewPosition == VIEW_TYPE_BOTTOM) {
                    s.setRadius(5);
                    s.showLeftTopRect(true);
                    s.showRightTopRect(true);
                    s.showRightBottomRect(false);
                    s.showLeftBottomRect(false);
                    s.showTopEdgeShadow(false);
                    s.showBottomEdgeShadow(true);
                } else if (viewPosition == VIEW_TYPE_CENTER) {
                    s.setRadius(0);
                    s.showTopEdgeShadow(false);
                    s.showBottomEdgeShadow(false);
                } else if (viewPosition == VIEW_TYPE_SINGLE) {
                    s.setRadius(5);
                    s.showLeftTopRect(false);
                    s.showRightTopRect(false);
                    s.showRightBottomRect(false);
                    s.showLeftBottomRect(false);
                    s.showTopEdgeShadow(true);
                    s.showBottomEdgeShadow(true);
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (getItemCount() == 1)
                return VIEW_TYPE_SINGLE;
            if (position == 0)
                return VIEW_TYPE_TOP;
            if (position == getItemCount() - 1)
                return VIEW_TYPE_BOTTOM;
            return VIEW_TYPE_CENTER;
        }

        @Override
        public int getItemCount() {
            // A null or empty list counts as 0 rows.
            return (hl_memList != null && hl_memList.size() > 0) ? hl_memList.size() : 0;
        }

        /**
         * Search bar holder. It prefills from the fragment's Search text and submits through
         * searchListner when the search icon is tapped or a SEARCH, DONE or GO editor action
         * fires.
         */
        private class SearchHeaderViewHolder extends RecyclerView.ViewHolder {
            private EditText et_search;
            private ImageView imgClose;
            private ImageView imgSearch;
            /**
             * Set on every submit and cleared by the close icon; while it is set, emptying the
             * field keeps the close icon visible.
             */
            private boolean isSearched = false;

            public SearchHeaderViewHolder(View itemView) {
                super(itemView);
                et_search = (EditText) itemView.findViewById(R.id.et_search);
                imgClose = (ImageView) itemView.findViewById(R.id.imgClose);
                imgSearch = (ImageView) itemView.findViewById(R.id.imgSearch);

                if (CommonFunctions.HasValue(Search)) {
                    et_search.setText(Search);
                    imgClose.setVisibility(View.VISIBLE);
                } else {
                    imgClose.setVisibility(View.GONE);
                }
                imgSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PerformSearch();
                    }
                });
                imgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the text and reports an empty search with isCleared true.
                        isSearched = false;
                        et_search.setText("");
                        if (searchListner != null) {
                            searchListner.onSearch(et_search.getText().toString(), true);
                        }
                    }
                });

                et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH
                                || actionId == EditorInfo.IME_ACTION_DONE
                                || actionId == EditorInfo.IME_ACTION_GO) {
                            PerformSearch();
                            return true;
                        }
                        return false;
                    }
                });

                et_search.setHint(MainDB.getMessage(mContext, "APP_Search"));
                et_search.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The close icon appears when the field reaches one character. It hides
                        // when the field is emptied, unless a search was submitted.
                        if (s.toString().length() == 1) {
                            imgClose.setVisibility(View.VISIBLE);
                        } else if (s.toString().length() == 0) {
                            if (!isSearched) {
                                imgClose.setVisibility(View.GONE);
                            }
                        }
                    }
                });

            }

            /**
             * Asks the soft keyboard to hide with two different flags, then moves focus from the
             * field to the close icon; any exception is printed and ignored.
             */
            void HideKeyBord() {
                try {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                        imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    et_search.clearFocus();
                    imgClose.requestFocus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /**
             * When HasValue rejects the text, a toast is shown instead of searching; otherwise the
             * trimmed text is passed on. isSearched is set in both cases, and the keyboard hide
             * runs again at the end.
             */
            void PerformSearch() {
                isSearched = true;
                if (CommonFunctions.HasValue(et_search.getText().toString())) {
                    HideKeyBord();
                    if (searchListner != null) {
                        searchListner.onSearch(et_search.getText().toString().trim(), false);
                    }
                } else {
                    Toast.makeText(mContext, MainDB.getMessage(mContext, "enterSomething"), Toast.LENGTH_SHORT).show();
                }
                HideKeyBord();
            }
        }

        /**
         * Looks up the row's views once. Some lookups go through rowView and some through
         * itemView; these are the same view, because rowView is passed to super.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView txtName, txtDistance, txtLocation, txtHeader, txtCount, txtLine3, txtDate, txtConnectStatus;
            public ImageView imgCategory, imgUser, imgConnect, imgStatus;
            private LinearLayout LLCategories, llFrame, llStatus, llContent;
            public View rowView;

            public MyViewHolder(View rowView) {
                super(rowView);
                this.rowView = rowView;
                llFrame = (LinearLayout) rowView.findViewById(R.id.llFrame);
                LLCategories = (LinearLayout) rowView.findViewById(R.id.LLCategories);
                llStatus = (LinearLayout) itemView.findViewById(R.id.llStatus);
                llContent = (LinearLayout) itemView.findViewById(R.id.llContent);

                // Centres llContent vertically in its parent; the cast requires its layout params
                // to be LinearLayout.LayoutParams.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llContent.getLayoutParams();
                params.gravity = Gravity.CENTER_VERTICAL;
                llContent.setLayoutParams(params);

                txtName = (TextView) rowView.findViewById(R.id.txtTitle);
                txtDistance = (TextView) rowView.findViewById(R.id.txtDistance);
                txtLocation = (TextView) rowView.findViewById(R.id.txtDesc);
                txtHeader = (TextView) rowView.findViewById(R.id.txtListHeader);
                txtCount = (TextView) rowView.findViewById(R.id.txtCount);
                txtLine3 = (TextView) rowView.findViewById(R.id.txtLine3);
                txtDate = (TextView) rowView.findViewById(R.id.txtDate);
                txtConnectStatus = (TextView) itemView.findViewById(R.id.txtConnectStatus);
                // Tagged donotchangefont and sized 2 sp below the base font size.
                txtConnectStatus.setTag("donotchangefont");
                txtConnectStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize - 2);
                imgCategory = (ImageView) rowView.findViewById(R.id.imgCategory);
                imgUser = (ImageView) rowView.findViewById(R.id.imgUser);
                imgConnect = (ImageView) rowView.findViewById(R.id.imgConnect);
                imgStatus = (ImageView) rowView.findViewById(R.id.imgStatus);

                txtDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize - 2);
                ((ImageView) rowView.findViewById(R.id.imageView1)).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void updateAnalytics() {
        super.updateAnalytics();
        String softRef = "CLICK";
        String searchKey = "";
        if (CommonFunctions.HasValue(AppSharedPref.getString("HL_MemTitle", "")) || AppSharedPref.getBoolean("HL_MemCompanyOnly", false)) {
            // Example: the title Manager with company-only true gives the key "Manager, true".
            searchKey = AppSharedPref.getString("HL_MemTitle", "") + ", " + AppSharedPref.getBoolean("HL_MemCompanyOnly", false);
            softRef = "FILTER";
        }
        AnalyticsDB ADB = new AnalyticsDB(getContext());
        ADB.InsertAnalytics(Module, "", "", "", softRef, "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "",
                CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", searchKey, "", Header);
        // The database helper is closed straight after the single insert.
        ADB.close();
    }
}
