/*
 * Adds space below each list row except the last and paints a divider into that space.
 * getItemOffsets reserves mHeight pixels under each qualifying row, and onDraw fills exactly that
 * strip for each attached child. Both apply the same last-row and NO_POSITION test, so the two
 * must change together. The margins are converted from dp to pixels once, in the constructor.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a divider under every row of a vertical list except the last, inset from the left and
 * right edges by the given margins in dp.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private final int mPaddingLeft;
    private final int mPaddingRight;
    private final int mHeight;

    /**
     * Uses a thin light grey line.
     */
    public DividerItemDecoration(Context context, float paddingLeft, float paddingRight) {
        this(context, new ColorDrawable(0xFFE0E0E0), paddingLeft, paddingRight);
    }

    public DividerItemDecoration(Context context, Drawable divider, float paddingLeft, float paddingRight) {
        float density = context.getResources().getDisplayMetrics().density;
        mDivider = divider;
        // dp are converted to pixels by density: 16dp at density 2.0 gives 32px.
        mPaddingLeft = Math.round(paddingLeft * density);
        mPaddingRight = Math.round(paddingRight * density);
        // A drawable without its own height (a plain colour) is drawn one pixel high.
        int h = divider != null ? divider.getIntrinsicHeight() : 0;
        // At density 3.0 the fallback is round(1.5) = 2px. At density 0.75, round(0.375) is 0, and
        // Math.max raises it to 1px.
        mHeight = h > 0 ? h : Math.max(1, Math.round(density / 2));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Rows without an adapter position and the last item get no space. With 5 items, positions
        // 0 to 3 get a divider and 4 does not; with 0 items the bound is -1, so every row is
        // skipped.
        if (mDivider == null || position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        outRect.set(0, 0, 0, mHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null)
            return;
        // Left and right combine the list's own padding with the dp margins; every divider shares
        // these bounds.
        int left = parent.getPaddingLeft() + mPaddingLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - mPaddingRight;
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1)
                continue;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts below the child's bottom margin and follows translationY, so it
            // moves with rows while they animate.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            mDivider.setBounds(left, top, right, top + mHeight);
            mDivider.draw(c);
        }
    }
}
