/*
 * Exercises HomeScreen's menu, its module-number lookup and its licence filtering, with the app
 * started through AppStart.startToHome. Each test points Constants.WsMainURL at the server it has
 * just started, before the app starts, so the app reads from that server. listed searches the live
 * HomeScreen.Menu items by module name, ignoring case. The server is stopped after every test.
 */
package com.ElneZa.MemberSuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.Help.HelpFragment;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.Item;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;

/** HomeScreen: the menu from MenuTable, the module factory, the tab stacks and the licence gate. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @After
    public void stop() {
        AppServer.stop();
    }

    /**
     * Returns true at the first matching item and false for an empty menu.
     */
    private static boolean listed(HomeScreen home, String menuName) {
        for (Item item : home.Menu)
            if (menuName.equalsIgnoreCase(item.mModuleName))
                return true;
        return false;
    }

    @Test
    public void theStartShowsTheMenuAndAModuleOpensAboveTheExploreListAndBackPopsIt() throws Exception {
        Constants.WsMainURL = AppServer.start();
        HomeScreen home = AppStart.startToHome();
        MainMenuDB mdb = new MainMenuDB(home);
        // The menu size must equal the number of rows MainMenuDB reads back, so every stored entry
        // is shown; the database helper is closed afterwards.
        assertEquals(mdb.FromDatabase().size(), home.Menu.size());
        mdb.close();
        assertTrue(listed(home, "EVENTS") && listed(home, "HELP"));

        home.findViewById(R.id.LLMoreButton).performClick();
        AppStart.settle(1);
        ListView explore = home.findViewById(R.id.lvExplore);
        // Every row is scanned, so the last HELP row found is the one tapped; performItemClick
        // gets that position as both position and id, with no view.
        int help = -1;
        for (int i = 0; i < explore.getCount(); i++)
            if ("HELP".equalsIgnoreCase(((Item) explore.getItemAtPosition(i)).mModuleName))
                help = i;
        explore.performItemClick(null, help, help);
        AppStart.settle(1);
        // Help is pushed onto the current tab's stack above the explore list, and back pops it to
        // show ExploreFragment again.
        assertTrue(home.mTabStacker.getCurrentTopFragment() instanceof HelpFragment);

        home.onBackPressed();
        AppStart.settle(1);
        assertTrue(home.mTabStacker.getCurrentTopFragment() instanceof ExploreFragment);
    }

    @Test
    public void eachModuleNumberGivesItsModulesFirstScreen() throws Exception {
        Constants.WsMainURL = AppServer.start();
        HomeScreen home = AppStart.startToHome();
        // Pairs each module number with the class of its first screen; every lookup passes an
        // empty module name.
        Object[][] modules = {
                {3, com.ElneZa.MemberSuite.Events.NewEventsActivity.class},
                {4, OrganizationInfoList.class},
                {10, OrganizationSettingActivity.class},
                {12, HelpFragment.class},
                {28, com.ElneZa.MemberSuite.ResourceLibrary.ResourceLibFragment.class},
                {29, com.ElneZa.MemberSuite.Directory.NewMemDirectory.class},
                {38, com.ElneZa.MemberSuite.jobs.JobBoardFragment.class},
                {49, com.ElneZa.MemberSuite.Podcast.PodcastTabFragment.class},
                {50, com.ElneZa.MemberSuite.surveys.SurveyListingFragment.class},
                {52, com.ElneZa.MemberSuite.voting.VotingListFragment.class},
        };
        for (Object[] m : modules)
            assertEquals("module " + m[0], m[1], home.getModuleFragment((Integer) m[0], "").getClass());
        // sign-in is an activity: no fragment, LogInActivity is started for result
        assertNull(home.getModuleFragment(11, "PROFILE"));
    }

    @Test
    public void aLicencedModuleIsListedOnlyWhenTheOrganisationHoldsItsLicence() throws Exception {
        Constants.WsMainURL = AppServer.start();
        // The licence is granted before the app starts, so the menu download already includes it.
        // GAMIFICATION, which has no licence, must not be listed.
        AppServer.grantLicence("CONNECT");
        HomeScreen home = AppStart.startToHome();
        assertTrue(listed(home, "CONNECT"));
        assertFalse(listed(home, "GAMIFICATION"));
    }
}
