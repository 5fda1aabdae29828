/*
 * Text watcher for one single-character box of a code entry row; only afterTextChanged acts. A box
 * holding more than one character is cut down to its last character. Length 1 searches for focus
 * to the right and length 0 to the left, and focus moves only when the view found is an EditText.
 * The listener's validate runs after every settled change.
 */
package com.ElneZa.MemberSuite.utility;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Watches one box of the one-digit-per-box code entry: a typed digit moves the focus to the next
 * box, clearing a box moves it back to the previous one, and every change asks the screen to
 * validate the whole code.
 */
public class OTPTextWatcher implements TextWatcher {

    private final EditText view;
    private final ValidateListener listener;

    public OTPTextWatcher(EditText view, ValidateListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 1) {
            // Keeps the last digit typed when a box already held one.
            String last = s.toString().substring(s.length() - 1);
            // This replace re-enters afterTextChanged with one character, which then moves focus
            // and validates; returning afterwards keeps that from happening twice.
            s.replace(0, s.length(), last);
            return;
        }
        View next = null;
        if (s.length() == 1) {
            next = view.focusSearch(View.FOCUS_RIGHT);
        } else {
            next = view.focusSearch(View.FOCUS_LEFT);
        }
        if (next instanceof EditText) {
            next.requestFocus();
        }
        if (listener != null) {
            listener.validate();
        }
    }

    public interface ValidateListener {
        void validate();
    }
}
