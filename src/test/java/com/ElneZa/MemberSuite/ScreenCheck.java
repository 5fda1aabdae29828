/*
 * Judges a drawn view tree the way a person meets it. faults draws the root into a bitmap and
 * walks every visible view. For each control or non-empty text it uses shownRect to find how much
 * of the view lies inside all its parents, touchTarget to find which view a tap at that part's
 * middle reaches, and uniform to tell whether the view's pixels vary at all. touch uses the same
 * shownRect to place a down and an up event at a view's visible middle and sends them through the
 * root, so taps follow the same path as the checks. The class keeps no state.
 */
package com.ElneZa.MemberSuite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * What a person sees of a drawn screen (run with native graphics on a 360 x 740 dp phone): each shown
 * control and text with its size and place, whether a touch at its middle reaches it, and whether its
 * text shows in the picture; and a touch as a finger gives it.
 */
public final class ScreenCheck {

    private ScreenCheck() {
    }

    /** The shown controls and texts under root that are 0 px, off the screen, covered or without a visible word. */
    public static List<String> faults(View root) {
        List<String> out = new ArrayList<>();
        Bitmap picture = picture(root);
        check(root, root, picture, out);
        return out;
    }

    /** The screen as drawn. */
    public static Bitmap picture(View root) {
        // Both sizes are clamped to at least 1 because Bitmap.createBitmap rejects a zero width or
        // height, which an unlaid root has.
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        return b;
    }

