/*
 * A scroll view that reports scroll events to a single ScrollListener. It signals onScrollTop at
 * offset 0, and onScrollDown once after enough scrolling while controls are marked visible. It
 * also signals onScrollBottom whenever the last child's bottom comes into view. A listener must be
 * set before any scrolling occurs.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class CustomScrollview extends ScrollView {


    public interface ScrollListener {
        void onScrollDown();

        void onScrollBottom();

        void onScrollTop();
    }

    private ScrollListener listener;

    private static final int HIDE_THRESHOLD = 20;
    private int scrolledDistance = 0;
    boolean onTop = true;
    private boolean controlsVisible = true;

    public CustomScrollview(Context context) {
        super(context);
    }

    public CustomScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomScrollview(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setListener(ScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Reaching the top resets controlsVisible, so onScrollDown can fire again on the next
        // scroll down.
        if (t <= 0) {

            onTop = true;
            listener.onScrollTop();
            controlsVisible = true;
            return;
        } else {
            onTop = false;
            // The threshold is checked before this call's offset is added, so the signal arrives
            // on the following call.
            if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
                listener.onScrollDown();
                controlsVisible = false;
                scrolledDistance = 0;
            }

        }

        if ((controlsVisible && t > 0) || (!controlsVisible && t < 0)) {
            // Adds the current offset, not the change since the last call. Offsets of 15 then 30
            // make the total 45, which is over 20, so the next call fires onScrollDown.
            scrolledDistance += t;
        }
        View view = getChildAt(getChildCount() - 1);
        // Space still below the visible area. With the last child spanning 0–1000, a view height
        // of 400 and a scroll of 600, the result is 0, so the bottom is reported.
        int diff = (view.getBottom() - (getHeight() + getScrollY() + view.getTop()));
        if (diff <= 0) {
            listener.onScrollBottom();
        }
    }
}
