/*
 * Shows an event's exhibitors as a sectioned list with three tabs (all, selected, visited),
 * optional category chips, a search bar and a sort popup that both live in the host activity's
 * header. Tab changes, chip checks, searches and sort choices all end in BindEventExhibitorsList,
 * which goes through RebindData to ChangeCursor. ChangeCursor queries ExhibitorDB with CurrentTab,
 * Search, the sort mode and the chip text stored under "exbChip_" plus the event code. It then
 * groups the rows into ExhibitorSectionModel sections and hands them to ExhibitorsAdapterV2. On
 * tablets the first exhibitor is also opened in the detail pane, and every list open or search is
 * recorded through AnalyticsDB.
 */
package com.ElneZa.MemberSuite.Events;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.ExhibitorsAdapter;
import com.ElneZa.MemberSuite.Adapter.ExhibitorsAdapterV2;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.ExhibitorDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.ExhibitorSectionModel;
import com.ElneZa.MemberSuite.bean.ExhibitorsList;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ExhibitorsListActivity extends BaseEventDetailFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Sort mode codes compared against CurrentShort. ByLevel is private, but it is still reachable
     * through the sort popup and the org default.
     */
    protected int ByName = 1;
    protected int ByCategory = 2, ByBooth = 3;
    private int ByLevel = 4;
    /**
     * Active sort mode; it picks the ExhibitorDB query in ChangeCursor and also decides how rows
     * are split into section keys.
     */
    protected int CurrentShort = ByName;
    protected LinearLayout LLSearch;
    protected EditText et_search;
    protected ImageView imgSearchBar, imgSearch;
    protected TabLayout tabLayout;
    protected RequestManager imageLoader;
    protected MySwipeRefreshLayout swipeContainer;
    protected ExhibitorsAdapterV2 exhibitorsAdapter;
    protected ImageView imgSort;
    View LLlist;
    protected LinearLayout llBackButton;
    protected TextView txtMessage;
    protected TextViewPlus txtCancelSearch;
    /**
     * Comma-separated column list from the event info. ChangeCursor wraps each column in LOWER(),
     * e.g. "COMPANY,BOOTH" becomes "LOWER(COMPANY),LOWER(BOOTH)".
     */
    protected String SORT_EXBS;
    /**
     * Label of the highlighted chip; setCategory reloads it from the shared preference before
     * drawing the chips.
     */
    protected String CurrentCategory = "";
    protected ArrayList<ExhibitorSectionModel> exhibitorSectionModels;
    /**
     * Set to 1 when a chip is checked; each query branch in ChangeCursor puts it back to 0.
     */
    protected int flag = 0;
    protected ChipGroup chip_groupCategory;
    private String DEFAULT_EXB_SORT;
    private View v;
    /**
     * Restored from saved state and reset to 0 each time RebindData runs.
     */
    private int Pos = 0;
    private TextViewPlus imgCancel;

    /**
     * Cursor-based overload; the String overload further down is the one used for chip labels and
     * section headers, and either can be overridden.
     */
    protected String getCategoryName(Cursor cursor, String SortColumn) {
        return MainDB.getString(cursor, SortColumn);
    }

    /**
     * Letters accepted as by-name section keys; any other first character is grouped under "#".
     */
    public String sections = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place while the base class runs its
        // own setup.
        is5050View = true;
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Starting sort mode; onCreateView may replace it with the org default, and a saved state
        // may replace that in turn.
        CurrentShort = ByName;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // This callback runs after onCreateView, so a saved sort mode overrides the org default
        // chosen there.
        if (savedInstanceState != null) {
            CurrentShort = savedInstanceState.getInt("CurrentShort");
            Pos = savedInstanceState.getInt("Pos");
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("CurrentShort", CurrentShort);
        outState.putInt("Pos", (lastid - 500));
        super.onSaveInstanceState(outState);
    }

    /**
     * Filled from ExhibitorDB.GetAllCategories; resetChip shows chips only when it holds more than
     * one entry.
     */
    protected List<String> categoryList = new LinkedList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        trackView("Event-Exhibitors - " + GetEventCode());
        Module = "EVENT";
        SubModule = "EXHIBITOR";
        // Inflated without a parent, so layout params are not taken from a container and are set
        // explicitly on the next line.
        v = inflater.inflate(R.layout.fragment_exhibitor_list, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tabLayout = v.findViewById(R.id.tab_layout);
        chip_groupCategory = v.findViewById(R.id.chip_groupCategory);
        // The DB helper is opened just for the category read and closed right after.
        ExhibitorDB obj = ClientMappingProxyClass.getExhibitorDB(getContext());
        categoryList = obj.GetAllCategories();
        obj.close();
        LLlist = v.findViewById(R.id.LLlist);
        Header = getMessage(getContext(), "APP_Exhibitors");
        updateAnalytics();

        // Clears the saved chip choice, so each newly built view starts from the "All" chip
        // instead of the category picked last time.
        resetChip();

        // The remembered tab survives only when the view was built before and the tab is not -1;
        // otherwise the list opens on the all-exhibitors tab.
        if (!isViewCreated || CurrentTab == -1) {
            CurrentTab = ExhibitorDB.NonSelected;
        }

        // Tabs are rebuilt in the order all, selected, visited. OnTabClick maps positions 0, 1, 2
        // to those DB constants, and getTabAt(1)/(2) below rely on exactly three tabs.
        tabLayout.removeAllTabs();
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), R.color.white));
        // Unselected text uses the same translucent white that dims unselected tab icons elsewhere
        // in this class.
        tabLayout.setTabTextColors(0xb3ffffff, 0xffffffff);
        // The second argument selects the tab matching CurrentTab. The listener is attached
        // afterwards, so this initial selection does not reach OnTabClick.
        tabLayout.addTab(tabLayout.newTab().setText(getMessage(getContext(), "APP_Tab_All")), CurrentTab == ExhibitorDB.NonSelected);
        tabLayout.addTab(tabLayout.newTab().setText(getMessage(getContext(), "APP_Tab_Selected")), CurrentTab == ExhibitorDB.Selected);
        tabLayout.addTab(tabLayout.newTab().setText(getMessage(getContext(), "APP_Tab_Visited")), CurrentTab == ExhibitorDB.Visited);
        // Tab 0 gets no icon, which is why the tab listeners and OnTabClick never call getIcon on
        // position 0.
        tabLayout.getTabAt(1).setIcon(R.drawable.ic_star_white);
        tabLayout.getTabAt(2).setIcon(R.drawable.ic_check_white);

        // Selecting a tab tints its icon solid white, then reloads the list through OnTabClick;
        // unselecting dims the icon again.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                CurrentTab = tab.getPosition();
                Tabclicked = true;
                if (tab.getPosition() != 0)
                    tabLayout.getTabAt(tab.getPosition()).getIcon().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);
                OnTabClick(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getPosition() != 0)
                    tabLayout.getTabAt(tab.getPosition()).getIcon().setColorFilter(0xb3ffffff, PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        GradientDrawable drawable;
        // Uses the event gradient when an event code is present, and the app-wide gradient
        // otherwise.
        if (CommonFunctions.HasValue(GetEventCode())) {
            drawable = CommonFunctions.getEventGradient();
        } else {
            drawable = CommonFunctions.getAppGradient();
        }
        drawable.setOrientation(GradientDrawable.Orientation.TL_BR);

        ViewCompat.setBackground(tabLayout, drawable);

        // Org-level default sort. A value matching none of the four names leaves CurrentShort as
        // it was.
        DEFAULT_EXB_SORT = getOrg("DEFAULT_EXB_SORT");
        if (DEFAULT_EXB_SORT.equalsIgnoreCase("BY_COMPANY"))
            CurrentShort = ByName;
        else if (DEFAULT_EXB_SORT.equalsIgnoreCase("BY_CAT"))
            CurrentShort = ByCategory;
        else if (DEFAULT_EXB_SORT.equalsIgnoreCase("BY_BOOTH"))
            CurrentShort = ByBooth;
        else if (DEFAULT_EXB_SORT.equalsIgnoreCase("BY_LEVEL"))
            CurrentShort = ByLevel;

        // On tablets the fragment draws its own title with a vertical divider in llTitle.
        if (isTablet) {
            LinearLayout llTitle = v.findViewById(R.id.llTitle);
            llTitle.addView(addTitle(getMessage(getContext(), "APP_Exhibitors")));
            llTitle.addView(addVerticleLine());
        }

        NewEventInfo eventInfo = getEventInfo();
        // With no event info the sort list is empty, which ChangeCursor turns into a plain
        // "LOWER()" sort string.
        SORT_EXBS = eventInfo == null ? "" : eventInfo.SORT_EXBS;
        txtMessage = (TextView) v.findViewById(R.id.txtNoResult);
        // These controls belong to the host activity's header and are shared with other screens,
        // so this fragment re-attaches its own click listener each time its view is built.
        imgSort = (ImageView) getHomeInstance().findViewById(R.id.imgSort);
        imgSearch = (ImageView) getHomeInstance().findViewById(R.id.imgSearch);
        txtCancelSearch = (TextViewPlus) getHomeInstance().findViewById(R.id.txtCancelSearch);
        LLSearch = (LinearLayout) getHomeInstance().findViewById(R.id.LLSearch);
        llBackButton = (LinearLayout) getHomeInstance().findViewById(R.id.llBackButton);

        imgSearch.setOnClickListener(this);
        imgSort.setOnClickListener(this);
        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
        txtCancelSearch.setOnClickListener(this);

        // Stretches the shared search bar to full width with 10dp margins on each side.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.setMargins(CommonFunctions.convertDpToPixel(10, getContext()), 0,
                CommonFunctions.convertDpToPixel(10, getContext()), 0);
        LLSearch.setLayoutParams(params);
        LinearLayout LLSearchBar = LLSearch.findViewById(R.id.LLSearchBar);
        ((GradientDrawable) LLSearchBar.getBackground().mutate()).setColor(Color.WHITE);

        et_search = (EditText) LLSearch.findViewById(R.id.et_search);
        et_search.setTextColor(0xff000000);

        int searchBarTextColor = ContextCompat.getColor(getContext(), R.color.search_hint_color);
        et_search.setHintTextColor(searchBarTextColor);

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Search, Done and Go keys all submit the query; other editor actions are not
                // consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                    // Blank input only shows a toast and leaves the list as it is; otherwise the
                    // trimmed text becomes Search, the list rebinds and the search is logged.
                    if (CommonFunctions.HasValue(et_search.getText().toString())) {
                        HideKeyBord();
                        Search = et_search.getText().toString().trim();
                        BindEventExhibitorsList();
                        updateAnalytics();
                    } else {
                        Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
                    }
                    // The keyboard is hidden on both paths, and returning true stops the editor
                    // from handling the key again.
                    HideKeyBord();
                    return true;
                }
                return false;
            }
        });

        et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
        et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        imgSearchBar = (ImageView) LLSearch.findViewById(R.id.imgSearchBar);
        imgSearchBar.setOnClickListener(this);

        // Glide request manager tied to this context.
        imageLoader = Glide.with(getContext());

        swipeContainer = (MySwipeRefreshLayout) v.findViewById(R.id.swipeContainer);

        // Pull-to-refresh ends in onRefresh; the spinner uses the brand colour.
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeColors(brandcolor);
        return v;
    }

    /**
     * Builds one Chip per category and highlights the one whose text matches the saved preference.
     * Checking a chip stores its text under the "exbChip_" key, restyles it as selected and
     * rebinds the list with flag set to 1.
     */
    protected void setCategory(final List<String> list_sponsor) {
        chip_groupCategory.removeAllViews();
        final List<Chip> list_chip = new ArrayList<>();
        // Reads the saved chip text. When it is empty, the localized "All" label is written back,
        // so later queries receive that label as their chip filter.
        if (!CommonFunctions.HasValue(CurrentCategory = AppSharedPref.getString("exbChip_" + GetEventCode()))) {
            AppSharedPref.putString("exbChip_" + GetEventCode(), getMessage(getContext(), "APP_All"));
            CurrentCategory = getMessage(getContext(), "APP_All");
        } else {
            CurrentCategory = AppSharedPref.getString("exbChip_" + GetEventCode());
        }
        for (int i = 0; i < list_sponsor.size(); i++) {
            final int finalPosition = i;
            final Chip chip = new Chip(getContext());
            ChipDrawable chipDrawable = ChipDrawable.createFromResource(getContext(), R.xml.sponsor_chip);
            int padding_dp = CommonFunctions.convertDpToPixel(9, getContext());
            chipDrawable.setPadding(0, padding_dp, 0, padding_dp);

            // Matching ignores case, so "Food" stored and "FOOD" listed still highlight the chip.
            if (list_sponsor.get(i).equalsIgnoreCase(CurrentCategory)) {
                chipDrawable.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 1)));
                chipDrawable.setChipStrokeWidthResource(R.dimen.dp_0);
                chipDrawable.setChipStrokeColor(null);
                chip.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.semi_bold)));
                chip.setTextColor(getResources().getColor(R.color.white));
                chip.setChipDrawable(chipDrawable);
                chip.setChecked(true);

            } else {
                chipDrawable.setChipStrokeWidthResource(R.dimen.dp_1);
                chip.setChipStrokeColor(ColorStateList.valueOf(Color.parseColor("#cdd6de")));
                chip.setTextColor(getResources().getColor(R.color.black));
                chip.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.regular)));
                chip.setChipDrawable(chipDrawable);

            }
            // Label passes through getCategoryName, which returns the text unchanged here.
            chip.setText(getCategoryName(list_sponsor.get(i)));
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ChipDrawable chipDrawable = (ChipDrawable) chip.getChipDrawable();

                    if (isChecked) {
                        // clearCheck runs first so the other chips drop back to the outline style
                        // through their own listeners; this chip is then checked again below.
                        chip_groupCategory.clearCheck();
                        AppSharedPref.putString("exbChip_" + GetEventCode(), list_sponsor.get(finalPosition));
                        chipDrawable.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(MainFragment.brandcolor, 1)));
                        chipDrawable.setChipStrokeWidthResource(R.dimen.dp_0);
                        chipDrawable.setChipStrokeColor(null);
                        chip.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.semi_bold)));
                        chip.setChecked(true);
                        chip.setTextColor(getResources().getColor(R.color.white));
                        flag = 1;
                        BindEventExhibitorsList();
                    } else {
                        chip.setChecked(false);
                        chipDrawable.setChipBackgroundColor(ColorStateList.valueOf(0xffffffff));
                        chipDrawable.setChipStrokeWidthResource(R.dimen.dp_1);
                        chip.setChipStrokeColor(ColorStateList.valueOf(Color.parseColor("#cdd6de")));
                        chip.setTextColor(getResources().getColor(R.color.black));
                        chip.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.regular)));
                    }
                }
            });

            chip_groupCategory.addView(chip);
        }
    }

    /**
     * Shows a cancel control and a shortened header. Phones keep headers under 20 characters and
     * otherwise show 16 characters plus "..."; tablets use 25 and 21. For example, a 22-character
     * title on a phone becomes 16 characters and "...". Any exception, such as the view being
     * gone, is caught and ignored.
     */
    public void setTabHeader(String header) {
        try {
            imgCancel = getView().findViewById(R.id.imgCancel);
            imgCancel.setText(getMessage(getContext(), "APP_Cancel"));
            imgCancel.setVisibility(View.VISIBLE);
            imgCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only acts on tablets, where it dismisses this screen and refreshes
                    // the host menu; on phones the click does nothing.
                    if (isTablet) {
                        dismiss();
                        getHomeInstance().RefreshMenu();
                    }
                }
            });

            TextView txtHeader = getView().findViewById(R.id.txtHeader);
            if (txtHeader != null) {

                if (CommonFunctions.HasValue(header)) {
                    if (header.length() < (isTablet ? 25 : 20)) {
                        txtHeader.setText(header);
                    } else
                        txtHeader.setText(header.substring(0, isTablet ? 21 : 16) + "...");
                } else {
                    // With no header text, the org prefix is used, or the org group name when the
                    // prefix is empty.
                    if (CommonFunctions.HasValue(Constants.Org_Prefix))
                        txtHeader.setText(Constants.Org_Prefix);
                    else txtHeader.setText(Constants.Org_Group);
                }

                txtHeader.invalidate();
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Hides the soft keyboard from the search field with both hide flags, then drops focus so the
     * field does not bring it back.
     */
    protected void HideKeyBord() {
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            et_search.clearFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
    }

    /**
     * Resets the header to this screen's sort icon and chooses the menu or back button. When this
     * fragment is on top, it brings back the search or sort icons, or the open search bar
     * depending on Search. It finishes by reloading the current tab.
     */
    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        imgSort.setImageResource(R.drawable.ic_sort);

        // An empty tab name selects the menu button; otherwise only tablets switch to the back
        // button here.
        if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase(""))
            getHomeInstance().ShowMenuButton();
        else if (isTablet)
            getHomeInstance().ShowBackButton();
        if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof ExhibitorsListActivity) {
            // A hidden bar means normal mode, so the search and sort icons are shown; an open bar
            // stays open only while a search is active.
            if (LLSearch.getVisibility() == View.GONE) {
                showSearchOption();
                showFilterOption();
            } else if (CommonFunctions.HasValue(Search))
                showSearchBar(true);
            else showSearchBar(false);
        }

        OnTabClick(CurrentTab);
    }

    /**
     * When this is the only fragment in its tab, back first pops the detail stack if that holds
     * more than one entry; otherwise it presses the host's More button and consumes the event.
     */
    @Override
    public boolean performBack() {
        if (getHomeInstance().mTabStacker.getCurrentTabSize() == 1) {
            if (getHomeInstance().mTabStacker_Detail.getCurrentTabSize() > 1)
                return super.performBack();
            getHomeInstance().findViewById(R.id.LLMoreButton).performClick();
            return true;
        }
        return super.performBack();
    }

    @Override
    public void performOncreate() {
        ChangeFontSize = false;
        showHelp = false;
        getView().findViewById(R.id.llHeader).setVisibility(View.VISIBLE);
    }

    @Override
    public LinearLayout GetListParantView() {
        return (LinearLayout) getView().findViewById(R.id.LLlist);
    }

    @Override
    public LinearLayout GetTabView() {
        return (LinearLayout) getView().findViewById(R.id.llHeader);
    }

    /**
     * Clears LastID and rebuilds the list with the current Search before the base class handles
     * the search.
     */
    @Override
    public void PerformListSearch(String Search, boolean ProgressRequired) {
        LastID = "";
        BindEventExhibitorsList();
        super.PerformListSearch(Search, ProgressRequired);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes the sort popup on a configuration change so it does not stay open over the
        // resized layout.
        if (pwMore != null && pwMore.isShowing()) {
            pwMore.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void ShowButtons() {
        // Sets the ads flag in shared preferences before the base class shows its buttons, then
        // reloads the list.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
        super.ShowButtons();
        BindEventExhibitorsList();
    }

    private void showFilterOption() {
        imgSort.setVisibility(View.VISIBLE);
    }

    private void showSearchOption() {
        imgSearch.setVisibility(View.VISIBLE);
        Drawable res = GetDrawable(R.drawable.ic_search, getResources().getColor(android.R.color.white));
        res = res.mutate();
        imgSearch.setImageDrawable(res);
    }

    /**
     * Opening the bar hides the header icons. On phones, the menu and back buttons are hidden only
     * if visible and tagged with R.id.selected, and closing the bar restores only the tagged views
     * before clearing their tags. On tablets the back button is simply hidden or shown.
     */
    private void showSearchBar(boolean showBar) {
        Drawable res, res1;

        if (showBar) {
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            res1 = GetDrawableMutate(R.drawable.ic_search, getResources().getColor(R.color.btn_option_2));
            imgSearchBar.setImageDrawable(res1);
            if (isTablet)
                llBackButton.setVisibility(View.GONE);
            else {
                if (imgMenu != null && imgMenu.getVisibility() == View.VISIBLE) {
                    imgMenu.setVisibility(View.GONE);
                    imgMenu.setTag(R.id.selected, true);
                }
                if (llBackButton != null && llBackButton.getVisibility() == View.VISIBLE) {
                    llBackButton.setVisibility(View.GONE);
                    ((TextView) getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu)).setVisibility(View.GONE);
                    llBackButton.setTag(R.id.selected, true);
                }
            }
            ((TextView) getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu)).setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);
            imgSort.setVisibility(View.GONE);
        } else {
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
            res = GetDrawable(R.drawable.ic_search, getResources().getColor(android.R.color.white));
            res = res.mutate();
            imgSearch.setImageDrawable(res);
            if (isTablet)
                llBackButton.setVisibility(View.VISIBLE);
            else {
                if (imgMenu != null && imgMenu.getTag(R.id.selected) != null) {
                    imgMenu.setVisibility(View.VISIBLE);
                    imgMenu.setTag(R.id.selected, null);
                }

                if (llBackButton != null && llBackButton.getTag(R.id.selected) != null) {
                    llBackButton.setVisibility(View.VISIBLE);
                    TextView txtCount = getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu);
                    if (CommonFunctions.HasValue(txtCount.getText().toString())) {
                        txtCount.setVisibility(View.GONE);
                    }
                    llBackButton.setTag(R.id.selected, null);
                }
            }

            TextView txtCount = getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu);
            if (CommonFunctions.HasValue(txtCount.getText().toString())) {
                txtCount.setVisibility(View.GONE);
            }
            imgSearch.setVisibility(View.VISIBLE);
            imgSort.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the list and forgets the restored position.
     */
    public void RebindData() {
        ChangeCursor();
        Pos = 0;
    }

    protected String getCategoryName(String company) {
        return company;
    }

    /**
     * Picks a query by sort mode, groups the cursor rows into keyed sections, sorts the keys and
     * either creates the adapter or pushes new data into it. It then sets the error screen and
     * header icons for an empty or non-empty result. Failures in either half are printed and the
     * rest of the method still runs.
     */
    public void ChangeCursor() {
        String NoItemMessage = "";
        try {

            recyclerView.setIndexBarColor("#f6f7f7");

            // The same list object is reused, since the adapter created on the first pass was
            // given this reference.
            if (exhibitorSectionModels == null)
                exhibitorSectionModels = new ArrayList<>();
            else exhibitorSectionModels.clear();

            ExhibitorDB obj = ClientMappingProxyClass.getExhibitorDB(getContext());

            Cursor c = null;
            // Category and level sorts use their own queries with the chip filter; every other
            // mode builds a sort string from SORT_EXBS.
            if (CurrentShort == ByCategory || (CurrentShort == ByCategory && flag == 1)) {
                c = obj.ExhibitorFetchCategorySort(CurrentTab, Search, AppSharedPref.getString("exbChip_" + GetEventCode()));
                flag = 0;
            } else if (CurrentShort == ByLevel) {
                c = obj.ExhibitorFetchExhibitorLevelSort(CurrentTab, Search, AppSharedPref.getString("exbChip_" + GetEventCode()));
                flag = 0;
            } else if ((CurrentShort != ByCategory) || (CurrentShort == ByCategory && ((flag == 1) || CurrentShort == ByCategory))) {
                flag = 0;
                // For "COMPANY,BOOTH" this yields "LOWER(COMPANY),LOWER(BOOTH)"; the booth sort
                // adds "BOOTH_SORT," in front so booth order comes first.
                String SORT = "LOWER(" + SORT_EXBS.replaceAll(",", "),LOWER(") + ")";
                if (CurrentShort == ByBooth)
                    SORT = "BOOTH_SORT," + SORT;

                // The chip filter is the raw stored text: a category, the localized "All" label,
                // or an empty string after resetChip with no chips shown.
                c = obj.ExhibitorFetch(CurrentTab, Search, SORT, AppSharedPref.getString("exbChip_" + GetEventCode()));
            }

            // A LinkedHashMap keeps keys in first-seen order, which the level sort depends on
            // because its keys are not re-sorted later.
            LinkedHashMap<String, ArrayList<ExhibitorsList>> myMap = new LinkedHashMap<>();

            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                String key;
                ArrayList<ExhibitorsList> list;
                do {
                    ExhibitorsList exhibitorsList = ExhibitorDB.cursorToObj(c);

                    // By name, the key is the first character of the trimmed sort column in upper
                    // case, so "  acme" goes under "A". "3M" gives "3", which is not a letter and
                    // goes under "#". An empty value gives "", and that also goes under "#"
                    // because contains("") is true.
                    if (CurrentShort == ByName) {
                        String temp = MainDB.getString(c, "sortcolumn");
                        if (temp != null) {
                            temp = temp.trim();
                        }
                        key = "";
                        if (CommonFunctions.HasValue(temp)) {
                            key = CommonFunctions.convertStringToUpperCase(temp.substring(0, 1));
                        }
                        if (!sections.contains(key) || !CommonFunctions.HasValue(key))
                            key = "#";
                        list = myMap.containsKey(key) ? myMap.get(key) : new ArrayList<ExhibitorsList>();
                        list.add(exhibitorsList);
                        myMap.put(key, list);
                    } else if (CurrentShort == ByCategory) {
                        String temp = MainDB.getString(c, "CATEGORY_Head");
                        key = "#";
                        if (CommonFunctions.HasValue(temp))
                            key = temp;
                        key = key.trim();
                        list = myMap.containsKey(key) ? myMap.get(key) : new ArrayList<ExhibitorsList>();
                        list.add(exhibitorsList);
                        myMap.put(key, list);
                    } else if (CurrentShort == ByLevel) {
                        String temp = MainDB.getString(c, "CATEGORY_Head");
                        key = "Others";
                        if (CommonFunctions.HasValue(temp)) {
                            key = temp;
                        }
                        key = key.trim();
                        list = myMap.containsKey(key) ? myMap.get(key) : new ArrayList<ExhibitorsList>();
                        list.add(exhibitorsList);
                        myMap.put(key, list);
                    } else if (CurrentShort == ByBooth) {
                        String temp = MainDB.getString(c, "sortcolumn");
                        if (CommonFunctions.HasValue(temp))
                            key = "";
                        else key = temp;
                        key = key.trim();
                        key = CommonFunctions.convertStringToUpperCase(key);
                        list = myMap.containsKey(key) ? myMap.get(key) : new ArrayList<ExhibitorsList>();
                        list.add(exhibitorsList);
                        myMap.put(key, list);
                    }
                } while (c.moveToNext());

                if (myMap.size() > 0) {
                    Set set = myMap.keySet();
                    List keys = new ArrayList(set);
                    // Natural String order puts "#" (character 0x23) before "A", so the catch-all
                    // group comes first in name and category views; level keys keep query order.
                    if (CurrentShort != ByLevel) {
                        Collections.sort(keys);
                    }

                    // "Others" always goes last when grouped by category
                    if (CurrentShort == ByCategory && keys.contains("Others")) {
                        keys.remove("Others");
                        keys.add(("Others"));
                    }

                    // A LinkedHashSet keeps the sorted order, and each key becomes a section whose
                    // header passes through getCategoryName.
                    set = new LinkedHashSet<>(keys);
                    Iterator iterator = set.iterator();
                    while (iterator.hasNext()) {
                        key = (String) iterator.next();
                        exhibitorSectionModels.add(new ExhibitorSectionModel(getCategoryName(key), myMap.get(key)));
                    }
                }
            }

            // A new adapter is made when none exists or the recycler was emptied, which the
            // empty-result branch below does when no search is active.
            if (exhibitorsAdapter == null || recyclerView.getAdapter() == null) {

                exhibitorsAdapter = new ExhibitorsAdapterV2(getContext(), this.exhibitorSectionModels, CurrentShort, brandcolor, new ExhibitorsAdapter.ItemClickListener() {
                    @Override
                    public void showDetail(String ExbID) {
                        addDetailView(ExbID);
                    }
                });

                recyclerView.setAdapter(exhibitorsAdapter);
            } else {
                exhibitorsAdapter.updateData(this.exhibitorSectionModels, CurrentShort);
                exhibitorsAdapter.notifyDataSetChanged();
            }

            // On tablets the first exhibitor of the first section is remembered as LastID and
            // opened in the detail pane.
            if (isTablet) {
                ArrayList<ExhibitorsList> exhibitorsLists = null;
                if (exhibitorSectionModels != null && exhibitorSectionModels.size() > 0) {
                    exhibitorsLists = exhibitorSectionModels.get(0).getExhibitorsList();
                    if (exhibitorsLists != null && exhibitorsLists.size() > 0) {
                        LastID = exhibitorsLists.get(0).EXB_ID;
                        addDetailView(exhibitorsLists.get(0).EXB_ID);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The error type defaults to NO_DATA and becomes NO_SEARCH only when a search produced the
        // empty result.
        AppErrorUtility.Error appError = AppErrorUtility.Error.NO_DATA;

        try {
            if (exhibitorSectionModels == null || (exhibitorSectionModels != null && exhibitorSectionModels.size() < 1)) {
                if (CommonFunctions.HasValue(Search)) {
                    NoItemMessage = getMessage(getContext(), "APP_No_Result");
                    appError = AppErrorUtility.Error.NO_SEARCH;
                } else {
                    // Without a search, the empty message depends on the tab: none at all, none
                    // selected, or none visited.
                    if (CurrentTab == ExhibitorDB.NonSelected) {
                        NoItemMessage = getMessage(getContext(), "noExhibitors");
                    } else if (CurrentTab == ExhibitorDB.Selected) {
                        NoItemMessage = getMessage(getContext(), "noExbSelected");
                    } else if (CurrentTab == ExhibitorDB.Visited) {
                        NoItemMessage = getMessage(getContext(), "noExbVisited");
                    }
                }
                v.findViewById(R.id.appError).setVisibility(View.VISIBLE);
                recyclerView.SetNoItemMessage(NoItemMessage, txtMessage);
                AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), appError, NoItemMessage);
                // During a search the adapter and list stay attached; without one the list is
                // detached and hidden.
                if (!CommonFunctions.HasValue(Search)) {
                    recyclerView.setAdapter(null);
                    LLlist.setVisibility(View.GONE);
                }
                recyclerView.setIndexBarVisibility(false);
                // With stored exhibitors and an active search, the icons stay (if the bar is
                // closed) so the search can be changed; otherwise search and sort are hidden.
                int count = new ExhibitorDB(getContext()).GetCount();
                if (count > 0 && CommonFunctions.HasValue(Search)) {
                    if (LLSearch.getVisibility() == View.GONE) {
                        imgSearch.setVisibility(View.VISIBLE);
                        imgSort.setVisibility(View.VISIBLE);
                    }
                } else {
                    imgSearch.setVisibility(View.GONE);
                    imgSort.setVisibility(View.GONE);
                }
            } else {
                v.findViewById(R.id.appError).setVisibility(View.GONE);
                LLlist.setVisibility(View.VISIBLE);
                // A non-empty result with the bar closed resets the header to its normal icons.
                if (LLSearch.getVisibility() == View.GONE) {
                    imgSearch.setVisibility(View.VISIBLE);
                    imgSort.setVisibility(View.VISIBLE);
                    showSearchBar(false);
                }
                recyclerView.setIndexBarVisibility(false);
                recyclerView.setPadding(0, 0, 0, 0);
                recyclerView.SetNoItemMessage("", txtMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The alphabet index is offered for every sort mode except booth.
     */
    protected boolean isAlphaNeedToShow() {
        return CurrentShort != ByBooth;
    }

    /**
     * Clears any detail stack first so only one detail view is open, then opens the given
     * exhibitor. A null or empty id is passed on as "".
     */
    public void addDetailView(String ExhibitorID) {
        if (getHomeInstance().mTabStacker_Detail.getCurrentTabSize() > 0) {
            getHomeInstance().mTabStacker_Detail.clearTabStack();
        }
        detail = new ExhibitorDetail().newInstance(!CommonFunctions.HasValue(ExhibitorID) ? "" : ExhibitorID, false);
        ShowDetailView(detail, isTablet ? getMessage(getContext(), "APP_Exhibitor_Detail") : getMessage(getContext(), "APP_Exhibitor_Detail"));
    }

    /**
     * Resets lastid to -1 and nudges the recycler with a zero scroll before rebuilding the data.
     */
    public void BindEventExhibitorsList() {
        lastid = -1;
        if (recyclerView != null)
            recyclerView.scrollBy(0, 0);
        RebindData();
    }

    /**
     * Each sort item clears LastID, switches the mode and reloads; other ids are left to the base
     * class.
     */
    @Override
    public void onMenuClick(int itemID) {
        super.onMenuClick(itemID);
        switch (itemID) {
            case R.id.btnBooth:
                LastID = "";
                CurrentShort = ByBooth;
                BindEventExhibitorsList();
                break;
            case R.id.btnCategory:
                LastID = "";
                CurrentShort = ByCategory;
                BindEventExhibitorsList();
                break;
            case R.id.btnLevel:
                LastID = "";
                CurrentShort = ByLevel;
                BindEventExhibitorsList();
                break;
            case R.id.btnName:
                LastID = "";
                CurrentShort = ByName;
                BindEventExhibitorsList();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        HideKeyBoard();
        switch (v.getId()) {
            case R.id.imgSearch:
                showSearchBar(true);
                // Opening the bar fills the field with the active search so it can be edited.
                et_search.setText(Search);
                break;
            case R.id.imgSort:
                LinkedHashMap<Integer, String> lHashMap = new LinkedHashMap<>();
                lHashMap.putAll(getMoreMenu());
                // A copy of the sort menu is shown as a popup anchored to the sort icon, and a
                // choice comes back through onMenuClick.
                showPopUpWindow(v, lHashMap);

                break;
            case R.id.txtCancelSearch:
                showSearchBar(false);
                et_search.setText("");
                // Cancel always closes the bar, but the list reloads and analytics are logged only
                // if a search was active.
                if (CommonFunctions.HasValue(Search)) {
                    HideKeyBord();
                    Search = "";
                    PerformListSearch(Search, true);
                    updateAnalytics();
                }
                break;
        }
    }

    /**
     * Maps menu ids to message keys; insertion order is the order shown in the popup.
     */
    protected LinkedHashMap<Integer, String> getMoreMenu() {
        LinkedHashMap<Integer, String> menu = new LinkedHashMap<>();
        menu.put(R.id.btnName, "sortByName");
        menu.put(R.id.btnBooth, "sortByBooth");
        menu.put(R.id.btnCategory, "sortByCat");
        menu.put(R.id.btnLevel, "sortByLevel");

        return menu;
    }

    /**
     * Hides the error screen, resets the chips, shows the spinner and asks for fresh data; goNxt
     * stops the spinner.
     */
    @Override
    public void onRefresh() {
        v.findViewById(R.id.appError).setVisibility(View.GONE);
        resetChip();
        swipeContainer.setRefreshing(true);
        GetInfo(getContext(), true);
    }

    /**
     * Writes an empty chip choice, then reloads the categories. If more than one exists,
     * setCategory turns that empty value into the localized "All" label and shows the chips. With
     * one or none, the group is hidden and the preference stays empty.
     */
    public void resetChip() {
        AppSharedPref.putString("exbChip_" + GetEventCode(), "");
        categoryList = null;
        ExhibitorDB obj = ClientMappingProxyClass.getExhibitorDB(getContext());
        categoryList = obj.GetAllCategories();
        obj.close();

        CurrentCategory = getMessage(getContext(), "APP_All");
        if (categoryList.size() > 1) {
            setCategory(categoryList);
            chip_groupCategory.setVisibility(View.VISIBLE);
        } else chip_groupCategory.setVisibility(View.GONE);
    }

    @Override
    public void PerformLogout() {
        // Rebuilds the list before the base logout runs.
        RebindData();
        super.PerformLogout();
    }

    /**
     * Reloads the list, then reopens LastID in detail when a detail view is open or on tablets;
     * otherwise it refreshes a visible detail fragment.
     */
    @Override
    public void goHandOutBind() {
        RebindData();
        if (inDetail() || isTablet) {
            addDetailView(LastID);
        } else if (detail != null && detail.isVisible()) {
            detail.performOncreate();
        }
    }

    @Override
    public void goNxt() {
        super.goNxt();
        swipeContainer.setRefreshing(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        RebindData();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Maps tab positions to ExhibitorDB tab constants, reloads the list and dims the icons of the
     * other tabs; tab 0 has no icon, so it is never dimmed.
     */
    @Override
    public void OnTabClick(int MyTab) {
        switch (MyTab) {
            case 0:
                CurrentTab = ExhibitorDB.NonSelected;
                BindEventExhibitorsList();
                tabLayout.getTabAt(1).getIcon().setColorFilter(0xb3ffffff, PorterDuff.Mode.SRC_IN);
                tabLayout.getTabAt(2).getIcon().setColorFilter(0xb3ffffff, PorterDuff.Mode.SRC_IN);
                break;
            case 1:
                CurrentTab = ExhibitorDB.Selected;
                BindEventExhibitorsList();
                tabLayout.getTabAt(2).getIcon().setColorFilter(0xb3ffffff, PorterDuff.Mode.SRC_IN);
                break;
            case 2:
                CurrentTab = ExhibitorDB.Visited;
                BindEventExhibitorsList();
                tabLayout.getTabAt(1).getIcon().setColorFilter(0xb3ffffff, PorterDuff.Mode.SRC_IN);
                break;
            default:
                break;
        }
        super.OnTabClick(MyTab);
    }

    /**
     * When this screen comes back through BACK or POP, the search bar state is restored from
     * Search and the detail reference is dropped; only BACK logs analytics.
     */
    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        if (reason == TabStacker.PresentReason.BACK || reason == TabStacker.PresentReason.POP) {
            if (reason == TabStacker.PresentReason.BACK)
                updateAnalytics();
            if (CommonFunctions.HasValue(Search)) {
                showSearchBar(true);
                // 100 ms later, a visible menu icon is hidden again and tagged so closing the bar
                // restores it.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (imgMenu != null && imgMenu.getVisibility() == View.VISIBLE) {
                            imgMenu.setVisibility(View.GONE);
                            imgMenu.setTag(R.id.selected, true);
                        }
                    }
                }.sendEmptyMessageDelayed(0, 100);
            } else
                showSearchBar(false);
            detail = null;
        }
    }

    /**
     * Records the view as a SEARCH with the search text when Search is set, and as a CLICK
     * otherwise. Each record carries the module, event code, header and a GMT timestamp.
     */
    @Override
    public void updateAnalytics() {
        String action = "";
        String search = "";
        if (CommonFunctions.HasValue(Search)) {
            search = Search;
            action = "SEARCH";
        } else {
            action = "CLICK";
        }
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        analyticsDB.InsertAnalytics(Module, SubModule, GetEventCode(), "", action, "",
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "",
                CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", search, "", Header);
        analyticsDB.close();
    }
}
