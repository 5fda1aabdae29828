/*
 * Shows a list of event speakers grouped into lettered sections, with a search box above the first
 * section. The outer adapter puts the search header at position 0 (view type 0) and one section
 * row at each later position (view type 1); section row p binds list entry p - 1. Each section row
 * gets its own nested IterecyclerViewAdapter, which draws one card row per speaker. Searches and
 * row clicks are passed back through SearchListner and ItemClickListener. The fast-scroll
 * SectionIndexer methods use a shared position table: getSections fills it and
 * getPositionForSection reads it, so getSections must run first.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.app.Service;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.EventSpeakers;
import com.ElneZa.MemberSuite.bean.SpeakerSectionModel;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.sliceview.Slice;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.ElneZa.MemberSuite.utility.htmltext.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Outer adapter for the section list; it also answers the alphabet index used for fast scrolling.
 */
public class SpeakersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer {
    protected Context context;
    boolean sortByFirstName = false;
    /**
     * Sections in display order; entry i is drawn at adapter position i + 1 because the search
     * header takes position 0.
     */
    protected ArrayList<SpeakerSectionModel> speakerSectionModelArrayList;
    /**
     * Glide request manager bound to the constructor's context; the nested adapters use it to load
     * speaker photos.
     */
    private RequestManager imageLoader;
    private ItemClickListener itemClickListener;
    private SearchListner searchListner;
    private int brandcolor;
    /**
     * Current search text; while it has a value, the header stays visible even if no section
     * matches.
     */
    private String Search;
    /**
     * One entry per alphabet label from getSections: the list index of the matching section, or -1
     * when no section matches.
     */
    private ArrayList<Integer> mSectionPositions;

    /**
     * Always 0, so every position reports the first section whatever its label.
     */
    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    /**
     * For each alphabet label, scans the sections in order and stores the index of the first one
     * whose label matches, ignoring case. With section labels "A", "C": "A" gives 0, "B" gives -1
     * and "C" gives 1.
     */
    @Override
    public Object[] getSections() {
        List<String> sections = CommonFunctions.getAlphabets();
        mSectionPositions = new ArrayList<>(26);
        for (int i = 0; i < sections.size(); i++) {
            int index = -1;
            for (int j = 0, size = speakerSectionModelArrayList.size(); j < size; j++) {
                String sName = String.valueOf(speakerSectionModelArrayList.get(j).getSectionLabel());
                // non-letter sections ("#") point to the first entry
                if (!(sections.get(i).matches(".*[a-zA-Z]+.*"))) {
                    index = 0;
                    break;
                }
                if (sections.get(i).equalsIgnoreCase(sName)) {
                    index = j;
                    break;
                }
            }
            mSectionPositions.add(index);
        }
        return sections.toArray(new String[sections.size()]);
    }

    /**
     * The value is an adapter position; the search header at adapter position 0 is added in.
     * A section with no match stays -1.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        int index = mSectionPositions.get(sectionIndex);
        return index < 0 ? index : index + 1;
    }

    /**
     * Only stored; it affects getItemCount and the search box text at the next header creation,
     * not rows already shown.
     */
    public void setSearchText(String search) {
        this.Search = search;
    }

    /**
     * Replaces the list reference only; the caller must notify the adapter to redraw.
     */
    public void updateData(ArrayList<SpeakerSectionModel> speakerSectionModelArrayList1) {
        this.speakerSectionModelArrayList = speakerSectionModelArrayList1;
    }

    public void sortByFirstName(boolean sortByFirstName) {
        this.sortByFirstName = sortByFirstName;
    }

    /**
     * Nested adapter that draws the speakers of one section as a stack of rows, choosing each
     * row's card edges from its place in the list.
     */
    public class IterecyclerViewAdapter extends RecyclerView.Adapter<IterecyclerViewAdapter.ItemViewHolder> {

        protected ArrayList<EventSpeakers> arrayList;
        private Context context;

        private static final int VIEW_TYPE_TOP = 1;
        private static final int VIEW_TYPE_CENTER = 2;
        private static final int VIEW_TYPE_BOTTOM = 3;
        private static final int VIEW_TYPE_SINGLE = 4;

