/*
 * Builds a tab strip and one list view for subclass screens, and keeps the selected tab in step
 * across clicks, badges and state restore. onViewCreated calls initializeListView, which chooses a
 * fast-scroll RecyclerView or a searchable IndexableListView by subclass type, puts it in the
 * subclass's list parent and then runs PerformLoginLogout. Subclasses add tabs through the AddTab
 * or AddTabNew methods, which create a horizontal container with id llMainTab inside the given
 * frame and tag each tab with its ordinal. Clicks go through PerformTabClick or
 * PerformTabClickNew, which update CurrentTab and call OnTabClick only when the selection changes.
 * CurrentTab and isViewCreated are saved under class-specific keys so a restored fragment keeps
 * its selection.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ElneZa.MemberSuite.Events.EventSessionActivity;
import com.ElneZa.MemberSuite.Events.ExhibitorsListActivity;
import com.ElneZa.MemberSuite.Events.NewEventsActivity;
import com.ElneZa.MemberSuite.Events.SpeakersListActivity;
import com.ElneZa.MemberSuite.MemberLocator.CompanyRosterActivity;
import com.ElneZa.MemberSuite.MemberLocator.HL_MemberLocator;
import com.ElneZa.MemberSuite.MemberLocator.MemberLocator;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ResourceLibrary.ResourceLibActivity;
import com.ElneZa.MemberSuite.SmartScan.LeadRetrievalListFragment;
import com.ElneZa.MemberSuite.SmartScan.QrSessionList;
import com.ElneZa.MemberSuite.handouts.AllHandoutsFragment;

public abstract class BaseTabFragment extends MainFragment {
    /**
     * Incremented by each text tab added through AddTab(LinearLayout, ...) or
     * AddTabNew(LinearLayout, ...); the image-tab AddTab does not change it.
     */
    public int NoOfTabs = 0;

    /**
     * Index of the selected tab, equal to the integer tag of its view. -1 means no tab is chosen
     * yet, which blocks both the delayed OnTabClick in onViewCreated and the immediate one in the
     * frame-ID AddTab overloads.
     */
    public int CurrentTab = -1;
    /**
     * Only one of listview and recyclerView is built by each SetListView call, chosen by
     * isAddRecyclerView.
     */
    public IndexableListView listview;
    public IndexFastScrollRecyclerView recyclerView;
    public PopupWindow pwMore;
    /**
     * Set true by the delayed runnable in onViewCreated. Until then the frame-ID AddTab overloads
     * leave the first OnTabClick to that runnable; afterwards they call OnTabClick themselves.
     */
    public boolean isViewCreated = false;
    /**
     * When false, the delayed runnable in onViewCreated skips its initial OnTabClick.
     */
    public boolean PerformClick = true;
    /**
     * True only while a tab view's click listener runs, so code reached through OnTabClick during
     * a tap sees it set.
     */
    public boolean Tabclicked = false;
    public String indexSections = "?ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both keys carry the getCurrentCalss() suffix, so subclasses with different suffixes that
        // write into the same bundle keep separate values.
        outState.putInt("CurrentTab" + getCurrentCalss(), CurrentTab);
        outState.putBoolean("isViewCreated" + getCurrentCalss(), isViewCreated);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // A null bundle means a fresh start, and the field defaults of -1 and false are kept.
        if (savedInstanceState != null) {
            CurrentTab = savedInstanceState.getInt("CurrentTab" + getCurrentCalss());
            isViewCreated = savedInstanceState.getBoolean("isViewCreated" + getCurrentCalss());
        }
