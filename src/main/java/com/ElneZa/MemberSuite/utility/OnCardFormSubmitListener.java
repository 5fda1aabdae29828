/*
 * Single-method callback for submitting the card payment form from the keyboard.
 */
package com.ElneZa.MemberSuite.utility;

/**
 * Told when the card payment form is submitted from the keyboard's Go action.
 */
public interface OnCardFormSubmitListener {
    void onCardFormSubmit();
}
