/*
 * Signs in with the CONNECT flag passed to start. The test builds NewMemberProfile for member 1003
 * through ClientMappingProxyClass and pushes it onto the current tab's MainFragment detail stack.
 * It checks the name and title, taps the connect button, and polls the local requests table
 * through requestStatus until the status is "S". It then opens a fresh profile instance and
 * expects "Pending" shown with the connect button hidden.
 */
package com.ElneZa.MemberSuite.Member;

import static com.ElneZa.MemberSuite.Member.ProfileSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.RequestsDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.MainFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;

/**
 * Another member's profile, read from the server (GetPersonInfo), and a connection request sent
 * from it (ConnectReqSend). The profile is opened as a news comment's author link opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberProfileTest {

    @After
    public void stopServer() {
        AppServer.stop();
    }

    /** The stored state of the connection request between the signed-in member and this one. */
    private static String requestStatus(HomeScreen home, String otherId) {
        // Returns an empty string when the cursor is null or has no rows, so the polling caller
        // keeps waiting until the row exists. The cursor and database are released on every call
        // because this runs repeatedly inside waitUntil.
        RequestsDB requests = new RequestsDB(home);
        Cursor c = requests.GetStatus(otherId);
        String status = c != null && c.getCount() > 0 ? MainDB.getString(c, "REQUEST_STATUS") : "";
        requests.cursorDeactivate(c);
        requests.close();
        return status;
    }

    @Test
    public void memberSeesAnotherMembersProfileAndAsksToConnect() throws Exception {
        HomeScreen home = start("CONNECT");
        signIn(home, "bob", "demo1234");
        // The profile is created with member id 1003 and the NEWS_MODULE source, then shown as a
        // detail view titled "Profile".
        NewMemberProfile profile = ClientMappingProxyClass.getNewMemberProfile().newInstance("1003", false, "NEWS_MODULE");
        ((MainFragment) home.mTabStacker.getCurrentTopFragment()).ShowDetailView(profile, "Profile", true);
        // getView is null until the fragment's view exists, so the poll checks it first and does
        // not throw while the fragment is still starting.
        waitUntil(20, () -> profile.getView() != null && screenText(profile.getView()).contains("Carol Chapter"));

        String shown = screenText(profile.getView());
        assertTrue(shown, shown.contains("Chapter President | Northwind Partners"));
        View connect = profile.getView().findViewById(R.id.btnStatus);
        // Before any request the connect button must be visible; a later test step relies on it
        // being hidden.
        assertEquals(View.VISIBLE, connect.getVisibility());

        connect.performClick();
        // The stored status for 1003 becomes "S" once the send has been recorded locally.
        waitUntil(20, () -> "S".equals(requestStatus(home, "1003")));

        // Opened again, the profile shows the request as pending.
        NewMemberProfile again = ClientMappingProxyClass.getNewMemberProfile().newInstance("1003", false, "NEWS_MODULE");
        ((MainFragment) home.mTabStacker.getCurrentTopFragment()).ShowDetailView(again, "Profile", true);
        waitUntil(20, () -> again.getView() != null && screenText(again.getView()).contains("Carol Chapter"));
        TextView pending = again.getView().findViewById(R.id.txtPending);
        assertEquals(View.VISIBLE, pending.getVisibility());
        assertEquals("Pending", pending.getText().toString());
        // While the request is pending, the connect button is gone and only the Pending label
        // shows.
        assertEquals(View.GONE, again.getView().findViewById(R.id.btnStatus).getVisibility());
    }
}
