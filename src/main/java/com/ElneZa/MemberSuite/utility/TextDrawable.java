/*
 * Draws a ShapeDrawable, then text on top of it, sizing the text from the current bounds on every
 * draw. The Builder collects the font and colours. buildRound fixes the text, fill colour and oval
 * shape, then constructs the drawable; beginConfig and endConfig only return the builder for
 * chaining. Alpha changes reach both the shape's paint and the text paint.
 */
package com.ElneZa.MemberSuite.utility;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * A filled shape with text centred on it, used as the initial-letter avatar where a member has
 * no picture. Built with {@code TextDrawable.builder().beginConfig()...endConfig().buildRound(text, color)};
 * it has no intrinsic size, so it fills whatever bounds the ImageView or Glide gives it.
 */
public class TextDrawable extends ShapeDrawable {

    private final Paint textPaint;
    private final String text;

    private TextDrawable(Builder builder) {
        super(builder.shape);
        // Null text becomes empty, which draw then skips.
        text = builder.text == null ? "" : builder.text;
        getPaint().setColor(builder.color);
        getPaint().setAntiAlias(true);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(builder.textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(builder.font);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect r = getBounds();
        if (r.isEmpty() || text.length() == 0)
            return;
        // Text takes half of the shorter side, centred on the shape's middle.
        textPaint.setTextSize(Math.min(r.width(), r.height()) / 2f);
        // With 96×80 bounds the text size is 40 px. The ascent is negative, so subtracting half of
        // descent plus ascent moves the baseline below the centre and centres the glyph box
        // vertically.
        float baseline = r.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, r.exactCenterX(), baseline, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    public static class Builder {
        private String text;
        private int color;
        /**
         * Opaque ARGB text colour; no builder method sets another one.
         */
        private int textColor = 0xFFFFFFFF;
        private Typeface font = Typeface.DEFAULT;
        private android.graphics.drawable.shapes.Shape shape;

        private Builder() {
        }

        /** Starts the look settings; they end with {@link #endConfig()}. */
        public Builder beginConfig() {
            return this;
        }

        public Builder useFont(Typeface font) {
            this.font = font;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        /** A circle of the given colour with the text in white on it. */
        public TextDrawable buildRound(String text, int color) {
            this.text = text;
            this.color = color;
            this.shape = new OvalShape();
            return new TextDrawable(this);
        }
    }
}
