/*
 * Adds error bookkeeping to a Material text field. mError records whether an error is shown, and
 * setError keeps that flag in sync and notifies the listener. A TextWatcher clears a shown error
 * on the next edit, and leaving a field whose non-empty content is invalid shows the message.
 * Subclasses override isValid with their own rules, while validate, getErrorMessage and the focus
 * check stay shared. Both messages are empty strings until setErrorMessage is called.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

import com.google.android.material.textfield.TextInputEditText;

/**
 * Base of the card form fields: a field that knows whether its content is valid, shows the
 * "invalid" or the "empty" message as its error when it is not (on validate, or when the user
 * leaves a field holding something invalid), tells its OnErrorListener when an error is shown,
 * and clears the error as soon as the user edits again.
 */
public class ErrorEditText extends TextInputEditText {

    private boolean mError = false;
    private String mInvalidMessage = "";
    private String mEmptyMessage = "";
    private OnErrorListener mOnErrorListener;

    public ErrorEditText(Context context) {
        super(context);
        init();
    }

    public ErrorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ErrorEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The flag guards the clear, so ordinary typing with no error shown does not call
                // setError on every change.
                if (mError) {
                    setError(null);
                }
            }
        });
    }

    /**
     * @param invalidMessage shown when the field holds something that is not valid
     * @param emptyMessage   shown when the field is empty
     */
    public void setErrorMessage(String invalidMessage, String emptyMessage) {
        mInvalidMessage = invalidMessage;
        mEmptyMessage = emptyMessage;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    /** A filled field is valid here; the card fields check their own rules. */
    public boolean isValid() {
        return !isEmpty();
    }

    protected boolean isEmpty() {
        // Text is trimmed, so whitespace-only content counts as empty.
        return getText() == null || getText().toString().trim().length() == 0;
    }

    /** The message for the field's current content: the empty one or the invalid one. */
    public String getErrorMessage() {
        // Empty is checked first: a field that fails because it is empty gets the empty message,
        // and any other failure gets the invalid one.
        return isEmpty() ? mEmptyMessage : mInvalidMessage;
    }

    /** Shows the field's error when it is not valid, else clears it. */
    public void validate() {
        if (isValid()) {
            setError(null);
        } else {
            setError(getErrorMessage());
        }
    }

    @Override
    public void setError(CharSequence error) {
        // The flag is updated on every setError call, including calls from subclasses. The
        // listener hears only when an error is set, never when one is cleared.
        mError = error != null;
        super.setError(error);
        if (mError && mOnErrorListener != null) {
            mOnErrorListener.onError();
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Leaving an empty field shows nothing here; the empty message appears only through
        // validate.
        if (!focused && !isEmpty() && !isValid()) {
            setError(getErrorMessage());
        }
    }

    public void closeSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // When the input service is unavailable, nothing is hidden.
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    public interface OnErrorListener {
        void onError();
    }
}
