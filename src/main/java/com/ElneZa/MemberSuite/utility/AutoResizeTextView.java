/*
 * Keeps text inside its view by measuring it at falling sizes: setTextSize records the largest
 * size, every text change or layout pass runs resizeText on the space left inside the compound
 * padding, and resizeText applies the first size at which fits says the text fits.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView whose text shrinks until it fits the view's box. The size set with setTextSize is
 * the largest used; the text never goes below {@link #MIN_TEXT_SIZE_SP}.
 */
public class AutoResizeTextView extends AppCompatTextView {

    private static final float MIN_TEXT_SIZE_SP = 8;

    /**
     * Largest size in pixels; every search starts here, so text that gets shorter grows back.
     */
    private float mMaxTextSize;
    /**
     * Set only while resizeText applies a size, so that size is never recorded as the largest.
     */
    private boolean mResizing = false;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMaxTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (!mResizing) {
            mMaxTextSize = getTextSize();
            requestLayout();
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        resizeText(right - left - getCompoundPaddingLeft() - getCompoundPaddingRight(),
                bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom());
    }

    private void resizeText(int width, int height) {
        CharSequence text = getText();
        if (text == null || text.length() == 0 || width <= 0 || height <= 0 || mMaxTextSize <= 0)
            return;
        // The floor is in pixels for this screen: at a scaled density of 2, 8 sp is 16 px.
        float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
        TextPaint paint = new TextPaint(getPaint());
        float size = mMaxTextSize;
        // Steps down one pixel at a time, clamped at the floor; example: from 40 px with a 16 px
        // floor, at most 24 sizes are measured, and 16 px is kept even if the text still does not
        // fit.
        while (size > minSize && !fits(text, paint, size, width, height))
            size = Math.max(minSize, size - 1);
        // Only a changed size is applied; applying one asks for another layout pass, and the
        // unchanged size found then ends the cycle.
        if (size != getTextSize()) {
            mResizing = true;
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            mResizing = false;
        }
    }

    private boolean fits(CharSequence text, TextPaint paint, float size, int width, int height) {
        paint.setTextSize(size);
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        // every word must fit on a line, and all lines in the height
        for (int i = 0; i < layout.getLineCount(); i++) {
            if (layout.getLineWidth(i) > width)
                return false;
        }
        int maxLines = getMaxLines();
        // A maxLines of 0 or below, or Integer.MAX_VALUE, adds no line cap.
        if (maxLines > 0 && maxLines != Integer.MAX_VALUE && layout.getLineCount() > maxLines)
            return false;
        return layout.getHeight() <= height;
    }
}
