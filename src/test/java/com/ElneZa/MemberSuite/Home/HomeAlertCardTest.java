package com.ElneZa.MemberSuite.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.ElneZa.MemberSuite.AlertDetail;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.News.NewsAppDriver;
import com.ElneZa.MemberSuite.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;

/**
 * The home's alerts widget (an "Alerts" WIDGETS record): its card shows the top-most alert the
 * service sent (GetMemberAlerts) and a tap opens that alert's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeAlertCardTest {

    @After
    public void stop() {
        AppServer.stop();
    }

    @Test
    public void theAlertCardShowsTheTopAlertAndOpensIt() throws Exception {
        HomeScreen home = HomeApp.start(HomeApp.dataWithHome("WIDGETS\t1\twidget1\t1\t0\tAlerts\t\t\tAlerts\t"));
        assertTrue(HomeApp.top(home) instanceof DashboardT9Widgets);
        View card = HomeApp.withTag(((DashboardT9Widgets) HomeApp.top(home)).getView(), "alerts_view_binder");
        assertNotNull(card);
        // a guest's top alert is the announcement for everyone
        String shown = NewsAppDriver.texts(card).toString();
        assertTrue(shown, shown.contains("Welcome to the new member app"));

        card.performClick();
        HomeApp.settle(3);
        assertTrue(String.valueOf(HomeApp.top(home)), HomeApp.top(home) instanceof AlertDetail);
        WebView text = home.findViewById(R.id.txtMessageDescription);
        String detail = shadowOf(text).getLastLoadDataWithBaseURL().data;
        assertTrue(detail, detail.contains("The new app brings events, news, alerts"));
    }
}
