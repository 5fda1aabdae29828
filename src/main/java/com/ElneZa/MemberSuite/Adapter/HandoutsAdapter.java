/*
 * Shows a list of Handout items as cards grouped into sections. Each section is either the month
 * and year of the handout's last update or the upper-cased first letter of its title, depending on
 * the sort mode given at construction. getItemViewType compares an item's section with its
 * neighbours' sections to mark the card as the first, middle, last or only one of its section.
 * onBindViewHolder uses that type to round the outer corners, add spacing around the section and
 * show or hide the divider. Taps go to the OnHandoutClickListner with the handout at the position
 * stored in the card's tag.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.Handout;
import com.ElneZa.MemberSuite.handouts.AllHandoutsFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.ElneZa.MemberSuite.utility.htmltext.ImageUtils;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.shape.CornerFamily;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HandoutsAdapter extends RecyclerView.Adapter<HandoutsAdapter.ViewHolder> {

    /**
     * View-type values that getItemViewType returns and onBindViewHolder switches on to shape each
     * card within its section.
     */
    private final int NORMAL = 0, START= 1,END = 2 , ONLYONE = 3 ;
    private List<Handout> list;
    private Context context;
    private OnHandoutClickListner listner;
    private String compareString;
    private final float radius, dp_5;
    /**
     * Sort mode fixed at construction. getSectionName groups by date only when this equals
     * AllHandoutsFragment.SortByDate; any other value groups by the first letter of the title.
     */
    private int CurrentSort = 0;
    /**
     * Allowed letter sections. A title whose first character is not found here, such as a digit,
     * is grouped under "#".
     */
    public String sections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public HandoutsAdapter(Context context, List<Handout> list, int selectedSortby, OnHandoutClickListner listner) {
        this.list = list;
        this.context = context;
        this.listner = listner;
        this.CurrentSort=selectedSortby;
        // Pixel sizes read once from resources: radius rounds the outer corners of a section and
        // dp_5 is the gap before and after a section.
        radius = context.getResources().getDimension(R.dimen.dp_10);
        dp_5 = context.getResources().getDimension(R.dimen.dp_10);
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.item_handouts, parent, false);
        return new ViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        final Handout handout = list.get(position);

        holder.title.setText(handout.TITLE);

        // The position is read from the card's tag rather than captured here, because the tag is
        // reset on every bind below, so a recycled card reports the item it now shows.
        // notifyItemChanged then rebinds that row so a state change made by the listener, such as
        // the downloaded flag, is drawn.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (listner != null) {

                    final int position = (int) view.getTag();
                     listner.onHandoutClick(list.get(position));

                    notifyItemChanged(position);

                }

            }
        });
        holder.cardView.setTag(position);

        // Downloaded handouts get the icon tinted with the brand colour. The else branch resets
        // the plain icon, which is needed because holders are recycled and would otherwise keep an
        // earlier tint.
        if (handout.DOWNLOADED){
            Drawable downloadIcon = ImageUtils.getDrawable(context, R.drawable.ic_download,
                    MainFragment.brandcolor).mutate();
            holder.downloadImage.setImageDrawable(downloadIcon);
        }
        else {
            holder.downloadImage.setImageResource(R.drawable.ic_download);
        }

        // The cast requires the card's parent in item_handouts to be a LinearLayout. The margins
        // are changed in place on this params object.
        LinearLayout.LayoutParams cardLayout = (LinearLayout.LayoutParams)holder.cardView.getLayoutParams();
        // Each case sets all four corners, both margins and the divider, so a recycled holder
        // keeps nothing from the type it had before.
        switch (holder.getItemViewType()){
            case  NORMAL: //Item is not START no END - MIDDLE

                holder.cardView.setShapeAppearanceModel(
                        holder.cardView.getShapeAppearanceModel()
                                .toBuilder()
                                .setAllCornerSizes(0f)
                                .build());
                cardLayout.topMargin = 0;
                cardLayout.bottomMargin = 0;
                holder.devider.setVisibility(View.VISIBLE);
                break;

            case START:   //Item is START not END
                holder.cardView.setShapeAppearanceModel(
                        holder.cardView.getShapeAppearanceModel()
                                .toBuilder()
                                .setTopLeftCorner(CornerFamily.ROUNDED,radius )
                                .setTopRightCorner(CornerFamily.ROUNDED,radius )
                                .setBottomRightCornerSize(0f)
                                .setBottomLeftCornerSize(0f)
                                .build());

                cardLayout.topMargin = (int)dp_5;
                cardLayout.bottomMargin = 0;
                holder.devider.setVisibility(View.VISIBLE);
                break;

            case END:   // Item is not START - last entry of its section


                holder.cardView.setShapeAppearanceModel(
                        holder.cardView.getShapeAppearanceModel()
                                .toBuilder()
                                .setBottomLeftCorner(CornerFamily.ROUNDED,radius )
                                .setBottomRightCorner(CornerFamily.ROUNDED,radius )
                                .setTopRightCornerSize(0f)
                                .setTopLeftCornerSize(0f)
                                .build());

                cardLayout.topMargin = 0;
                cardLayout.bottomMargin = (int)dp_5;
                // The last card of a section has no following card of the same section, so its
                // divider is hidden.
                holder.devider.setVisibility(View.GONE);
                break;

            case ONLYONE: //only item of its section

                holder.cardView.setShapeAppearanceModel(
                        holder.cardView.getShapeAppearanceModel()
                                .toBuilder()
                                .setAllCorners(CornerFamily.ROUNDED,radius )
                                .build());

                // A single-card section is spaced on both sides, like a START card followed by an
                // END card.
                cardLayout.topMargin = (int)dp_5;
                cardLayout.bottomMargin = (int)dp_5;
                holder.devider.setVisibility(View.GONE);
                break;
        }


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Shows a one-button dialog whose "Ok" button just dismisses it.
     */
    public void ShowAlert(String msg) {

        new CustomDialog().showAlert(context, null, msg, "Ok", new CustomDialog.AlertButtonListener() {
            @Override
            public void onPositiveButtonClick(Dialog dialog) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Reads the flag from shared preferences and returns false when it was never stored.
     */
    public boolean isREGInEvent() {
        return AppSharedPref.getBoolean("isREGInEvent", false);

    }

    public interface OnHandoutClickListner {
        void onHandoutClick(Handout handout);
    }

    /**
     * Caches the views of one item_handouts row so binding does not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextViewPlus title,headerText;
        private MaterialCardView cardView;
        private View devider;
        private ImageView downloadImage;

        ViewHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.tv_name);
            cardView = itemView.findViewById(R.id.fileGroup);
            devider =itemView.findViewById(R.id.deviderView);
            downloadImage = itemView.findViewById(R.id.img_download);
            headerText = itemView.findViewById(R.id.txtListHeader);
        }
    }



    /**
     * Worked example: for sections A, A, B, position 0 has the same section next, so it is START.
     * Position 1 matches the previous item but not the next, so it is END. Position 2 is last and
     * differs from the previous item, so it is ONLYONE. Each call computes up to three section
     * names, and in date mode each of these parses a date.
     */
    public int getItemViewType(int position) {

        int type = position; // default
        int topBottomType = -1;

        // A one-item list is always ONLYONE, without reading any section.
        if(list.size() == 1)
            return ONLYONE;

        else if(position == 0){

            String compareTo = getSectionName(position);
            String currentEntry = getSectionName(position + 1);

            if (compareTo.equals(currentEntry)) {
                topBottomType = START;
            } else {
                topBottomType = ONLYONE;
            }
            return topBottomType;
        }else if (position > 0) {


            String compareTo = getSectionName(position - 1);
            String currentEntry = getSectionName(position);


            if (position == list.size() - 1) {

                if (currentEntry.equals(compareTo)) {
                    topBottomType = END;
                } else {
                    topBottomType = ONLYONE;
                }
                return topBottomType;
            } else if (position < list.size() - 1) {

                String nextEntry = getSectionName(position + 1);

                if (currentEntry.equals(compareTo)) {
                    if (currentEntry.equals(nextEntry)) {
                        topBottomType = NORMAL;
                    } else {
                        topBottomType = END;
                    }
                    return topBottomType;

                } else {

                    if (currentEntry.equals(nextEntry)) {
                        topBottomType = START;
                        return topBottomType;
                    } else {
                        return ONLYONE;
                    }


                }
            }


        }
        // Reached only for a negative position or one at or past the list size, where the position
        // itself is returned as the type.
        return type;

    }


    /**
     * Returns true at position 0 and wherever the section differs from the previous item's
     * section. For sections A, A, B this gives true, false, true.
     */
    public boolean isHandroudSection(int i) {
        return i != 0 ? !getSectionName(i).equals(this.getSectionName(i - 1)) : true;
    }

    /**
     * A position outside the list yields "#". In date mode, LAST_UPDATED is parsed with the
     * pattern that CommonFunctions.determineDateFormat detects and is printed as "MMMM yyyy" in
     * the locale from setLocale. A handout with no LAST_UPDATED stays "#". In title mode, the
     * first character of the trimmed title is upper-cased.
     */
    public String getSectionName(int position) {

        String headerName = "";
        String sectionName ="#";

        if(position < list.size() && position >=0){
            Handout handout = list.get(position);

            if(CurrentSort == AllHandoutsFragment.SortByDate){

                if (CommonFunctions.HasValue(handout.LAST_UPDATED)){
                    @SuppressLint("SimpleDateFormat")
                    SimpleDateFormat formatter = new SimpleDateFormat("MMMM yyyy", setLocale());
                    String formatedDate = CommonFunctions.determineDateFormat(handout.LAST_UPDATED);
                    Date date = CommonFunctions.convertStringToDate(formatedDate, handout.LAST_UPDATED);
                    headerName = formatter.format(date);

                    sectionName = headerName;
                }
            }else {

                if (CommonFunctions.HasValue(handout.TITLE)) {
                    headerName = handout.TITLE.trim().substring(0, 1);
                    sectionName = CommonFunctions.convertStringToUpperCase(headerName);
                }
                // For example, "  zebra" gives "z", which becomes "Z" and is kept, while "1st"
                // gives "1", which is not in sections and becomes "#".
                if (!sections.contains(sectionName)) {
                    sectionName = "#";
                }
            }
        }

        // A result of "000", or one with no value, is also folded into the "#" section.
        if(sectionName.equals("000") || !CommonFunctions.HasValue(sectionName)){
            sectionName = "#";
        }




        return sectionName;
    }

   /**
    * Locale used for month names in date headers: French when the app language is "fr", otherwise
    * English.
    */
   public Locale setLocale() {
        Locale dateLocale = Locale.ENGLISH;
        String selectedLanguage = AppSharedPref.getAppLanguage();
        if(selectedLanguage.equals("fr")){
            dateLocale = Locale.FRENCH;
        }
        return dateLocale;
    }



    /**
     * Ids equal positions, so an item's id changes whenever items before it are inserted or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


}
