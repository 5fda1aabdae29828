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
}
