/*
 * An ImageView that clips its drawing to a rounded rectangle covering the whole view before the
 * image is painted. The corner radius is fixed once, in init: a smaller value on tablets, as
 * decided by CommonFunctions.isTablet, and a larger one otherwise.
 */
package com.ElneZa.MemberSuite.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class RoundRectCornerImageView extends ImageView {

    private float radius = 18.0f;
    private Path path;
    private RectF rect;

    public RoundRectCornerImageView(Context context) {
        super(context);
        init(context);
    }

    public RoundRectCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoundRectCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        path = new Path();
        // The radius is in raw pixels, not dp, so the visible rounding varies with screen density.
        radius = CommonFunctions.isTablet(context) ? 5.0f : 18.0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // If clipping throws UnsupportedOperationException, the stack trace is printed and the
        // image is drawn with square corners.
        try {
            canvas.clipPath(path);
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }
        super.onDraw(canvas);
    }

}
