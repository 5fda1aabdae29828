/*
 * Draws a light grey band in the space below every item of a RecyclerView except the last.
 * getItemOffsets reserves the band's height under each such item. onDraw runs before the items
 * themselves are drawn and fills that reserved space with a rectangle, inset by the parent's
 * padding plus the given side margins. Both methods must skip the same items, so that no band is
 * painted where no space was left.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Separates the cards of a feed with a band of light grey space under each post except the
 * last; the band is inset from the left and right edges by the given margins in dp.
 */
public class FeedDividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int GAP_DP = 8;

    private final Paint mPaint = new Paint();
    private final int mPaddingLeft;
    private final int mPaddingRight;
    private final int mGap;

    public FeedDividerItemDecoration(Context context, float paddingLeft, float paddingRight) {
        // All three sizes are turned into pixels once here, rounded to the nearest pixel: at
        // density 2.0 the 8 dp gap becomes 16 px and a 12 dp margin becomes 24 px.
        float density = context.getResources().getDisplayMetrics().density;
        mPaddingLeft = Math.round(paddingLeft * density);
        mPaddingRight = Math.round(paddingRight * density);
        mGap = Math.round(GAP_DP * density);
        mPaint.setColor(0xFFEEEEEE);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION covers a view being removed or not yet bound, and itemCount - 1 is the last
        // row. So a list of 5 items gets gaps below positions 0 to 3 only.
        if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        outRect.set(0, 0, 0, mGap);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + mPaddingLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - mPaddingRight;
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1)
                continue;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Translation is added so that the band moves with an item while it is animated,
            // instead of staying where the item was laid out.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + mGap, mPaint);
        }
    }
}
