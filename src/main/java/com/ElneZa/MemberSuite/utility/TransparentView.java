/*
 * Dims the whole view with a semitransparent color and cuts a clear rounded square out of it, like
 * a camera framing window. init derives the square and paints from the screen size. Once layout
 * has run, onLayout replaces that geometry with the view's actual bounds. draw first paints the
 * dim layer and then erases the square with a CLEAR paint. The drawRect and showRect flags choose
 * whether to draw anything and whether to cut the hole.
 */
package com.ElneZa.MemberSuite.utility;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ElneZa.MemberSuite.R;

public class TransparentView extends View
{
    boolean showRect = true;
    boolean drawRect = true;

    Paint semitransparentPaint;
    Paint clearPaint;

    RectF fullRect;
    RectF rect;
    RectF[] dark;
    int radius = 0;

    public TransparentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TransparentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TransparentView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // The context is cast to Activity, so this view throws ClassCastException if it is created
        // with any other kind of context.
        int screenWidth = CommonFunctions.getScreenWidth((Activity)getContext());
        int screenHeight = CommonFunctions.getScreenHeight((Activity)getContext());

        // The square is 50dp narrower than the screen on each side. For example, at 1080px wide
        // and density 3, 100dp is 300px, giving a side of 780px, left 150 and right 930.
        int squareSide = screenWidth - CommonFunctions.convertDpToPixel(100f, getContext());
        float leftMargin = (screenWidth - squareSide) / 2;
        float rightMargin = leftMargin + squareSide;
        // Centers the square vertically and then shifts it down 75dp. On a 1920px screen at
        // density 3 this gives (1920-780)/2 + 225 = 795 for the top and 1575 for the bottom.
        float topMargin = ((screenHeight - squareSide) / 2) + CommonFunctions.convertDpToPixel(75f, getContext());
        float bottomMargin = topMargin + squareSide;

        rect = new RectF(leftMargin, topMargin, rightMargin, bottomMargin);
        dark = new RectF[4];
        dark[0] = new RectF(0, 0, screenWidth, topMargin);
        dark[1] = new RectF(0, topMargin, leftMargin, bottomMargin);
        dark[2] = new RectF(rightMargin, topMargin, screenWidth, bottomMargin);
        dark[3] = new RectF(0, bottomMargin, screenWidth, screenHeight);
        fullRect = new RectF(0, 0, screenHeight, screenHeight);
        semitransparentPaint = new Paint();
        semitransparentPaint.setColor(getContext().getResources().getColor(R.color.quiz_camera_bg));

        radius = (int) CommonFunctions.dp2px(Resources.getSystem(), 20);

        clearPaint = new Paint();
        clearPaint.setColor( getResources().getColor(android.R.color.transparent));
        // CLEAR mode zeroes the destination pixels under the shape, so the paint color has no
        // effect on the result.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    public void draw(Canvas canvas) {
        // The overlay is drawn after the view's own content, so it sits on top of the background.
        super.draw(canvas);

        if (drawRect) {
            if (showRect) {
                canvas.drawRect(fullRect, semitransparentPaint);
                // This must follow the full dim rect, because clearing only erases what has
                // already been drawn.
                canvas.drawRoundRect(rect, radius, radius, clearPaint);
            } else {
                canvas.drawRect(fullRect, semitransparentPaint);
            }
        }
    }

    /**
     * Neither setter calls invalidate, so the change appears only at the next redraw.
     */
    public void showHideRect(boolean show) {
        showRect = show;
    }

    public void drawRect(boolean draw) {
        drawRect = draw;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Geometry is rebuilt only when the bounds change, replacing the screen-based values from
        // init.
        if (changed) {
            fullRect = new RectF(left, top, right, bottom);
            float w = fullRect.width();
            float h = fullRect.height();

            float squareSide = w - CommonFunctions.convertDpToPixel(100f, getContext());
            float leftMargin = (w - squareSide) / 2f;
            float rightMargin = leftMargin + squareSide;
            // The offset here is 0dp, so the square is centered exactly. For w=1080 and h=1500 at
            // density 3, the side is 780, left is 150, and the top is 360.
            float topMargin = ((h - squareSide) / 2f) + CommonFunctions.convertDpToPixel(0f, getContext());
            float bottomMargin = topMargin + squareSide;

            rect = new RectF(leftMargin, topMargin, rightMargin, bottomMargin);
            invalidate();
        }
    }
}
