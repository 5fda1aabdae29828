/*
 * Drives the second resource library through HomeScreen against AppServer's REST endpoints. Each
 * test calls ResLibRun.start with a member id, sometimes on data rewritten by dataWith, and the
 * server is stopped after each test. Once RESOURCE_LIB2 opens, the token kept in AppSharedPref
 * shows whether sign-on worked: a Bearer value carrying the member id, or an empty string. The
 * tests then move between the list and folder views and tabs 0 to 2, which hold the documents, the
 * favourites and the downloads. After each step they check the texts on HomeScreen's window.
 */
package com.ElneZa.MemberSuite.ResourceLibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ResourceLibrary2.ResourceLibFilterActivity2;
import com.ElneZa.MemberSuite.ResourceLibrary2.ResourceLibFragment2;
import com.ElneZa.MemberSuite.utility.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import appserver.AppServer;

/**
 * The second resource library (menu RESOURCE_LIB2, module 51), over the REST API the stand-in
 * serves: a token from the member's single sign-on details, the documents, favourites, a
 * document's detail and download (kept in the Room database for the Downloaded tab), the folder
 * tree, and a request with an expired token replayed after a new one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ResourceLib2Test {

    @After
    public void stop() {
        AppServer.stop();
    }

    /**
     * Only the activity's own window is read; a dialog lives in another window and is read through
     * ResLibRun.dialog.
     */
    private static List<String> texts(Activity a) {
        return ResLibRun.texts(a.getWindow().getDecorView());
    }

    @Test
    public void documentsFavouriteDetailDownloadAndTheDownloadedTab() throws Exception {
        HomeScreen home = ResLibRun.start("1002");
        ResLibRun.openMenu(home, "RESOURCE_LIB2");
        // The token carries the member id given to start, here "Bearer 1002.", so it was issued
        // for this member.
        assertTrue(AppSharedPref.getResLibToken().startsWith("Bearer 1002."));
        assertTrue(texts(home).containsAll(List.of("Member Handbook", "Renewal Form", "Dues Schedule", "Organising Webinar")));

        // The list view puts each document in a RecyclerView row. ResLibRun.row climbs up to that
        // row to reach its favourite icon.
        home.findViewById(R.id.ll_toggle_list).performClick();
        ResLibRun.settle(2);
        ResLibRun.row(home, "Dues Schedule").findViewById(R.id.img_favorite).performClick();
        ResLibRun.settle(2);
        ResLibRun.selectTab(home, 1);
        ResLibRun.settle(2);
        assertTrue(texts(home).containsAll(List.of("Member Handbook", "Dues Schedule")));
        // Renewal Form is missing from tab 1, and Member Handbook is there without being starred
        // here. So tab 1 shows only favourites, including those already set in the data.
        assertFalse(texts(home).contains("Renewal Form"));
        // a search that finds nothing leaves none of the earlier rows
        home.findViewById(R.id.imgSearch).performClick();
        android.widget.EditText search = home.findViewById(R.id.et_search);
        search.setText("no such title");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        ResLibRun.settle(2);
        assertFalse(texts(home).contains("Member Handbook"));

        ResLibRun.selectTab(home, 0);
        ResLibRun.settle(2);
        home.findViewById(R.id.ll_toggle_list).performClick();
        ResLibRun.settle(2);
        ResLibRun.tapText(home, "Member Handbook");
        assertTrue(texts(home).containsAll(List.of("Member Handbook", "member-handbook.pdf", "Everything about your membership and its benefits.")));
        home.findViewById(R.id.img_download).performClick();
        ResLibRun.settle(4);
        // The shadow records the intent instead of starting the viewer, so the download is checked
        // by the class the intent names.
        Intent viewer = shadowOf(home).getNextStartedActivity();
        assertNotNull("the PDF viewer opens", viewer);
        assertEquals(PdfViewerActivity.class.getName(), viewer.getComponent().getClassName());

        home.onBackPressed();
        ResLibRun.settle(2);
        // Tab 2 must show the downloaded Member Handbook but not Dues Schedule, which is a
        // favourite but was never downloaded.
        ResLibRun.selectTab(home, 2);
        ResLibRun.settle(2);
        assertTrue(texts(home).contains("Member Handbook"));
        assertFalse(texts(home).contains("Dues Schedule"));

        // its detail keeps its document (with its category) when the app goes to the background
        ResLibRun.tapText(home, "Member Handbook");
        Bundle state = new Bundle();
        ResLibRun.homeController.pause().stop().saveInstanceState(state);
        // Writing the saved Bundle to a Parcel throws if any saved value cannot be parcelled. That
        // throw is the check, since nothing is asserted afterwards.
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.recycle();
    }

    @Test
    public void twoDocumentsWithOneFileNameInTwoFoldersAreBothDownloaded() throws Exception {
        // Renewal Form and Dues Schedule are both list.txt, one in the server's forms folder, one in dues
        HomeScreen home = ResLibRun.start(ResLibRun.dataWith("resources", t -> t.replace("\trenewal-form.txt\tAPPROVED", "\tforms/list.txt\tAPPROVED")
                .replace("\tdues-schedule.csv\tAPPROVED", "\tdues/list.txt\tAPPROVED")), "1002");
        ResLibRun.openMenu(home, "RESOURCE_LIB2");
        home.findViewById(R.id.ll_toggle_list).performClick();
        ResLibRun.settle(2);
        // Each pass opens one title, downloads it from the top fragment's img_download and goes
        // back to the list so the next title can be tapped.
        for (String title : List.of("Renewal Form", "Dues Schedule")) {
            ResLibRun.tapText(home, title);
            ResLibRun.top(home).getView().findViewById(R.id.img_download).performClick();
            ResLibRun.settle(4);
            home.onBackPressed();
            ResLibRun.settle(2);
        }
        ResLibRun.selectTab(home, 2);
        // Both titles must appear in the Downloaded tab. So the two downloads are kept apart even
        // though both files are named list.txt.
        assertTrue(texts(home).containsAll(List.of("Renewal Form", "Dues Schedule")));
    }

    @Test
    public void aSignOnTheLibraryRefusesOrThatCannotBeAskedEndsTheLoading() throws Exception {
        // bob's single sign-on password is out of date: the library's login answers 401, and the
        // loading stops with no token
        HomeScreen home = ResLibRun.start(ResLibRun.dataWith("GetUserAuthentication", t -> t.replace("1002\tYm9i\tZGVtbzEyMzQ=", "1002\tYm9i\tb2xk")), "1002");
        ResLibRun.openMenu(home, "RESOURCE_LIB2");
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipeContainer);
        // A refused login leaves the token as an empty string. The spinner must also be off, so
        // the screen does not stay in its loading state.
        assertEquals("", AppSharedPref.getResLibToken());
        assertFalse(swipe.isRefreshing());
        // nor does a pull to refresh when the single sign-on details cannot be fetched (service out of reach)
        Constants.WSUrl = "http://127.0.0.1:1/";
        ((ResourceLibFragment2) ResLibRun.top(home)).onRefresh();
        ResLibRun.settle(3);
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void aCategoryNarrowsTheListAndARequestWithAnExpiredTokenIsReplayedAfterANewToken() throws Exception {
        HomeScreen home = ResLibRun.start("1002");
        ResLibRun.openMenu(home, "RESOURCE_LIB2");
        // Kept so the token can be compared after the server expires it.
        String first = AppSharedPref.getResLibToken();
        assertTrue(texts(home).contains("Member Handbook"));

        // a category narrows the list
        home.findViewById(R.id.ll_toggle_list).performClick();
        ResLibRun.settle(2);
        home.findViewById(R.id.imgFilter).performClick();
        Intent filter = shadowOf(home).getNextStartedActivity();
        assertEquals(ResourceLibFilterActivity2.class.getName(), filter.getComponent().getClassName());
        // Robolectric only records the filter intent, so the test builds the filter screen from
        // it. receiveResult then passes that screen's result code and intent back to home, as a
        // real return would.
        Activity filterScreen = Robolectric.buildActivity(ResourceLibFilterActivity2.class, filter).setup().get();
        ResLibRun.settle(2);
        ResLibRun.tapText(filterScreen, "Forms");
        filterScreen.findViewById(R.id.btn_save).performClick();
        shadowOf(home).receiveResult(filter, shadowOf(filterScreen).getResultCode(), shadowOf(filterScreen).getResultIntent());
        ResLibRun.settle(3);
        assertTrue(texts(home).containsAll(List.of("Renewal Form", "Dues Schedule")));
        assertFalse(texts(home).contains("Member Handbook"));

        // The server expires the token, then the folder view loads. The new token and the folder
        // names show that the refused request was replayed after fresh sign-on.
        AppServer.expireRestTokens();
        home.findViewById(R.id.ll_toggle_folder).performClick();
        ResLibRun.settle(3);
        assertNotEquals(first, AppSharedPref.getResLibToken());
        assertTrue(texts(home).containsAll(List.of("Policies", "Forms", "Training")));

        ResLibRun.tapText(home, "Policies");
        assertTrue(texts(home).containsAll(List.of("HR Policies", "Health and Safety")));
        ResLibRun.tapText(home, "HR Policies");
        assertTrue(texts(home).contains("Leave Policy"));
        // Renewal Form sits under Forms, so it must not appear inside Policies > HR Policies.
        assertFalse(texts(home).contains("Renewal Form"));
    }

    @Test
    public void aMemberWithoutSingleSignOnGetsTheServiceMessageAndNoDocuments() throws Exception {
        HomeScreen home = ResLibRun.start("1003");
        ResLibRun.openMenu(home, "RESOURCE_LIB2");
        // Member 1003 has no single sign-on details: no token, no documents, and a dialog with the
        // service's message.
        assertEquals("", AppSharedPref.getResLibToken());
        assertFalse(texts(home).contains("Member Handbook"));
        assertNotNull(ResLibRun.dialog());
        assertTrue(ResLibRun.texts(ResLibRun.dialog().getWindow().getDecorView()).contains("Single sign-on is not set up for this member."));
    }
}
