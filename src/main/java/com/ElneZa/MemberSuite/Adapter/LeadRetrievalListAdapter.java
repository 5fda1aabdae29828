/*
 * Binds lead-retrieval rows from a database cursor into RecyclerView cards that show the name, the
 * company and a round avatar, and supports fast-scroll section lookups. Sections come from the
 * first letter of the cursor's "sortcolumn". An AlphabetIndexer answers the SectionIndexer calls,
 * while isSection and getSectionName work out the letter themselves. Both move the shared cursor
 * and then restore its position, so the row being bound is not disturbed. The avatar is the lead's
 * picture loaded by Glide, or a coloured initial when there is no usable picture URL.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.LeadRetrievalDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.LeadRetrieval;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.ElneZa.MemberSuite.utility.htmltext.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class LeadRetrievalListAdapter extends CursorRecyclerViewAdapter implements SectionIndexer {

    /**
     * Built over the same "#A-Z" alphabet as sections, so indexer section numbers line up with the
     * letters that getSectionName returns.
     */
    protected AlphabetIndexer mAlphabetIndexer;

    private final RequestManager imageLoader;
    protected ItemClickListener itemClickListener;
    private String sections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public LeadRetrievalListAdapter(Context context, Cursor cursor, ItemClickListener listener) {
        super(context, cursor);

        imageLoader = Glide.with(context);
        itemClickListener = listener;
        setShowSearch(false);

        // The indexer keeps reading the cursor given here, so its sections reflect that cursor's
        // "sortcolumn" values.
        initAlphabetIndexer(cursor);
    }

    protected void initAlphabetIndexer(Cursor cursor) {
        String alphabet = sections;

        int pos = -1;
        if (cursor != null)
            pos = cursor.getColumnIndex("sortcolumn");

        mAlphabetIndexer = new AlphabetIndexer(cursor, pos, alphabet);
        mAlphabetIndexer.setCursor(cursor);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {

        // Converts the row the cursor is on when this is called into a LeadRetrieval.
        final LeadRetrieval leadRetrieval = LeadRetrievalDB.cursorToLeadRetrieval(cursor);
        final LeadRetrievalHolder leadRetrievalHolder = (LeadRetrievalHolder) holder;

        leadRetrievalHolder.txtUserFName.setText(leadRetrieval.FULL_NAME.trim());

        leadRetrievalHolder.txt_company.setText(leadRetrieval.COMPANY);
        // The company line is hidden when there is no company, so the name is not followed by an
        // empty row.
        leadRetrievalHolder.txt_company
                .setVisibility(CommonFunctions.HasValue(leadRetrieval.COMPANY)
                        ? View.VISIBLE : View.GONE);

        final String imageURL = leadRetrieval.PICTURE;

        // The click passes the LeadRetrieval built in this bind, so the listener gets this row's
        // data.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onIemClick(leadRetrieval);
            }
        });

        // The initial comes from FIRST_NAME, falling back to FULL_NAME, and is "#" if neither has
        // a value. For example, an empty FIRST_NAME and a FULL_NAME of " Ana Ruiz" give "A".
        // MemberInitialColor picks the circle colour from that character.
        String name = null;
        if (CommonFunctions.HasValue(leadRetrieval.FIRST_NAME))
            name = leadRetrieval.FIRST_NAME;
        else if (CommonFunctions.HasValue(leadRetrieval.FULL_NAME))
            name = leadRetrieval.FULL_NAME;

        String firstCharacter = CommonFunctions.HasValue(name)
                ? name.trim().substring(0, 1) : "#";

        TextDrawable drawable = TextDrawable.builder().beginConfig()
                .useFont(FontHelper.getInstance(leadRetrievalHolder.imgUser.getContext()).getTypeface(Font.Regular))
                .endConfig()
                .buildRound(firstCharacter, MemberInitialColor.getColor(firstCharacter));

        // A URL ending in "/no-image-person.png" counts as no picture. The initial drawable serves
        // as both the placeholder while loading and the fallback on error.
        if (CommonFunctions.HasValue(imageURL) && !imageURL.endsWith("/no-image-person.png")) {
            imageLoader
                    .load(imageURL)
                    .placeholder(drawable)
                    .error(drawable)
                    .circleCrop()
                    .into(leadRetrievalHolder.imgUser);


            leadRetrievalHolder.imgUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ImageUtils.enlargeImage(view.getContext(), imageURL);
                }
            });
        } else {
            // Clearing cancels any pending Glide load for this recycled view, so an earlier
            // request cannot replace the initial once it finishes.
            imageLoader.clear(leadRetrievalHolder.imgUser);
            leadRetrievalHolder.imgUser.setImageDrawable(drawable);
        }

    }

    protected String getCurrentDateFormat() {
        return AppSharedPref.getAppDateFormat();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.item_lead_retrieval, parent, false);
        return new LeadRetrievalHolder(itemView);
    }


    @Override
    public String[] getSections() {
        return (String[]) mAlphabetIndexer.getSections();
    }

    @Override
    public int getPositionForSection(int section) {
        return mAlphabetIndexer.getPositionForSection(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return mAlphabetIndexer.getSectionForPosition(position);
    }

    // True when the entry at the given position starts a new section
    public boolean isSection(int i) {
        // Worked example: for rows "adams" then "Baker", position 1 gives "B" against the previous
        // "A", so it is true. Position 0 has no previous row, so it stays true.
        boolean isSection = true;
        String compareTo = "";
        String currentEntry = "";

        Cursor myCursor = getCursor();
        // The cursor is shared with binding, so its position is saved here and restored before
        // returning.
        int originPosition = myCursor.getPosition();
        myCursor.moveToPosition(i);

        String sortValue = MainDB.getString(myCursor, "sortcolumn");

        if (CommonFunctions.HasValue(sortValue)) {

            String firstChar = sortValue.trim().substring(0, 1);
            currentEntry = CommonFunctions.convertStringToUpperCase(firstChar);

        }

        if (!sections.contains(currentEntry)) {
            currentEntry = "#";
        }

        if (myCursor.moveToPrevious()) {

            sortValue = MainDB.getString(getCursor(), "sortcolumn");

            if (CommonFunctions.HasValue(sortValue)) {
                String firstChar = sortValue.trim().substring(0, 1);
                compareTo = CommonFunctions.convertStringToUpperCase(firstChar);
            }
            if (!sections.contains(compareTo)) {
                compareTo = "#";
            }

            // Steps back to row i after reading the previous row.
            myCursor.moveToNext();

            if (currentEntry.equals(compareTo)) {
                isSection = false;
            }
        }

        myCursor.moveToPosition(originPosition);

        return isSection;
    }

    // Upper-cased first letter of the sort column at the given position, or "#"
    public CharSequence getSectionName(int i) {

        // For example, "  smith" gives "S" and "42 Corp" gives "#". The cursor is moved to row i
        // and then put back where it was.
        String sectionName = "";

        Cursor myCursor = getCursor();
        int originPosition = myCursor.getPosition();
        myCursor.moveToPosition(i);
        String sortValue = MainDB.getString(myCursor, "sortcolumn");

        if (CommonFunctions.HasValue(sortValue)) {
            String firstChar = sortValue.trim().substring(0, 1);
            sectionName = CommonFunctions.convertStringToUpperCase(firstChar);
        }

        if (!sections.contains(sectionName))
            sectionName = "#";

        myCursor.moveToPosition(originPosition);

        return sectionName;
    }

    public interface ItemClickListener {
        void onIemClick(LeadRetrieval leadRetrieval);
    }

    public class LeadRetrievalHolder extends RecyclerView.ViewHolder {

        AppCompatImageView imgUser;
        TextView txtUserFName, txt_company;

        public LeadRetrievalHolder(View itemView) {
            super(itemView);
            imgUser = itemView.findViewById(R.id.imgUser);
            txtUserFName = itemView.findViewById(R.id.txtUserFName);
            txt_company = itemView.findViewById(R.id.txt_company);
        }
    }

}
