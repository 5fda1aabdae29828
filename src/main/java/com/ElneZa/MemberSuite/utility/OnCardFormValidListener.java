/*
 * Single-method callback passing true when the card form becomes valid and false otherwise.
 */
package com.ElneZa.MemberSuite.utility;

/**
 * Told when the card payment form turns valid or invalid.
 */
public interface OnCardFormValidListener {
    void onCardFormValid(boolean valid);
}
