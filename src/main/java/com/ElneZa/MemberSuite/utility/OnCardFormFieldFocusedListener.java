/*
 * Single-method callback that receives the card form field view that gained focus or was clicked.
 */
package com.ElneZa.MemberSuite.utility;

import android.view.View;

/**
 * Told when a field of the card payment form gains focus or is clicked.
 */
public interface OnCardFormFieldFocusedListener {
    void onCardFormFieldFocused(View field);
}
