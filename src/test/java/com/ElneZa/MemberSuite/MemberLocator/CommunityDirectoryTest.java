/*
 * Checks that the community directory appears in the More list only when the server grants both
 * licences, and that its keyword search narrows the members shown. Licences are granted after
 * startServer and before startApp. The filter screen is started from HomeScreen, filled in, and
 * its result handed back through DirectoryApp.answer, after which the directory fragment's own
 * view is read.
 */
package com.ElneZa.MemberSuite.MemberLocator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import appserver.AppServer;

/**
 * The community directory (module 39, HL_MemberLocator; GetMembers_HL as JSON): behind the
 * HIGHER_LOGIC licence, which the demo organisation does not hold; the test grants it for its run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class CommunityDirectoryTest {

    @After
    public void stop() {
        AppServer.stop();
    }

    @Test
    public void withoutTheLicenceItIsNotOffered() throws Exception {
        DirectoryApp.startServer();
        HomeScreen home = DirectoryApp.startApp();
        DirectoryApp.signIn("bob", "demo1234");
        try {
            DirectoryApp.openFromMore(home, "Community Directory");
            // Reaching this line means the item was found; an IllegalStateException is not an
            // AssertionError, so it escapes the catch and fails the test.
            throw new IllegalStateException("offered without the licence");
        } catch (AssertionError expected) {
            // Only openFromMore's "no menu item" failure counts as expected; any other
            // AssertionError fails this check.
            assertTrue(expected.getMessage().startsWith("no menu item"));
        }
    }

    @Test
    public void licensedKeywordSearchListsTheMatches() throws Exception {
        DirectoryApp.startServer();
        AppServer.grantLicence("HIGHER_LOGIC");
        AppServer.grantLicence("HL_DIRECTORY");
        HomeScreen home = DirectoryApp.startApp();
        DirectoryApp.signIn("bob", "demo1234");
        HL_MemberLocator directory = (HL_MemberLocator) DirectoryApp.openFromMore(home, "Community Directory");

        home.findViewById(R.id.imgFilter).performClick();
        DirectoryApp.settle(1);
        Activity filter = DirectoryApp.startedActivity(home);
        ListView rows = filter.findViewById(R.id.LlListView);
        // The keyword field is taken as the first EditText among the filter's list rows rather
        // than by id.
        EditText name = DirectoryApp.firstEditText(rows);
        name.setText("northwind");
        filter.findViewById(R.id.txtSearch).performClick();
        DirectoryApp.answer(home, filter);

        List<String> shown = DirectoryApp.texts(directory.getView());
        // List.contains compares whole strings, so each name must be one complete text on screen.
        assertTrue(shown.toString(), shown.contains("Chen Li"));
        assertFalse(shown.toString(), shown.contains("Aaron Abbott"));
    }
}
