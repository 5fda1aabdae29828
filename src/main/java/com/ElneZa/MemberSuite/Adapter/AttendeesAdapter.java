/*
 * Feeds a RecyclerView with attendee rows, optionally headed by a search box at adapter position
 * 0, and supplies a letter index for fast scrolling through SectionIndexer. Each row shows a name,
 * a title or company line, an address, a picture or coloured initial, and a connect control chosen
 * by setConnectOptions from the constructor flags and the row's UserInfo. Row taps, button taps
 * and searches go back to the caller through ItemClickListener and SearchListner. The update and
 * setter methods replace the list and flags without notifying the RecyclerView, so callers must
 * refresh it themselves. IterecyclerViewAdapter binds its own list into the same row holder and
 * reuses the image loader, sort flag and connect rules.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.AttendeeSectionModel;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.ElneZa.MemberSuite.utility.htmltext.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance holds the display flags shared by its own rows and by any IterecyclerViewAdapter
 * created from it; the header and row holders read Search, context and itemClickListener from this
 * instance.
 */
public class AttendeesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer {
    /**
     * Text put into the search box when its holder is created; only the SearchHeaderViewHolder
     * constructor reads it, so a later change does not reach an existing header.
     */
    private String Search;
    /**
     * Adapter position for each letter section, filled by getSections and read by
     * getPositionForSection; -1 means no entry starts with that letter.
     */
    private ArrayList<Integer> mSectionPositions;
    /**
     * Colour int used to tint icons, section labels and the backgrounds of valid buttons.
     */
    private int brandcolor;
    /**
     * Opt-out flag for the logged-in user; together with isFromEvent, isHigherLogic and isYM it
     * decides in setConnectOptions whether any connect control appears. The isOptOut() method
     * reads the database instead and does not touch this field.
     */
    private boolean isOptOut = false;
    private Context context;
    /**
     * When true, position 0 is the search header and every row sits one adapter position later
     * than its index in attendeesList.
     */
    private boolean showSearchBox = true;
    private SearchListner searchListner;
    private ItemClickListener itemClickListener;
    /**
     * Set by the first constructor and by updateData; the binding code here draws rows only from
     * attendeesList.
     */
    private ArrayList<AttendeeSectionModel> AttendeeSectionModelArrayList;
    /**
     * Source of every row; null or empty makes getItemCount return 0, which hides the search
     * header too.
     */
    private ArrayList<UserInfo> attendeesList;
    /**
     * Glide request manager tied to the constructor's context and shared by both adapters.
     */
    private RequestManager imageLoader;
    /**
     * Only the third constructor sets isYM; the other two leave it false.
     */
    private boolean isHigherLogic = false, isYM = false, isFromEvent = false;
    /**
     * When true, setConnectOptions shows no connect control on any row.
     */
    boolean FromAttendee = false;
    /**
     * Chooses which name field drives the section index and which part of a name the nested
     * adapter bolds.
     */
    boolean sortByFirstName = false;
    /**
     * Tinted once in each constructor; icPlusEnabled is reused on every Connect button instead of
     * being rebuilt per bind.
     */
    private Drawable icPlusDisabled, icPlusEnabled;
    /**
     * Button and label texts fetched once at construction and reused for every row.
     */
    private String strAppMessage, strAppPending, strAppConnect, strAPP_Accept;

    /**
     * Builds the section list from CommonFunctions.getAlphabets and, for each letter, scans
     * attendeesList for the first entry whose chosen name starts with it. The match index i is
     * stored as i + 1, the same one-place shift onBindViewHolder removes for the header. Example:
     * last names Adams then Baker with sortByFirstName false give section B the position 2.
     * Positions are added only when the list has entries.
     */
    @Override
    public Object[] getSections() {
        List<String> sections = CommonFunctions.getAlphabets();
        mSectionPositions = new ArrayList<>(27);
        for (int alphabetIndex = 0; alphabetIndex < sections.size(); alphabetIndex++) {
            int sectionPosition = -1;
            if (attendeesList != null && attendeesList.size() > 0) {
                int count = attendeesList.size();
                for (int i = 0; i < count; i++) {
                    String name;
                    if (attendeesList.get(i) != null) {
                        // The field read here must follow the order of attendeesList, because the
                        // scan takes the first match as the start of the section.
                        if (sortByFirstName)
                            name = attendeesList.get(i).FIRST_NAME;
                        else
                            name = attendeesList.get(i).LAST_NAME;

                        // Reduces the name to its upper-cased first character; a name without a
                        // value is left as it is and then equals no letter.
                        if (CommonFunctions.HasValue(name))
                            name = CommonFunctions.convertStringToUpperCase(name.trim().substring(0, 1));
                        // A section with no letter in it gets position 0 as soon as a non-null
                        // entry is seen, so it scrolls to the top.
                        if (!sections.get(alphabetIndex).matches(".*[a-zA-Z]+.*")) { // SPECIAL CHARACTER
                            sectionPosition = 0;
                            break;
                        }
                        if (sections.get(alphabetIndex).equalsIgnoreCase(name)) {
                            sectionPosition = i + 1;
                            break;
                        }
                    }
                }
                mSectionPositions.add(sectionPosition);
            }
        }
        return sections.toArray(new String[0]);
    }

