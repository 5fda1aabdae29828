package com.ElneZa.MemberSuite.Events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.NullStateWebViewShadow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import appserver.AppServer;

/**
 * Event registration from the event home's Register item, signed in: the options with their
 * prices, picking one puts it in the member's cart on the server, Next goes on to checkout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp", shadows = NullStateWebViewShadow.class)
public class RegistrationTest {

    @After
    public void stop() {
        AppServer.stop();
    }

    /** Start, sign in, Events, the event, Register: the registration screen the app opens. */
    static RegistrationActivity openRegistration(String title) throws Exception {
        EventsAppDriver.startServer();
        HomeScreen home = EventsAppDriver.startApp();
        EventsAppDriver.signIn(home, "alice", "demo1234");
        EventsAppDriver.tapBottomItem(home, "Events");
        EventsAppDriver.settle(2);
        EventsAppDriver.tapEvent((NewEventsActivity) EventsAppDriver.top(home), title);
        EventsAppDriver.settle(6);
        EventsAppDriver.tapText(home, "Register");
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
        RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class, next).setup().get();
        EventsAppDriver.settle(4);
        return reg;
    }

    @Test
    public void pickingAnOptionPutsItInTheCartAndNextGoesToCheckout() throws Exception {
        RegistrationActivity reg = openRegistration("Annual Conference 2027");
        assertTrue(EventsAppDriver.waitForText(reg, "Member Registration", 5));
        assertTrue(EventsAppDriver.texts(reg.getWindow().getDecorView()).contains("$150.00"));

        EventsAppDriver.tapText(reg, "Student Registration");
        EventsAppDriver.settle(3);
        assertEquals(1, EventsAppDriver.rows("APP_USER_CART"));

        reg.findViewById(com.ElneZa.MemberSuite.R.id.btn_next).performClick();
        Intent next = shadowOf(reg).getNextStartedActivity();
        assertEquals(CheckoutActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Checkout shows the chosen option's price; a card payment the payment method declines shows the failure and keeps the cart. */
    @Test
    public void aDeclinedCardPaymentShowsTheFailureAndKeepsTheCart() throws Exception {
        RegistrationActivity reg = openRegistration("Annual Conference 2027");
        assertTrue(EventsAppDriver.waitForText(reg, "Student Registration", 5));
        EventsAppDriver.tapText(reg, "Student Registration");
        EventsAppDriver.settle(3);
        reg.findViewById(com.ElneZa.MemberSuite.R.id.btn_next).performClick();
        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class, shadowOf(reg).getNextStartedActivity()).setup().get();
        EventsAppDriver.settle(4);
        android.widget.TextView pay = checkout.findViewById(com.ElneZa.MemberSuite.R.id.btn_next);
        assertTrue(pay.getText().toString(), pay.getText().toString().contains("150.00"));

        pay.performClick();
        RegCardInfoActivity card = Robolectric.buildActivity(RegCardInfoActivity.class, shadowOf(checkout).getNextStartedActivity()).setup().get();
        EventsAppDriver.settle(2);
        type(card, com.ElneZa.MemberSuite.R.id.edit_card_holder_name, "Alice Adams");
        type(card, com.ElneZa.MemberSuite.R.id.edit_card_holder_address, "1 Main Street");
        type(card, com.ElneZa.MemberSuite.R.id.edit_card_holder_city, "Boston");
        type(card, com.ElneZa.MemberSuite.R.id.edit_card_holder_state, "MA");
        type(card, com.ElneZa.MemberSuite.R.id.edit_card_holder_zip, "02110");
        type(card, com.ElneZa.MemberSuite.R.id.edit_card_holder_country, "US");
        type(card, com.ElneZa.MemberSuite.R.id.bt_card_form_card_number, "4111111111111111");
        type(card, com.ElneZa.MemberSuite.R.id.bt_card_form_expiration, "1230");
        type(card, com.ElneZa.MemberSuite.R.id.bt_card_form_cvv, "123");
        assertTrue(card.isValid());

        swipe(card.findViewById(com.ElneZa.MemberSuite.R.id.btnSwipe));
        EventsAppDriver.settle(4);
        assertEquals(android.view.View.VISIBLE, card.findViewById(com.ElneZa.MemberSuite.R.id.view_error).getVisibility());
        String shown = ((android.widget.TextView) card.findViewById(com.ElneZa.MemberSuite.R.id.txt_title_error)).getText().toString();
        assertTrue(shown, shown.contains("Declined"));
        assertEquals(1, EventsAppDriver.rows("APP_USER_CART"));
    }

    private static void type(Activity a, int id, String text) {
        ((android.widget.EditText) a.findViewById(id)).setText(text);
    }

    /** The pay slider's end: what a full swipe of the member sets off. */
    private static void swipe(android.view.View slider) throws Exception {
        java.lang.reflect.Field f = slider.getClass().getDeclaredField("onActiveListener");
        f.setAccessible(true);
        ((com.ElneZa.MemberSuite.utility.OnActiveListener) f.get(slider)).onActive();
    }
}
