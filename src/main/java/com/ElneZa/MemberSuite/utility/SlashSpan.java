/*
 * A replacement span that paints its text followed by " / ". getSize reserves the text width plus
 * two spaces and one slash, so the space laid out matches what draw paints.
 */
package com.ElneZa.MemberSuite.utility;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public class SlashSpan extends ReplacementSpan {

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return (int) ((paint.measureText(" ", 0, 1) * 2) + paint.measureText("/", 0, 1) + paint.measureText(text, start, end));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // Drawn on the same baseline y as the surrounding text.
        canvas.drawText(text.subSequence(start, end) + " / ", x, y, paint);

    }


}
