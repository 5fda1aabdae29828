/*
 * Walks event registration through its screens against the local server, one screen at a time. The
 * helper next reads the intent the current screen queued, checks its class and builds that screen;
 * results that screens return are handed back with receiveResult. Each test opens the registration
 * screen from the event's Register item and picks options by tapping their text. The server-side
 * cart is checked through row counts of APP_USER_CART and readback requests posted to /GetData.
 * Card payments decline unless the test calls AppServer.approvePayments first, which the third
 * test shows by paying twice on one card screen.
 */
package com.ElneZa.MemberSuite.Events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;
import java.util.List;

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
 * Event registration from the event home's Register item, signed in: options, programme items and
 * badge, the cart and checkout, card payment declined or (approved by the test) done; an event
 * that sells no registration opens its registration page instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp", shadows = NullStateWebViewShadow.class)
public class RegistrationTest {

    @After
    public void stop() {
        AppServer.stop();
    }

    /** Start, sign in, Events, the event, its Register item: the home screen that asked for the next screen. */
    static HomeScreen tapRegister(String title, String login) throws Exception {
        // Starts the app signed in with the given login and opens the event. The screen that
        // Register starts is left queued on the returned home screen for the caller to read.
        HomeScreen home = EventsAppDriver.startAndOpenEvent(login, title);
        EventsAppDriver.tapText(home, "Register");
        return home;
    }

    /** The registration screen the event's Register item opens. */
    static RegistrationActivity openRegistration(String title) throws Exception {
        // Registration screens are always opened with the same fixed login; only the test of an
        // event without a sale signs in as another member.
        RegistrationActivity reg = next(tapRegister(title, "alice"), RegistrationActivity.class);
        EventsAppDriver.settle(2);
        return reg;
    }

    /**
     * The options with their prices; picking one puts it in the member's cart on the server, Next
     * goes to checkout with its price; a card payment the payment method declines shows the
     * failure and keeps the cart.
     */
    @Test
    public void aDeclinedCardPaymentShowsTheFailureAndKeepsTheCart() throws Exception {
        RegistrationActivity reg = openRegistration("Annual Conference 2027");
        assertTrue(EventsAppDriver.waitForText(reg, "Student Registration", 5));
        // Both options are listed with their prices before either is picked.
        assertTrue(EventsAppDriver.texts(reg.getWindow().getDecorView()).containsAll(Arrays.asList("Member Registration", "$450.00", "$150.00")));
        EventsAppDriver.tapText(reg, "Student Registration");
        EventsAppDriver.settle(3);
        // Tapping an option's text picks it, after which the cart holds exactly one row.
        assertEquals(1, EventsAppDriver.rows("APP_USER_CART"));
        reg.findViewById(R.id.btn_next).performClick();
        CheckoutActivity checkout = next(reg, CheckoutActivity.class);
        EventsAppDriver.settle(2);
        TextView pay = checkout.findViewById(R.id.btn_next);
        // The pay button's label carries the total, here the picked option's 150.00.
        assertTrue(pay.getText().toString(), pay.getText().toString().contains("150.00"));

        pay.performClick();
        RegCardInfoActivity card = next(checkout, RegCardInfoActivity.class);
        // No approvePayments call has been made in this test, so this payment is declined.
        EventsAppDriver.payByCard(card);
        assertEquals(View.VISIBLE, card.findViewById(R.id.view_error).getVisibility());
        String shown = ((TextView) card.findViewById(R.id.txt_title_error)).getText().toString();
        assertTrue(shown, shown.contains("Declined"));
        // A declined payment leaves the cart as it was, still one row.
        assertEquals(1, EventsAppDriver.rows("APP_USER_CART"));
    }