    /**
     * Reads the position stored by the last getSections call, so getSections must run first and
     * sectionIndex must fall inside the list it built.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        return mSectionPositions.get(sectionIndex);
    }

    /**
     * Reports section 0 for every position.
     */
    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    /**
     * Leaves attendeesList null, so neither rows nor the header show until updateAttendeesList or
     * addtoAttendeesList supplies a list. context must be a HomeScreen, because setConnectOptions
     * casts it.
     */
    public AttendeesAdapter(Context context, ArrayList<AttendeeSectionModel> AttendeeSectionModelArrayList, int brandcolor, SearchListner searchListner, ItemClickListener itemClickListener, boolean isOptOut, boolean isHigherLogic, boolean isFromEvent) {
        this.context = context;
        this.AttendeeSectionModelArrayList = AttendeeSectionModelArrayList;
        this.searchListner = searchListner;
        this.itemClickListener = itemClickListener;
        this.brandcolor = brandcolor;
        this.isOptOut = isOptOut;
        this.isHigherLogic = isHigherLogic;
        this.isFromEvent = isFromEvent;
        // The two-argument GetDrawable tints with SRC_IN: the plus icon in brand colour for
        // Connect, the other in white.
        imageLoader = Glide.with(context);
        icPlusEnabled = GetDrawable(R.drawable.ic_plus_new, brandcolor);
        icPlusDisabled = GetDrawable(R.drawable.ic_plus, context.getResources().getColor(android.R.color.white));
        strAppMessage = HomeScreen.getMessage(context, "APP_Message");
        strAppPending = HomeScreen.getMessage(context, "APP_Pending");
        strAppConnect = HomeScreen.getMessage(context, "APP_Connect");
        strAPP_Accept = HomeScreen.getMessage(context, "APP_Accept");
    }

    /**
     * Takes the attendee list directly and does not store the section model list argument; isYM
     * and FromAttendee stay false.
     */
    public AttendeesAdapter(Context context, ArrayList<AttendeeSectionModel> AttendeeSectionModelArrayList, ArrayList<UserInfo> attendeesList, int brandcolor, SearchListner searchListner, ItemClickListener itemClickListener, boolean isOptOut, boolean isHigherLogic, boolean isFromEvent, boolean sortByFirstName) {
        this.context = context;
        this.searchListner = searchListner;
        this.itemClickListener = itemClickListener;
        this.brandcolor = brandcolor;
        this.isOptOut = isOptOut;
        this.isHigherLogic = isHigherLogic;
        this.isFromEvent = isFromEvent;
        this.attendeesList = attendeesList;
        this.sortByFirstName = sortByFirstName;
        imageLoader = Glide.with(context);
        icPlusEnabled = GetDrawable(R.drawable.ic_plus_new, brandcolor);
        icPlusDisabled = GetDrawable(R.drawable.ic_plus, context.getResources().getColor(android.R.color.white));
        strAppMessage = HomeScreen.getMessage(context, "APP_Message");
        strAppPending = HomeScreen.getMessage(context, "APP_Pending");
        strAppConnect = HomeScreen.getMessage(context, "APP_Connect");
        strAPP_Accept = HomeScreen.getMessage(context, "APP_Accept");
    }

    /**
     * The only constructor that sets isYM and FromAttendee; like the second, it does not store the
     * section model list.
     */
    public AttendeesAdapter(Context context, ArrayList<AttendeeSectionModel> AttendeeSectionModelArrayList, ArrayList<UserInfo> attendeesList, int brandcolor, SearchListner searchListner, ItemClickListener itemClickListener, boolean isOptOut, boolean isHigherLogic, boolean isYM, boolean isFromEvent, boolean sortByFirstName, boolean FromAttendee) {
        this.context = context;
        this.searchListner = searchListner;
        this.itemClickListener = itemClickListener;
        this.brandcolor = brandcolor;
        this.isOptOut = isOptOut;
        this.isHigherLogic = isHigherLogic;
        this.isYM = isYM;
        this.isFromEvent = isFromEvent;
        this.attendeesList = attendeesList;
        this.sortByFirstName = sortByFirstName;
        this.FromAttendee = FromAttendee;
        imageLoader = Glide.with(context);
        icPlusEnabled = GetDrawable(R.drawable.ic_plus_new, brandcolor);
        icPlusDisabled = GetDrawable(R.drawable.ic_plus, context.getResources().getColor(android.R.color.white));
        strAppMessage = HomeScreen.getMessage(context, "APP_Message");
        strAppPending = HomeScreen.getMessage(context, "APP_Pending");
        strAppConnect = HomeScreen.getMessage(context, "APP_Connect");
        strAPP_Accept = HomeScreen.getMessage(context, "APP_Accept");
    }

