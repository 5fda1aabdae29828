/*
 * Extends the linear snap helper so that, for any gravity other than centre, both the choice of
 * snap child and the scroll distance are measured against one chosen edge. findSnapView picks the
 * laid-out child whose matching edge is nearest that edge, and calculateDistanceToFinalSnap
 * returns the offset that brings it there. Both rely on isStart to turn gravity, layout direction
 * and reverse layout into the start or end side. attachToRecyclerView records the list, which
 * setGravity needs before it can scroll. The OrientationHelpers are cached per layout manager.
 */
package com.ElneZa.MemberSuite.gravitysnaphelper;

import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps a scrolled list so an item lines up with the list's start edge (Gravity.START/LEFT/TOP),
 * end edge (END/RIGHT/BOTTOM) or centre (CENTER). With snap-to-padding the edge is the inner
 * side of the list's padding, otherwise the list's own edge.
 */
public class GravitySnapHelper extends LinearSnapHelper {

    private int gravity;
    private boolean snapToPadding = false;
    /**
     * Set by attachToRecyclerView and null until then; while null, setGravity only stores the
     * gravity and isStart assumes left-to-right.
     */
    private RecyclerView recyclerView;
    private OrientationHelper verticalHelper;
    private OrientationHelper horizontalHelper;

    public GravitySnapHelper(int gravity) {
        this.gravity = gravity;
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) throws IllegalStateException {
        this.recyclerView = recyclerView;
        super.attachToRecyclerView(recyclerView);
    }

    public void setSnapToPadding(boolean snapToPadding) {
        this.snapToPadding = snapToPadding;
    }

    /**
     * Changes where items snap to and, when attached, snaps the current item there at once
     * (smoothly if asked).
     */
    public void setGravity(int gravity, boolean smoothScroll) {
        // Setting the gravity it already has returns early, so it never triggers a scroll.
        if (this.gravity == gravity)
            return;
        this.gravity = gravity;
        if (recyclerView == null || recyclerView.getLayoutManager() == null)
            return;
        View snapView = findSnapView(recyclerView.getLayoutManager());
        if (snapView == null)
            return;
        // This resolves to the override below, so the distance is measured against the new
        // gravity.
        int[] distance = calculateDistanceToFinalSnap(recyclerView.getLayoutManager(), snapView);
        if (distance == null)
            return;
        if (smoothScroll)
            recyclerView.smoothScrollBy(distance[0], distance[1]);
        else
            recyclerView.scrollBy(distance[0], distance[1]);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // Centre gravity defers entirely to LinearSnapHelper's centring.
        if (isCenter())
            return super.calculateDistanceToFinalSnap(layoutManager, targetView);
        // Only the axes the manager scrolls get a distance; the other stays 0, so a horizontal
        // list is never scrolled vertically.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally())
            out[0] = distance(targetView, getHorizontalHelper(layoutManager), layoutManager);
        if (layoutManager.canScrollVertically())
            out[1] = distance(targetView, getVerticalHelper(layoutManager), layoutManager);
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // A layout manager that is not linear falls back to the parent's centre-based choice, even
        // with an edge gravity.
        if (isCenter() || !(layoutManager instanceof LinearLayoutManager))
            return super.findSnapView(layoutManager);
        OrientationHelper helper = layoutManager.canScrollHorizontally()
                ? getHorizontalHelper(layoutManager) : getVerticalHelper(layoutManager);
        boolean toStart = isStart(layoutManager);
        int edge = toStart ? edgeStart(helper) : edgeEnd(helper);
        // the child whose snapping edge is nearest to the list's snapping edge
        View best = null;
        int bestDistance = Integer.MAX_VALUE;
        // Example with start gravity and no padding snapping: children starting at -120 and 180
        // are 120 and 180 away, so the first wins; on a tie the strict less-than keeps the earlier
        // child.
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            int childEdge = toStart ? helper.getDecoratedStart(child) : helper.getDecoratedEnd(child);
            int d = Math.abs(childEdge - edge);
            if (d < bestDistance) {
                bestDistance = d;
                best = child;
            }
        }
        // Null when the manager has no children laid out.
        return best;
    }

    private int distance(View targetView, OrientationHelper helper, RecyclerView.LayoutManager layoutManager) {
        // A positive result means the child lies past the edge, and scrolling by it brings the
        // child back; e.g. start 40 against a padded edge of 16 gives 24.
        if (isStart(layoutManager))
            return helper.getDecoratedStart(targetView) - edgeStart(helper);
        return helper.getDecoratedEnd(targetView) - edgeEnd(helper);
    }

    private int edgeStart(OrientationHelper helper) {
        return snapToPadding ? helper.getStartAfterPadding() : 0;
    }

    private int edgeEnd(OrientationHelper helper) {
        // Without snap-to-padding the end edge is getEnd, the full size, so end padding is
        // ignored.
        return snapToPadding ? helper.getEndAfterPadding() : helper.getEnd();
    }

    private boolean isCenter() {
        // A centre bit on either axis is enough, so CENTER_VERTICAL combined with START still
        // centres.
        return gravity == Gravity.CENTER
                || (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL
                || (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL;
    }

    /**
     * Whether the snapping edge is the side where the list starts, taking right-to-left layouts
     * and reversed lists into account.
     */
    private boolean isStart(RecyclerView.LayoutManager layoutManager) {
        boolean start;
        if (layoutManager.canScrollHorizontally()) {
            int direction = recyclerView != null ? recyclerView.getLayoutDirection() : View.LAYOUT_DIRECTION_LTR;
            // getAbsoluteGravity resolves START and END with the list's direction; END in a
            // right-to-left list becomes LEFT and so counts as the start side.
            int absolute = Gravity.getAbsoluteGravity(gravity, direction) & Gravity.HORIZONTAL_GRAVITY_MASK;
            start = absolute != Gravity.RIGHT;
        } else {
            // In vertical lists, BOTTOM marks the end side, and so do RIGHT and END, whose masked
            // horizontal bits equal RIGHT.
            start = (gravity & Gravity.VERTICAL_GRAVITY_MASK) != Gravity.BOTTOM
                    && (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) != Gravity.RIGHT;
        }
        // A reversed layout begins at the opposite side, so the chosen side flips.
        if (layoutManager instanceof LinearLayoutManager && ((LinearLayoutManager) layoutManager).getReverseLayout())
            start = !start;
        return start;
    }

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        // The helper is rebuilt when the layout manager changes, so measurements always use the
        // current manager.
        if (verticalHelper == null || verticalHelper.getLayoutManager() != layoutManager)
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        return verticalHelper;
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null || horizontalHelper.getLayoutManager() != layoutManager)
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        return horizontalHelper;
    }
}
