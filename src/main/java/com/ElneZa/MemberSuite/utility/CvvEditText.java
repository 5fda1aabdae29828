/*
 * Limits and checks the card security code typed into an ErrorEditText. init sets a numeric
 * keyboard and a four-character cap. setCardType later narrows the cap to the brand's length and
 * rechecks the field. isValid compares the trimmed length with that length, and until a brand
 * arrives it accepts any three or four characters.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * Security code field: digits only, as long as the card brand's code (3, or 4 for AMEX; 3 or 4
 * while the brand is unknown); setMask hides the digits as they are typed. Empty is not valid.
 */
public class CvvEditText extends ErrorEditText {

    private static final int DEFAULT_MAX_LENGTH = 4;

    private CardType mCardType;

    public CvvEditText(Context context) {
        super(context);
        init();
    }

    public CvvEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CvvEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // A cap of 4 admits the longest code while no brand is known.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(DEFAULT_MAX_LENGTH)});
    }

    /** True hides the typed digits. */
    public void setMask(boolean mask) {
        // Both branches keep the number class, so the numeric keyboard stays; only the password
        // variation is added or removed.
        setInputType(mask ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD : InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * @param securityCodeName the field's name (e.g. CVC), read out for it by accessibility
     */
    public void setErrorMessage(String invalidMessage, String emptyMessage, String securityCodeName) {
        setErrorMessage(invalidMessage, emptyMessage);
        setContentDescription(securityCodeName);
    }

    /** The brand typed in the number field decides the code's length. */
    public void setCardType(CardType cardType) {
        mCardType = cardType;
        int maxLength = cardType != null ? cardType.getSecurityCodeLength() : DEFAULT_MAX_LENGTH;
        // Replacing the filters does not shorten text already in the field, so the next step trims
        // it: with a brand length of 3, "1234" becomes "123".
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        if (getText() != null && getText().length() > maxLength) {
            setText(getText().subSequence(0, maxLength));
        }
        // Only a non-empty field is rechecked, so picking a brand before anything is typed shows
        // no empty-field error.
        if (getText() != null && getText().length() > 0) {
            validate();
        }
    }

    @Override
    public boolean isValid() {
        // A null text counts as length 0, which matches neither branch, so an empty field is never
        // valid.
        int length = getText() == null ? 0 : getText().toString().trim().length();
        if (mCardType == null) {
            return length == 3 || length == 4;
        }
        return length == mCardType.getSecurityCodeLength();
    }
}