    /**
     * getItemCount, getItemViewType and the position shift in onBindViewHolder all read this flag,
     * so the RecyclerView must be refreshed after a change to keep positions in step.
     */
    public void shouldShowSearchBox(boolean showSearchBox) {
        this.showSearchBox = showSearchBox;
    }

    /**
     * Reaches only header holders created after this call.
     */
    public void setSearchText(String Search) {
        this.Search = Search;
    }

    /**
     * Callback used by ItemViewHolder for row taps and by setConnectOptions for Connect and
     * Message taps, each with the row ID read from view tags.
     */
    public interface ItemClickListener {
        void showDetail(String objID, String FullName, boolean IsCompanyRecord, UserInfo userInfo);

        void sendConnectReq(String selectedID);

        void showMessageDetailView(String ToID, String FullName);
    }

    /**
     * Replaces the stored reference without notifying the RecyclerView; the caller must refresh
     * the view.
     */
    public void updateData(ArrayList<AttendeeSectionModel> AttendeeSectionModelArrayList) {
        this.AttendeeSectionModelArrayList = AttendeeSectionModelArrayList;
    }

    /**
     * Replaces the row list without notifying the RecyclerView; the next getSections call should
     * also run so the index matches the new list.
     */
    public void updateAttendeesList(ArrayList<UserInfo> attendeesList) {
        this.attendeesList = attendeesList;
    }

    /**
     * Appends to the current list, creating one first if none exists, so the list grows across
     * calls; the caller must notify the RecyclerView of the inserted range.
     */
    public void addtoAttendeesList(ArrayList<UserInfo> attendeesList) {
        if (this.attendeesList == null)
            this.attendeesList = new ArrayList<>();
        this.attendeesList.addAll(attendeesList);
    }

    /**
     * Takes effect for rows bound after the call.
     */
    public void updateOptOut(boolean isOptOut) {
        this.isOptOut = isOptOut;
    }

    /**
     * Changes the next getSections scan and the nested adapter's name styling; attendeesList
     * itself is not reordered here.
     */
    public void sortByFirstName(boolean byFirstName) {
        sortByFirstName = byFirstName;
    }

