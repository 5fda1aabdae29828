/*
 * Shows an event's speakers as alphabetical sections, with a search bar in the host activity's
 * header, pull-to-refresh, and on tablets a detail pane beside the list. Almost every path ends in
 * rebind(): it queries SpeakersDB with the inherited Search text, groups rows by the first letter
 * of their sortcolumn, and hands the sections to a SpeakersAdapter, which is built once and
 * updated afterwards. The search field, the adapter's search callback and the cancel button each
 * change Search, call rebind and usually record analytics. Search, LastID, lastid and detail are
 * inherited state, read both here and by the base fragment.
 */
package com.ElneZa.MemberSuite.Events;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AlphabetIndexer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.SpeakersAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.SpeakersDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.FragmentInfo;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.EventSpeakers;
import com.ElneZa.MemberSuite.bean.SpeakerSectionModel;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SpeakersListActivity extends BaseEventDetailFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Root view inflated in onCreateView; rebind looks up the error screen through it.
     */
    View v;
    private TextView txtMessage;
    private LinearLayout LLSearch;
    private EditText et_search;
    private ImageView imgSearch, imgSearchBar;
    boolean Sessiondetail;
    private TextViewPlus txtCancelSearch;
    MySwipeRefreshLayout swipeContainer;
    /**
     * Restored from saved state, and set back to 0 at the end of every successful rebind.
     */
    private int Pos = 0;
    LinearLayout llBackButton;
    private View LLlist;
    private SpeakersAdapter speakersAdapter;
    private ArrayList<SpeakerSectionModel> speakerSectionModelArrayList;
    /**
     * True when the database's SORT_SPKRS setting is FIRST_NAME; read again and passed to the
     * adapter on each rebind.
     */
    private boolean sortByFirstName = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already in place while the base class's
        // onCreate runs.
        is5050View = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            Pos = savedInstanceState.getInt("Pos");
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Row views are given the id position + 500 in ListAdapter.bindView, so subtracting 500
        // stores a position; a highlighted row with id 503 saves 3.
        outState.putInt("Pos", lastid - 500);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        //start tracking
        trackView("Event-Speakers - " + GetEventCode());
        Module = "EVENT";
        SubModule = "SPEAKER";
        v = inflater.inflate(R.layout.fragment_speaker_list, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // On tablets the list has its own title bar. It reopens the detail pane for LastID only if
        // that speaker is not already on the detail stack, so a recreated view does not push a
        // second copy.
        if (isTablet) {
            LinearLayout llTitle = (LinearLayout) v.findViewById(R.id.llTitle);
            View txtTitle = addTitle(getMessage(getContext(), "APP_Speakers"));
            llTitle.addView(txtTitle);
            if(!isStackContainsSpeaker(LastID))
                addDetailView(LastID);
        }
        Header = getMessage(getContext(), "APP_Speakers");
        ChangeFontSize = false;
        updateAnalytics();
        txtMessage = v.findViewById(R.id.txtNoResult);
        LLlist = v.findViewById(R.id.LLlist);
        // These header views belong to the host activity, not this fragment, so their listeners
        // are registered again on every onCreateView.
        llBackButton = getHomeInstance().findViewById(R.id.llBackButton);

        imgSearch = (ImageView) getHomeInstance().findViewById(R.id.imgSearch);
        txtCancelSearch = (TextViewPlus) getHomeInstance().findViewById(R.id.txtCancelSearch);
        LLSearch = getHomeInstance().findViewById(R.id.LLSearch);
        imgSearch.setOnClickListener(this);
        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
        txtCancelSearch.setOnClickListener(this);

        // The cast assumes LLSearch sits in a RelativeLayout; the bar is widened to full width
        // with 10dp margins on both sides.
        RelativeLayout.LayoutParams parama = (RelativeLayout.LayoutParams) LLSearch
                .getLayoutParams();
        parama.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        parama.setMargins(CommonFunctions.convertDpToPixel(10f, getContext()), 0,
                CommonFunctions.convertDpToPixel(10f, getContext()), 0);
        LLSearch.setLayoutParams(parama);

        LinearLayout ll =  LLSearch.findViewById(R.id.LLSearchBar);
        // mutate() gives this view its own drawable state, so painting it white does not recolour
        // other views that share the same background resource.
        GradientDrawable shape =  (android.graphics.drawable.GradientDrawable) ll.getBackground().mutate();
        shape.setColor(Color.WHITE);


        et_search = (EditText) LLSearch.findViewById(R.id.et_search);
        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search, Done and Go all submit. Text that HasValue rejects shows a toast
                // instead, and the keyboard is hidden either way; returning true consumes the
                // action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                    if (CommonFunctions.HasValue(et_search.getText().toString())) {
                        HideKeyBord();
                        // The trimmed text becomes the fragment-wide Search filter that rebind
                        // passes to SpeakersDB.Fetch.
                        Search = et_search.getText().toString().trim();
                        rebind();
                    } else
                        Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();

                    HideKeyBord();
                    return true;
                }
                return false;
            }
        });
        et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
        et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        imgSearchBar = LLSearch.findViewById(R.id.imgSearchBar);
        imgSearchBar.setOnClickListener(this);
        swipeContainer = (MySwipeRefreshLayout) v.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeColors(brandcolor);

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setIndexBarVisibility(false);
    }

    @Override
    protected ViewGroup getAdsParent() {
        return (ViewGroup) getBottomAdContainer();
    }

    @Override
    public void performOncreate() {
        // Phones only, and only when the inherited listview exists.
        if (!isTablet && listview != null)
            listview.setBackgroundColor(Color.WHITE);
        rebind();
    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        // An empty current tab name shows the menu button; on tablets any other tab shows the back
        // button.
        if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase(""))
            getHomeInstance().ShowMenuButton();
        else if (isTablet)
            getHomeInstance().ShowBackButton();

        // Search UI is touched only while this fragment is on top. A hidden bar gets the search
        // icon, and an open bar stays open only while Search has a value.
        if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof SpeakersListActivity) {
            if (getHomeInstance().findViewById(R.id.LLSearch).getVisibility() == View.GONE)
                showSearchOption();
            else if (CommonFunctions.HasValue(Search))
                showSearchBar(true);
            else
                showSearchBar(false);
        }
        // A separate query with the current filter decides whether the search icon is kept; no
        // rows hides it.
        SpeakersDB db = new SpeakersDB(getContext());
        Cursor cur = db.Fetch(Search);
        if(cur == null || cur.getCount() == 0 )
            imgSearch.setVisibility(View.GONE);
        db.close();
    }

    @Override
    public boolean performBack() {
        // When this is the only fragment in its tab, a detail stack deeper than one is popped by
        // the base class. Otherwise the More button is clicked programmatically and the back press
        // counts as handled.
        if (getHomeInstance().mTabStacker.getCurrentTabSize() == 1){
            if(getHomeInstance().mTabStacker_Detail.getCurrentTabSize() > 1)
                return super.performBack();
            else{
                getHomeInstance().findViewById(R.id.LLMoreButton).performClick();
                return true;
            }
        }
        return super.performBack();
    }

    @Override
    public LinearLayout GetListParantView() {
        return (LinearLayout) getView().findViewById(R.id.LLlist);
    }

    @Override
    public LinearLayout GetTabView() {
        return (LinearLayout) getView().findViewById(R.id.llHeader);
    }

    @Override
    public void PerformListSearch(String searchText, boolean isTyYping) {
        // LastID is cleared before rebinding, so no earlier speaker selection carries over into
        // the new result.
        LastID = "";
        rebind();
        super.PerformListSearch(searchText, isTyYping);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void ShowButtons() {
        // The showAdds preference is set before the base class shows its buttons.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
        super.ShowButtons();
    }

    private void showSearchOption() {
        imgSearch.setVisibility(View.VISIBLE);
        imgSearch.setImageDrawable(GetDrawable(R.drawable.ic_search, getResources().getColor(android.R.color.white)).mutate());
    }

    @Override
    public void goNxt() {
        super.goNxt();
        swipeContainer.setRefreshing(false);
        // detail is null while the list, not a speaker, is on screen.
        if (detail == null) { //SHOW SEARCH ONLY IF LIST IS VISIBLE
            showSearchBar(false);
        }
        rebind();
    }

    /**
     * Clears the detail stack before showing, so at most one speaker detail is stacked; an empty
     * ID is passed on as "". Only tablets remember the ID in LastID.
     */
    public void addDetailView(String speakerID) {
        if(isTablet)
            LastID = speakerID;
        if (getHomeInstance().mTabStacker_Detail.getCurrentTabSize() > 0)
            getHomeInstance().mTabStacker_Detail.clearTabStack();
        ShowDetailView(new EventSpeakerDetail().newInstance(CommonFunctions.HasValue(speakerID) ? speakerID : ""), getMessage(getContext(), "APP_Speaker_Detail"));
    }

    /**
     * Rebuilds the sectioned list from the database using the current Search. A non-empty result
     * shows the list; an empty one shows NO_SEARCH or NO_DATA. The adapter is reused when it is
     * still attached and built otherwise. On tablets the first speaker of the first section is
     * then opened in the detail pane.
     */
    void rebind() {
        try {
            SpeakersDB db = new SpeakersDB(getContext());
            Cursor cur = db.Fetch(Search);
            sortByFirstName = db.getFirstSortColumn("SORT_SPKRS").equals("FIRST_NAME");
            if (speakerSectionModelArrayList == null)
                speakerSectionModelArrayList = new ArrayList<>();
            else
                speakerSectionModelArrayList.clear();
            // Maps each section label to its speakers, kept in cursor order.
            HashMap<String, ArrayList<EventSpeakers>> hashMap = new HashMap<>();
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                do {
                    EventSpeakers speaker = SpeakersDB.cursorToSpeaker(cur);
                    String val = MainDB.getString(cur,"sortcolumn");
                    if (CommonFunctions.HasValue(val)) {
                        // The label is the upper-cased first character of the trimmed sortcolumn,
                        // so "  adams" gives "A". Characters missing from indexSections go to "#",
                        // and rows with no sortcolumn value are left out entirely.
                        String section = CommonFunctions.convertStringToUpperCase(val.trim().substring(0, 1));
                        if (!indexSections.contains(section))
                            section = "#";

                        ArrayList<EventSpeakers> tempList;
                        if(hashMap.containsKey(section))
                            tempList = hashMap.get(section);
                        else
                            tempList = new ArrayList<>();
                        tempList.add(speaker);

                        hashMap.put(section, tempList);
                    }
                } while (cur.moveToNext());
                if (hashMap.size() > 0) {
                    Set<String> temp = hashMap.keySet();
                    List<String> sectionSet = new ArrayList<>(temp);
                    // Plain string ordering puts "#" (0x23) before "A" (0x41), so the catch-all
                    // section comes first; the LinkedHashSet keeps that order while iterating.
                    Collections.sort(sectionSet);
                    LinkedHashSet<String> sortedSet = new LinkedHashSet<>(sectionSet);
                    for (String key : sortedSet) {
                        SpeakerSectionModel rowModel = new SpeakerSectionModel(key, hashMap.get(key));
                        speakerSectionModelArrayList.add(rowModel);
                    }
                }
                v.findViewById(R.id.appError).setVisibility(View.GONE);
                LLlist.setVisibility(View.VISIBLE);
                recyclerView.SetNoItemMessage("", txtMessage);
            } else {
                // A search with no hits shows NO_SEARCH. An empty event shows NO_DATA and hides
                // the search icon, since there is nothing to filter.
                if (CommonFunctions.HasValue(Search)) {
                    AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, getMessage(getContext(), "APP_No_Result"));
                    recyclerView.SetNoItemMessage(getMessage(getContext(), "APP_No_Result"), txtMessage);
                } else {
                    AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noSpeakers"));
                    recyclerView.SetNoItemMessage(getMessage(getContext(), "noSpeakers"), txtMessage);
                    imgSearch.setVisibility(View.GONE);
                }
                LLlist.setVisibility(View.GONE);
            }
            cur.close();
            // An existing adapter is updated only if the recycler still holds one; otherwise a new
            // adapter is built through ClientMappingProxyClass with search and click callbacks.
            if (speakersAdapter != null && recyclerView.getAdapter() != null) {
                speakersAdapter.updateData(speakerSectionModelArrayList);
                speakersAdapter.notifyDataSetChanged();
                } else {
                speakersAdapter = ClientMappingProxyClass.getSpeakersAdapter(getContext(), speakerSectionModelArrayList, brandcolor, new SearchListner() {
                    @Override
                    public void onSearch(String searchText, boolean isTyping) {
                        LastID = "";
                        Search = searchText;
                        speakersAdapter.setSearchText(Search);
                        rebind();
                        updateAnalytics();
                    }
                }, new SpeakersAdapter.ItemClickListener() {
                    @Override
                    public void showDetail(String speakerID) {
                        addDetailView(speakerID);
                    }
                });
                if (CommonFunctions.HasValue(Search))
                    speakersAdapter.setSearchText(Search);
                recyclerView.setAdapter(speakersAdapter);
                recyclerView.setIndexBarVisibility(false);
            }
            // Applied after every rebind, whether the adapter was reused or newly built.
            speakersAdapter.sortByFirstName(sortByFirstName);
            // On tablets every rebind replaces the detail pane with the first speaker of the first
            // section, because addDetailView clears the detail stack first.
            if(isTablet && speakerSectionModelArrayList != null && speakerSectionModelArrayList.size() > 0){
                ArrayList<EventSpeakers> listSpeakerData = speakerSectionModelArrayList.get(0).getItemArrayList();
                if(listSpeakerData != null && listSpeakerData.size() > 0){
                    addDetailView(listSpeakerData.get(0).ID);
                }
            }
                Pos = 0;
        } catch (Exception ex) {
            // Any failure is logged and swallowed, so the screen keeps whatever state it reached
            // before the exception.
            AndroidLog.e("", ex.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        // The search icon opens the bar pre-filled with the active filter. Cancel closes and
        // empties it, and reloads and logs only when a filter was actually active.
        if (v.getId() == R.id.imgSearch) {
            showSearchBar(true);
            et_search.setText(Search);
        } else if (v.getId() == R.id.txtCancelSearch) {
            showSearchBar(false);
            et_search.setText("");
            HideKeyBord();
            if (CommonFunctions.HasValue(Search)) {
                Search = "";
                rebind();
                updateAnalytics();
            }
        }
    }

    /**
     * On phones, whichever header control gets hidden (menu first, then back button) is tagged
     * with R.id.selected, so closing the bar restores that same control. On tablets the back
     * button is simply hidden or shown.
     */
    private void showSearchBar(boolean visibility) {
        if (visibility) {
            if (!isTablet) {
                if(imgMenu != null && imgMenu.getVisibility() == View.VISIBLE){
                    imgMenu.setVisibility(View.GONE);
                    imgMenu.setTag(R.id.selected, true);
                }
                if (llBackButton != null && llBackButton.getVisibility() == View.VISIBLE) {
                    llBackButton.setVisibility(View.GONE);
                    ((TextView) getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu)).setVisibility(View.GONE);
                    llBackButton.setTag(R.id.selected, true);
                }
            }else
                llBackButton.setVisibility(View.GONE);
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            imgSearchBar.setImageDrawable(GetDrawableMutate(R.drawable.ic_search, getResources().getColor(R.color.btn_option_2)));
            ((TextView) getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu)).setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);
        } else {
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
            imgSearch.setImageDrawable(GetDrawable(R.drawable.ic_search, getResources().getColor(android.R.color.white)).mutate());
            if (!isTablet) {
                // Only the control tagged when the bar opened is made visible again, and its tag
                // is cleared so the next close does not restore it twice.
                if (imgMenu != null && imgMenu.getTag(R.id.selected) != null) {
                    imgMenu.setVisibility(View.VISIBLE);
                    imgMenu.setTag(R.id.selected, null);
                } else if (llBackButton != null && llBackButton.getTag(R.id.selected) != null) {
                    llBackButton.setVisibility(View.VISIBLE);
                    TextView countView = (TextView) getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu);
                    if (CommonFunctions.HasValue(countView.getText().toString()))
                        countView.setVisibility(View.GONE);
                    llBackButton.setTag(R.id.selected, null);
                }
            }else
                llBackButton.setVisibility(View.VISIBLE);
            // The count badge stays hidden whenever it holds text.
            TextView countView = (TextView) getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu);
            if (CommonFunctions.HasValue(countView.getText().toString()))
                countView.setVisibility(View.GONE);
            imgSearch.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        // Hides the error screen and starts the spinner before the forced GetInfo call; goNxt
        // stops the spinner and rebinds.
        v.findViewById(R.id.appError).setVisibility(View.GONE);
        swipeContainer.setRefreshing(true);
        GetInfo(getContext(), true);
    }

    private void HideKeyBord() {
        try {

            // The keyboard is dismissed with two different hide flags, then focus is removed from
            // the field; any exception is only printed.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
				imm.hideSoftInputFromWindow(et_search.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
            et_search.clearFocus();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

	@Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
		super.onTabFragmentPresented(reason);
		// On returning by BACK or POP, the search bar is shown again to match Search and detail is
		// reset; analytics is recorded only on BACK.
		if (reason == TabStacker.PresentReason.BACK || reason == TabStacker.PresentReason.POP) {
			if (reason == TabStacker.PresentReason.BACK)
				updateAnalytics();
			if (CommonFunctions.HasValue(Search))
				showSearchBar(true);
			else
				showSearchBar(false);
			detail = null;
		}
	}

	@Override
	public void updateAnalytics() {
		// Action is SEARCH with the filter text when Search has a value, otherwise CLICK with
		// empty text. The source is Constants.selected_source when set, and the timestamp is GMT
		// in yyyy-MM-dd'T'HH:mm:ss form.
		String source = "", action = "CLICK", searchText = "";
		if (CommonFunctions.HasValue(Search)) {
			action = "SEARCH";
			searchText = Search;
		}
		AnalyticsDB db = new AnalyticsDB(getContext());
		db.InsertAnalytics(Module, SubModule, GetEventCode(), "", action, "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : source, searchText, "", Header);
		db.close();
	}

    private boolean isStackContainsSpeaker(String detailID) {
        // Scans the fragments stacked in the current detail tab for a "speakerID" argument equal,
        // ignoring case, to the given ID.
        ArrayList<FragmentInfo> currentTabList = getHomeInstance().mTabStacker_Detail.mStacks.get(getHomeInstance().mTabStacker_Detail.getCurrentTabName());
        if (currentTabList != null && currentTabList.size() > 0) {
            for (FragmentInfo fragmentInfo : currentTabList) {
                if (fragmentInfo.mFragment.getArguments() != null && fragmentInfo.mFragment.getArguments().containsKey("speakerID") && fragmentInfo.mFragment.getArguments().getString("speakerID").equalsIgnoreCase(detailID))
                    return true;
            }
        }
        return false;
    }


	/**
	 * Cursor-based list adapter that also supplies fast-scroll sections. The AlphabetIndexer
	 * exists only for a non-empty cursor, and the SectionIndexer methods return 0 or null without
	 * it.
	 */
	public class ListAdapter extends CursorAdapter implements SectionIndexer {
        /**
         * "#" is not in this alphabet, so bindView files any first character outside "?" and A–Z
         * under "#".
         */
        private String sections = "?ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        AlphabetIndexer mAlphabetIndexer;

		public ListAdapter(Context context, Cursor c) {
            super(context, c, false);
            if (c != null && c.getCount() > 0)
            {
                mAlphabetIndexer = new AlphabetIndexer(c, c != null ? c.getColumnIndex("sortcolumn") : -1, sections);
                mAlphabetIndexer.setCursor(c);
            }
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			return inflater.inflate(R.layout.session_speaker_item, parent, false);
		}

        @Override
        public int getPositionForSection(int sectionIndex) {
            if (mAlphabetIndexer == null) {
                return 0;
            }
            return mAlphabetIndexer.getPositionForSection(sectionIndex);
        }
        @Override
        public int getSectionForPosition(int position) {
            if (mAlphabetIndexer == null) {
                return 0;
            }
            return mAlphabetIndexer.getSectionForPosition(position);
        }

        @Override
        public Object[] getSections() {
            return mAlphabetIndexer == null ? null : mAlphabetIndexer.getSections();
        }

		@SuppressWarnings("deprecation")
		@Override
		public void bindView(final View view, Context context, Cursor cursor) {
			// The position is read before bindView moves the cursor to look at the previous row.
			int position = cursor.getPosition();
			TextView txtSpeaker = (TextView) view.findViewById(R.id.txtSpeakerName);
            view.findViewById(R.id.imageView1).setVisibility(isTablet ? View.GONE : View.VISIBLE);
            EventSpeakers speaker = SpeakersDB.cursorToSpeaker(cursor);
			txtSpeaker.setText(speaker.FULL_NAME.trim());
			txtSpeaker.setTag("donotchangefont");
			view.setTag(speaker.ID);
			// Ids offset by 500 are what lastid and onSaveInstanceState work with.
			view.setId(position + 500);
			view.setBackgroundColor(Color.TRANSPARENT);
			// On tablets the row whose ID matches LastID is highlighted. With no LastID and
			// nothing highlighted yet (lastid == -1), the first row bound is highlighted instead.
			if (isTablet
					&& ((CommonFunctions.HasValue(LastID) && speaker.ID.equalsIgnoreCase(LastID)) || (!CommonFunctions.HasValue(LastID) && lastid == -1))) {
                setBackgroundColor(view, R.color.Blue);
				lastid = view.getId();
			}
            final TextView txttbHeader = (TextView) view.findViewById(R.id.txtListHeader);
			txttbHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
			String section = "", previousSection = "";
            boolean showHeader = true;
            String val = MainDB.getString(cursor,"sortcolumn");
            if (CommonFunctions.HasValue(val)) {
                // A row without a sortcolumn value keeps section "", and String.contains("") is
                // true, so it keeps an empty label rather than "#".
                section = CommonFunctions.convertStringToUpperCase(val.trim().substring(0, 1));
            }
            if(!sections.contains(section))
                section = "#";
            // A header is shown when this row's label differs from the previous row's. The cursor
            // steps back and then forward again so it is left where the adapter expects. Adams,
            // Baker, Brown give headers A, B and none; the first row always gets a header.
            if(cursor.moveToPrevious()){
                val = MainDB.getString(cursor,"sortcolumn");
                if (CommonFunctions.HasValue(val)) {
                    previousSection = CommonFunctions.convertStringToUpperCase(val.trim().substring(0, 1));
                }

                if(!sections.contains(previousSection))
                    previousSection = "#";
                cursor.moveToNext();
                showHeader = !section.equals(previousSection);
            }
            if(showHeader) {
                txttbHeader.setText(section);
                txttbHeader.setTextColor(MainFragment.brandcolor);
                txttbHeader.setVisibility(View.VISIBLE);
            }else
                txttbHeader.setVisibility(View.GONE);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// On tablets the previously highlighted row is cleared (if it is still in the
					// view tree) and the tapped one highlighted. Every tap then opens the speaker
					// whose ID was stored as the row's tag.
					if (isTablet && (lastid == -1 || lastid != v.getId())) {
						if (lastid != -1 && SpeakersListActivity.this.getView().findViewById(lastid) != null)
							SpeakersListActivity.this.getView().findViewById(lastid).setBackgroundColor(Color.TRANSPARENT);
						lastid = v.getId();
                        setBackgroundColor(view, R.color.Blue);
					}
					addDetailView(v.getTag().toString());
				}
			});
		}

        @Override
        public long getItemId(int i) {
            return 0;
        }
    }

}
