/*
 * Builds each card field on a Material-themed context and checks isValid on one accepted and one
 * refused value per field.
 */
package com.ElneZa.MemberSuite.utility;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** The card form's fields refuse a number that fails its check, a past expiry and an empty CVV. */
@RunWith(RobolectricTestRunner.class)
public class CardFormTest {

    @Test
    public void theFormRefusesABadNumberAnExpiredDateAndAnEmptyCvv() {
        // The fields are created on a Material Components theme wrapped around the application
        // rather than on the bare application.
        Context c = new android.view.ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.google.android.material.R.style.Theme_MaterialComponents_Light);
        CardEditText number = new CardEditText(c);
        number.setText("4111111111111111");
        assertTrue(number.isValid());
        // Differs from the accepted number only in its last digit, so only the number check can
        // refuse it.
        number.setText("4111111111111112");
        assertFalse(number.isValid());

        ExpirationDateEditText expiry = new ExpirationDateEditText(c);
        expiry.setText("1230");
        assertTrue(expiry.isValid());
        // The year before the current one, cut to two digits; a year ending in 00 gives 99, since
        // 1 is subtracted before % 100, and %02d keeps a leading zero.
        int lastYear = (Calendar.getInstance().get(Calendar.YEAR) - 1) % 100;
        expiry.setText(String.format("12%02d", lastYear));
        assertFalse(expiry.isValid());

        CvvEditText cvv = new CvvEditText(c);
        cvv.setText("123");
        assertTrue(cvv.isValid());
        // Empty text is refused rather than ignored.
        cvv.setText("");
        assertFalse(cvv.isValid());
    }
}