    /**
     * viewType 0 builds the search header and 1 an attendee row; any other value returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View v;
        switch (viewType) {
            case 0:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search, parent, false);
                holder = new SearchHeaderViewHolder(v);
                break;
            case 1:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attendee, parent, false);
                holder = new ItemViewHolder(v);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder HolderView, int position) {
        // The search header has nothing to bind here, since its constructor sets its state.
        if (HolderView.getItemViewType() == 1) {
            ItemViewHolder holder = ((ItemViewHolder) HolderView);
            // Turns the adapter position into a list index by removing the header slot; e.g. with
            // the header shown, adapter position 3 reads attendeesList index 2.
            position = showSearchBox ? position - 1 : position;
            // Stores the bound UserInfo on the row so the ItemViewHolder click handlers read the
            // entry currently shown.
            holder.rootView.setTag(attendeesList.get(position));
            int ViewType = getItemViewType(position);

            // Holders are reused, so the status label is hidden before setConnectOptions decides
            // what to show.
            holder.txtConnectStatus.setVisibility(View.GONE);
            String ID = attendeesList.get(position).ID;
            // The ID goes under the ConnectStatus key, apart from the plain view tag, and the
            // button listeners read it back at click time.
            holder.txtConnectStatus.setTag(R.id.ConnectStatus, ID);
            holder.btnStatus.setTag(R.id.ConnectStatus, ID);
            holder.txtUserFName.setText(attendeesList.get(position).FULL_NAME);
            // Title and company are joined with a comma when both exist, e.g. Director and Sales
            // give "Director, Sales"; one alone is shown as it is, and neither hides the line.
            if (CommonFunctions.HasValue(attendeesList.get(position).TITLE) && CommonFunctions.HasValue(attendeesList.get(position).COMPANY)) {
                holder.txtTitle.setText(attendeesList.get(position).TITLE + ", " + attendeesList.get(position).COMPANY);
                holder.txtTitle.setVisibility(View.VISIBLE);
            } else if (CommonFunctions.HasValue(attendeesList.get(position).TITLE)) {
                holder.txtTitle.setVisibility(View.VISIBLE);
                holder.txtTitle.setText(attendeesList.get(position).TITLE);
            } else if (CommonFunctions.HasValue(attendeesList.get(position).COMPANY)) {
                holder.txtTitle.setText(attendeesList.get(position).COMPANY);
                holder.txtTitle.setVisibility(View.VISIBLE);
            } else
                holder.txtTitle.setVisibility(View.GONE);
            String Address = null;
            // The address line comes only from LIST_LINE_2; without a value the view is hidden.
            if (CommonFunctions.HasValue(attendeesList.get(position).LIST_LINE_2))
                Address = attendeesList.get(position).LIST_LINE_2;
            else Address = null;

            if (CommonFunctions.HasValue(Address)) {
                holder.txtAddress.setText(Address);
                holder.txtAddress.setVisibility(View.VISIBLE);
            } else
                holder.txtAddress.setVisibility(View.GONE);

            String pictureURL = attendeesList.get(position).cPICTURE;
            // Company rows use the default company icon when there is no URL or the URL contains
            // no-image-person; otherwise Glide loads the picture over the profile icon.
            if (attendeesList.get(position).IS_COMPANY_RECORD) {
                if (!CommonFunctions.HasValue(pictureURL) || pictureURL.contains("no-image-person"))
                    holder.imgUser.setImageResource(R.drawable.ic_company_default);
                else
                    imageLoader.load(pictureURL).placeholder(GetDrawable(R.drawable.icon_profile)).into(holder.imgUser);
            } else {
                // The initial comes from the first name, else the last name, else the full name,
                // else "#", so every person row gets a letter or "#".
                String Name = null;
                if (CommonFunctions.HasValue(attendeesList.get(position).FIRST_NAME))
                    Name = attendeesList.get(position).FIRST_NAME;
                else if (CommonFunctions.HasValue(attendeesList.get(position).LAST_NAME))
                    Name = attendeesList.get(position).LAST_NAME;
                else if (CommonFunctions.HasValue(attendeesList.get(position).FULL_NAME))
                    Name = attendeesList.get(position).FULL_NAME;

                String FirstChar = CommonFunctions.HasValue(Name) ? Name.trim().substring(0, 1) : "#";

                // Round letter badge in the regular font, coloured by MemberInitialColor for that
                // letter; it is the image when there is no picture, and Glide's placeholder and
                // error image otherwise.
                TextDrawable drawable =
                        TextDrawable.builder()
                                .beginConfig()
                                .useFont(FontHelper.getInstance(context).getTypeface(Font.Regular))
                                .endConfig()
                                .buildRound(FirstChar, MemberInitialColor.getColor(FirstChar));

                // For people, only a URL ending in /no-image-person.png counts as no picture, a
                // narrower test than the contains check used for companies.
                if (!CommonFunctions.HasValue(pictureURL) || pictureURL.endsWith("/no-image-person.png")) {
                    holder.imgUser.setImageDrawable(drawable);
                } else
                    imageLoader.load(pictureURL).placeholder(drawable).error(drawable).circleCrop().into(holder.imgUser);
            }
            // Runs after the shared views are reset, so its choice is the one left on screen.
            setConnectOptions(holder, ID, attendeesList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // Counts the header slot only when there are rows; e.g. five attendees with the search box
        // shown give 6, while an empty list gives 0.
        if (attendeesList != null && attendeesList.size() > 0) {
            return showSearchBox ? attendeesList.size() + 1 : attendeesList.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 with the search box shown is the header type; every other position is a
        // row.
        if (position == 0 && showSearchBox) return 0;
        else return 1;
    }

    /**
     * Section holder that applies the brand colour and a size two above Constants.FontSize to the
     * label, and caps the inner list's recycled pool at 50 views for view type ChildCount.
     */
    class SectionViewHolder extends RecyclerView.ViewHolder {
        public SectionViewHolder(View itemView, int ChildCount) {
            super(itemView);
            sectionLabel = (TextView) itemView.findViewById(R.id.section_label);
            sectionLabel.setTextColor(brandcolor);
            sectionLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 2);

            iterecyclerView = (RecyclerView) itemView.findViewById(R.id.item_recycler_view);
            iterecyclerView.getRecycledViewPool().setMaxRecycledViews(ChildCount, 50);

            LLHeaderBlank = itemView.findViewById(R.id.LLHeaderBlank);
        }

