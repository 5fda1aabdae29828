/*
 * Maps a digit string to a brand by trying prefix patterns in DETECTION_ORDER, then checks a
 * finished number against that brand's lengths and Luhn flag. Each pattern accepts the prefix
 * followed by any digits, so a brand is recognised from the first few digits while the number is
 * still being typed.
 */
package com.ElneZa.MemberSuite.utility;

import java.util.regex.Pattern;

/**
 * The card brands the payment form recognises, each with the number prefixes it is known by
 * (publicly listed issuer ranges), the allowed number lengths, the security code length and
 * whether the number carries a Luhn check digit.
 */
public enum CardType {

    VISA("^4\\d*", 16, 19, 3, true),
    MASTERCARD("^(5[1-5]|222[1-9]|22[3-9]|2[3-6]|27[01]|2720)\\d*", 16, 16, 3, true),
    DISCOVER("^(6011|65|64[4-9]|622)\\d*", 16, 19, 3, true),
    AMEX("^3[47]\\d*", 15, 15, 4, true),
    DINERS_CLUB("^(36|38|30[0-5])\\d*", 14, 19, 3, true),
    JCB("^35\\d*", 16, 19, 3, true),
    MAESTRO("^(5018|5020|5038|5043|5[6-9]|6020|6304|6703|6759|676[1-3])\\d*", 12, 19, 3, true),
    UNIONPAY("^62\\d*", 16, 19, 3, false),
    HIPER("^637(095|568|599|609|612)\\d*", 19, 19, 3, true),
    HIPERCARD("^606282\\d*", 16, 19, 3, true);

    /** Most specific prefixes first, so a number matches the brand it belongs to. */
    private static final CardType[] DETECTION_ORDER = {HIPERCARD, HIPER, VISA, MASTERCARD, AMEX,
            DINERS_CLUB, JCB, DISCOVER, MAESTRO, UNIONPAY};

    /**
     * Matched against the whole text, so spaces or letters make it fail.
     */
    private final Pattern pattern;
    private final int minCardLength;
    private final int maxCardLength;
    private final int securityCodeLength;
    private final boolean luhnCheck;

    CardType(String regex, int minCardLength, int maxCardLength, int securityCodeLength, boolean luhnCheck) {
        this.pattern = Pattern.compile(regex);
        this.minCardLength = minCardLength;
        this.maxCardLength = maxCardLength;
        this.securityCodeLength = securityCodeLength;
        this.luhnCheck = luhnCheck;
    }

    /** The brand of a card number (digits only), or null when no brand matches. */
    public static CardType forCardNumber(String cardNumber) {
        if (cardNumber == null || cardNumber.length() == 0) {
            return null;
        }
        // The first match wins. "622126" fits both DISCOVER (622) and UNIONPAY (62), and DISCOVER
        // is tried first. A lone "5" or "22" matches nothing yet, so the result stays null until
        // more digits arrive.
        for (CardType type : DETECTION_ORDER) {
            if (type.pattern.matcher(cardNumber).matches()) {
                return type;
            }
        }
        return null;
    }

    public int getMaxCardLength() {
        return maxCardLength;
    }

    public int getSecurityCodeLength() {
        return securityCodeLength;
    }

    /** Groups of digits shown apart in the number field, e.g. 4-4-4-4, or 4-6-5 for AMEX. */
    public int[] getSpaceIndices() {
        // Diners Club shares the AMEX gaps, so its 14 digits show as 4-6-4.
        if (this == AMEX) {
            return new int[]{4, 10};
        } else if (this == DINERS_CLUB) {
            return new int[]{4, 10};
        }
        return new int[]{4, 8, 12, 16};
    }

    /** True when the number has this brand's prefix and length and passes its check digit. */
    public boolean validate(String cardNumber) {
        // Checks the prefix first, then the length, then the check digit; UNIONPAY skips the last
        // step.
        if (cardNumber == null || !pattern.matcher(cardNumber).matches()) {
            return false;
        }
        int length = cardNumber.length();
        if (length < minCardLength || length > maxCardLength) {
            return false;
        }
        return !luhnCheck || isLuhnValid(cardNumber);
    }

    /** The Luhn (mod 10) check on a string of digits. */
    public static boolean isLuhnValid(String cardNumber) {
        int sum = 0;
        boolean alternate = false;
        // Walks from the right and doubles every second digit; a doubled digit over 9 loses 9. For
        // "59", 9 stays and 5 becomes 10 then 1, for a sum of 10, which is valid. An empty string
        // sums to 0 and passes.
        for (int i = cardNumber.length() - 1; i >= 0; i--) {
            char c = cardNumber.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
            int digit = c - '0';
            if (alternate) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            alternate = !alternate;
        }
        return sum % 10 == 0;
    }
}
