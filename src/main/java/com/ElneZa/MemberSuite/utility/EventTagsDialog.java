/*
 * Builds and shows a cancelable dialog as wide as the screen, whose body is a wrapping flexbox of
 * tag chips, one inflated tag_view_item per tag. The chip matching the current selection is filled
 * with the caller's color and gets white text. One overload takes the tags as a comma-separated
 * string, the other a list of FeedGroupInfo entries. A chip click only forwards the dialog and the
 * chip's values to AlertTagClickListener; nothing here dismisses the dialog on a click.
 */
package com.ElneZa.MemberSuite.utility;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.FeedGroupInfo;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.card.MaterialCardView;

import java.util.List;

public class EventTagsDialog {


    /**
     * Tags come from splitting on commas with no trimming, so "a, b" yields chips "a" and " b",
     * and "a,,b" yields an empty chip between them. The click passes the chip text as tag and an
     * empty string as selected.
     */
    public void showTags(Context mContext, String title, String tags, String selected, int color, final AlertTagClickListener listener) {
        final Dialog dialog = new Dialog(mContext, R.style.CustomDialog);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_tags_event);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        TextView txtTitle = (TextView) dialog.findViewById(R.id.txt_alert_title);
        if (CommonFunctions.HasValue(title)) {
            txtTitle.setText(title);
        } else {
            // When CommonFunctions.HasValue rejects the title, the title view is hidden rather
            // than left blank.
            txtTitle.setVisibility(View.GONE);
        }


        FlexboxLayout flTagContainer = (FlexboxLayout) dialog.findViewById(R.id.tagViewBox);
        flTagContainer.setFlexWrap(FlexWrap.WRAP);
        // Clears any children the layout file places in the container before the chips are added.
        flTagContainer.removeAllViews();

        if (CommonFunctions.HasValue(tags)) {
            String[] tagLst = tags.split(",");
            if (tagLst != null && tagLst.length > 0) {
                for (String str : tagLst) {
                    View layout = LayoutInflater.from(mContext).inflate(R.layout.tag_view_item, null, false);
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The chip text is read back from the view tag, which is set just
                            // below, before any click can reach this listener.
                            String selectTag = v.getTag().toString();
                            listener.onTagClick(dialog, selectTag, "");
                        }
                    });

                    MaterialCardView mcv = (MaterialCardView) layout.findViewById(R.id.card_view);
                    layout.setTag(str);

                    TextView txtTag = (TextView) layout.findViewById(R.id.txtTag);
                    txtTag.setText(str);
                    // Selection is an exact, case-sensitive match against the untrimmed piece, so
                    // " b" does not match "b". Every other chip gets gray text on white.
                    if (CommonFunctions.HasValue(selected) && selected.equals(str)) {
                        mcv.setCardBackgroundColor(color);
                        mcv.setStrokeColor(Color.TRANSPARENT);
                        txtTag.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    } else {
                        txtTag.setTextColor(Color.parseColor("#647787"));
                        mcv.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                    }
                    flTagContainer.addView(layout);
                }
            }

        }

        dialog.show();
    }


    /**
     * Each entry becomes a chip labelled with its TITLE. The click is bound to the card rather
     * than the inflated root, and passes the card's PAGE_ID tag and the TITLE stored under
     * R.id.selected to the listener.
     */
    public void showTags(Context ctx, int color, String title, String activeTag, List<FeedGroupInfo> data, final AlertTagClickListener listener) {
        final Dialog dialog = new Dialog(ctx, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_tags_event);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        TextView txtTitle = (TextView) dialog.findViewById(R.id.txt_alert_title);

        if (CommonFunctions.HasValue(title)) {
            txtTitle.setText(title);
        } else {
            txtTitle.setVisibility(View.GONE);
        }


        FlexboxLayout flTagContainer = (FlexboxLayout) dialog.findViewById(R.id.tagViewBox);
        flTagContainer.setFlexWrap(FlexWrap.WRAP);
        flTagContainer.removeAllViews();
        if (data != null && data.size() > 0) {
            for (FeedGroupInfo str : data) {

                // Key used only for highlighting: PAGE_ID and TITLE joined with "|", e.g.
                // "12|News", which matches an activeTag of "12|news" because the comparison
                // ignores case. It stays null when HasValue rejects PAGE_ID, so such a chip can
                // match only through the first branch below.
                String selectTag = null;
                View layout = LayoutInflater.from(ctx).inflate(R.layout.tag_view_item, null, false);
                if (CommonFunctions.HasValue(str.getPAGE_ID())) {
                    selectTag = str.getPAGE_ID() + "|" + str.getTITLE();
                }

                MaterialCardView mcv = (MaterialCardView) layout.findViewById(R.id.card_view);
                mcv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the stored PAGE_ID; a chip whose PAGE_ID is null passes a null tag.
                        String selTag = v.getTag() != null ? v.getTag().toString() : null;
                        String selPage = v.getTag(R.id.selected).toString();
                        listener.onTagClick(dialog, selTag, selPage);
                    }
                });
                mcv.setTag(str.getPAGE_ID());
                mcv.setTag(R.id.selected, str.getTITLE());

                TextView txtTag = (TextView) layout.findViewById(R.id.txtTag);
                txtTag.setText(str.getTITLE());

                // A chip without a page id is highlighted when no activeTag is given; if several
                // entries lack a page id, all of them are highlighted.
                if ((!CommonFunctions.HasValue(str.getPAGE_ID()) && !CommonFunctions.HasValue(activeTag))) {
                    ColorStateList colorStateList = ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(color, 1.0f));
                    mcv.setCardBackgroundColor(colorStateList);
                    mcv.setStrokeColor(ctx.getResources().getColor(R.color.transparent));
                    txtTag.setTextColor(ctx.getResources().getColor(R.color.white));
                } else if (CommonFunctions.HasValue(selectTag) && CommonFunctions.HasValue(activeTag) && selectTag.equalsIgnoreCase(activeTag)) {
                    ColorStateList colorStateList = ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(color, 1.0f));
                    mcv.setCardBackgroundColor(colorStateList);
                    mcv.setStrokeColor(ctx.getResources().getColor(R.color.transparent));
                    txtTag.setTextColor(ctx.getResources().getColor(R.color.white));
                } else {
                    txtTag.setTextColor(Color.parseColor("#647787"));
                    mcv.setStrokeColor(ctx.getResources().getColor(R.color.btn_option_2));
                }
                flTagContainer.addView(layout);
            }
        }

        dialog.show();
    }

    /**
     * The meaning of tag and selected differs by overload: the string overload sends the chip text
     * and "", while the list overload sends PAGE_ID and TITLE.
     */
    public interface AlertTagClickListener {
        void onTagClick(Dialog dialog, String tag, String selected);
    }


}