        private TextView sectionLabel;
        private RecyclerView iterecyclerView;
        private View LLHeaderBlank;
    }

    // Set the status button.
    private void setConnectOptions(final ItemViewHolder holder, final String ID, final UserInfo userInfo) {
        // Both controls start hidden, so each early return below leaves the row with no connect
        // option. The check that follows casts context to HomeScreen, which the adapter needs as
        // its context.
        holder.btnStatus.setVisibility(View.GONE);
        holder.txtConnectStatus.setVisibility(View.GONE);

        // no connect options for the logged-in user
        if (ID.equals(((HomeScreen) context).GetUserID()))
            return;

        // Opt-out hides the control on event lists, and on other lists unless isHigherLogic or
        // isYM is set; e.g. isOptOut with isHigherLogic outside an event goes on to the checks
        // below.
        if (isOptOut && (isFromEvent || (!isFromEvent && !isHigherLogic && !isYM))) {
            holder.txtConnectStatus.setVisibility(View.GONE);
            return;
        }

        // Company rows, and every row when FromAttendee is set, get no connect control.
        if (userInfo.IS_COMPANY_RECORD || FromAttendee) {
            holder.txtConnectStatus.setVisibility(View.GONE);
            return;
        }

        // A non-zero CONNECT_ID branch always returns, so the REQUEST_STATUS rules below run only
        // when CONNECT_ID is 0.
        if (userInfo.CONNECT_ID != 0) {
            // For contacts or connections made through a request, CONNECT_ICON_COLOR picks the
            // control: 1 Message, 2 the Pending label, 3 Connect; any other value leaves both
            // hidden.
            if (userInfo.IS_MYCONTACT || userInfo.cCONNECT_THRO_REQUEST) {
                if (userInfo.CONNECT_ICON_COLOR == 1) {
                    holder.btnStatus.setVisibility(View.VISIBLE);
                    holder.btnStatus.setText(strAppMessage);
                    // A tinted comment icon is built on each bind, unlike the cached plus icon.
                    holder.btnStatus.setIcon(GetDrawable(R.drawable.ic_comment_new, brandcolor));
                    holder.btnStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The recipient ID comes from the button's keyed tag, which is reset
                            // on every bind; the name joins first and last, e.g. Ann and Lee give
                            // "Ann Lee".
                            String ToID = v.getTag(R.id.ConnectStatus).toString();
                            String FullName = "";
                            if (CommonFunctions.HasValue(userInfo.FIRST_NAME))
                                FullName = userInfo.FIRST_NAME;
                            if (CommonFunctions.HasValue(userInfo.LAST_NAME))
                                FullName += " " + userInfo.LAST_NAME;
                            itemClickListener.showMessageDetailView(ToID, FullName);
                        }
                    });
                } //Pending connection request
                else if (userInfo.CONNECT_ICON_COLOR == 2) {
                    holder.txtConnectStatus.setVisibility(View.VISIBLE);
                    holder.txtConnectStatus.setText(strAppPending);
                } //not contacted
                else if (userInfo.CONNECT_ICON_COLOR == 3) {
                    holder.btnStatus.setVisibility(View.VISIBLE);
                    holder.btnStatus.setText(strAppConnect);
                    holder.btnStatus.setIcon(icPlusEnabled);
                    holder.btnStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String ID = v.getTag(R.id.ConnectStatus).toString();
                            // The ID read here is the keyed tag of the button that was clicked, so
                            // a reused holder sends the ID of its current row.
                            itemClickListener.sendConnectReq(ID);
                        }
                    });
                }
            } else {
                // A connection that is neither a contact nor through a request still gets a
                // Message button.
                holder.btnStatus.setVisibility(View.VISIBLE);
                holder.btnStatus.setText(strAppMessage);
                holder.btnStatus.setIcon(GetDrawable(R.drawable.ic_comment_new, brandcolor));
                holder.btnStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String ToID = v.getTag(R.id.ConnectStatus).toString();
                        String FullName = "";
                        if (CommonFunctions.HasValue(userInfo.FIRST_NAME))
                            FullName = userInfo.FIRST_NAME;
                        if (CommonFunctions.HasValue(userInfo.LAST_NAME))
                            FullName += " " + userInfo.LAST_NAME;
                        itemClickListener.showMessageDetailView(ToID, FullName);
                    }
                });
            }
            return;
        }

        // With CONNECT_ID 0, the request-based controls appear only on isHigherLogic or isYM lists
        // and never on event lists.
        if (!isHigherLogic && !isYM)
            return;

        if (isFromEvent) return;

        // Skips rows whose LOGIN_USER_ID matches the logged-in user from MainDB; rows with no
        // LOGIN_USER_ID still go on.
        if (!CommonFunctions.HasValue(userInfo.LOGIN_USER_ID) || !userInfo.LOGIN_USER_ID.equalsIgnoreCase(MainDB.GetUserID())) {

            // A contact gets the Message button, whatever its REQUEST_STATUS.
            if (userInfo.IS_MYCONTACT) {
                holder.btnStatus.setVisibility(View.VISIBLE);
                holder.btnStatus.setText(strAppMessage);
                holder.btnStatus.setIcon(GetDrawable(R.drawable.ic_comment_new, brandcolor));
                holder.btnStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String ToID = v.getTag(R.id.ConnectStatus).toString();
                        String FullName = "";
                        if (CommonFunctions.HasValue(userInfo.FIRST_NAME))
                            FullName = userInfo.FIRST_NAME;
                        if (CommonFunctions.HasValue(userInfo.LAST_NAME))
                            FullName += " " + userInfo.LAST_NAME;
                        itemClickListener.showMessageDetailView(ToID, FullName);
                    }
                });
            } //not contacted
            else {
                // REQUEST_STATUS picks the control: X shows Connect, P shows the Pending label,
                // and RR or any other value shows nothing.
                if (userInfo.REQUEST_STATUS.equalsIgnoreCase("X")) {
                    holder.btnStatus.setVisibility(View.VISIBLE);
                    holder.btnStatus.setText(strAppConnect);
                    holder.btnStatus.setIcon(icPlusEnabled);
                    holder.btnStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String ID = v.getTag(R.id.ConnectStatus).toString();
                            itemClickListener.sendConnectReq(ID);
                        }
                    });
                } //Pending connection request
                else if (userInfo.REQUEST_STATUS.equalsIgnoreCase("P")) {
                    holder.txtConnectStatus.setVisibility(View.VISIBLE);
                    holder.txtConnectStatus.setText(strAppPending);
                } else if (userInfo.REQUEST_STATUS.equalsIgnoreCase("RR")) {
                }
            }
        }
    }

    /**
     * Loads through AppCompatResources, which also inflates vector drawables on older API levels.
     */
    public Drawable GetDrawable(int drawableID) {
        return AppCompatResources.getDrawable(context, drawableID);
    }

    public Drawable GetDrawable(int drawableID, int color) {
        // mutate gives this drawable its own state, so the colour filter does not tint other
        // drawables loaded from the same resource; SRC_IN keeps the icon's shape and replaces its
        // colour.
        Drawable icon = GetDrawable(drawableID).mutate();
        icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return icon;
    }

    /**
     * Reads the logged-in user's opt-out flag from the local database each time it is called;
     * returns false when there is no user ID or any step throws.
     */
    public boolean isOptOut() {
        boolean optOut = false;
        try {
            if (CommonFunctions.HasValue(MainDB.GetUserID())) {
                UserInfoParser userParser = new UserInfoParser(context);
                optOut = userParser.getUserFromID(MainDB.GetUserID()).cOPT_OUT;
                userParser.close();
            }
        } catch (Exception ex) {
        }
        return optOut;
    }


    /**
     * Adapter over its own list that reuses the row layout, ItemViewHolder, image loader,
     * sortByFirstName and setConnectOptions of the enclosing AttendeesAdapter, so it can only be
     * created through one.
     */
    public class IterecyclerViewAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        private Context context;
        private ArrayList<UserInfo> arrayList;
        private boolean isRec = false;

        /**
         * Position kinds reported by getItemViewType; onCreateViewHolder inflates the same layout
         * for all four.
         */
        private static final int VIEW_TYPE_TOP = 1;
        private static final int VIEW_TYPE_CENTER = 2;
        private static final int VIEW_TYPE_BOTTOM = 3;
        private static final int VIEW_TYPE_SINGLE = 4;

        @Override
        public int getItemViewType(int position) {
            // Example with three items: position 0 is TOP, 1 CENTER, 2 BOTTOM; a single item is
            // SINGLE rather than TOP.
            if (getItemCount() == 1)
                return VIEW_TYPE_SINGLE;
            else if (position == 0)
                return VIEW_TYPE_TOP;
            else if (position == getItemCount() - 1)
                return VIEW_TYPE_BOTTOM;
            else
                return VIEW_TYPE_CENTER;
        }

        public IterecyclerViewAdapter(Context context, ArrayList<UserInfo> arrayList, boolean isRec) {
            this.context = context;
            this.arrayList = arrayList;
            this.isRec = isRec;
            // GetDrawable is the outer method and uses the outer adapter's context; this call
            // clears any colour filter on the profile icon drawable it returns.
            GetDrawable(R.drawable.icon_profile).setColorFilter(null);
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attendee, parent, false);
            return new ItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            // The row tag carries the entry for the click handlers, and the keyed ConnectStatus
            // tags carry its ID for the button listeners.
            holder.rootView.setTag(arrayList.get(position));
            int ViewType = getItemViewType(position);
            holder.txtConnectStatus.setVisibility(View.GONE);
            String ID = arrayList.get(position).ID;
            holder.txtConnectStatus.setTag(R.id.ConnectStatus, ID);
            holder.btnStatus.setTag(R.id.ConnectStatus, ID);

            // Bolds the part of the name the list is sorted by. Example: Ann and Lee give "Ann
            // Lee"; sorting by first name bolds characters 0 to 3, "Ann", otherwise 3 to 7, "
            // Lee". FIRST_NAME must be non-null, since its length is read.
            if (sortByFirstName) {
                SpannableString styledString = new SpannableString(arrayList.get(position).FIRST_NAME + " " + arrayList.get(position).LAST_NAME);
                styledString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, arrayList.get(position).FIRST_NAME.length(), 0);
                holder.txtUserFName.setText(styledString);
            } else {
                SpannableString styledString = new SpannableString(arrayList.get(position).FIRST_NAME + " " + arrayList.get(position).LAST_NAME);
                styledString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), arrayList.get(position).FIRST_NAME.length(), styledString.length(), 0);
                holder.txtUserFName.setText(styledString);
            }

            // City and state are joined with a space, e.g. Austin and TX give "Austin TX"; a state
            // alone keeps a leading space, and the trimmed check hides the line when both are
            // missing.
            String Address = "";
            if (CommonFunctions.HasValue(arrayList.get(position).CITY)) {
                Address = arrayList.get(position).CITY;
            }
            if (CommonFunctions.HasValue(arrayList.get(position).STATE_NAME)) {
                Address = Address + " " + arrayList.get(position).STATE_NAME;
            }

            if (CommonFunctions.HasValue(Address.trim())) {
                holder.txtAddress.setText(Address);
                holder.txtAddress.setVisibility(View.VISIBLE);
            } else
                holder.txtAddress.setVisibility(View.GONE);

            String pictureURL = arrayList.get(position).cPICTURE;

            // Picture choice follows the same rules as the outer onBindViewHolder.
            if (arrayList.get(position).IS_COMPANY_RECORD) {
                if (!CommonFunctions.HasValue(pictureURL) || pictureURL.contains("no-image-person"))
                    holder.imgUser.setImageResource(R.drawable.ic_company_default);
                else
                    imageLoader.load(pictureURL).placeholder(GetDrawable(R.drawable.icon_profile)).into(holder.imgUser);
            } else {
                String Name = null;
                if (CommonFunctions.HasValue(arrayList.get(position).FIRST_NAME))
                    Name = arrayList.get(position).FIRST_NAME;
                else if (CommonFunctions.HasValue(arrayList.get(position).LAST_NAME))
                    Name = arrayList.get(position).LAST_NAME;
                else if (CommonFunctions.HasValue(arrayList.get(position).FULL_NAME))
                    Name = arrayList.get(position).FULL_NAME;

                String FirstChar = CommonFunctions.HasValue(Name) ? Name.trim().substring(0, 1) : "#";

                TextDrawable drawable =
                        TextDrawable.builder()
                                .beginConfig()
                                .useFont(FontHelper.getInstance(context).getTypeface(Font.Regular))
                                .endConfig()
                                .buildRound(FirstChar, MemberInitialColor.getColor(FirstChar));

                if (!CommonFunctions.HasValue(pictureURL) || pictureURL.endsWith("/no-image-person.png")) {
                    holder.imgUser.setImageDrawable(drawable);
                } else
                    imageLoader.load(pictureURL).placeholder(drawable).error(drawable).circleCrop().into(holder.imgUser);
            }
            // Uses the enclosing adapter's connect rules and flags.
            setConnectOptions(holder, ID, arrayList.get(position));
        }

        @Override
        public int getItemCount() {
            // Requires a non-null list, unlike the outer adapter, which treats null as empty.
            return arrayList.size();
        }
    }

    /**
     * Row holder shared by both adapters; its listeners are set once here and read the bound data
     * from tags at click time.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextViewPlus txtUserFName, txtAddress, txtTitle;
        private MaterialButton btnStatus, txtConnectStatus;
        private ImageView imgUser;
        private View rootView;

        public ItemViewHolder(View v) {
            super(v);
            this.txtUserFName = (TextViewPlus) v.findViewById(R.id.txtUserFName);
            // The plain view tags set here are separate from the keyed ConnectStatus tags set
            // during binding, so the two do not overwrite each other.
            txtUserFName.setTag("donotchangefont");
            txtUserFName.setSingleLine(true);
            this.txtTitle = v.findViewById(R.id.txtTitle);
            txtTitle.setTag("donotchangefont");
            txtTitle.setSingleLine(true);
            this.txtConnectStatus = (MaterialButton) v.findViewById(R.id.txtConnectStatus);
            txtConnectStatus.setTag("donotchangefont");
            this.txtAddress = (TextViewPlus) v.findViewById(R.id.txtAddress);
            txtAddress.setTag("donotchangefont");
            this.imgUser = (ImageView) v.findViewById(R.id.imgUser);
            this.btnStatus = (MaterialButton) v.findViewById(R.id.btnStatus);
            imgUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bound UserInfo is read at click time, so the picture follows the
                    // row's current data.
                    ImageUtils.enlargeImage(context, ((UserInfo) rootView.getTag()).cPICTURE);
                }
            });
            // rootView is assigned after the picture listener is created, which works because that
            // listener reads it only when clicked.
            rootView = v;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the APP_Profile message text as the title argument, not the person's
                    // name.
                    UserInfo userInfo = (UserInfo) v.getTag();
                    itemClickListener.showDetail(userInfo.ID, MainDB.getMessage(context, "APP_Profile"), userInfo.IS_COMPANY_RECORD, userInfo);
                }
            });
        }
    }

    /**
     * Search box holder; its text and close icon come from the outer Search field when it is
     * created, and searches go to searchListner.
     */
    class SearchHeaderViewHolder extends RecyclerView.ViewHolder {
        private EditText et_search;
        private ImageView imgSearch, imgClose;
        /**
         * Set when a search is attempted and cleared by the close icon; while set, emptying the
         * text keeps the close icon visible so the search can still be reset.
         */
        private boolean isSearched = false;

        /**
         * Hides the soft keyboard with both flags, then moves focus to the close icon so the field
         * gives up focus; any exception is printed and ignored.
         */
        void HideKeyBord() {
            try {
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                    imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                et_search.clearFocus();
                imgClose.requestFocus();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Sends the trimmed text with false to searchListner, while empty text shows a toast
         * instead. isSearched is set either way, and the keyboard is hidden on both paths.
         */
        void PerformSearch() {
            isSearched = true;
            if (CommonFunctions.HasValue(et_search.getText().toString())) {
                HideKeyBord();
                if (searchListner != null)
                    searchListner.onSearch(et_search.getText().toString().trim(), false);
            } else
                Toast.makeText(context, MainDB.getMessage(context, "enterSomething"), Toast.LENGTH_SHORT).show();
            HideKeyBord();
        }

        public SearchHeaderViewHolder(View v) {
            super(v);
            this.et_search = (EditText) v.findViewById(R.id.et_search);
            this.imgClose = (ImageView) v.findViewById(R.id.imgClose);
            this.imgSearch = (ImageView) v.findViewById(R.id.imgSearch);
            // Prefills from Search and shows the close icon only when there is text.
            if (CommonFunctions.HasValue(Search)) {
                et_search.setText(Search);
                imgClose.setVisibility(View.VISIBLE);
            } else
                imgClose.setVisibility(View.GONE);
            imgSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PerformSearch();
                }
            });
            // Clears the field and sends an empty query with true, the reset case for the
            // listener.
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isSearched = false;
                    et_search.setText("");
                    if (searchListner != null)
                        searchListner.onSearch(et_search.getText().toString(), true);
                }
            });
            et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Search, Done and Go all run the search and consume the event; other actions
                    // fall through to default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                        PerformSearch();
                        return true;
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
                    // Shows the close icon as soon as the first character is typed, and hides it
                    // at zero length only when no search is active.
                    if (editable.toString().length() == 1)
                        imgClose.setVisibility(View.VISIBLE);
                    else if (editable.toString().length() == 0 && !isSearched)
                        imgClose.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Fills the view with brand colour when valid or grey when not, with 5 dp rounded corners, and
     * sets the enabled state to match.
     */
    private void SetBackground(boolean IsValid, View view) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(IsValid ? brandcolor : Color.parseColor("#999999"));
        shape.setCornerRadius(CommonFunctions.convertDpToPixel(5, context));
        // setBackground exists from API 16; older devices use setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(shape);
        } else {
            view.setBackgroundDrawable(shape);
        }
        view.setEnabled(IsValid);
    }

    /**
     * Works like SetBackground but with a white fill and a 2-pixel border in brand colour or grey.
     */
    private void SetBackgroundBorder(boolean IsValid, View view) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor("#FFFFFF"));
        shape.setStroke(2, IsValid ? brandcolor : Color.parseColor("#999999"));
        shape.setCornerRadius(CommonFunctions.convertDpToPixel(5, context));
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(shape);
        } else {
            view.setBackgroundDrawable(shape);
        }
        view.setEnabled(IsValid);
    }
}
