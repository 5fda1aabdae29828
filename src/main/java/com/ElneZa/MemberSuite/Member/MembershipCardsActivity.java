/*
 * Shows the user's membership cards in a swipeable pager, with a dropdown to switch between them.
 * onCreate reads the back-side config messages and the UserInfo extra, then initializeViews builds
 * memCardList from the user's display flags. It maps the first card's code to a card type, sizes
 * the pager to one or two pages and logs an analytics row. Choosing another dropdown entry repeats
 * that mapping on the same adapter. The share button asks the fragment on the current page to
 * share its card, and orientation changes hide or show the header and dropdown when isTablet is
 * false.
 */
package com.ElneZa.MemberSuite.Member;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ElneZa.MemberSuite.Adapter.MembershipCardAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.MemberCard;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.CustomTextInputLayout;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * Activity that owns the card pager, its page indicator and the card-picker dropdown; it also
 * handles the share and back clicks itself.
 */
public class MembershipCardsActivity extends BaseActivity implements View.OnClickListener {


    private final String TAG = MembershipCardsActivity.class.getSimpleName();
    private CustomTextInputLayout til_card_list;
    private AutoCompleteTextView editTextFilledExposedDropdown;
    private ImageView imgShare;
    private LinearLayout llBackButton;
    private ViewPager view_pager;
    private TabLayout tab_layout;
    protected UserInfo userInfo;
    private MembershipCardAdapter membershipCardAdapter;
    /**
     * The four initial entries are replaced by addCardList whenever at least one card is enabled,
     * and after that the indices line up with memCardList and with dropdown positions.
     */
    String[] cardList = new String[]{
            "Item 1", "Item 2", "Item 3", "Item 4"
    };
    /**
     * Enabled cards in code order 1 to 5; the dropdown position, the cardList index and this
     * list's index all refer to the same card.
     */
    protected ArrayList<MemberCard> memCardList = new ArrayList<>();
    private String APP_Membership_Card;
    /**
     * Each back-display flag belongs to one card type: DPL is for type 0, DPL2 for type 1, and so
     * on up to DPL5 for type 4; only the value "1" adds a back page.
     */
    private String APP_MBRCARD_BACK_DPL;
    private String APP_MBRCARD_BACK_DPL2;
    private String APP_MBRCARD_BACK_DPL3;
    private String APP_MBRCARD_BACK_DPL4;
    private String APP_MBRCARD_BACK_DPL5;

    protected void onCreate(Bundle savedInstanceState) {
        ChangeOri = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_cards);
        trackView("Membership Card");
        changeFontSize(this);
        ChangeHeaderColor();
        // These messages must be loaded before initializeViews, because getNumOfPage reads the
        // back-display flags while it sizes the first card.
        APP_Membership_Card = getMessage(MembershipCardsActivity.this, "APP_Membership_Card");
        APP_MBRCARD_BACK_DPL = getMessage(MembershipCardsActivity.this, "APP_MBRCARD_BACK_DPL");
        APP_MBRCARD_BACK_DPL2 = getMessage(MembershipCardsActivity.this, "APP_MBRCARD_BACK_DPL2");
        APP_MBRCARD_BACK_DPL3 = getMessage(MembershipCardsActivity.this, "APP_MBRCARD_BACK_DPL3");
        APP_MBRCARD_BACK_DPL4 = getMessage(MembershipCardsActivity.this, "APP_MBRCARD_BACK_DPL4");
        APP_MBRCARD_BACK_DPL5 = getMessage(MembershipCardsActivity.this, "APP_MBRCARD_BACK_DPL5");
        setHeader(APP_Membership_Card);
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras with a UserInfo under "User", since addCardList
        // reads its display flags.
        userInfo = (UserInfo) extras.get("User");
        llBackButton = findViewById(R.id.llBackButton);
        llBackButton.setVisibility(View.VISIBLE);
        llBackButton.setOnClickListener(this);
        GetDrawable(R.drawable.ic_left_arrow, getResources().getColor(android.R.color.white));