        /**
         * Picks the row shape from position and count. A sole row is SINGLE; with 3 rows, position
         * 0 is TOP, 1 is CENTER and 2 is BOTTOM.
         */
        public int getItemViewType(int position) {
            int viewType;
            if (getItemCount() == 1) {
                viewType = VIEW_TYPE_SINGLE;
            } else if (position == 0) {
                viewType = VIEW_TYPE_TOP;
            } else if (position == getItemCount() - 1) {
                viewType = VIEW_TYPE_BOTTOM;
            } else {
                viewType = VIEW_TYPE_CENTER;
            }
            return viewType;
        }

        public IterecyclerViewAdapter(Context context, ArrayList<EventSpeakers> arrayList) {
            this.context = context;
            this.arrayList = arrayList;
            // Clears any color filter on the profile icon drawable loaded for this context.
            GetDrawable(R.drawable.icon_profile).setColorFilter(null);
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.attendee_row_layout, parent, false);
            return new ItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position) {

            // The row view carries its speaker as a tag so the click handler can read it back
            // without a position lookup.
            holder.rootView.setTag(arrayList.get(position));
            int itemViewType = getItemViewType(position);

            // A new Slice is made on every bind and sets the card's radius, corner pieces and edge
            // shadows for this row's view type.
            Slice slice = new Slice(holder.llFrame);
            slice.setElevation(2f);
            // Only the first row (TOP) or a sole row (SINGLE) shows the top shadow, and only the
            // last row (BOTTOM) or a sole row shows the bottom shadow. CENTER rows have radius 0
            // and no edge shadows.
            if (itemViewType == VIEW_TYPE_TOP) {
                slice.setRadius(8f);
                slice.showLeftTopRect(false);
                slice.showRightTopRect(false);
                slice.showRightBottomRect(true);
                slice.showLeftBottomRect(true);
                slice.showTopEdgeShadow(true);
                slice.showBottomEdgeShadow(false);
            } else if (itemViewType == VIEW_TYPE_BOTTOM) {
                slice.setRadius(8f);
                slice.showLeftTopRect(true);
                slice.showRightTopRect(true);
                slice.showRightBottomRect(false);
                slice.showLeftBottomRect(false);
                slice.showTopEdgeShadow(false);
                slice.showBottomEdgeShadow(true);
            } else if (itemViewType == VIEW_TYPE_CENTER) {
                slice.setRadius(0f);
                slice.showTopEdgeShadow(false);
                slice.showBottomEdgeShadow(false);
            } else if (itemViewType == VIEW_TYPE_SINGLE) {
                slice.setRadius(8f);
                slice.showLeftTopRect(false);
                slice.showRightTopRect(false);
                slice.showRightBottomRect(false);
                slice.showLeftBottomRect(false);
                slice.showTopEdgeShadow(true);
                slice.showBottomEdgeShadow(true);
            }

            // Description, third line and connect status are hidden on every bind; the speaker row
            // shows only the name and the picture or initial.
            holder.txtDesc.setTextColor(context.getResources().getColor(R.color.label_color));
            holder.txtDesc.setVisibility(View.GONE);
            if (CommonFunctions.HasValue(arrayList.get(position).FULLADDRESS_1)) {
                String address = arrayList.get(position).FULLADDRESS_1;
            }

            holder.txtLine3.setVisibility(View.GONE);

            holder.txt_connect_status.setVisibility(View.GONE);

            String userID = arrayList.get(position).ID;

            // The first-name view shows the full name, kept to one line; the last-name view is
            // hidden in the holder.
            holder.txt_user_fname.setText(arrayList.get(position).FULL_NAME);
            holder.txt_user_lname.setText(arrayList.get(position).LAST_NAME);
            holder.txt_user_fname.setMaxLines(1);
            String uri = arrayList.get(position).SPEAKER_IMAGE;

            // The initial comes from the first non-empty of first name, last name and full name; "
            // maria" gives "m". With none of them set, "#" is used.
            String letterName = null;
            if (CommonFunctions.HasValue(arrayList.get(position).FIRST_NAME)) {
                letterName = arrayList.get(position).FIRST_NAME;
            } else if (CommonFunctions.HasValue(arrayList.get(position).LAST_NAME)) {
                letterName = arrayList.get(position).LAST_NAME;
            } else if (CommonFunctions.HasValue(arrayList.get(position).FULL_NAME)) {
                letterName = arrayList.get(position).FULL_NAME;
            }
            String firstletter = "#";
            if (CommonFunctions.HasValue(letterName)) {
                firstletter = letterName.trim().substring(0, 1);
            }

            // A URI ending in "/no-image-person.png" counts as no photo, so the row shows the
            // colored initial instead, as with an empty URI.
            if (CommonFunctions.HasValue(uri)) {
                if (uri.endsWith("/no-image-person.png")) {
                    holder.txt_user.setVisibility(View.VISIBLE);
                    holder.img_user.setVisibility(View.GONE);

                    holder.txt_user.setText(firstletter);
                    // The badge tint comes from MemberInitialColor for this letter, so speakers
                    // with the same initial share a color.
                    ViewCompat.setBackgroundTintList(holder.txt_user, ColorStateList.valueOf(MemberInitialColor.getColor(firstletter)));
                } else {
                    holder.img_user.setVisibility(View.VISIBLE);
                    // Loads the photo as a circle, with the default user icon shown while it
                    // loads.
                    imageLoader.load(uri).placeholder(R.drawable.ic_default_user).circleCrop().into(holder.img_user);
                }

            } else {
                holder.txt_user.setVisibility(View.VISIBLE);
                holder.img_user.setVisibility(View.GONE);
                holder.txt_user.setText(firstletter);
                ViewCompat.setBackgroundTintList(holder.txt_user, ColorStateList.valueOf(MemberInitialColor.getColor(firstletter)));
            }
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            protected TextViewPlus txt_user_fname;
            protected TextViewPlus txt_user_lname;
            protected TextViewPlus txt_connect_status;
            private TextView txt_user;
            private TextView txtLine3;
            private TextView txtDesc;
            private LinearLayout llStatus;
            private ImageView img_status;
            private ImageView img_user;
            private View divider;
            private LinearLayout llFrame;
            private View rootView;
            private LinearLayout LLReqButtons;

            /**
             * Finds the row's views once per holder. Name and status views are tagged
             * "donotchangefont", and the status text is set 2 sp smaller than Constants.FontSize.
             */
            public ItemViewHolder(View itemView) {
                super(itemView);

                txt_user_fname = itemView.findViewById(R.id.txt_user_fname);
                txt_user_fname.setTag("donotchangefont");
                txt_user_lname = itemView.findViewById(R.id.txt_user_lname);
                txt_user_lname.setTag("donotchangefont");
                txt_user_lname.setVisibility(View.GONE);

                txt_connect_status = itemView.findViewById(R.id.txt_connect_status);
                txt_connect_status.setTag("donotchangefont");
                txt_connect_status.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize - 2);

                img_user = itemView.findViewById(R.id.img_user);

                txt_user = itemView.findViewById(R.id.txt_user);
                txtLine3 = itemView.findViewById(R.id.txtLine3);
                txtDesc = itemView.findViewById(R.id.txtDesc);
                txtDesc.setMaxLines(1);
                txtDesc.setSingleLine(true);

                img_status = itemView.findViewById(R.id.img_status);
                llStatus = itemView.findViewById(R.id.llStatus);
                LLReqButtons = itemView.findViewById(R.id.LLReqButtons);

                llFrame = itemView.findViewById(R.id.llFrame);
                rootView = itemView;


                img_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the holder's current adapter position, so the photo enlarged is
                        // that of the speaker now bound to this row.
                        ImageUtils.enlargeImage(IterecyclerViewAdapter.this.context, IterecyclerViewAdapter.this.arrayList.get(ItemViewHolder.this.getAdapterPosition()).SPEAKER_IMAGE);
                    }
                });

                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the speaker stored as a tag in onBindViewHolder and passes its ID
                        // to the outer item listener.
                        EventSpeakers data = (EventSpeakers) view.getTag();
                        itemClickListener.showDetail(data.ID);
                    }
                });

            }
        }
    }


    /**
     * Stores the listeners and the brand color used by section labels, and creates the Glide
     * manager for photo loading.
     */
    public SpeakersAdapter(Context context, ArrayList<SpeakerSectionModel> speakerSectionModelArrayList, int brandcolor, SearchListner searchListner, ItemClickListener itemClickListener) {
        this.context = context;
        this.speakerSectionModelArrayList = speakerSectionModelArrayList;
        this.searchListner = searchListner;
        this.itemClickListener = itemClickListener;
        this.brandcolor = brandcolor;

        GetDrawable(R.drawable.icon_profile).setColorFilter(null);

        imageLoader = Glide.with(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View itemView;
        switch (viewType) {
            case 0: {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search, parent, false);
                viewHolder = new SearchHeaderViewHolder(itemView);
                break;
            }
            case 1: {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_custom_row_layout, parent, false);
                viewHolder = new SectionViewHolder(itemView, viewType);
                break;
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder.getItemViewType() == 1) {
            // Subtracts 1 because adapter position 0 is the search header; section row 1 binds
            // list entry 0.
            final SpeakerSectionModel speakerSectionModel = this.speakerSectionModelArrayList.get(position - 1);
            final SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;
            // A label that contains a letter is shown as-is; any other label, such as a digit, is
            // shown as "#".
            sectionViewHolder.sectionLabel.setText(speakerSectionModel.getSectionLabel().matches(".*[a-zA-Z]+.*") ? speakerSectionModel.getSectionLabel() : "#");
            // The nested list does not scroll by itself, so all of its rows lay out at full height
            // inside the outer list.
            sectionViewHolder.iterecyclerView.setHasFixedSize(true);
            sectionViewHolder.iterecyclerView.setNestedScrollingEnabled(false);

            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context,
                    LinearLayoutManager.VERTICAL, false);
            sectionViewHolder.iterecyclerView.setLayoutManager(layoutManager);

            if (position == 0) {
                sectionViewHolder.LLHeaderBlank.setVisibility(View.VISIBLE);
            } else {
                sectionViewHolder.LLHeaderBlank.setVisibility(View.GONE);
            }

            // A new inner adapter is made on every bind, so a recycled section row always shows
            // its current section's speakers.
            IterecyclerViewAdapter itemRecyclerViewAdapter = new IterecyclerViewAdapter(context, speakerSectionModel.getItemArrayList());
            sectionViewHolder.iterecyclerView.setAdapter(itemRecyclerViewAdapter);
        }
    }

    /**
     * Position 0 is always the search header; every other position is a section row.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (this.speakerSectionModelArrayList != null && this.speakerSectionModelArrayList.size() > 0) {
            count = 1;
            count += this.speakerSectionModelArrayList.size();
        } else {
            if (CommonFunctions.HasValue(Search)) {
                count = 1;
            }
        }
        return count;
    }

    /**
     * Holder for a section row: the colored label and the nested speaker list.
     */
    class SectionViewHolder extends RecyclerView.ViewHolder {
        protected TextView sectionLabel;
        protected RecyclerView iterecyclerView;
        protected View LLHeaderBlank;

        public SectionViewHolder(View itemView, int viewtype) {
            super(itemView);
            sectionLabel = itemView.findViewById(R.id.section_label);
            // Label color comes from the brand color, and its size is 2 sp above
            // Constants.FontSize.
            sectionLabel.setTextColor(brandcolor);
            sectionLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 2 + Constants.FontSize);
            iterecyclerView = itemView.findViewById(R.id.item_recycler_view);
            RecyclerView.RecycledViewPool recycledViewPool = iterecyclerView.getRecycledViewPool();
            // Lets the nested list's pool keep up to 150 recycled views of the passed view type.
            recycledViewPool.setMaxRecycledViews(viewtype, 150);
            LLHeaderBlank = itemView.findViewById(R.id.LLHeaderBlank);
        }
    }

    /**
     * Callback for a tapped speaker row; receives the speaker's ID.
     */
    public interface ItemClickListener {
        void showDetail(String userId);
    }

    /**
     * Search box at the top of the list. It sends queries to SearchListner and decides when the
     * clear button shows.
     */
    class SearchHeaderViewHolder extends RecyclerView.ViewHolder {

        /**
         * True once a search has been sent and until it is cleared; it keeps the clear button
         * visible after the text is emptied by hand.
         */
        private boolean isSearched = false;
        private EditText et_search;
        private ImageView imgClose;
        private ImageView imgSearch;
        private LinearLayout LLSearch;

        public SearchHeaderViewHolder(View itemView) {
            super(itemView);
            et_search = itemView.findViewById(R.id.et_search);
            imgClose = itemView.findViewById(R.id.imgClose);
            imgSearch = itemView.findViewById(R.id.imgSearch);
            LLSearch = itemView.findViewById(R.id.LLSearch);

            // The LLSearch container starts hidden here and this class never shows it again.
            LLSearch.setVisibility(View.GONE);

            // Holder creation restores the last search text, so the query stays in the box when
            // the header is recreated.
            if (CommonFunctions.HasValue(Search)) {
                et_search.setText(Search);
                imgClose.setVisibility(View.VISIBLE);
            } else {
                imgClose.setVisibility(View.GONE);
            }
            imgSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PerformSearch();
                }
            });
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Resets the flag before emptying the text, so afterTextChanged sees no active
                    // search and hides the clear button. Then it reports an empty query with the
                    // second argument true.
                    isSearched = false;
                    et_search.setText("");
                    if (searchListner != null) {
                        searchListner.onSearch(et_search.getText().toString(), true);
                    }
                }
            });
            et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                    // Done, Go and Search keys all send the query and consume the event; other
                    // actions go to the default handling.
                    if (actionId == EditorInfo.IME_ACTION_DONE ||
                            actionId == EditorInfo.IME_ACTION_GO ||
                            actionId == EditorInfo.IME_ACTION_SEARCH) {
                        PerformSearch();
                        return true; // consume.
                    }
                    return false;
                }
            });
            et_search.setHint(MainDB.getMessage(context, "APP_Search"));
            et_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The clear button appears when the text reaches one character. At zero
                    // characters it hides only if no search has been sent, so a sent search can
                    // still be cleared.
                    if (editable.toString().length() == 1) {
                        imgClose.setVisibility(View.VISIBLE);
                    } else if (editable.toString().length() == 0) {
                        if (!isSearched) {
                            imgClose.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }

        /**
         * Asks the input method to hide the keyboard with both flags, then moves focus from the
         * box to the clear button so the keyboard does not reopen. Any exception is printed and
         * ignored.
         */
        void HideKeyBord() {
            try {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Service.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY); //Hide Keyboard
                    imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); //Hide Keyboard
                }
                et_search.clearFocus();
                imgClose.requestFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Marks a search as sent even when the box is empty. Non-empty text is trimmed and sent
         * with the second argument false; empty text shows the "enterSomething" message instead.
         */
        void PerformSearch() {
            isSearched = true;
            if (CommonFunctions.HasValue(et_search.getText().toString())) {
                HideKeyBord();
                if (searchListner != null) {
                    searchListner.onSearch(et_search.getText().toString().trim(), false);
                }
            } else {
                Toast.makeText(context, MainDB.getMessage(context, "enterSomething"), Toast.LENGTH_SHORT).show();
            }
            HideKeyBord();
        }
    }

    /**
     * Loads a drawable through AppCompat so vector resources load on all supported API levels.
     */
    public Drawable GetDrawable(int Icon) {
        return AppCompatResources.getDrawable(context, Icon);
    }

    /**
     * Mutates the drawable first so the SRC_IN tint stays on this copy and not on the state shared
     * with other users of the same resource.
     */
    public Drawable GetDrawable(int Icon, int color) {
        Drawable drawable = GetDrawable(Icon).mutate().mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    /**
     * Reads the opt-out flag from the stored record of the signed-in user. It returns false when
     * there is no user ID or when the lookup throws.
     */
    public boolean isOptOut() {
        boolean isOptOut = false;
        try {
            if (CommonFunctions.HasValue(MainDB.GetUserID())) {
                UserInfoParser userDB = new UserInfoParser(context);
                isOptOut = userDB.getUserFromID(MainDB.GetUserID()).cOPT_OUT;
                userDB.close();
            }
        } catch (Exception e) {
        }
        return isOptOut;
    }
}
