/*
 * Reports RecyclerView scroll gestures to subclasses. onHide and onShow fire once the scroll in
 * one direction passes 20 pixels. onTopScrolled fires after scrolling back up to the list's top.
 * loadMore runs whenever the list cannot scroll further down.
 */
package com.ElneZa.MemberSuite.utility;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {
    private static final int HIDE_THRESHOLD = 20;
    private int scrolledDistance = 0, scrolledDistanceTop = 0;
    private boolean controlsVisible = true, controlsVisibleTop = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int first_visible_position = ((LinearLayoutManager) layoutManager)
                    .findFirstCompletelyVisibleItemPosition();
            // A position of 0 or less covers the first item being fully visible and the case where
            // no item is fully visible. Returning early skips the hide and show checks for this
            // event.
            if (first_visible_position <= 0) {
                if (scrolledDistanceTop < -HIDE_THRESHOLD && !controlsVisibleTop) {
                    controlsVisibleTop = true;
                    onTopScrolled();
                    scrolledDistanceTop = 0;
                    return;
                }
            }
        }

        // The threshold is checked before this event's dy is added. For example, with dy values of
        // 8, 8, 8 and 8, the sum reaches 24 on the third event, and onHide fires on the fourth.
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

        // Distance builds up only in the direction that would change visibility, so small moves
        // back and forth cancel out.
        if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
            scrolledDistance += dy;
        }

        // Upward scrolling is summed only while the top is hidden. This sum drives the
        // onTopScrolled check.
        if ((!controlsVisibleTop && dy < 0)) {
            scrolledDistanceTop += dy;
        }

        // This runs on every scroll event while at the bottom, so loadMore may be called many
        // times.
        if (!recyclerView.canScrollVertically(1))
            loadMore();
    }

    public abstract void onHide();

    public abstract void onShow();

    public void onTopScrolled() {
    }

    public void loadMore() {
    }
}