// Always call the superclass so it can restore the view hierarchy
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Receives the tab ordinal, which is the view's integer tag. It is called when the selection
     * changes, once after the delay in onViewCreated, and directly by image tabs.
     */
    public abstract void OnTabClick(int index);

    /**
     * Builds a new list view on every call. initializeListView is the caller that attaches it, so
     * a call made on its own leaves the new view detached.
     */
    public void SetListView() {
        if (isAddRecyclerView()) {
            recyclerView = new IndexFastScrollRecyclerView(getContext(), null);
            recyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setHasFixedSize(true);
            // White background for these three screens, transparent for the session and exhibitor
            // lists, and the feed background colour for every other recycler screen.
            if (this instanceof MemberLocator ||
                    this instanceof SpeakersListActivity ||
                    this instanceof CompanyRosterActivity) {
                recyclerView.setBackgroundColor(Color.WHITE);
            } else if (this instanceof EventSessionActivity ||
                    this instanceof ExhibitorsListActivity) {
                recyclerView.setBackgroundColor(getResources().getColor(R.color.transparent));
            } else {
                recyclerView.setBackgroundColor(getResources().getColor(R.color.feed_list_bg));
            }
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setIndexTextSize(12);
            recyclerView.setIndexBarColor("#00ffffff");
            recyclerView.setIndexBarCornerRadius(0);
            recyclerView.setIndexBarTransparentValue(0.4f);
            recyclerView.setIndexbarMargin(8.0f);
            recyclerView.setIndexbarWidth(40.0f);
            recyclerView.setPreviewPadding(0);
            recyclerView.setIndexBarTextColor("#b7b7c2");
            recyclerView.setPreviewTextSize(60);
            recyclerView.setPreviewColor("#33334c");
            recyclerView.setPreviewTextColor("#FFFFFF");
            recyclerView.setPreviewTransparentValue(0.6f);
            // The index bar is styled by the calls above but left hidden here.
            recyclerView.setIndexBarVisibility(false);
            recyclerView.setIndexbarHighLateTextColor("#33334c");
            recyclerView.setIndexBarHighLateTextVisibility(true);
            // Scroll hide and show events go to the hideBottomAd and showBottomAd hooks.
            recyclerView.addOnScrollListener(new HidingScrollListener() {
                @Override
                public void onTopScrolled() {
                    super.onTopScrolled();
                }

                @Override
                public void onHide() {
                    hideBottomAd();
                }

                @Override
                public void onShow() {
                    showBottomAd();
                }
            });
        } else {
            listview = new IndexableListView(getContext(), getMessage(getContext(), "enterSomething"), getMessage(getContext(), "APP_Search"));
            listview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // A search term kept from an earlier build of the list is put back into the new list.
            if (CommonFunctions.HasValue(Search))
                listview.SetSearchText(Search);
            listview.setVerticalFadingEdgeEnabled(false);
            listview.setCacheColorHint(Color.TRANSPARENT);
            listview.setFastScrollEnabled(true);
            listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
            listview.setDivider(new ColorDrawable(getResources().getColor(R.color.divider_color)));
            // Divider of 0.5dp, converted to pixels for the screen density.
            listview.setDividerHeight(CommonFunctions.convertDpToPixel(0.5f, getContext()));
            listview.setSearchListner(new SearchListner() {
                @Override
                public void onSearch(String text, boolean Clicked) {
                    // The search runs only when the text changes, ignoring case, so "Abc" followed
                    // by "abc" triggers PerformListSearch just once. Search is updated before the
                    // call, so the subclass reads the new term.
                    if (!Search.equalsIgnoreCase(text)) {
                        Search = text;
                        PerformListSearch(text, Clicked);
                    }
                }
            });
        }

    }
    /**
     * Empty hooks called from the recycler's scroll listener; they do nothing unless a subclass
     * overrides them.
     */
    protected void hideBottomAd() {}
    protected void showBottomAd() {}
    /**
     * Does nothing when the subclass returns no list parent. Otherwise it swaps whatever the
     * parent held for the freshly built list, then runs PerformLoginLogout, which ends in
     * performOncreate.
     */
    public void initializeListView() {
        LinearLayout llListParent = GetListParantView();
        if (llListParent != null) {
            SetListView();
            llListParent.removeAllViews();
            if (isAddRecyclerView()) {
                llListParent.addView(recyclerView);
            } else {
                llListParent.addView(listview);
            }
            PerformLoginLogout();

        }
    }

    /**
     * Returns true for the listed subclasses and false for all others. SetListView and
     * initializeListView both ask this, so the view that is built is the view that is attached.
     */
    protected boolean isAddRecyclerView() {
        if (this instanceof EventSessionActivity ||
                this instanceof SpeakersListActivity ||
                this instanceof ExhibitorsListActivity ||
                this instanceof MemberLocator ||
                this instanceof CompanyRosterActivity ||
                this instanceof HL_MemberLocator ||
                this instanceof NewEventsActivity ||
                this instanceof QrSessionList ||
                this instanceof LeadRetrievalListFragment ||
                this instanceof AllHandoutsFragment) {
            return true;
        } else {
            return false;
        }
    }

    public abstract void PerformListSearch(String text, boolean Clicked);

    public abstract LinearLayout GetListParantView();

    public abstract LinearLayout GetTabView();

    /**
     * Shows the tab strip and the list's search bar again, then passes on to performOncreate. When
     * listview was never built, only the tab view is touched.
     */
    @Override
    public void PerformLoginLogout() {
        if (GetTabView() != null) {
            GetTabView().setVisibility(View.VISIBLE);
        }
        if (listview != null) {
            listview.ShowHideSearchBar(true);
        }
        performOncreate();
    }

    /**
     * Walks the container's children and skips separators, which have no llSlider. It hides every
     * tab's slider and shows the one whose tag equals index. OnTabClick fires only if that index
     * differs from CurrentTab, so tapping the selected tab again just redraws the sliders.
     */
    public void PerformTabClick(LinearLayout llMainTab, int index) {
        // The argument may itself be the llMainTab container, because findViewById returns the
        // view itself when its own id matches. The click listener relies on this.
        LinearLayout llListParent = (LinearLayout) llMainTab.findViewById(R.id.llMainTab);
        for (int i = 0; i < llListParent.getChildCount(); i++) {
            View view = llListParent.getChildAt(i);
            if (view.findViewById(R.id.llSlider) != null) {
                view.findViewById(R.id.llSlider).setVisibility(View.INVISIBLE);
                // Tab tags are integers set by AddTab, so parsing them gives back the ordinal.
                // Every child that has an llSlider must carry such a tag.
                if (index == Integer.parseInt(view.getTag().toString())) {
                    view.findViewById(R.id.llSlider).setVisibility(View.VISIBLE);
                    int NewIndex = Integer.parseInt(view.getTag().toString());
                    if (CurrentTab != NewIndex) {
                        CurrentTab = NewIndex;
                        OnTabClick(CurrentTab);
                    }
                }
            }
        }
    }
    /**
     * Same selection walk as PerformTabClick for tabs built by AddTabNew, but it also restyles the
     * text. Every tab is reset to the default colour and the regular font, and the matched tab
     * gets white text.
     */
    public void PerformTabClickNew(LinearLayout llMainTab, int index) {
        LinearLayout llListParent = (LinearLayout) llMainTab.findViewById(R.id.llMainTab);
        for (int i = 0; i < llListParent.getChildCount(); i++) {
            View view = llListParent.getChildAt(i);
            if (view.findViewById(R.id.llSlider) != null) {
                view.findViewById(R.id.llSlider).setVisibility(View.INVISIBLE);
                ((TextView) view.findViewById(R.id.btnTab)).setTextColor(getColor(R.color
                        .top_tab_text_default_color));
                ((TextViewPlus)view.findViewById(R.id.btnTab)).setCustomFont(c, c.getString(R.string.regular));
                if (index == Integer.parseInt(view.getTag().toString())) {
                    view.findViewById(R.id.llSlider).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.btnTab)).setTextColor(getColor(R
                            .color.white));
                    ((TextViewPlus)view.findViewById(R.id.btnTab)).setCustomFont(c, c.getString(R.string.regular));

                    int NewIndex = Integer.parseInt(view.getTag().toString());
                    if (CurrentTab != NewIndex) {
                        CurrentTab = NewIndex;
                        OnTabClick(CurrentTab);
                    }
                }
            }
        }
    }


    /**
     * Looks for the frame in this fragment's view first and falls back to the host activity, so
     * tab frames in the activity layout also work. getView() must not be null here.
     */
    public void PerformTabClick(int TabFrameID, int index) {
        LinearLayout llMainTab = (LinearLayout) getView().findViewById(TabFrameID);
        if (llMainTab == null) {
            llMainTab = (LinearLayout) getActivity().findViewById(TabFrameID);
        }
        PerformTabClick(llMainTab, index);

    }
    public void PerformTabClickNew(int TabFrameID, int index) {
        LinearLayout llMainTab = (LinearLayout) getView().findViewById(TabFrameID);
        if (llMainTab == null) {
            llMainTab = (LinearLayout) getActivity().findViewById(TabFrameID);
        }
        PerformTabClickNew(llMainTab, index);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    /**
     * The initial OnTabClick is posted 100 ms later, so it runs after a subclass's own
     * onViewCreated work that follows the super call. isViewCreated becomes true afterwards
     * whether or not the call happened, so the runnable acts once per view creation.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeListView();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (CurrentTab != -1 && PerformClick && !isViewCreated) {
                    OnTabClick(CurrentTab);
                }
                isViewCreated = true;
            }
        }, 100);
    }


    /**
     * Shows count as a badge on the tab at ordinal index and hides the badge for zero or negative
     * counts. An index past the last tab finds no child and changes nothing.
     */
    public void ShowCount(View view, int index, int count) {
        LinearLayout llMainTab = (LinearLayout) view.findViewById(R.id.llMainTab);
        // tabs and separator lines alternate, so a tab sits at every second child
        View temp = llMainTab.getChildAt(index * 2);
        if (temp != null) {
            TextView txtBadge = (TextView) temp.findViewById(R.id.txtCount);
            if (count > 0) {
                txtBadge.setText(count + "");
                txtBadge.setVisibility(View.VISIBLE);
            } else {
                txtBadge.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Index 0 targets the tab that AddTabNew gave the pastTab id, and any other index targets
     * upcomingTab. If neither exists the call changes nothing.
     */
    public void ShowEventCount(View view, int index, int count) {
        LinearLayout llMainTab = (LinearLayout) view.findViewById(R.id.llMainTab);
        View temp = llMainTab.findViewById((index == 0)? R.id.pastTab : R.id.upcomingTab);
        if (temp != null) {
            TextView txtBadge = (TextView) temp.findViewById(R.id.txtCount);
            if (count > 0) {
                txtBadge.setText(count + "");
                txtBadge.setVisibility(View.VISIBLE);
            } else {
                txtBadge.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks up the frame only in the fragment's view, unlike PerformTabClick and AddTab, which
     * also try the activity.
     */
    public void AddLine(int ID) {
        LinearLayout llMainTab = (LinearLayout) getView().findViewById(ID);
        AddLine(llMainTab);
    }

    /**
     * Appends a light-grey separator 2dp wide and full height, with 5dp top and bottom margins.
     * llMainTab must already hold the llMainTab container, otherwise addView is called on null and
     * throws a NullPointerException.
     */
    public void AddLine(LinearLayout llMainTab) {
        LinearLayout llListParent = (LinearLayout) llMainTab.findViewById(R.id.llMainTab);
        View v = new View(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(CommonFunctions.convertDpToPixel(2f, getContext()), ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, CommonFunctions.convertDpToPixel(5f, getContext()), 0, CommonFunctions.convertDpToPixel(5f, getContext()));
        v.setLayoutParams(lp);
        v.setBackgroundColor(Color.LTGRAY);
        llListParent.addView(v);
    }

    /**
     * Inserts a separator at a given child position. Any earlier separator tagged LINE_SEPARATOR
     * is removed first, so at most one tagged separator exists; untagged ones from
     * AddLine(LinearLayout) stay. index counts positions after that removal.
     */
    public void AddLine(LinearLayout llMainTab, int index) {
        LinearLayout llListParent = (LinearLayout) llMainTab.findViewById(R.id.llMainTab);
        if (llListParent != null) {
            View v = new View(getContext());
            v.setTag("LINE_SEPARATOR");
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(CommonFunctions.convertDpToPixel(2f, getContext()), ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setMargins(0, CommonFunctions.convertDpToPixel(5f, getContext()), 0, CommonFunctions.convertDpToPixel(5f, getContext()));
            v.setLayoutParams(lp);
            v.setBackgroundColor(Color.LTGRAY);
            View vExist = llListParent.findViewWithTag("LINE_SEPARATOR");
            if (vExist != null) {
                llListParent.removeView(vExist);
            }
            llListParent.addView(v, index);
        }
    }

    /**
     * Adds a text tab and creates the container at the front of the frame on first use. The tag
     * leaves separators out of the count: with no children it is 0; after one tab and its
     * following separator the count is 2, giving 2 - 1 = 1; after two tabs and two separators it
     * is 4 - 2 = 2.
     */
    public void AddTab(LinearLayout llMainTab, String text, boolean IsSelected) {
        LinearLayout llListParent = (LinearLayout) llMainTab.findViewById(R.id.llMainTab);

        if (llListParent == null) {
            llListParent = new LinearLayout(getContext());
            llListParent.setId(R.id.llMainTab);
            llListParent.setOrientation(LinearLayout.HORIZONTAL);
            llListParent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            llListParent.setBackgroundResource(R.drawable.session_button);
            llListParent.setPadding(0, 0, 0, 1);
            llMainTab.addView(llListParent, 0);
        }
        // A separator goes before every tab except the first, which keeps each tab at an even
        // child position for ShowCount.
        if (llListParent.getChildCount() > 0) {
            AddLine(llMainTab);
        }
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.tab_item, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        v.setTag(llListParent.getChildCount() - (llListParent.getChildCount() / 2));
        if (IsSelected) {
            // Selection here only sets CurrentTab and shows the slider. OnTabClick is left to the
            // frame-ID overload or to the delayed call in onViewCreated.
            CurrentTab = llListParent.getChildCount() - (llListParent.getChildCount() / 2);
            v.findViewById(R.id.llSlider).setVisibility(View.VISIBLE);
        }
        // The tapped view's parent is the container with id llMainTab, so that id is passed as the
        // frame and resolves back to the container in PerformTabClick. LastID is cleared first,
        // and Tabclicked is true only during that call.
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View buttonView) {
                LastID = "";
                Tabclicked = true;
                PerformTabClick(((View) buttonView.getParent()).getId(), Integer.parseInt(buttonView.getTag().toString()));
                Tabclicked = false;
            }
        });
        ((TextView) v.findViewById(R.id.btnTab)).setText(text);

        // The NewEventsActivity override writes to the inherited brandcolor and ImageColor fields,
        // so later uses of those fields on this fragment see the new colour too.
        if (getClass().getSimpleName().contains("NewEventsActivity")) {
            brandcolor = Constants.brandcolor;
            ImageColor = brandcolor;
        }
        ((TextView) v.findViewById(R.id.btnTab)).setTextColor(brandcolor);
        // On phones the resource library tabs get smaller text and 10dp vertical padding, and the
        // button is tagged "donotchangefont" before changeFontSize runs.
        if (this instanceof ResourceLibActivity && !isTablet) {
            ((TextView) v.findViewById(R.id.btnTab)).setTextSize(12);
            (v.findViewById(R.id.btnTab)).setTag("donotchangefont");

            (v.findViewById(R.id.btnTab)).setPadding(0, CommonFunctions.convertDpToPixel(10f, getContext()), 0, CommonFunctions.convertDpToPixel(10f, getContext()));
        }
        v.findViewById(R.id.llSlider).setBackgroundColor(brandcolor);
        llListParent.addView(v);
        NoOfTabs++;
        changeFontSize(getContext());
    }

    /**
     * Adds a tab with no separators, 1dp margins, a theme touch-feedback background and a white
     * slider. Selected text is white and other text uses the default colour. Tags equal the child
     * count, so the first tab is 0, the second 1, and so on.
     */
    public void AddTabNew(LinearLayout llMainTab, String text, boolean IsSelected) {
        LinearLayout llListParent = (LinearLayout) llMainTab.findViewById(R.id.llMainTab);
        if (llListParent == null) {
            llListParent = new LinearLayout(getContext());
            llListParent.setId(R.id.llMainTab);
            llListParent.setOrientation(LinearLayout.HORIZONTAL);
            llListParent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            llListParent.setPadding(0, 0, 0, 0);
            llListParent.setLayoutParams((LinearLayout.LayoutParams) llListParent.getLayoutParams());
            llMainTab.addView(llListParent, 0);

        }
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.tab_item, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // No separators are added here, so children are all tabs and the child count is the
        // tab index.
        v.setTag(llListParent.getChildCount());

        int mar = CommonFunctions.convertDpToPixel(1f, getContext());
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
        params.setMargins(mar, mar, mar, mar);
        v.setLayoutParams(params);


         // The slider starts gone and is shown only for the selected tab; PerformTabClickNew later
         // switches it between VISIBLE and INVISIBLE.
         v.findViewById(R.id.llSlider).setVisibility(View.GONE);
        if (IsSelected) {
            CurrentTab = llListParent.getChildCount();
            v.findViewById(R.id.llSlider).setVisibility(View.VISIBLE);
            ((TextView) v.findViewById(R.id.btnTab)).setTextColor(getColor(R.color
                    .white));
            ((TextViewPlus)v.findViewById(R.id.btnTab)).setCustomFont(c, c.getString(R.string.regular));
        }
        else {
            ((TextView) v.findViewById(R.id.btnTab)).setTextColor(getColor(R.color.
                    top_tab_text_default_color));
            ((TextViewPlus)v.findViewById(R.id.btnTab)).setCustomFont(c, c.getString(R.string.regular));
        }

        TypedValue outValue = new TypedValue();
        // Resolves the theme's selectableItemBackground attribute to a resource id so the tab
        // shows the platform touch feedback.
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        v.setBackgroundResource(outValue.resourceId);

        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View buttonView) {
                LastID = "";
                Tabclicked = true;
                PerformTabClickNew(((View) buttonView.getParent()).getId(), Integer.parseInt(buttonView.getTag().toString()));
                Tabclicked = false;
            }
        });
        ((TextView) v.findViewById(R.id.btnTab)).setText(text);

        // These ids drive ShowEventCount. A tab whose text matches the localized "APP_Tab_Past"
        // message gets pastTab, and every other tab gets upcomingTab.
        if(text.equalsIgnoreCase(getMessage(getContext(), "APP_Tab_Past")))
            v.setId(R.id.pastTab);
        else
            v.setId(R.id.upcomingTab);

        if (getClass().getSimpleName().contains("NewEventsActivity")) {
            brandcolor = Constants.brandcolor;
            ImageColor = brandcolor;
        }
        ((TextView) v.findViewById(R.id.btnTab)).setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            (v.findViewById(R.id.btnTab)).setTag("donotchangefont");
            (v.findViewById(R.id.btnTab)).setPadding(0,0,0,0);
        // The slider is always white here, unlike AddTab, which uses brandcolor.
        v.findViewById(R.id.llSlider).setBackgroundColor(getContext().getResources().getColor(R.color.white));
        llListParent.addView(v);
        NoOfTabs++;
        changeFontSize(getContext());
    }


    /**
     * After adding, calls OnTabClick at once for a selected tab, but only after the view is marked
     * created; earlier calls leave it to the delayed runnable in onViewCreated. getView() must not
     * be null.
     */
    public void AddTab(int TabFrameID, String text, boolean IsSelected) {
        LinearLayout llMainTab;
        if (getView().findViewById(TabFrameID) != null) {
            llMainTab = (LinearLayout) getView().findViewById(TabFrameID);
        } else {
            llMainTab = (LinearLayout) getActivity().findViewById(TabFrameID);
        }
        AddTab(llMainTab, text, IsSelected);
        if (isViewCreated && CurrentTab != -1 && IsSelected) {
            OnTabClick(CurrentTab);
        }
    }

    public void AddTabNew(int TabFrameID, String text, boolean IsSelected) {
        LinearLayout llMainTab;
        if (getView().findViewById(TabFrameID) != null) {
            llMainTab = (LinearLayout) getView().findViewById(TabFrameID);
        } else {
            llMainTab = (LinearLayout) getActivity().findViewById(TabFrameID);
        }
        AddTabNew(llMainTab, text, IsSelected);
        if (isViewCreated && CurrentTab != -1 && IsSelected) {
            OnTabClick(CurrentTab);
        }
    }

    /**
     * Adds an image-only tab from tab_item_res_lib, tinted with brandcolor through
     * GetDrawableMutate, using the same separator and tag scheme as the text AddTab. It does not
     * increment NoOfTabs. Its click calls OnTabClick directly without changing CurrentTab or any
     * slider, and the view is returned to the caller.
     */
    public View AddTab(int TabFrameID, int imageResID) {
        LinearLayout llMainTab;
        if (getView().findViewById(TabFrameID) != null) {
            llMainTab = (LinearLayout) getView().findViewById(TabFrameID);
        } else {
            llMainTab = (LinearLayout) getActivity().findViewById(TabFrameID);
        }
        LinearLayout llListParent = (LinearLayout) llMainTab.findViewById(R.id.llMainTab);
        if (llListParent == null) {
            llListParent = new LinearLayout(getContext());
            llListParent.setId(R.id.llMainTab);
            llListParent.setOrientation(LinearLayout.HORIZONTAL);
            llListParent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            llListParent.setGravity(Gravity.CENTER);
            llListParent.setBackgroundResource(R.drawable.session_button);
            llListParent.setPadding(0, 0, 0, 1);
            llMainTab.addView(llListParent, 0);
        }
        if (llListParent.getChildCount() > 0) {
            AddLine(llMainTab);
        }
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.tab_item_res_lib, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        v.setTag(llListParent.getChildCount() - (llListParent.getChildCount() / 2));
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View buttonView) {
                LastID = "";
                Tabclicked = true;

                OnTabClick(Integer.parseInt(buttonView.getTag().toString()));
                Tabclicked = false;
            }
        });

        // This override matches the simple class name exactly against "EventsActivity", unlike the
        // substring check used for text tabs.
        if (this.getClass().getSimpleName().equals("EventsActivity")) {
            brandcolor = Constants.brandcolor;
            ImageColor = brandcolor;
        }
        ImageView imgTab = (ImageView) v.findViewById(R.id.imgTab);
        imgTab.setImageDrawable(GetDrawableMutate(imageResID, brandcolor));
        llListParent.addView(v);
        changeFontSize(getContext());
        return v;
    }

}
