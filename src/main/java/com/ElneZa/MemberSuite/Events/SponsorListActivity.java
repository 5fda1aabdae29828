/*
 * Shows an event's sponsors as a stack of category sections, each a bold heading over a rounded
 * card that holds a RecyclerView of sponsor rows, under a ChipGroup of categories that filters the
 * stack. performOncreate reads the chosen category from AppSharedPref under "sponsorChip_" plus
 * the event code, redraws the chips through resetChips and setCategory, then fills ll_main through
 * addView from EventSponsorDB. Tapping a chip rebuilds ll_main for that category and stores it as
 * the new choice. A swipe refresh resets the chips and calls GetInfo; goNxt then stops the spinner
 * and runs performOncreate again. Tapping a sponsor row opens an ExhibitorDetail for its EXB_ID.
 */
package com.ElneZa.MemberSuite.Events;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.EventSponsorDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.EventSponsors;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.ExhibitortInitialPosition;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.htmltext.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.List;

public class SponsorListActivity extends BaseEventDetailFragment implements SwipeRefreshLayout.OnRefreshListener {

    LinearLayout ll_main;
    MySwipeRefreshLayout swipeContainer;
    private ChipGroup chip_groupCategory;
    private RequestManager imageLoader;
    /**
     * Category whose chip is drawn as selected; setCategory sets it from the stored choice, or
     * from the "APP_All" message when nothing is stored.
     */
    private String CurrentCategory = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ads are turned off as soon as the fragment is created; ShowButtons, run later from
        // onCreateView, turns them back on for non-tablet devices only.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        trackView("Event-Sponsors - " + GetEventCode());
        Module = "EVENT";
        SubModule = "SPONSORS";
        // Inflated without a parent, so the root gets no layout params from the XML and
        // match-parent params are set on it right after.
        View v = inflater.inflate(R.layout.fragment_sponsors, null);
        chip_groupCategory = v.findViewById(R.id.chip_groupCategory);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ChangeFontSize = false;
        ShowButtons();
        updateAnalytics();
        // Glide request manager bound to this context; every logo load in RecyclerAdapter goes
        // through it.
        imageLoader = Glide.with(getContext());
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView() here is the view just returned by onCreateView.
        ll_main = getView().findViewById(R.id.ll_main);
        swipeContainer = getView().findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeColors(MainFragment.brandcolor);
        // The first data load runs only after ll_main and swipeContainer are bound, because
        // performOncreate and the chip listeners both use them.
        performOncreate();

    }

    @Override
    public void performOncreate() {
        // Any exception during the load is swallowed, leaving the screen as it was.
        try {
            EventSponsorDB sponsorDB = new EventSponsorDB(getContext());
            // With no sponsor rows in the database the fragment backs out instead of showing an
            // empty list.
            if (sponsorDB.GetCount() > 0) {
                // Old sections are removed first so that a reload through goNxt rebuilds ll_main
                // rather than appending to it.
                ll_main.removeAllViews();
                // resetChips overwrites the stored chip choice and redraws the chips; if HasValue
                // then finds no stored value, the "APP_All" message is stored and becomes the
                // category passed to getList.
                resetChips();
                if (!CommonFunctions.HasValue(AppSharedPref.getString("sponsorChip_" + GetEventCode()))) {
                    AppSharedPref.putString("sponsorChip_" + GetEventCode(), getMessage(getContext(), "APP_All"));
                }
                List<EventSponsors> list_sponsor = sponsorDB.getList(getContext(), AppSharedPref.getString("sponsorChip_" + GetEventCode()));
                sponsorDB.close();
                addView(list_sponsor);
                // This recyclerView is the inherited field, not one of the per-category lists that
                // addView creates.
                recyclerView.addView(ll_main);
                // Pull-to-refresh is enabled only while the first item is fully visible, so
                // dragging down inside a scrolled list scrolls it instead of refreshing; the cast
                // requires a LinearLayoutManager.
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        int topRowVerticalPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                        swipeContainer.setEnabled(topRowVerticalPosition == 0);
                    }
                });
            } else {
                onBackPressed();
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public void goNxt() {
        // The spinner is stopped before the parent handler runs and the list is rebuilt from the
        // database.
        swipeContainer.setRefreshing(false);
        super.goNxt();
        performOncreate();
    }

    @Override
    public void ShowButtons() {
        ShowBackButtonInBoth();
        getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
        // Ads are turned back on for phones only; on tablets they stay off as set in onCreate.
        if (isTablet == false)
            AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
        super.ShowButtons();
    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
    }

    /**
     * Builds one section per entry: its CATEGORY becomes a heading and getLogoList(CATEGORY)
     * supplies that section's sponsors. A category with no logo rows keeps only its heading. For
     * example, entries Gold and Silver, where Silver has no rows, give two headings and one card.
     */
    private void addView(List<EventSponsors> sponsorsList) {
        for (int i = 0; i < sponsorsList.size(); i++) {
            EventSponsors sponsors = sponsorsList.get(i);
            LinearLayout ll = new LinearLayout(getContext());
            ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            ll.setOrientation(LinearLayout.VERTICAL);
            TextView txt_category = CommonFunctions.getCoustomTextviewbold(getContext());
            txt_category.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            txt_category.setTextSize(18);
            // The heading is tagged "donotchangefont" and given a fixed 18 size and semi-bold
            // asset typeface.
            txt_category.setTag("donotchangefont");
            txt_category.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.semi_bold)));
            txt_category.setTextColor(getColor(R.color.profile_name));

            // Padding is 10dp left, 20dp top, none right and 10dp bottom, so each heading is
            // spaced from the section above it.
            txt_category.setPadding(CommonFunctions.convertDpToPixel(10, getContext())
                    , CommonFunctions.convertDpToPixel(20, getContext())
                    , 0, CommonFunctions.convertDpToPixel(10, getContext()));
            txt_category.setText(sponsors.CATEGORY);
            ll.addView(txt_category);
            EventSponsorDB sponsorDB = new EventSponsorDB(getContext());
            List<EventSponsors> sponsorsList1 = sponsorDB.getLogoList(sponsors.CATEGORY);
            // A fresh local RecyclerView per section; it shadows the inherited recyclerView field.
            RecyclerView recyclerView = new RecyclerView(getContext());
            if (sponsorsList1.size() > 0) {
                LinearLayout.LayoutParams params_sponsorlist = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // These margins are raw pixels (40 right, 10 bottom), unlike the dp-converted
                // values used elsewhere in this method.
                params_sponsorlist.setMargins(0, 0, 40, 10);
                recyclerView.setLayoutParams(params_sponsorlist);
                RecyclerAdapter adapter = new RecyclerAdapter(sponsorsList1);
                // Each inner list gets its own vertical LinearLayoutManager and an adapter over
                // only this category's rows.
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                recyclerView.setAdapter(adapter);
                // Over-scroll effects are turned off for the inner list.
                recyclerView.setOverScrollMode(android.view.View.OVER_SCROLL_NEVER);
                recyclerView.setPadding(0, 0, 0, 15);
                // The list is wrapped in a card with 5dp margins on every side, 5dp elevation and
                // a 15dp corner radius.
                MaterialCardView materialCardView = new MaterialCardView(getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(CommonFunctions.convertDpToPixel(5, getContext()), CommonFunctions.convertDpToPixel(5, getContext()), CommonFunctions.convertDpToPixel(5, getContext()), CommonFunctions.convertDpToPixel(5, getContext()));
                materialCardView.setCardElevation(CommonFunctions.convertDpToPixel(5, getContext()));
                materialCardView.setLayoutParams(layoutParams);
                materialCardView.setRadius(CommonFunctions.convertDpToPixel(15, getContext()));
                materialCardView.addView(recyclerView);
                ll.addView(materialCardView);
            }
            ll_main.addView(ll);
        }
    }


    @Override
    public LinearLayout GetListParantView() {
        // Looked up from the current view on each call; it returns the same ll_main container that
        // the sections are added to.
        return getView().findViewById(R.id.ll_main);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRefresh() {
        // Order on pull: chips are redrawn, the spinner is shown, then GetInfo is called with
        // true; goNxt later hides the spinner and reloads.
        resetChips();
        swipeContainer.setRefreshing(true);
        GetInfo(getContext(), true);
    }

    /**
     * Stores getMessage(getContext(), "") as the chip choice, then, only when sponsor rows exist,
     * reloads the category list and rebuilds the chip group from scratch; with no rows the
     * existing chips stay.
     */
    public void resetChips() {
        AppSharedPref.putString("sponsorChip_" + GetEventCode(), getMessage(getContext(), ""));
        EventSponsorDB sponsorDB = new EventSponsorDB(getContext());
        if (sponsorDB.GetCount() > 0) {
            List<EventSponsors> categorylist = sponsorDB.getCategoryList(getContext());
            sponsorDB.close();
            chip_groupCategory.removeAllViews();
            setCategory(categorylist);
        }
    }

    /**
     * Adds one chip per category entry. The chip whose CATEGORY equals CurrentCategory, ignoring
     * case, is drawn filled with the brand color, with white semi-bold text and no stroke; every
     * other chip gets a 1dp grey stroke and black regular text. For example, a stored "gold"
     * selects the chip labelled "Gold".
     */
    private void setCategory(List<EventSponsors> list_sponsor) {
        List<EventSponsors> list = new ArrayList<>();
        if (CommonFunctions.HasValue(AppSharedPref.getString("sponsorChip_" + GetEventCode()))) {
            CurrentCategory = AppSharedPref.getString("sponsorChip_" + GetEventCode());
        } else {
            AppSharedPref.putString("sponsorChip_" + GetEventCode(), getMessage(getContext(), "APP_All"));
            CurrentCategory = getMessage(getContext(), "APP_All");
        }
        for (int i = 0; i < list_sponsor.size(); i++) {
            Chip chip = new Chip(getContext());
            // Each chip gets its own drawable inflated from R.xml.sponsor_chip, with 9dp top and
            // bottom padding and no side padding.
            ChipDrawable chipDrawable = ChipDrawable.createFromResource(getContext(), R.xml.sponsor_chip);
            int verticalPadding = CommonFunctions.convertDpToPixel(9, getContext());
            chipDrawable.setPadding(0, verticalPadding, 0, verticalPadding);
            if (list_sponsor.get(i).CATEGORY.equalsIgnoreCase(CurrentCategory)) {
                chipDrawable.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(MainFragment.brandcolor, 1.0f)));
                chipDrawable.setChipStrokeWidthResource(R.dimen.dp_0);
                chipDrawable.setChipStrokeColor(null);
                chip.setTextColor(getResources().getColor(R.color.white));
                chip.setChipDrawable(chipDrawable);
                chip.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.semi_bold)));
                chip.setChecked(true);
            } else {
                chipDrawable.setChipStrokeWidthResource(R.dimen.dp_1);
                chip.setChipStrokeColor(ColorStateList.valueOf(Color.parseColor("#cdd6de")));
                chip.setTextColor(getResources().getColor(R.color.black));
                chip.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.regular)));
                chip.setChipDrawable(chipDrawable);
            }
            chip.setText(list_sponsor.get(i).CATEGORY);
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // Copies the loop index into a variable the listener can capture, so each chip filters
            // by its own category.
            int finalI = i;
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // The listener restyles the drawable the chip currently holds, the one set
                    // when the chip was built.
                    ChipDrawable chipDrawable = (ChipDrawable) chip.getChipDrawable();
                    if (isChecked) {
                        // clearCheck clears the group's checked chips, whose listeners then
                        // restyle them as unselected; this chip is checked again and restyled
                        // further down.
                        chip_groupCategory.clearCheck();
                        EventSponsorDB sponsorDB = new EventSponsorDB(getContext());
                        // The sections are rebuilt only when the database has rows; otherwise
                        // ll_main keeps its current content.
                        if (sponsorDB.GetCount() > 0) {
                            ll_main.removeAllViews();
                            List<EventSponsors> sponsorsList1 = sponsorDB.getList(getContext(), list_sponsor.get(finalI).CATEGORY);
                            sponsorDB.close();
                            addView(sponsorsList1);
                        }
                        // Saved so that the next performOncreate, for example after a refresh,
                        // filters by the chip the user picked.
                        AppSharedPref.putString("sponsorChip_" + GetEventCode(), list_sponsor.get(finalI).CATEGORY);
                        chipDrawable.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(MainFragment.brandcolor, 1.0f)));
                        chipDrawable.setChipStrokeWidthResource(R.dimen.dp_0);
                        chipDrawable.setChipStrokeColor(null);
                        chip.setChecked(true);
                        chip.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.semi_bold)));
                        chip.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        // Unchecked chips go back to a white background, grey 1dp stroke, black
                        // regular text.
                        chip.setChecked(false);
                        chipDrawable.setChipBackgroundColor(ColorStateList.valueOf(Color.WHITE));
                        chipDrawable.setChipStrokeWidthResource(R.dimen.dp_1);
                        chip.setChipStrokeColor(ColorStateList.valueOf(Color.parseColor("#cdd6de")));
                        chip.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.regular)));
                        chip.setTextColor(getResources().getColor(R.color.black));
                    }
                }
            });

            chip_groupCategory.addView(chip);
        }

    }

    @Override
    public void updateAnalytics() {
        AnalyticsDB objAnalyticsDB = new AnalyticsDB(getContext());
        // Records one analytics row for this view with the event code, a GMT timestamp in
        // yyyy-MM-dd'T'HH:mm:ss form, the selected source or an empty string, and the header.
        objAnalyticsDB.InsertAnalytics("EVENT", "SPONSORS", GetEventCode(), "", "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss")
                , "", CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", "", "", Header);
        objAnalyticsDB.close();
    }

    /**
     * Adapter for one category's sponsor rows; it keeps the list reference it is given and reads
     * it on every bind and click.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

        private List<EventSponsors> listdata;

        public RecyclerAdapter(List<EventSponsors> listdata) {
            this.listdata = listdata;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View listItem = layoutInflater.inflate(R.layout.sponsor_item, parent, false);
            return new ViewHolder(listItem);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.txt_sponsor.setText(listdata.get(position).COMPANY);
            // The logo view is tagged with the company name.
            holder.img_logo.setTag(listdata.get(position).COMPANY);

            // A row with a LOGO value loads it over a profile-icon placeholder; a row without one
            // shows the exhibitor placeholder drawable.
            if (CommonFunctions.HasValue(listdata.get(position).LOGO))
                imageLoader.load(listdata.get(position).LOGO).placeholder(GetDrawable(R.drawable.icon_profile)).into(holder.img_logo);
            else
                imageLoader.load(GetDrawable(R.drawable.exh_place_holder)).placeholder(GetDrawable(R.drawable.exh_place_holder)).into(holder.img_logo);
            holder.rl_frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any detail screens already on the detail tab stack are cleared before the
                    // new detail is shown.
                    if (getHomeInstance().mTabStacker_Detail.getCurrentTabSize() > 0)
                        getHomeInstance().mTabStacker_Detail.clearTabStack();

                    // A sponsor without EXB_ID opens the detail with an empty id.
                    String EXB_ID = CommonFunctions.HasValue(listdata.get(position).EXB_ID) ? listdata.get(position).EXB_ID : "";

                    detail = new ExhibitorDetail().newInstance(EXB_ID, false, true);

                    // The detail title is the "APP_Sponsor_Detail" message.
                    ShowDetailView(detail, isTablet == false ? getMessage(getContext(), "APP_Sponsor_Detail") : getMessage(getContext(), "APP_Sponsor_Detail"));
                }
            });
        }

        @Override
        public int getItemCount() {
            return listdata.size();
        }

        /**
         * Picks one of three background images from the first letter of the trimmed name and shows
         * it circle-cropped. A null view returns at once. A letter outside "?" and A–Z, including
         * any lowercase letter because contains is case-sensitive, becomes "#". For example,
         * "Acme" uses "A", while "acme" and an empty name both use "#". The letter is looked up in
         * ExhibitortInitialPosition.CODE: 1 and 2 pick their own images, and any other value picks
         * the third.
         */
        public void showRandomBg(ImageView iview, String name) {
            if (iview == null) {
                return;
            }
            String letter = "#";
            if (CommonFunctions.HasValue(name)) {
                letter = name.trim().substring(0, 1);
            }
            if (!"?ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(letter)) {
                letter = "#";
            }
            int position = ExhibitortInitialPosition.CODE.get(letter);

            Bitmap bitmap;
            if (position == 1) {
                bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.event_bg_1);
            } else if (position == 2) {
                bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.event_bg_2);
            } else {
                bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.event_bg_3);
            }
            // The fragment's context must be a HomeScreen for this cast; a bitmap narrower than
            // the screen is scaled to full width before it is loaded.
            int screenWidth = CommonFunctions.getScreenWidth((HomeScreen) getContext());

            if (bitmap.getWidth() < screenWidth) {
                bitmap = CommonFunctions.fullWidthImage(bitmap, screenWidth);
            }
            Glide.with(getContext())
                    .load(bitmap)
                    .placeholder(R.drawable.ic_default_user).circleCrop()
                    .into(iview);
        }

        /**
         * Holds one row's logo, name and clickable frame. Tapping the logo enlarges that row's
         * LOGO image.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView img_logo;
            public TextView txt_sponsor;
            public RelativeLayout rl_frame;

            public ViewHolder(View itemView) {
                super(itemView);
                this.img_logo = (ImageView) itemView.findViewById(R.id.img_logo);
                this.txt_sponsor = itemView.findViewById(R.id.txt_sponsor);
                this.rl_frame = itemView.findViewById(R.id.rl_frame);
                this.img_logo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The adapter position is read at tap time, so it refers to the row the
                        // holder shows at that moment.
                        ImageUtils.enlargeImage(getContext(), listdata.get(getAdapterPosition()).LOGO);
                    }
                });
            }
        }

    }

}
