/*
 * Draws a circular progress ring with the percentage centred inside it. setProgress clamps the
 * value, stores it and invalidates. onMeasure asks for a 100dp square unless the parent dictates
 * the size. onDraw works out the ring from the current size and padding on every frame. Stroke and
 * colours are fixed in the constructor, and nothing is read from attrs.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as the progress (0..100) grows, with the percentage
 * written in its middle. Used by the download dialog of WSResponce.
 */
public class DonutProgress extends View {

    private static final int MAX = 100;

    private final Paint finishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private final float strokeWidth;
    private final int defaultSize;
    private int progress = 0;

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DonutProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // Stroke width is 8dp; the ring's radius later subtracts it so the stroke stays inside the
        // view.
        strokeWidth = 8 * density;
        defaultSize = Math.round(100 * density);

        finishedPaint.setStyle(Paint.Style.STROKE);
        finishedPaint.setStrokeWidth(strokeWidth);
        finishedPaint.setColor(0xFF2196F3);
        unfinishedPaint.setStyle(Paint.Style.STROKE);
        unfinishedPaint.setStrokeWidth(strokeWidth);
        unfinishedPaint.setColor(0xFFE0E0E0);
        textPaint.setColor(0xFF424242);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Values outside 0..100 are clamped.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps 100dp under WRAP_CONTENT or UNSPECIFIED, takes an exact size as given,
        // and shrinks to a smaller at-most limit.
        setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec), resolveSize(defaultSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // When the content area is no wider than the stroke, the ring cannot fit and nothing is
        // drawn.
        if (size <= strokeWidth)
            return;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The radius leaves half a stroke on each side: a 100px square with an 8px stroke gives r
        // = 46, so the stroke's outer edge lands at 50.
        float r = (size - strokeWidth) / 2f;
        ring.set(cx - r, cy - r, cx + r, cy + r);

        // At progress 25 the sweep is 90. The grey arc starts at 0 degrees (three o'clock) and
        // runs 270 degrees, and the blue arc runs clockwise from -90 (twelve o'clock) for 90
        // degrees.
        float sweep = 360f * progress / MAX;
        canvas.drawArc(ring, -90 + sweep, 360 - sweep, false, unfinishedPaint);
        canvas.drawArc(ring, -90, sweep, false, finishedPaint);

        textPaint.setTextSize(r * 0.6f);
        // Text size scales with the radius. Shifting the baseline by half of descent plus ascent
        // (ascent is negative) centres the glyphs vertically on cy.
        canvas.drawText(progress + "%", cx, cy - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
    }
}
