/*
 * Builds a vertical stack of top arrow, content box and bottom arrow, of which one arrow is shown
 * at a time. setToolTip paints the pieces in the tooltip's colour, moves the content view in and
 * hides the whole view. A one-shot pre-draw listener then calls place, which compares the anchor
 * and the parent in screen coordinates, picks below or above, clamps the box horizontally, aims
 * the arrow and reveals the view. A tap anywhere on it reaches the listener, and remove cancels
 * any animation and detaches the view.
 */
package com.ElneZa.MemberSuite.supertooltips;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A tooltip on screen: a box in the tooltip's colour holding its content view, with a small
 * arrow pointing at the anchor view. It sits below the anchor, or above it when there is no room
 * below, and is kept inside its parent's width. Tapping it tells the listener.
 */
public class ToolTipView extends LinearLayout implements View.OnClickListener {

    public interface OnToolTipViewClickedListener {
        void onToolTipViewClicked(ToolTipView toolTipView);
    }

    private final ArrowView topArrow;
    private final ArrowView bottomArrow;
    private final FrameLayout contentHolder;
    private final int margin;
    private ToolTip toolTip;
    private View anchor;
    private OnToolTipViewClickedListener listener;

    public ToolTipView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        // Keeps the box at least 8 dp from the parent's left and right edges.
        margin = Math.round(8 * density);
        // Each arrow is twice as wide as it is tall: 20 by 10 dp.
        int arrowSize = Math.round(10 * density);

        topArrow = new ArrowView(context, true);
        bottomArrow = new ArrowView(context, false);
        contentHolder = new FrameLayout(context);
        int pad = Math.round(4 * density);
        contentHolder.setPadding(pad, pad, pad, pad);

        addView(topArrow, new LayoutParams(arrowSize * 2, arrowSize));
        addView(contentHolder, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(bottomArrow, new LayoutParams(arrowSize * 2, arrowSize));
        // Starts with the top arrow showing; place swaps the arrows when the tooltip goes above.
        bottomArrow.setVisibility(GONE);
        setOnClickListener(this);
    }

    void setToolTip(ToolTip toolTip, View anchor) {
        this.toolTip = toolTip;
        this.anchor = anchor;

        GradientDrawable bg = new GradientDrawable();
        bg.setColor(toolTip.getColor());
        bg.setCornerRadius(6 * getResources().getDisplayMetrics().density);
        contentHolder.setBackground(bg);
        topArrow.setColor(toolTip.getColor());
        bottomArrow.setColor(toolTip.getColor());

        View content = toolTip.getContentView();
        if (content != null) {
            // A view can have only one parent, so the content is detached from any previous one
            // before it is added.
            if (content.getParent() instanceof ViewGroup)
                ((ViewGroup) content.getParent()).removeView(content);
            contentHolder.addView(content);
        }
        // Hidden until measured and placed, so it never flashes in the corner.
        setVisibility(INVISIBLE);
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so place runs only once, on the first frame after layout;
                // returning true lets that frame draw.
                getViewTreeObserver().removeOnPreDrawListener(this);
                place();
                return true;
            }
        });
    }

    private void place() {
        View parent = (View) getParent();
        // Without a parent there is nothing to measure against, so nothing is placed.
        if (parent == null)
            return;
        int[] parentLoc = new int[2];
        parent.getLocationOnScreen(parentLoc);
        // With no anchor, the tooltip aims at the horizontal centre of the parent's top edge.
        int anchorX = parentLoc[0] + parent.getWidth() / 2, anchorTop = parentLoc[1], anchorBottom = parentLoc[1];
        int anchorWidth = 0;
        if (anchor != null) {
            int[] loc = new int[2];
            anchor.getLocationOnScreen(loc);
            anchorWidth = anchor.getWidth();
            anchorX = loc[0] + anchorWidth / 2;
            anchorTop = loc[1];
            anchorBottom = loc[1] + anchor.getHeight();
        }
        // anchor coordinates relative to the parent
        anchorX -= parentLoc[0];
        anchorTop -= parentLoc[1];
        anchorBottom -= parentLoc[1];

        int width = getWidth();
        int height = getHeight();
        // Below is preferred, and above is used only when below overflows the parent and above
        // fits; e.g. parent 800 high, tooltip 120, anchor top 660 and bottom 700: 820 is over 800
        // and 540 is not negative, so the tooltip goes above at y 540.
        boolean below = anchorBottom + height <= parent.getHeight() || anchorTop - height < 0;
        topArrow.setVisibility(below ? VISIBLE : GONE);
        bottomArrow.setVisibility(below ? GONE : VISIBLE);

        float x = anchorX - width / 2f;
        // Example at density 1: parent 400 wide, tooltip 200, anchor centre 30 gives -70, clamped
        // to 8. When the box is wider than the parent minus both margins, the left margin wins.
        x = Math.max(margin, Math.min(x, parent.getWidth() - width - margin));
        // Below puts the top at the anchor's bottom; above puts the bottom at the anchor's top.
        float y = below ? anchorBottom : anchorTop - height;
        setX(x);
        setY(y);

        // the arrow points at the anchor's middle
        ArrowView arrow = below ? topArrow : bottomArrow;
        // Offsets the arrow inside the box so its tip sits over the anchor's centre, clamped to
        // the box width; e.g. anchorX 30, x 8 and a 20-wide arrow give 12.
        float arrowX = anchorX - x - arrow.getLayoutParams().width / 2f;
        arrow.setTranslationX(Math.max(0, Math.min(arrowX, width - arrow.getLayoutParams().width)));

        setVisibility(VISIBLE);
        if (toolTip.getAnimationType() == ToolTip.AnimationType.FROM_TOP) {
            setAlpha(0f);
            // FROM_TOP starts transparent and half the tooltip's height higher, then fades in and
            // slides down to y over 300 ms.
            setY(y - height / 2f);
            animate().alpha(1f).y(y).setDuration(300).start();
        }
    }

    public void setOnToolTipViewClickedListener(OnToolTipViewClickedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null)
            listener.onToolTipViewClicked(this);
    }

    /**
     * Takes the tooltip off the screen.
     */
    public void remove() {
        // Any slide-in still running is cancelled before the view leaves its parent.
        animate().cancel();
        if (getParent() instanceof ViewGroup)
            ((ViewGroup) getParent()).removeView(this);
    }

    /** The small triangle between the box and the anchor. */
    private static class ArrowView extends View {
        private final boolean pointsUp;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        ArrowView(Context context, boolean pointsUp) {
            super(context);
            this.pointsUp = pointsUp;
            paint.setStyle(Paint.Style.FILL);
        }

        void setColor(int color) {
            paint.setColor(color);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth(), h = getHeight();
            path.reset();
            if (pointsUp) {
                // The base lies on the bottom edge and the tip at the top centre, pointing up at
                // an anchor above.
                path.moveTo(0, h);
                path.lineTo(w / 2f, 0);
                path.lineTo(w, h);
            } else {
                // The mirror image: base on the top edge and tip at the bottom centre, pointing
                // down at an anchor below.
                path.moveTo(0, 0);
                path.lineTo(w / 2f, h);
                path.lineTo(w, 0);
            }
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
