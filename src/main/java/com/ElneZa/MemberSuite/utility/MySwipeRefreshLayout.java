/*
 * Decides for each gesture whether the refresh container may intercept touches. ACTION_DOWN
 * records the start point and clears the declined flag. Each ACTION_MOVE measures the distance
 * from that start point. Once the horizontal distance passes the system touch slop and exceeds the
 * vertical distance, the gesture is declined for good, and every later event goes to the child. In
 * every other case SwipeRefreshLayout's own interception decides.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh container that leaves mostly sideways drags to its children, so horizontal
 * lists, pagers and carousels inside a refreshable screen still scroll.
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Scaled touch slop in pixels from ViewConfiguration; sideways movement shorter than this
     * never declines the gesture.
     */
    private final int mTouchSlop;
    private float mDownX, mDownY;
    private boolean mDeclined;

    public MySwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * SwipeRefreshLayout has no three-argument constructor, so the style is taken from attrs.
     */
    public MySwipeRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Resetting here makes a decline last for one gesture only, so the next pull can
                // refresh again.
                mDeclined = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // Once a drag is clearly sideways the whole gesture belongs to the child.
                if (mDeclined || (dx > mTouchSlop && dx > dy)) {
                    mDeclined = true;
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
