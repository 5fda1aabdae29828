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

    /** Profile, Join, the student cycle, its dues, checkout with the total: the card form. */
    private static MembershipCardInfoActivity toCardForm() throws Exception {
        HomeScreen home = startApp();
        signIn(home, "dave", "demo1234");
        UserProfileFragment profile = openOwnProfile(home);
        profile.getView().findViewById(R.id.txt_member_ship).performClick();
        settle(2);
        MembershipRegActivity cycles = startNext(home, MembershipRegActivity.class);
        shows(cycles, "Organisation Membership");
        String shown = texts(cycles.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Individual Membership") && shown.contains("One year for full-time students"));
        tap(cycles, "Student Membership");
        cycles.findViewById(R.id.imgEdit).performClick();

        MembershipProdActivity products = startNext(cycles, MembershipProdActivity.class);
        shows(products, "Student Dues");
        products.findViewById(R.id.imgEdit).performClick();
        settle(2);

        MembershipCheckoutActivity checkout = startNext(products, MembershipCheckoutActivity.class);
        settle(3);
        String pay = ((TextView) checkout.findViewById(R.id.btn_next)).getText().toString();
        assertTrue(pay, pay.contains("45.00"));
        checkout.findViewById(R.id.btn_next).performClick();
        MembershipCardInfoActivity card = startNext(checkout, MembershipCardInfoActivity.class);
        settle(2);
        return card;
    }

    @Test
    public void anApprovedPaymentEndsOnTheSuccessScreen() throws Exception {
        MembershipCardInfoActivity card = toCardForm();
        AppServer.approvePayments();
        EventsAppDriver.payByCard(card);
        PaymentSuccessActivity done = startNext(card, PaymentSuccessActivity.class);
        String thanks = ((TextView) done.findViewById(R.id.txt_trans_success)).getText().toString();
        assertTrue(thanks, thanks.contains("TEST"));
    }

    @Test
    public void aDeclinedPaymentShowsTheFailure() throws Exception {
        MembershipCardInfoActivity card = toCardForm();
        EventsAppDriver.payByCard(card);
        assertEquals(View.VISIBLE, card.findViewById(R.id.view_error).getVisibility());
        String shown = ((TextView) card.findViewById(R.id.txt_title_error)).getText().toString();
        assertTrue(shown, shown.contains("Declined"));
    }

    /** Waits until the screen shows this text. */
    private static void shows(android.app.Activity activity, String text) throws InterruptedException {
        boolean shown = EventsAppDriver.waitForText(activity, text, 10);
        assertTrue(texts(activity.getWindow().getDecorView()), shown);
    }

    /** Taps the clickable view holding this text. */
    private static void tap(android.app.Activity activity, String text) throws InterruptedException {
        View v = EventsAppDriver.findText(activity.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners())
            v = (View) v.getParent();
        v.performClick();
        settle(2);
    }
}
