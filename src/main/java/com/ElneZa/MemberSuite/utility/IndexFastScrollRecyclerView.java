/*
 * Wraps RecyclerView so that an IndexScroller draws its index bar on top of the rows and gets
 * first look at touches. Every draw, touch and size change is forwarded to the scroller, and an
 * adapter observer makes it read its sections again whenever rows change. Two flags gate the bar:
 * mEnabled for fast scrolling as a whole and mIndexBarVisible for the bar alone. Both must be true
 * for the bar to be drawn or to take touches. The setters pass styling straight to the scroller
 * and redraw.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView with an alphabet index bar ({@link IndexScroller}) on its right edge. The bar
 * takes its letters from an adapter that implements {@link android.widget.SectionIndexer};
 * screens set its look through the setters below and can hide it or switch it off.
 */
public class IndexFastScrollRecyclerView extends RecyclerView {

    /**
     * Assigned in the three-argument constructor after super returns; calls reaching this class
     * before then see null, hence the null checks.
     */
    private IndexScroller mScroller;
    private boolean mEnabled = true;
    private boolean mIndexBarVisible = true;

    /**
     * Only change, insert and remove notifications are overridden; range-change and move
     * notifications fall to the base class's empty defaults and so do not reach the scroller.
     */
    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (mScroller != null)
                mScroller.changeCursor();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            // Inserts and removes can shift where sections start, so they read the sections again
            // just as a full change does.
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }
    };

    public IndexFastScrollRecyclerView(Context context) {
        this(context, null);
    }

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new IndexScroller(context, this);
        mScroller.show();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer is moved from the old adapter to the new one, so a replaced adapter no
        // longer refreshes the bar and the observer is not registered twice.
        Adapter old = getAdapter();
        if (old != null)
            old.unregisterAdapterDataObserver(mObserver);
        super.setAdapter(adapter);
        if (adapter != null)
            adapter.registerAdapterDataObserver(mObserver);
        if (mScroller != null)
            mScroller.setAdapter(adapter);
    }

    @Override
    public void draw(Canvas canvas) {
        // The bar is painted after super.draw, so it lies over the rows and any item decorations.
        super.draw(canvas);
        if (mScroller != null && mEnabled && mIndexBarVisible)
            mScroller.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mScroller != null && mEnabled && mIndexBarVisible && mScroller.onTouchEvent(ev))
            return true;
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Claiming the down event here keeps the row under the bar from receiving it; the rest of
        // the gesture then comes to onTouchEvent, which routes it to the scroller again.
        if (mScroller != null && mEnabled && mIndexBarVisible && mScroller.onTouchEvent(ev))
            return true;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mScroller != null)
            mScroller.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Shows message in the screen's no-result text under the list, or hides that text when the
     * message is empty. The rows are left as they are; the screen decides whether to clear them.
     */
    public void SetNoItemMessage(String message, TextView txtMessage) {
        if (CommonFunctions.HasValue(message)) {
            txtMessage.setText(message);
            txtMessage.setVisibility(View.VISIBLE);
        } else {
            txtMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Switches the index bar on or off altogether.
     */
    public void setFastScrollEnabled(boolean enabled) {
        mEnabled = enabled;
        // Turning fast scrolling on shows the bar even after setIndexBarVisibility(false). Draw
        // and touch still check mIndexBarVisible, so the bar stays hidden in that case.
        if (enabled)
            mScroller.show();
        else
            mScroller.hide();
        invalidate();
    }

    public void setIndexBarVisibility(boolean visible) {
        mIndexBarVisible = visible;
        // Showing needs both flags, so making the bar visible while fast scrolling is disabled
        // keeps it hidden.
        if (visible && mEnabled)
            mScroller.show();
        else
            mScroller.hide();
        invalidate();
    }

    public void setIndexTextSize(int sp) {
        mScroller.setIndexTextSize(sp);
        invalidate();
    }

    public void setIndexbarWidth(float dp) {
        mScroller.setIndexbarWidth(dp);
        invalidate();
    }

    public void setIndexbarMargin(float dp) {
        mScroller.setIndexbarMargin(dp);
        invalidate();
    }

    /**
     * The preview setters need no invalidate: the preview is only drawn while a finger is on the
     * bar, and each jump redraws the list.
     */
    public void setPreviewPadding(int dp) {
        mScroller.setPreviewPadding(dp);
    }

    public void setIndexBarCornerRadius(int dp) {
        mScroller.setIndexBarCornerRadius(dp);
        invalidate();
    }

    public void setIndexBarTransparentValue(float value) {
        mScroller.setIndexBarTransparentValue(value);
        invalidate();
    }

    public void setIndexBarColor(String color) {
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException on anything else.
        mScroller.setIndexBarColor(Color.parseColor(color));
        invalidate();
    }

    public void setIndexBarTextColor(String color) {
        setIndexBarTextColor(Color.parseColor(color));
    }

    public void setIndexBarTextColor(int color) {
        mScroller.setIndexBarTextColor(color);
        invalidate();
    }

    public void setIndexbarHighLateTextColor(String color) {
        mScroller.setIndexbarHighLateTextColor(Color.parseColor(color));
        invalidate();
    }

    public void setIndexBarHighLateTextVisibility(boolean visible) {
        mScroller.setIndexBarHighLateTextVisibility(visible);
        invalidate();
    }

    public void setPreviewTextSize(int sp) {
        mScroller.setPreviewTextSize(sp);
    }

    public void setPreviewColor(String color) {
        mScroller.setPreviewColor(Color.parseColor(color));
    }

    public void setPreviewTextColor(String color) {
        mScroller.setPreviewTextColor(Color.parseColor(color));
    }

    public void setPreviewTransparentValue(float value) {
        mScroller.setPreviewTransparentValue(value);
    }
}
