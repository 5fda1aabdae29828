/*
 * Turns every text change into brand detection, a length cap and digit grouping. afterTextChanged
 * asks CardType.forCardNumber for the brand of the current digits. Only when that brand differs
 * from mCardType does it swap the LengthFilter and tell the listener. It then redraws the group
 * gaps with SpaceSpan. mCardType is the state that ties these steps together, and isValid reads
 * it, so it always reflects the last change. When the text reaches the brand's longest length,
 * focus moves forward if the number validates; otherwise the inherited validate() runs.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.view.View;

/**
 * Card number field: digits only, recognises the card brand as the number is typed (telling its
 * OnCardTypeChangedListener), limits the length to the brand's longest number, shows the digits
 * in the brand's groups (the text itself stays plain digits) and moves on to the next field when a
 * complete valid number is in. Valid means a known brand, an allowed length and a correct check
 * digit.
 */
public class CardEditText extends ErrorEditText implements TextWatcher {

    /**
     * Cap used until a brand is recognised, and again whenever the digits match no brand.
     */
    private static final int DEFAULT_MAX_LENGTH = 19;

    private CardType mCardType;
    private OnCardTypeChangedListener mOnCardTypeChangedListener;

    public CardEditText(Context context) {
        super(context);
        init();
    }

    public CardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each constructor calls this. The field listens to its own text, so brand detection runs for
     * typed, pasted and programmatic changes alike.
     */
    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(DEFAULT_MAX_LENGTH)});
        addTextChangedListener(this);
    }

    public void setOnCardTypeChangedListener(OnCardTypeChangedListener listener) {
        mOnCardTypeChangedListener = listener;
    }

    @Override
    public boolean isValid() {
        String number = getText() == null ? "" : getText().toString();
        return mCardType != null && mCardType.validate(number);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        CardType type = CardType.forCardNumber(editable.toString());
        if (mCardType != type) {
            mCardType = type;
            // The filter only limits further input: text already longer than a new, shorter cap
            // stays as it is.
            int maxLength = type != null ? type.getMaxCardLength() : DEFAULT_MAX_LENGTH;
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            if (mOnCardTypeChangedListener != null) {
                mOnCardTypeChangedListener.onCardTypeChanged(type);
            }
        }

        addSpans(editable);

        // Only the brand's longest length triggers this: an AMEX number (15) moves on at 15
        // digits, a VISA number only at 19.
        if (mCardType != null && editable.length() == mCardType.getMaxCardLength() && hasFocus()) {
            if (isValid()) {
                View next = focusSearch(View.FOCUS_FORWARD);
                if (next != null) {
                    next.requestFocus();
                }
            } else {
                validate();
            }
        }
    }

    private void addSpans(Editable editable) {
        // Old gaps are cleared first, so each change starts from none and gaps never pile up on
        // one index.
        for (SpaceSpan span : editable.getSpans(0, editable.length(), SpaceSpan.class)) {
            editable.removeSpan(span);
        }
        int[] indices = mCardType != null ? mCardType.getSpaceIndices() : new int[]{4, 8, 12, 16};
        for (int index : indices) {
            // Index i puts a gap before the (i+1)th digit, and only digits that exist get one: 16
            // VISA digits get gaps at 4, 8 and 12 and show as four groups of four.
            if (index < editable.length()) {
                editable.setSpan(new SpaceSpan(), index, index + 1, Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /** Draws a space before the character it covers, so digit groups show apart. */
    private static class SpaceSpan extends ReplacementSpan {
        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            if (fm != null) {
                paint.getFontMetricsInt(fm);
            }
            // Width and drawing both include the leading space, so the layout makes room for the
            // gap that draw paints.
            return (int) Math.ceil(paint.measureText(" " + text.subSequence(start, end)));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            canvas.drawText(" " + text.subSequence(start, end), x, y, paint);
        }
    }

    public interface OnCardTypeChangedListener {
        void onCardTypeChanged(CardType cardType);
    }
}
