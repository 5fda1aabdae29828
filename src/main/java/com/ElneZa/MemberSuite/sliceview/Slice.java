/*
 * Wraps a view and replaces its background with a private drawable whose fields the setters
 * change. Each setter writes one field, then invalidates both the drawable and the view so the
 * next frame redraws. The drawable insets the fill shape by the elevation on the left and right,
 * and on the top and bottom only while those shadows are shown. It then paints shadow rings in
 * that margin and paints the fill over them. The defaults are a 2 dp radius and elevation, all
 * corners rounded and all shadows on.
 */
package com.ElneZa.MemberSuite.sliceview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Gives a view a card-like background that list rows can stack into one card: each corner is
 * either rounded with the radius or square ("rect"), there is a shadow along the left and right
 * edges and, when shown, along the top and bottom edges. A TOP row rounds its top corners and
 * shadows its top edge, a BOTTOM row the mirror, a CENTER row is square with side shadows only.
 * Radius and elevation are in dp. The fill is the view's previous background colour, or white.
 */
public class Slice {

    private final View view;
    private final SliceDrawable drawable;
    private final float density;

    public Slice(View view) {
        this.view = view;
        // Density converts the dp values of the setters and defaults into pixels; e.g. 4 dp at
        // density 2.5 is 10 px.
        this.density = view.getResources().getDisplayMetrics().density;

        int color = Color.WHITE;
        Drawable background = view.getBackground();
        // Wrapping a view a second time reuses the earlier slice's fill colour; any other kind of
        // background falls back to white.
        if (background instanceof ColorDrawable) {
            color = ((ColorDrawable) background).getColor();
        } else if (background instanceof SliceDrawable) {
            color = ((SliceDrawable) background).fillPaint.getColor();
        }
        drawable = new SliceDrawable(color, 2 * density, 2 * density);
        view.setBackground(drawable);
    }

    public void setRadius(float radius) {
        drawable.radius = radius * density;
        update();
    }

    public void setElevation(float elevation) {
        drawable.elevation = elevation * density;
        update();
    }

    public void showLeftTopRect(boolean show) {
        drawable.leftTopRect = show;
        update();
    }

    public void showRightTopRect(boolean show) {
        drawable.rightTopRect = show;
        update();
    }

    public void showRightBottomRect(boolean show) {
        drawable.rightBottomRect = show;
        update();
    }

    public void showLeftBottomRect(boolean show) {
        drawable.leftBottomRect = show;
        update();
    }

    public void showTopEdgeShadow(boolean show) {
        drawable.topShadow = show;
        update();
    }

    public void showBottomEdgeShadow(boolean show) {
        drawable.bottomShadow = show;
        update();
    }

    private void update() {
        drawable.invalidateSelf();
        view.invalidate();
    }

    private static class SliceDrawable extends Drawable {
        final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Path path = new Path();
        float radius;
        float elevation;
        boolean leftTopRect, rightTopRect, rightBottomRect, leftBottomRect;
        boolean topShadow = true, bottomShadow = true;

        SliceDrawable(int color, float radius, float elevation) {
            fillPaint.setColor(color);
            fillPaint.setStyle(Paint.Style.FILL);
            shadowPaint.setStyle(Paint.Style.FILL);
            this.radius = radius;
            this.elevation = elevation;
        }

        @Override
        public void draw(Canvas canvas) {
            // A negative elevation is treated as none.
            float e = Math.max(0, elevation);
            RectF shape = new RectF(getBounds());
            shape.left += e;
            shape.right -= e;
            if (topShadow) shape.top += e;
            if (bottomShadow) shape.bottom -= e;

            // The shadow is drawn as rings growing out of the shape, each a little fainter.
            int steps = (int) Math.ceil(e);
            // Rings are drawn largest first and overlap, so darkness builds toward the shape; e.g.
            // 5 px gives five rings of alpha 8 (40 / 5), and the pixel next to the shape lies
            // under all five. Large elevations never go below alpha 4.
            for (int i = steps; i >= 1; i--) {
                // A side without a shadow keeps the shape's edge, so rings do not spill across an
                // edge where rows join.
                RectF ring = new RectF(shape.left - i, topShadow ? shape.top - i : shape.top,
                        shape.right + i, bottomShadow ? shape.bottom + i : shape.bottom);
                shadowPaint.setColor(Color.argb(Math.max(4, 40 / steps), 0, 0, 0));
                // Ring corner radii grow with i so the rings stay concentric with the shape;
                // square corners stay square because buildPath zeroes them whatever r is.
                canvas.drawPath(buildPath(ring, radius + i), shadowPaint);
            }
            // The fill is drawn last, covering the inner part of every ring.
            canvas.drawPath(buildPath(shape, radius), fillPaint);
        }

        private Path buildPath(RectF rect, float r) {
            // Each corner gets an x,y radius pair, clockwise from top-left, in the order
            // addRoundRect expects.
            float lt = leftTopRect ? 0 : r;
            float rt = rightTopRect ? 0 : r;
            float rb = rightBottomRect ? 0 : r;
            float lb = leftBottomRect ? 0 : r;
            // The one shared Path is cleared so each shape starts empty.
            path.reset();
            path.addRoundRect(rect, new float[]{lt, lt, rt, rt, rb, rb, lb, lb}, Path.Direction.CW);
            return path;
        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha and the colour filter apply to the fill only; the shadow paint is unaffected.
            fillPaint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            fillPaint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because rounded corners and shadows leave parts of the
            // bounds uncovered.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
