/*
 * Signs in as dave and walks the join flow from the profile with toCardForm. The flow goes through
 * the billing-cycle list, the products screen and checkout, whose pay button must show the
 * expected total, and returns the card form. The three tests vary the cycle and the extra product,
 * and call AppServer.approvePayments before paying or not. With no approval the payment comes back
 * declined. The helpers amountField, shows and tap find and press views by their text.
 */
package com.ElneZa.MemberSuite.Member;

import static com.ElneZa.MemberSuite.Member.ProfileSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.ElneZa.MemberSuite.Events.EventsAppDriver;
import com.ElneZa.MemberSuite.Events.PaymentSuccessActivity;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import appserver.AppServer;

/**
 * Joining the organisation from one's profile: a billing cycle, its products, checkout and the
 * card payment, which the payment method declines unless the test approves it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class MembershipPurchaseTest {

    @After
    public void stopServer() {
        AppServer.stop();
    }

    /**
     * Profile, Join, a billing cycle, its products (the dues chosen already, one more product
     * picked when given), checkout showing the total: the card form.
     */
    private static MembershipCardInfoActivity toCardForm(String cycle, String product, String total) throws Exception {
        // Each call starts and signs in afresh, so every test begins from the same state.
        HomeScreen home = start();
        signIn(home, "dave", "demo1234");
        UserProfileFragment profile = openOwnProfile(home);
        profile.getView().findViewById(R.id.txt_member_ship).performClick();
        settle(2);
        MembershipRegActivity cycles = startNext(home, MembershipRegActivity.class);
        // Waits for the cycle list before reading it. Both named cycles must be present before one
        // is tapped.
        shows(cycles, "Organisation Membership");
        String shown = screenText(cycles.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Individual Membership") && shown.contains("One year for full-time students"));
        // The chosen cycle is tapped, then imgEdit moves on to its products.
        tap(cycles, cycle);
        cycles.findViewById(R.id.imgEdit).performClick();

        MembershipProdActivity products = startNext(cycles, MembershipProdActivity.class);
        shows(products, "Dues");
        // A null product keeps only the dues chosen already. Otherwise the named product is tapped
        // and its amount retyped.
        if (product != null) {
            tap(products, product);
            settle(2);
            // Its amount typed again: "." is on the way to a number.
            TextView amount = amountField(products.getWindow().getDecorView(), "25.00");
            amount.setText(".");
            amount.setText("25.00");
        }
        products.findViewById(R.id.imgEdit).performClick();
        settle(2);

        MembershipCheckoutActivity checkout = startNext(products, MembershipCheckoutActivity.class);
        settle(3);
        // The pay button's text must include the total. For example, Individual Membership with
        // Northeast Chapter must read 220.00, and Student Membership alone 45.00.
        String pay = ((TextView) checkout.findViewById(R.id.btn_next)).getText().toString();
        assertTrue(pay, pay.contains(total));
        checkout.findViewById(R.id.btn_next).performClick();
        MembershipCardInfoActivity card = startNext(checkout, MembershipCardInfoActivity.class);
        settle(2);
        return card;
    }

    /** A chapter picked with the dues: its price joins the total; the approved payment ends on the success screen. */
    @Test
    public void anApprovedPaymentEndsOnTheSuccessScreen() throws Exception {
        // With the chapter added, the total reaches 220.00, which includes the chapter's price.
        MembershipCardInfoActivity card = toCardForm("Individual Membership", "Northeast Chapter", "220.00");
        // Approval is set before paying; without it this payment is declined, as the other two
        // tests show.
        AppServer.approvePayments();
        EventsAppDriver.payByCard(card);
        PaymentSuccessActivity done = startNext(card, PaymentSuccessActivity.class);
        String thanks = ((TextView) done.findViewById(R.id.txt_trans_success)).getText().toString();
        assertTrue(thanks, thanks.contains("TEST"));
    }

    @Test
    public void aDeclinedPaymentShowsTheFailure() throws Exception {
        // No approval is given, so the card form stays and its error view shows a message
        // containing "Declined".
        MembershipCardInfoActivity card = toCardForm("Student Membership", null, "45.00");
        EventsAppDriver.payByCard(card);
        assertEquals(View.VISIBLE, card.findViewById(R.id.view_error).getVisibility());
        String shown = ((TextView) card.findViewById(R.id.txt_title_error)).getText().toString();
        assertTrue(shown, shown.contains("Declined"));
    }

    /** The Organisation cycle is paid through the card gateway: declined, then (approved by the test) done. */
    @Test
    public void theCardGatewayDeclinesUntilApproved() throws Exception {
        // The first attempt is refused with "Declined Sale". After approval, the same card form is
        // paid again and reaches the success screen.
        MembershipCardInfoActivity card = toCardForm("Organisation Membership", null, "950.00");
        EventsAppDriver.payByCard(card);
        String shown = ((TextView) card.findViewById(R.id.txt_title_error)).getText().toString();
        assertTrue(shown, shown.contains("Declined Sale"));
        AppServer.approvePayments();
        EventsAppDriver.payByCard(card);
        PaymentSuccessActivity done = startNext(card, PaymentSuccessActivity.class);
        String thanks = ((TextView) done.findViewById(R.id.txt_trans_success)).getText().toString();
        assertTrue(thanks, thanks.contains("TEST"));
    }

    /** The amount field showing this amount (the chosen voluntary product's). */
    private static TextView amountField(View v, String amount) {
        // Depth-first search for a view with id edit_price whose text equals the amount exactly.
        // Returns null when no such view exists. A matching id is assumed to be a TextView.
        if (v.getId() == R.id.edit_price && amount.contentEquals(((TextView) v).getText()))
            return (TextView) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                TextView found = amountField(((android.view.ViewGroup) v).getChildAt(i), amount);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Waits until the screen shows this text. */
    private static void shows(android.app.Activity activity, String text) throws InterruptedException {
        // Waits up to the given limit for the text to appear. On failure the assertion message is
        // the whole screen text.
        boolean shown = EventsAppDriver.waitForText(activity, text, 20);
        assertTrue(screenText(activity.getWindow().getDecorView()), shown);
    }

    /** Taps the clickable view holding this text. */
    private static void tap(android.app.Activity activity, String text) throws InterruptedException {
        // The text usually sits in a child of the clickable row. The loop climbs parents until it
        // reaches one with a click listener, then taps it and lets the screen settle.
        View v = EventsAppDriver.findText(activity.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners())
            v = (View) v.getParent();
        v.performClick();
        settle(2);
    }
}
