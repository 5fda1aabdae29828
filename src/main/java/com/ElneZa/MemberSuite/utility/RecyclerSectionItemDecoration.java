/*
 * Draws section headers over a RecyclerView using a single off-screen header view that is inflated
 * once and reused. For each visible child, the caller's SectionCallback supplies the header text
 * and says whether the child starts a section. getItemOffsets reserves headerOffset pixels above
 * each section start. onDrawOver then sets the text, re-measures the header and paints it onto the
 * canvas just above the child. In sticky mode the header stays pinned at the top of the list.
 */
package com.ElneZa.MemberSuite.utility;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.R;

public class RecyclerSectionItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Space in pixels reserved above each section start. It should match the header's real height,
     * or items and header will overlap or leave a gap.
     */
    private final int headerOffset;
    private final boolean sticky;
    private final SectionCallback sectionCallback;

    private TextView header;
    private View headerView;
    private int headerLayout;
    /**
     * -1 means "keep the inflated layout's own bottom padding".
     */
    int paddingBottom = -1;
    /**
     * Starts true, so padding is never touched until setPaddingBottom clears it.
     */
    boolean isPaddingSet = true;

    public RecyclerSectionItemDecoration(int headerHeight, int headerLayout, boolean sticky, SectionCallback sectionCallback) {
        headerOffset = headerHeight;
        this.sticky = sticky;
        this.sectionCallback = sectionCallback;
        this.headerLayout = headerLayout;
    }

    /**
     * This constructor leaves headerLayout at 0, so inflateHeaderView falls back to the default
     * divider layout.
     */
    public RecyclerSectionItemDecoration(int headerHeight, boolean sticky, SectionCallback sectionCallback) {
        headerOffset = headerHeight;
        this.sticky = sticky;
        this.sectionCallback = sectionCallback;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int pos = parent.getChildAdapterPosition(view);
        // Only section starts get top space. Every other item keeps the offsets from the
        // superclass.
        if (sectionCallback.isSection(pos)) {
            outRect.top = headerOffset;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        // Inflated lazily on the first draw, because inflating and sizing the header needs the
        // parent's context and measured width.
        if (headerView == null) {
            headerView = inflateHeaderView(parent);
            header = headerView.findViewById(R.id.txtListHeader);
            fixLayoutSize(headerView, parent);
        }
        if (!isPaddingSet) {
            isPaddingSet = true;
            headerView.setPadding(headerView.getPaddingLeft(), headerView.getPaddingTop(),
                    headerView.getPaddingRight(), paddingBottom == -1 ? headerView.getPaddingBottom() : paddingBottom);
        }
        CharSequence previousHeader = "";
        // previousHeader tracks the last title drawn in this pass. A header is drawn when the
        // title changes from the previous child's or the child starts a section. Consecutive
        // children in the same section therefore share one header.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);

            final int position = parent.getChildAdapterPosition(child);
            CharSequence title = sectionCallback.getSectionHeader(position);
            header.setText(title);
            // The text was just replaced, so the header must be measured again before drawing, or
            // it would keep the size of the previous title.
            fixLayoutSize(headerView, parent);

            if (!previousHeader.equals(title)|| sectionCallback.isSection(position)) {
                drawHeader(c, child, headerView);
                previousHeader = title;
            }
        }
    }

    private void drawHeader(Canvas c, View child, View headerView) {
        c.save();
        if (sticky) {
            // Clamping at 0 pins the header to the top edge. For example, a child top of 10 with a
            // header height of 40 gives max(0, -30) = 0, while the non-sticky branch translates by
            // -30 and lets the header scroll off.
            c.translate(0, Math.max(0, child.getTop() - headerView.getHeight()));
        } else {
            c.translate(0, child.getTop() - headerView.getHeight());
        }
        headerView.draw(c);
        c.restore();
    }

    private View inflateHeaderView(RecyclerView parent) {
    	View view;
    	if(headerLayout!=0) {
    		view=LayoutInflater.from(parent.getContext()).inflate(headerLayout, parent, false);           
    	}else {
    		view=LayoutInflater.from(parent.getContext()).inflate(R.layout.divider_event, parent, false);
        }
    	return view;
    }

    /**
     * The header is never attached to the view hierarchy, so it must be measured and laid out by
     * hand. Its width is the parent's exact width less horizontal padding, its height is
     * unconstrained, and it is laid out at the origin. The caller translates the canvas to
     * position it.
     */
    private void fixLayoutSize(View view, ViewGroup parent) {

        // Specs for parent (RecyclerView)
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        // Specs for children (headers)
        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(),
                view.getLayoutParams().width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(),
                view.getLayoutParams().height);

        view.measure(childWidthSpec, childHeightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * The new padding is applied on the next onDrawOver, not immediately.
     */
    public void setPaddingBottom(final int paddingBottom) {
        this.paddingBottom = paddingBottom;
        isPaddingSet = false;
    }

    /**
     * Positions passed in come from getChildAdapterPosition, so an implementation may receive
     * RecyclerView.NO_POSITION for children being removed.
     */
    public interface SectionCallback {
        boolean isSection(int position);

        CharSequence getSectionHeader(int position);
    }

}
