/*
 * Turns a four-digit number field into an MM/YY expiry entry. afterTextChanged, registered on the
 * field itself, pads a lone month digit and puts a SlashSpan over the second digit, so a slash is
 * drawn without becoming part of the text. Once four digits are in, it either moves focus on or
 * shows the error. getMonth and getYear split the raw digits, and isValid checks them against the
 * current calendar. In dialog mode, focusing or clicking opens a pair of NumberPickers, and the
 * pick is written back as the same four digits through the same watcher.
 */
package com.ElneZa.MemberSuite.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Card expiry field, entered as MMYY digits and shown as MM/YY (the slash is drawn, the text stays
 * digits). A first digit above 1 is taken as a one-digit month (3 becomes 03). Valid means a month
 * 01-12 and a month/year that is not in the past and at most 20 years ahead. Instead of typing,
 * useDialogForExpirationDateEntry lets the user pick month and year in a dialog.
 */
public class ExpirationDateEditText extends ErrorEditText implements TextWatcher {

    private static final int MAX_YEARS_AHEAD = 20;

    private boolean mUseDialog = false;
    private Activity mActivity;
    private AlertDialog mDialog;

    public ExpirationDateEditText(Context context) {
        super(context);
        init();
    }

    public ExpirationDateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpirationDateEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // Four characters hold MMYY; the slash is never in the text, so the cap stays at 4.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        addTextChangedListener(this);
    }

    /** The two month digits, "" while fewer than two digits are in. */
    public String getMonth() {
        String date = getDigits();
        return date.length() >= 2 ? date.substring(0, 2) : "";
    }

    /** The year digits after the month, as typed (two digits). */
    public String getYear() {
        String date = getDigits();
        // With three digits typed, such as "125", this returns "5", which isValid rejects for not
        // having two digits.
        return date.length() > 2 ? date.substring(2) : "";
    }

    private String getDigits() {
        return getText() == null ? "" : getText().toString().trim();
    }

    @Override
    public boolean isValid() {
        String month = getMonth();
        String year = getYear();
        if (month.length() != 2 || year.length() != 2) {
            return false;
        }
        int m = Integer.parseInt(month);
        // A month of 0 or 13 fails here before any calendar check.
        if (m < 1 || m > 12) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int currentYear = now.get(Calendar.YEAR);
        // The two typed digits are placed in the current century: the current year divided by 100,
        // times 100, plus the typed year.
        int y = (currentYear / 100) * 100 + Integer.parseInt(year);
        int currentMonth = now.get(Calendar.MONTH) + 1;
        // A card for the current month still passes; only earlier months of the current year count
        // as past.
        if (y < currentYear || (y == currentYear && m < currentMonth)) {
            return false;
        }
        // The upper bound is inclusive, so a date exactly 20 years ahead is still valid.
        return y <= currentYear + MAX_YEARS_AHEAD;
    }

    /**
     * With useDialog true the keyboard is not shown for this field; focusing or clicking it opens
     * a month and year picker instead.
     */
    public void useDialogForExpirationDateEntry(Activity activity, boolean useDialog) {
        mActivity = activity;
        mUseDialog = useDialog;
        // Hiding the keyboard and cursor makes the field act as a button for the picker; passing
        // false restores normal typing.
        setShowSoftInputOnFocus(!useDialog);
        setCursorVisible(!useDialog);
    }

    @Override
    public boolean performClick() {
        // The super call runs any click listener and accessibility handling first; the picker
        // opens afterwards.
        boolean handled = super.performClick();
        if (mUseDialog) {
            showDialog();
        }
        return handled;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Focus alone opens the picker, so moving into the field shows it, and closeSoftKeyboard
        // hides any keyboard that is already up.
        if (focused && mUseDialog) {
            closeSoftKeyboard();
            showDialog();
        }
    }

    private void showDialog() {
        // Nothing opens without an activity, while the activity is finishing, or while a picker is
        // already showing. Focus and click can both fire on one tap, and this keeps it to a single
        // dialog.
        if (mActivity == null || mActivity.isFinishing() || (mDialog != null && mDialog.isShowing())) {
            return;
        }
        Calendar now = Calendar.getInstance();
        final int currentYear = now.get(Calendar.YEAR);

        final NumberPicker monthPicker = new NumberPicker(mActivity);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // The picker starts at the typed month, clamped so that 00 or 13 still gives a legal
        // value; with no month typed it starts at this month.
        monthPicker.setValue(getMonth().length() == 2 ? clamp(Integer.parseInt(getMonth()), 1, 12) : now.get(Calendar.MONTH) + 1);

        final NumberPicker yearPicker = new NumberPicker(mActivity);
        yearPicker.setMinValue(currentYear);
        yearPicker.setMaxValue(currentYear + MAX_YEARS_AHEAD);
        // The typed year is expanded as in isValid and clamped into the picker's range, so a past
        // year starts at the current year.
        yearPicker.setValue(getYear().length() == 2 ? clamp((currentYear / 100) * 100 + Integer.parseInt(getYear()), currentYear, currentYear + MAX_YEARS_AHEAD) : currentYear);

        LinearLayout layout = new LinearLayout(mActivity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(monthPicker);
        layout.addView(yearPicker);

        mDialog = new AlertDialog.Builder(mActivity)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Writes MMYY back as plain digits: month 3 and a year ending in 07 give
                        // "0307". setText passes through afterTextChanged, which adds the slash.
                        setText(String.format("%02d%02d", monthPicker.getValue(), yearPicker.getValue() % 100));
                        View next = focusSearch(View.FOCUS_FORWARD);
                        if (next != null) {
                            next.requestFocus();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        mDialog.show();
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // A first digit of 2 to 9 cannot start a valid two-digit month, so "5" becomes "05". The
        // insert re-enters this watcher with two characters, and returning here leaves that nested
        // call to finish the layout.
        if (editable.length() == 1 && editable.charAt(0) > '1' && editable.charAt(0) <= '9') {
            editable.insert(0, "0");
            return;
        }

        // Each call rebuilds the slash, so old spans are removed first; deleting back to two
        // digits leaves none.
        for (SlashSpan span : editable.getSpans(0, editable.length(), SlashSpan.class)) {
            editable.removeSpan(span);
        }
        // The span covers index 1 only once a year digit exists, so "12" shows no slash and "125"
        // shows "12 / 5".
        if (editable.length() > 2) {
            editable.setSpan(new SlashSpan(), 1, 2, Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Auto-advance and the error apply only while the user is typing here; in dialog mode the
        // OK handler moves focus itself.
        if (editable.length() == 4 && hasFocus() && !mUseDialog) {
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

    /** Draws " / " after the character it covers (the second month digit). */
    private static class SlashSpan extends ReplacementSpan {
        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            if (fm != null) {
                paint.getFontMetricsInt(fm);
            }
            // The width covers the digit plus " / ", so the year digits are laid out after the
            // drawn slash. Filling fm from the paint keeps the line height unchanged.
            return (int) Math.ceil(paint.measureText(text.subSequence(start, end) + " / "));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            // The covered digit is drawn here as well, because a ReplacementSpan draws in place of
            // its text.
            canvas.drawText(text.subSequence(start, end) + " / ", x, y, paint);
        }
    }
}
