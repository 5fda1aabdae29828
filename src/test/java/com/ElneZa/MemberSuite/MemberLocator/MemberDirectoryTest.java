/*
 * Drives the member directory screens under Robolectric on a 360dp-wide layout; one test overrides
 * the qualifiers for a large tablet. Before every test, a new server and HomeScreen are started
 * and bob is signed in, and the server is stopped afterwards, so no results carry from one test to
 * the next. Three tests reach the search screen through openSearch. They fill et_search, press
 * txtSave, give the search activity and home to DirectoryApp.answer, and read the texts HomeScreen
 * then shows. The last test opens the classic directory from the More menu instead.
 */
package com.ElneZa.MemberSuite.MemberLocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.ElneZa.MemberSuite.Directory.DirectoryDetailActivity;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.Member.NewMemberProfile;
import com.ElneZa.MemberSuite.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import appserver.AppServer;

/**
 * The member directory (module 29, NewMemDirectory with DirectoryFilter; GetDirectory), a company's
 * roster from its profile (CompanyRosterActivity; GetCompanyRoster) and the classic directory
 * (module 8, GetMemDirectoryActivity -> DirectoryDetailActivity).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class MemberDirectoryTest {

    /**
     * Created anew in start for each test; every test reads its views and its top fragment from
     * it.
     */
    private HomeScreen home;

    @Before
    public void start() throws Exception {
        // Runs before every test, so each one starts with a newly started server and app and bob
        // signed in.
        DirectoryApp.startServer();
        home = DirectoryApp.startApp();
        DirectoryApp.signIn("bob", "demo1234");
    }

    @After
    public void stop() {
        // JUnit runs this after every test, including a failing one, so the next test's start
        // always finds the server stopped.
        AppServer.stop();
    }

    /**
     * Opens Member Directory, taps the filter icon on HomeScreen and returns the activity that tap
     * started. The tests type their term into that activity, then hand it with home to
     * DirectoryApp.answer.
     */
    private Activity openSearch() throws InterruptedException {
        DirectoryApp.openFromMore(home, "Member Directory");
        home.findViewById(R.id.imgFilter).performClick();
        DirectoryApp.settle(1);
        return DirectoryApp.startedActivity(home);
    }

    @Test
    public void searchListsTheMatchesAndACompanyOpensItsRoster() throws Exception {
        Activity search = openSearch();
        ((EditText) search.findViewById(R.id.et_search)).setText("acme");
        search.findViewById(R.id.txtSave).performClick();
        DirectoryApp.answer(home, search);

        // Reads the whole decor view, so the check covers whichever list HomeScreen shows after
        // the search. The full list is the failure message.
        List<String> shown = DirectoryApp.texts(home.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Aaron Abbott"));
        assertFalse(shown.contains("Carol Chapter"));

        DirectoryApp.tapText(home.findViewById(R.id.LLlist), "Acme Engineering");
        Fragment profile = DirectoryApp.top(home);
        // String.valueOf keeps the message readable when top returns null, a case where instanceof
        // is also false.
        assertTrue(String.valueOf(profile), profile instanceof NewMemberProfile);
        profile.getView().findViewById(R.id.btnRoster).performClick();
        DirectoryApp.settle(3);

        Fragment roster = DirectoryApp.top(home);
        assertTrue(String.valueOf(roster), roster instanceof CompanyRosterActivity);
        List<String> people = DirectoryApp.texts(roster.getView());
        assertTrue(people.toString(), people.contains("Aaron Abbott"));
        // Chen Li must not be listed, so the roster holds only this company's people and not every
        // search match.
        assertFalse(people.toString(), people.contains("Chen Li"));
    }

    /** On a tablet the roster lists on the left and the tapped member shows on the right; a search that finds nobody empties that pane. */
    @Test
    @Config(qualifiers = "w800dp-h1280dp-large")
    public void onATabletARosterSearchFindingNobodyClearsTheDetailPane() throws Exception {
        Activity search = openSearch();
        ((EditText) search.findViewById(R.id.et_search)).setText("acme");
        search.findViewById(R.id.txtSave).performClick();
        DirectoryApp.answer(home, search);
        DirectoryApp.tapText(home.findViewById(R.id.LLlist), "Acme Engineering");
        // On the large layout the profile opens in the detail pane, so its roster button is found
        // in mTabStacker_Detail's top fragment.
        home.mTabStacker_Detail.getCurrentTopFragment().getView().findViewById(R.id.btnRoster).performClick();
        DirectoryApp.settle(3);
        Fragment roster = DirectoryApp.top(home);
        DirectoryApp.tapText(roster.getView(), "Aaron Abbott");
        DirectoryApp.settle(2);
        // LLTabDetail is static on HomeScreen; the tapped member's email in it shows that the
        // right pane holds that member.
        assertTrue(DirectoryApp.texts(HomeScreen.LLTabDetail).contains("aaron.abbott@example.org"));

        home.findViewById(R.id.imgSearch).performClick();
        EditText box = home.findViewById(R.id.et_search);
        box.setText("Nobody");
        // Submits the term the way the keyboard's search key does.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        DirectoryApp.settle(2);
        assertTrue(DirectoryApp.texts(roster.getView()).contains("No results found."));
        // The previous member's name must be gone from the right pane once the roster search finds
        // nobody.
        assertFalse(DirectoryApp.texts(HomeScreen.LLTabDetail).toString(), DirectoryApp.texts(HomeScreen.LLTabDetail).contains("Aaron Abbott"));
    }

    @Test
    public void searchTermShorterThanThreeLettersIsRefused() throws Exception {
        Activity search = openSearch();
        ((EditText) search.findViewById(R.id.et_search)).setText("ab");
        search.findViewById(R.id.txtSave).performClick();
        DirectoryApp.settle(1);

        // Two letters is one under the limit, so the search screen must stay open and show a
        // dialog with some text; the test does not pin the wording.
        assertFalse(search.isFinishing());
        Dialog alert = DirectoryApp.dialog();
        assertNotNull(alert);
        assertFalse(DirectoryApp.texts(alert.getWindow().getDecorView()).isEmpty());
    }

    @Test
    public void classicDirectoryListsMembersAndOpensOne() throws Exception {
        DirectoryApp.openFromMore(home, "Directory (classic)");
        DirectoryApp.settle(3);
        // The classic list fills after the screen opens, so the test waits for the name, with a
        // limit of 10, instead of reading the texts once.
        assertTrue(DirectoryApp.waitForText(home.getWindow().getDecorView(), "Aaron Abbott", 10));

        DirectoryApp.tapText(home.getWindow().getDecorView(), "Aaron Abbott");
        Fragment detail = DirectoryApp.top(home);
        assertTrue(String.valueOf(detail), detail instanceof DirectoryDetailActivity);
        List<String> card = DirectoryApp.texts(detail.getView());
        // The name must be the card's first text, ahead of fields such as the email.
        assertEquals("Aaron Abbott", card.get(0));
        assertTrue(card.toString(), card.contains("aaron.abbott@example.org"));
    }
}
