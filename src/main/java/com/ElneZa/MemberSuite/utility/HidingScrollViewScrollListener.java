/*
 * Reports NestedScrollView scroll changes to subclasses. onHide and onShow fire after more than 20
 * pixels of movement in one direction. Reaching scroll position 0 resets all counters and calls
 * onTopScrolled instead.
 */
package com.ElneZa.MemberSuite.utility;

import androidx.core.widget.NestedScrollView;

public abstract class HidingScrollViewScrollListener implements NestedScrollView.OnScrollChangeListener {
    private static final int HIDE_THRESHOLD = 20;
    private int scrolledDistance = 0, scrolledDistanceTop = 0;
    private boolean controlsVisible = true, controlsVisibleTop = true;

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // At the very top, both flags become visible without calling onShow.
        if (scrollY == 0 && !controlsVisibleTop) {
            controlsVisibleTop = true;
            controlsVisible = true;
            onTopScrolled();
            scrolledDistanceTop = 0;
            scrolledDistance = 0;
            return;
        }
        // dy is positive when scrolling down. As in the RecyclerView variant, the threshold check
        // happens before this dy is added.
        int dy = scrollY - oldScrollY;
        if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
            onHide();
            controlsVisible = false;
            controlsVisibleTop = false;
            scrolledDistance = 0;
        } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
            onShow();
            controlsVisible = true;
            scrolledDistance = 0;
        }

        if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
            scrolledDistance += dy;
        }

    }

    public abstract void onHide();

    public abstract void onShow();

    public void onTopScrolled() {
    }

}