    /**
     * The member option's description screen picks it; its programme items come next with their
     * prices, a workshop joins the cart, the badge fields are checked and saved, and an approved
     * card payment ends on the success screen with the cart emptied.
     */
    @Test
    public void programmeItemsBadgeAndAnApprovedPaymentEndOnTheSuccessScreen() throws Exception {
        RegistrationActivity reg = openRegistration("Annual Conference 2027");
        // Approving before the flow starts lets the card payment at the end go through.
        AppServer.approvePayments();
        assertTrue(EventsAppDriver.waitForText(reg, "Member Registration", 5));
        // imgInfo in the option's row opens its description rather than picking the option.
        rowView(reg, "Member Registration", R.id.imgInfo).performClick();
        RegSessionInfoActivity info = next(reg, RegSessionInfoActivity.class);
        assertTrue(EventsAppDriver.texts(info.getWindow().getDecorView()).contains("Full conference for members"));
        info.findViewById(R.id.imgRegSelected).performClick();
        // The description screen's result intent is handed back to the registration screen by
        // hand. The pick takes effect in that callback, after which the cart holds one A27-MEMBER.
        shadowOf(reg).receiveResult(new Intent(reg, RegSessionInfoActivity.class), Activity.RESULT_OK, shadowOf(info).getResultIntent());
        EventsAppDriver.settle(3);
        assertEquals("1", EventsAppDriver.value("APP_USER_CART", "QUANTITY_ORDERED", "PRODUCT_CODE", "A27-MEMBER"));

        // programme items offered with this option: both workshops to pick, the gala included
        reg.findViewById(R.id.btn_next).performClick();
        RegProgramActivity1 program = next(reg, RegProgramActivity1.class);
        boolean listed = EventsAppDriver.waitForText(program, "Workshop: Board Leadership", 5);
        List<String> shown = EventsAppDriver.texts(program.getWindow().getDecorView());
        assertTrue(shown.toString(), listed);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Workshop: Data for Associations", "Awards Gala Dinner")));
        // Picking one workshop adds a second cart row.
        EventsAppDriver.tapText(program, "Workshop: Board Leadership");
        EventsAppDriver.settle(2);
        assertEquals(2, EventsAppDriver.rows("APP_USER_CART"));
        // Tapping the included gala leaves the count at two, so an included item adds no cart
        // line.
        EventsAppDriver.tapText(program, "Awards Gala Dinner");
        EventsAppDriver.settle(2);
        assertEquals(2, EventsAppDriver.rows("APP_USER_CART"));

        // the badge: an emptied required field is refused, a changed company is saved
        program.findViewById(R.id.btn_next).performClick();
        RegBadgeActivity badge = next(program, RegBadgeActivity.class);
        // The badge screen is treated as loaded once the member's name appears on it.
        assertTrue(EventsAppDriver.waitForText(badge, "Alice", 5));
        // imgSave on the badge screen opens the edit screen; it does not save.
        badge.findViewById(R.id.imgSave).performClick();
        RegBadgeMaintenanceActivity edit = next(badge, RegBadgeMaintenanceActivity.class);
        EditText company = edit.findViewById(R.id.edit_company_name);
        company.setText("");
        edit.findViewById(R.id.imgSave).performClick();
        // With the required company field emptied, save keeps the edit screen open.
        assertTrue(!edit.isFinishing());
        company.setText("Acme Associates");
        edit.findViewById(R.id.imgSave).performClick();
        // A valid save finishes the edit screen, and its result intent is then passed back to the
        // badge screen by hand.
        assertTrue(edit.isFinishing());
        shadowOf(badge).receiveResult(new Intent(badge, RegBadgeMaintenanceActivity.class), Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        EventsAppDriver.settle(1);
        badge.findViewById(R.id.btn_next).performClick();
        EventsAppDriver.settle(3);
        // The server's reply to a SaveUserBadge request built for this member and event must carry
        // the company set above, which shows the Next click stored it.
        String saved = EventsAppDriver.post("/GetData", CommonFunctions.getRequestBody("SaveUserBadge", "", CommonFunctions.getRegBadgeParam("1001", "ANNUAL27")), "1001");
        assertTrue(saved, saved.contains("Acme Associates"));

        // checkout totals the option and the workshop; the approved payment ends on the success screen
        CheckoutActivity checkout = next(badge, CheckoutActivity.class);
        EventsAppDriver.settle(3);
        TextView pay = checkout.findViewById(R.id.btn_next);
        // 525.00 covers the option plus the one workshop; the gala added nothing.
        assertTrue(pay.getText().toString(), pay.getText().toString().contains("525.00"));
        pay.performClick();
        RegCardInfoActivity card = next(checkout, RegCardInfoActivity.class);
        EventsAppDriver.payByCard(card);
        // The approved payment goes straight on to the success screen, whose message must contain
        // TEST.
        PaymentSuccessActivity done = next(card, PaymentSuccessActivity.class);
        String thanks = ((TextView) done.findViewById(R.id.txt_trans_success)).getText().toString();
        assertTrue(thanks, thanks.contains("TEST"));
        // After success the cart is empty, and GetEvents reports the member as registered.
        assertEquals(0, EventsAppDriver.rows("APP_USER_CART"));
        assertTrue(registered("ANNUAL27"));
    }

    /** The Leadership Summit is paid through the card gateway: declined, then (approved by the test) done and registered. */
    @Test
    public void theCardGatewayDeclinesUntilApprovedThenTheMemberIsRegistered() throws Exception {
        RegistrationActivity reg = openRegistration("Leadership Summit 2027");
        assertTrue(EventsAppDriver.waitForText(reg, "Summit Registration", 5));
        EventsAppDriver.tapText(reg, "Summit Registration");
        EventsAppDriver.settle(3);
        reg.findViewById(R.id.btn_next).performClick();
        CheckoutActivity checkout = next(reg, CheckoutActivity.class);
        EventsAppDriver.settle(2);
        checkout.findViewById(R.id.btn_next).performClick();
        RegCardInfoActivity card = next(checkout, RegCardInfoActivity.class);
        // This first payment comes before any approval: the card screen shows the gateway's
        // Declined Sale message, and the member is not registered.
        EventsAppDriver.payByCard(card);
        String shown = ((TextView) card.findViewById(R.id.txt_title_error)).getText().toString();
        assertTrue(shown, shown.contains("Declined Sale"));
        assertTrue(!registered("SUMMIT27"));

        // After approval, paying again on the same card screen succeeds, so a retry needs no new
        // checkout.
        AppServer.approvePayments();
        EventsAppDriver.payByCard(card);
        PaymentSuccessActivity done = next(card, PaymentSuccessActivity.class);
        String thanks = ((TextView) done.findViewById(R.id.txt_trans_success)).getText().toString();
        assertTrue(thanks, thanks.contains("TEST"));
        assertTrue(registered("SUMMIT27"));
    }

    /** GetEvents answers IS_REG 1 for alice in this event. */
    private static boolean registered(String event) throws Exception {
        // Posts a GetEvents request filtered by MEETING_CODE and looks for the literal
        // <IS_REG>1</IS_REG> in the reply. The code is placed between quotes as given, so it must
        // contain no quote of its own.
        return EventsAppDriver.post("/GetData", CommonFunctions.getRequestBody("GetEvents", "MEETING_CODE='" + event + "'", ""), "1001").contains("<IS_REG>1</IS_REG>");
    }

    /** An event that sells no registration opens its registration page from the Register item. */
    @Test
    public void anEventWithoutRegistrationSaleOpensItsMeetingPage() throws Exception {
        // bob is not registered for it (alice is, and is told so instead)
        HomeScreen home = tapRegister("Winter Policy Forum", "bob");
        // No registration screen is built here: Register queued the web page screen, with the
        // event's registration page address in its Data extra.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(com.ElneZa.MemberSuite.LoadWebview.class.getName(), next.getComponent().getClassName());
        assertEquals("https://www.example.org/events/winter26", next.getStringExtra("Data"));
    }

    /** The screen the activity started, built and shown. */
    private static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        // getNextStartedActivity removes the intent it returns, so successive calls on one
        // activity walk its started screens in order. If nothing was started it returns null, and
        // getComponent then throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup takes the screen through create, start and resume, so its views exist on return.
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        EventsAppDriver.settle(2);
        return activity;
    }

    /** A view of the list row that shows this title. */
    private static View rowView(Activity activity, String title, int id) {
        // Starts at the view showing the title and climbs through its parents until one contains
        // the wanted id, then returns that descendant, which is the one in the same row.
        View v = EventsAppDriver.findText(activity.getWindow().getDecorView(), title);
        while (v.findViewById(id) == null)
            v = (View) v.getParent();
        return v.findViewById(id);
    }
}