    /** A tap at the middle of the view, given to its window as a finger gives it. */
    public static void touch(View view) throws InterruptedException {
        // The tap goes to the middle of the visible part, not of the whole view. For example, a
        // view spanning y 700 to 800 in a 740 px window is tapped at y 720.
        Rect r = shownRect(view);
        if (r == null)
            throw new AssertionError("not on the screen: " + name(view));
        View root = view.getRootView();
        long t = SystemClock.uptimeMillis();
        // Both events go to the root, so the window's normal dispatch picks the child. Each event
        // is recycled because obtain takes it from a shared pool.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, r.exactCenterX(), r.exactCenterY(), 0);
            root.dispatchTouchEvent(e);
            e.recycle();
        }
        AppDriver.settle(2);
    }

    private static void check(View root, View v, Bitmap picture, List<String> out) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        // A control is a clickable view with a listener, a text with characters, or an image with
        // a drawable. Plain containers are not controls, but they are still walked.
        boolean tappable = v.hasOnClickListeners() && v.isClickable();
        boolean control = tappable || v instanceof TextView && ((TextView) v).length() > 0
                || v instanceof ImageView && ((ImageView) v).getDrawable() != null;
        // A zero-size group is reported only if something in it would show. Its children are not
        // walked, since none of them can be seen.
        if (v.getWidth() == 0 || v.getHeight() == 0) {
            if (control || v instanceof ViewGroup && hasContent(v))
                out.add("0 px: " + name(v));
            return;
        }
        // AdapterViews themselves skip the place checks; their rows are checked as children.
        if (control && !(v instanceof AdapterView)) {
            Rect r = shownRect(v);
            int[] at = new int[2];
            v.getLocationInWindow(at);
            // Views inside a scroller may lie off screen or be clipped, since scrolling brings
            // them in. The else-chain gives each view at most one fault.
            if (r == null && !inScroller(v))
                out.add("off the screen: " + name(v) + " at " + at[0] + "," + at[1]);
            else if (r != null && r.width() < v.getWidth() && !inScroller(v))
                out.add("cut off: " + name(v) + " at " + at[0] + "," + at[1] + " shows " + r.width() + " of " + v.getWidth());
            else if (r != null) {
                View hit = touchTarget(root, r.exactCenterX(), r.exactCenterY());
                // A tappable view passes when the hit is the view itself or one of its
                // descendants.
                if (tappable && !within(hit, v))
                    out.add("not reached by a touch: " + name(v) + ", " + name(hit) + " takes it");
                else if (!tappable && v instanceof TextView && hit != null && !within(v, hit) && !within(hit, v) && drawnAbove(hit, v))
                    out.add("covered: " + name(v) + " by " + name(hit));
                else if (v instanceof TextView && ((TextView) v).length() > 0 && uniform(picture, r))
                    out.add("text not seen: " + name(v));
            }
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                check(root, ((ViewGroup) v).getChildAt(i), picture, out);
    }

    /**
     * Like the control test in check, but it ignores isClickable and images; any listener or
     * non-empty text below counts.
     */
    private static boolean hasContent(View v) {
        if (v.getVisibility() != View.VISIBLE)
            return false;
        if (v.hasOnClickListeners() || v instanceof TextView && ((TextView) v).length() > 0)
            return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (hasContent(((ViewGroup) v).getChildAt(i)))
                    return true;
        return false;
    }

    /** The part of the view inside its window and every parent, in window coordinates; null if none shows. */
    static Rect shownRect(View v) {
        // Starts from v's own rectangle and intersects it with each ancestor's rectangle up to the
        // root. For example, a view at x 300 to 420 inside a parent at 0 to 360 becomes 300 to
        // 360, showing 60 of 120 px.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        Rect r = new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            p.getLocationInWindow(at);
            if (!r.intersect(at[0], at[1], at[0] + p.getWidth(), at[1] + p.getHeight()))
                return null;
        }
        return r;
    }

    private static boolean inScroller(View v) {
        // The walk stops at the first parent that is not a View, which is the top of the window.
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent())
            if (p instanceof ScrollView || p instanceof HorizontalScrollView || p instanceof NestedScrollView
                    || p instanceof AbsListView || p instanceof RecyclerView || p instanceof ViewPager)
                return true;
        return false;
    }

    /** The view a touch at x,y (window coordinates) goes to: the top child that takes it, else its parent. */
    private static View touchTarget(View v, float x, float y) {
        if (v.getVisibility() != View.VISIBLE)
            return null;
        int[] at = new int[2];
        v.getLocationInWindow(at);
        if (x < at[0] || y < at[1] || x >= at[0] + v.getWidth() || y >= at[1] + v.getHeight())
            return null;
        // Children are tried last to first because later children are drawn on top. An AdapterView
        // that is not an AbsListView is treated as a leaf.
        if (v instanceof ViewGroup && !(v instanceof AdapterView && !(v instanceof AbsListView)))
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View hit = touchTarget(((ViewGroup) v).getChildAt(i), x, y);
                if (hit != null)
                    return hit;
            }
        // Returning null for a view that cannot take the touch lets the loop above try the
        // siblings beneath it, and then the parent.
        return v.isClickable() || v.isLongClickable() || v instanceof AbsListView || v instanceof RecyclerView ? v : null;
    }

    /** Whether a is drawn after b: a later child of their nearest common parent. */
    private static boolean drawnAbove(View a, View b) {
        // a's ancestors are tried from the nearest outward against each of b's, and the first
        // shared parent decides by child index. With no shared parent the result is false.
        for (View pa = a; pa.getParent() instanceof ViewGroup; pa = (View) pa.getParent())
            for (View pb = b; pb.getParent() instanceof ViewGroup; pb = (View) pb.getParent())
                if (pa.getParent() == pb.getParent()) {
                    ViewGroup g = (ViewGroup) pa.getParent();
                    return g.indexOfChild(pa) > g.indexOfChild(pb);
                }
        return false;
    }

    private static boolean within(View v, View ancestor) {
        // The walk starts at v itself, so a view counts as within itself.
        for (Object p = v; p instanceof View; p = ((View) p).getParent())
            if (p == ancestor)
                return true;
        return false;
    }

    private static boolean uniform(Bitmap picture, Rect r) {
        // The first pixel's coordinates are clamped, as are the loop bounds, so a rectangle
        // reaching past the bitmap's edge reads only pixels that exist.
        int first = picture.getPixel(Math.min(r.left, picture.getWidth() - 1), Math.min(r.top, picture.getHeight() - 1));
        for (int y = r.top; y < Math.min(r.bottom, picture.getHeight()); y++)
            for (int x = r.left; x < Math.min(r.right, picture.getWidth()); x++)
                if (picture.getPixel(x, y) != first)
                    return false;
        return true;
    }

    static String name(View v) {
        if (v == null)
            return "nothing";
        String id = "";
        // getResourceEntryName throws Resources.NotFoundException, a RuntimeException, when an id
        // has no entry; the numeric id is then shown instead.
        try {
            id = v.getId() == View.NO_ID ? "" : "#" + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            id = "#" + v.getId();
        }
        String text = v instanceof TextView && ((TextView) v).length() > 0 ? " \"" + ((TextView) v).getText() + "\"" : "";
        // Yields, for example, TextView#title "Events" 120x48.
        return v.getClass().getSimpleName() + id + text + " " + v.getWidth() + "x" + v.getHeight();
    }
}
