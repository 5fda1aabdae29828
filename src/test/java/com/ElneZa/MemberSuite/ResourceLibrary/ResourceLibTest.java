/*
 * Tests the first resource library as member 1002, or as a guest. Each test starts the app with
 * ResLibRun and no licences, opens RESOURCE_LIB from the menu, and reads every text in the window.
 * HomeScreen starts the filter and sort screens for a result. The test builds each one from the
 * recorded intent, acts on it, and passes the result back with receiveResult. Steps depend on
 * earlier ones, such as the downloaded file opened once the server is stopped. AppServer is
 * stopped after each test.
 */
package com.ElneZa.MemberSuite.ResourceLibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import appserver.AppServer;

/**
 * The resource library (menu RESOURCE_LIB, module 28) as bob (1002) uses it: the documents list,
 * opening a document (downloaded, then shown in the PDF viewer, also without the server), the
 * favourites, the category filter, the search and the folder tree.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ResourceLibTest {

    @After
    public void stop() {
        AppServer.stop();
    }

    private static List<String> texts(Activity a) {
        return ResLibRun.texts(a.getWindow().getDecorView());
    }

    @Test
    public void documentIsDownloadedOpenedAndListedUnderDownloadedAndOpensWithoutTheServer() throws Exception {
        HomeScreen home = ResLibRun.start("1002");
        ResLibRun.openMenu(home, "RESOURCE_LIB");
        // The unfiltered list holds documents from every category, including the ones the filter
        // below takes out.
        assertTrue(texts(home).containsAll(List.of("Dues Schedule", "Leave Policy", "Member Handbook", "Renewal Form", "Welcome Poster")));

        ResLibRun.tapText(home, "Member Handbook");
        // settle(4) gives the download time to finish before the viewer's start is looked for.
        ResLibRun.settle(4);
        Intent viewer = shadowOf(home).getNextStartedActivity();
        assertNotNull("the PDF viewer opens", viewer);
        assertEquals(PdfViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // The "header" extra carries the document's title for the viewer.
        assertEquals("Member Handbook", viewer.getStringExtra("header"));

        // Tab 2 is Downloaded, which lists only the document that was just opened.
        ResLibRun.selectTab(home, 2);
        ResLibRun.settle(2);
        assertTrue(texts(home).contains("Member Handbook"));
        assertFalse(texts(home).contains("Dues Schedule"));

        // With the server stopped, a second tap must still start a viewer, which it can only do
        // from the copy saved by the first tap.
        AppServer.stop();
        ResLibRun.tapText(home, "Member Handbook");
        viewer = shadowOf(home).getNextStartedActivity();
        assertNotNull("the downloaded copy opens without the server", viewer);
    }

    @Test
    public void favouriteShowsUnderFavouritesAndASecondTapRemovesIt() throws Exception {
        HomeScreen home = ResLibRun.start("1002");
        ResLibRun.openMenu(home, "RESOURCE_LIB");
        // row returns the row that holds this title, so the heart tapped belongs to that document.
        ResLibRun.row(home, "Dues Schedule").findViewById(R.id.img_favorite).performClick();
        ResLibRun.settle(2);
        ResLibRun.selectTab(home, 1);
        ResLibRun.settle(2);
        // bob's earlier favourites and the new one
        assertTrue(texts(home).containsAll(List.of("Dues Schedule", "Member Handbook", "Leave Policy")));
        assertFalse(texts(home).contains("Renewal Form"));

        // A second tap on the same heart, now on the favourites tab, takes Dues Schedule off the
        // list, while the earlier favourites stay.
        ResLibRun.row(home, "Dues Schedule").findViewById(R.id.img_favorite).performClick();
        ResLibRun.settle(2);
        assertFalse(texts(home).contains("Dues Schedule"));
        assertTrue(texts(home).contains("Member Handbook"));
    }

    @Test
    public void aCategoryNarrowsTheListTheSortReordersItAndASearchFindsByTitle() throws Exception {
        HomeScreen home = ResLibRun.start("1002");
        ResLibRun.openMenu(home, "RESOURCE_LIB");
        home.findViewById(R.id.imgFilter).performClick();
        Intent filter = shadowOf(home).getNextStartedActivity();
        // The class of the started screen is checked before it is built, so a wrong screen fails
        // here rather than in the build.
        assertEquals(ResourceLibFilterActivity.class.getName(), filter.getComponent().getClassName());
        Activity filterScreen = Robolectric.buildActivity(ResourceLibFilterActivity.class, filter).setup().get();
        ResLibRun.settle(2);
        // Taps the "Forms" category, and btn_save then finishes the screen with the choice as its
        // result.
        ResLibRun.tapText(filterScreen, "Forms");
        filterScreen.findViewById(R.id.btn_save).performClick();
        shadowOf(home).receiveResult(filter, shadowOf(filterScreen).getResultCode(), shadowOf(filterScreen).getResultIntent());
        ResLibRun.settle(3);
        assertTrue(texts(home).containsAll(List.of("Dues Schedule", "Renewal Form")));
        assertFalse(texts(home).contains("Member Handbook"));
        // Dues Schedule comes before Renewal Form, as D sorts before R in ascending order. After
        // the descending sort below, the order must flip.
        assertTrue(texts(home).indexOf("Dues Schedule") < texts(home).indexOf("Renewal Form"));

        // titles descending
        home.findViewById(R.id.imgSort).performClick();
        Intent sort = shadowOf(home).getNextStartedActivity();
        // The row holding the text "Rl des" also holds the img_dir_bullet that is tapped, so the
        // parent of the text is searched for it.
        Activity sortScreen = Robolectric.buildActivity(ResourceLibSortActivity.class, sort).setup().get();
        ((android.view.View) ResLibRun.findText(sortScreen.getWindow().getDecorView(), "Rl des").getParent()).findViewById(R.id.img_dir_bullet).performClick();
        sortScreen.findViewById(R.id.btn_save).performClick();
        shadowOf(home).receiveResult(sort, shadowOf(sortScreen).getResultCode(), shadowOf(sortScreen).getResultIntent());
        ResLibRun.settle(3);
        assertTrue(texts(home).indexOf("Renewal Form") < texts(home).indexOf("Dues Schedule"));

        // reset the filter, then search
        home.findViewById(R.id.imgFilter).performClick();
        filter = shadowOf(home).getNextStartedActivity();
        filterScreen = Robolectric.buildActivity(ResourceLibFilterActivity.class, filter).setup().get();
        // This time no category is tapped and imgSave finishes the screen. Its result is handed
        // back the same way as before the search.
        filterScreen.findViewById(R.id.imgSave).performClick();
        shadowOf(home).receiveResult(filter, shadowOf(filterScreen).getResultCode(), shadowOf(filterScreen).getResultIntent());
        ResLibRun.settle(3);
        home.findViewById(R.id.imgSearch).performClick();
        EditText search = home.findViewById(R.id.et_search);
        // The lower-case query must find "Site Safety Checklist", so the title match ignores case.
        // Dues Schedule must be missing from the results.
        search.setText("safety");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ResLibRun.settle(3);
        assertTrue(texts(home).contains("Site Safety Checklist"));
        assertFalse(texts(home).contains("Dues Schedule"));
    }

    @Test
    public void folderTreeShowsCategoriesTheirSubfoldersAndDocuments() throws Exception {
        HomeScreen home = ResLibRun.start("1002");
        ResLibRun.openMenu(home, "RESOURCE_LIB");
        // The folder view's top level shows only categories, not documents.
        home.findViewById(R.id.ll_toggle_folder).performClick();
        ResLibRun.settle(2);
        assertTrue(texts(home).containsAll(List.of("Policies", "Forms", "Training")));
        assertFalse(texts(home).contains("Member Handbook"));

        ResLibRun.tapText(home, "Policies");
        // A subfolder's label carries its file count, for example "HR Policies (1 File)". A
        // document filed directly in Policies is listed beside the subfolders.
        assertTrue(texts(home).containsAll(List.of("HR Policies (1 File)", "Health and Safety (1 File)", "Member Handbook")));
        // Leave Policy is in the HR Policies subfolder, so it is not listed at the Policies level.
        assertFalse(texts(home).contains("Leave Policy"));

        ResLibRun.tapText(home, "HR Policies (1 File)");
        assertTrue(texts(home).contains("Leave Policy"));
        assertFalse(texts(home).contains("Renewal Form"));
    }

    @Test
    public void aGuestIsAskedToSignInToOpenADocument() throws Exception {
        // An empty id starts the app with no member. The list still loads, but tapping a document
        // starts LogInActivity, which is checked by its class name.
        HomeScreen home = ResLibRun.start("");
        ResLibRun.openMenu(home, "RESOURCE_LIB");
        assertTrue(texts(home).contains("Member Handbook"));
        ResLibRun.tapText(home, "Member Handbook");
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals("com.ElneZa.MemberSuite.Member.LogInActivity", next.getComponent().getClassName());
    }
}