        imgShare = findViewById(R.id.imgShare);
        imgShare.setVisibility(View.VISIBLE);
        imgShare.setOnClickListener(this);
        ((TextView) findViewById(R.id.back)).setText(getMessage(MembershipCardsActivity.this, "APP_Back"));
        // Runs last so that userInfo, the header and all config messages are already in place.
        initializeViews();


    }

    @Override
    public void onResume() {
        super.onResume();
        changeFontSize(this);
    }

    @Override
    public void updateStatusBar() {
        super.updateStatusBar();
        // From KitKat on, the header is pushed down by the status-bar margin and the root view
        // gets a bottom margin for the navigation bar; the no-limits window flag is set only on
        // KitKat itself, below Lollipop.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Window w = getWindow();
                w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            RelativeLayout header1 = (RelativeLayout) findViewById(R.id.headerId);
            LinearLayout.LayoutParams header1_param = (LinearLayout.LayoutParams) header1.getLayoutParams();
            header1_param.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
            header1.setLayoutParams(header1_param);
            LinearLayout header2 = (LinearLayout) findViewById(R.id.rootView);
            FrameLayout.LayoutParams header2_param = (FrameLayout.LayoutParams) header2.getLayoutParams();
            header2_param.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
            header2.setLayoutParams(header2_param);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On a non-tablet in landscape, the header and dropdown are hidden to give the card the
        // screen; in any other orientation the header returns, and the dropdown returns only for
        // more than one card, the same rule addCardList uses.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                if (!isTablet) {
                    findViewById(R.id.LLHeader).setVisibility(View.GONE);
                    til_card_list.setVisibility(View.GONE);
                }
                break;
            default:

                findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
                if (!isTablet)
                    if (memCardList != null && memCardList.size() > 1)
                        til_card_list.setVisibility(View.VISIBLE);
                break;
        }
    }

    protected void initializeViews() {
        view_pager = findViewById(R.id.view_pager);
        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
        // autoRefresh is true, so the indicator dots are rebuilt whenever the adapter later calls
        // notifyDataSetChanged.
        tab_layout.setupWithViewPager(view_pager, true);
        til_card_list = findViewById(R.id.til_card_list);
        // Must run before cardList[0] and memCardList.get(0) are read below.
        addCardList();
        AnalyticsDB db = new AnalyticsDB(MembershipCardsActivity.this);
        // Records that the first card was viewed, with a GMT timestamp in ISO-like form.
        db.InsertAnalytics("PROFILE", "", "",
                "",
                "M_CARD",
                (cardList[0]),
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),
                "", "", "", "", APP_Membership_Card);
        db.close();
        // For example, if the first enabled card has code 3, card_type is 2 and the page count
        // comes from DPL3.
        int card_type = getDisplayCard(0);
        int numberOfPage = getNumOfPage(card_type);
        membershipCardAdapter = new MembershipCardAdapter(getSupportFragmentManager(), numberOfPage, userInfo, card_type);
        view_pager.setAdapter(membershipCardAdapter);
        updatePageIndicator();
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(MembershipCardsActivity.this, R.layout.dropdown_menu_popup_item, cardList);
        editTextFilledExposedDropdown = (AutoCompleteTextView) findViewById(R.id.edit_card);
        editTextFilledExposedDropdown.setAdapter(arrayAdapter);
        // Passing false sets the text without filtering, so the dropdown still offers every card.
        editTextFilledExposedDropdown.setText(memCardList.get(0).membCardName, false);
        editTextFilledExposedDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                // position indexes memCardList directly, because cardList was built from it in the
                // same order.
                int card_type = getDisplayCard(position);
                int numberOfPage = getNumOfPage(card_type);
                AnalyticsDB db = new AnalyticsDB(MembershipCardsActivity.this);
                db.InsertAnalytics("PROFILE", "", "",
                        "",
                        "M_CARD",
                        (cardList[position]),
                        CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),
                        "", "", "", "", APP_Membership_Card);
                db.close();
                // The existing adapter is updated in place and then notified, so the pager and its
                // indicator pick up the new type and page count.
                membershipCardAdapter.setCard_type(card_type);
                membershipCardAdapter.setNumberOfPage(numberOfPage);
                membershipCardAdapter.notifyDataSetChanged();
                updatePageIndicator();
            }

        });
    }

    /**
     * Maps a card code to a zero-based card type by subtracting one, so code 4 gives 3; any code
     * outside 2 to 5 is treated like code 1 and gives 0.
     */
    protected int getDisplayCard(int card_selected) {
        MemberCard memberCard = memCardList.get(card_selected);
        switch (memberCard.membCardCode) {
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 4;
            case 1:
            default:
                return 0;
        }
    }

    /**
     * For example, type 2 with DPL3 set to "1" (case ignored) gives 2 pages, while an empty or
     * missing value gives 1.
     */
    protected int getNumOfPage(int card_type) {
        // Two pages (front and back) when the back side is enabled for this card
        switch (card_type) {

            case 1:
                if (CommonFunctions.HasValue(APP_MBRCARD_BACK_DPL2) && APP_MBRCARD_BACK_DPL2.equalsIgnoreCase("1")) {
                    return 2;
                } else
                    return 1;
            case 2:
                if (CommonFunctions.HasValue(APP_MBRCARD_BACK_DPL3) && APP_MBRCARD_BACK_DPL3.equalsIgnoreCase("1")) {
                    return 2;
                } else
                    return 1;
            case 3:
                if (CommonFunctions.HasValue(APP_MBRCARD_BACK_DPL4) && APP_MBRCARD_BACK_DPL4.equalsIgnoreCase("1")) {
                    return 2;
                } else
                    return 1;
            case 4:
                if (CommonFunctions.HasValue(APP_MBRCARD_BACK_DPL5) && APP_MBRCARD_BACK_DPL5.equalsIgnoreCase("1")) {
                    return 2;
                } else
                    return 1;
            case 0:
            default:
                if (CommonFunctions.HasValue(APP_MBRCARD_BACK_DPL) && APP_MBRCARD_BACK_DPL.equalsIgnoreCase("1")) {
                    return 2;
                } else
                    return 1;

        }
    }

    /**
     * INVISIBLE rather than GONE keeps the indicator's space, so the layout does not shift between
     * one-page and two-page cards.
     */
    protected void updatePageIndicator() {
        if (membershipCardAdapter.getCount() <= 1)
            tab_layout.setVisibility(View.INVISIBLE);
        else
            tab_layout.setVisibility(View.VISIBLE);
    }

    /**
     * The list is cleared first so that repeated calls do not add duplicates, and the order of the
     * flag checks sets the dropdown order.
     */
    protected void addCardList() {
        if (memCardList == null)
            memCardList = new ArrayList<>();
        else
            memCardList.clear();
        if (userInfo.DISPLAY_MBRCARD) {
            addMemCardList(1, "APP_MBRCARD");
        }
        if (userInfo.DISPLAY_MBRCARD2) {
            addMemCardList(2, "APP_MBRCARD2");
        }
        if (userInfo.DISPLAY_MBRCARD3) {
            addMemCardList(3, "APP_MBRCARD3");
        }
        if (userInfo.DISPLAY_MBRCARD4) {
            addMemCardList(4, "APP_MBRCARD4");
        }
        if (userInfo.DISPLAY_MBRCARD5) {
            addMemCardList(5, "APP_MBRCARD5");
        }
        // cardList is rebuilt only when at least one card exists, and the dropdown is hidden when
        // there is just one card to choose.
        if (memCardList != null && memCardList.size() > 0) {
            cardList = new String[memCardList.size()];
            for (int i = 0; i < memCardList.size(); i++) {
                cardList[i] = memCardList.get(i).membCardName;
            }
            if (memCardList.size() <= 1) {
                til_card_list.setVisibility(View.GONE);
            } else
                til_card_list.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The display name comes from the config message keyed by configName, and the code is kept for
     * getDisplayCard.
     */
    private void addMemCardList(int membCardCode, String configName) {
        MemberCard memberCard = new MemberCard();
        memberCard.setMembCardName(getMessage(MembershipCardsActivity.this, configName));
        memberCard.setMembCardCode(membCardCode);
        memCardList.add(memberCard);

    }

    @Override
    public void onClick(View view) {
        // Sharing is passed to the fragment at the current pager index, which must be a
        // MainFragment for the cast to hold.
        if (view == imgShare) {
            if (view_pager.getAdapter() != null) {
                ((MainFragment) ((MembershipCardAdapter) view_pager.getAdapter()).getFragment(view_pager.getCurrentItem())).shareCard();
            }
        } else if (view == llBackButton) {
            // Closes this screen and returns to the previous one.
            finish();
        }
    }

    /**
     * Binds each MemberCard's name into a dropdown_menu_popup_item row, counting rows from the
     * list it is given.
     */
    public class DefaultListAdapter extends ArrayAdapter<MemberCard> {

        private ArrayList<MemberCard> cardList;

        public DefaultListAdapter(Context context, ArrayList<MemberCard> cardList) {
            super(context, 0);
            this.cardList = cardList;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return cardList != null ? cardList.size() : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Get the data item for this position
            MemberCard card = getItem(position);
            // A recycled row is reused, and a new one is inflated only when none is passed in.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.dropdown_menu_popup_item, parent, false);
            }
            TextViewPlus txt_title = (TextViewPlus) convertView.findViewById(R.id.txt_title);
            txt_title.setText(card.membCardName);
            return convertView;


        }
    }


}
