/*
 * Checks the library module against the licences the server grants, as member 1002.
 * ResLibRun.start launches the app with or without the HL_LIBRARY licence, and openMenu opens the
 * module. Each step then taps a text and reads every text in the window. NullStateWebViewShadow is
 * installed because opening the attachment shows ShowWebViewActivity. AppServer is stopped after
 * each test.
 */
package com.ElneZa.MemberSuite.ResourceLibrary;

import com.ElneZa.MemberSuite.NullStateWebViewShadow;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ShowWebViewActivity;
import com.ElneZa.MemberSuite.utility.Item;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import appserver.AppServer;

/**
 * The community library (menu HL_LIBRARY, module 44), behind the organisation's licence: its
 * libraries, a library's entries, favourites, and an entry's detail with its attachment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp", shadows = NullStateWebViewShadow.class)
public class HLResourceLibTest {

    @After
    public void stop() {
        AppServer.stop();
    }

    private static List<String> texts(Activity a) {
        // Reads the whole window, so texts in the toolbar and the tabs count as well as those in
        // list rows.
        return ResLibRun.texts(a.getWindow().getDecorView());
    }

    @Test
    public void withoutTheLicenceTheLibraryIsNotOffered() throws Exception {
        // No licence is passed, so no menu item may match module 44 or the name HL_LIBRARY; an
        // item matching either one fails.
        HomeScreen home = ResLibRun.start("1002");
        for (Item item : home.Menu)
            assertFalse(item.mModule == 44 || "HL_LIBRARY".equals(item.mModuleName));
    }

    @Test
    public void librariesEntriesFavouritesAndAnEntrysDetail() throws Exception {
        // The HL_LIBRARY licence is granted here, so the menu offers the module.
        HomeScreen home = ResLibRun.start("1002", "HL_LIBRARY");
        ResLibRun.openMenu(home, "HL_LIBRARY");
        assertTrue(texts(home).containsAll(List.of("General Library", "Stewards Library")));

        ResLibRun.tapText(home, "General Library");
        assertTrue(texts(home).containsAll(List.of("Member Handbook", "Renewal Form")));
        // Leave Policy is in neither of the entries shown, so its absence proves the list holds
        // only this library's entries.
        assertFalse(texts(home).contains("Leave Policy"));

        ResLibRun.row(home, "Member Handbook").findViewById(R.id.img_favorite).performClick();
        ResLibRun.settle(2);
        // Tab 1 holds the favourites: an earlier one and the one just tapped, but not the
        // unfavoured Renewal Form.
        ResLibRun.selectTab(home, 1);
        ResLibRun.settle(2);
        // bob's earlier favourite and the new one
        assertTrue(texts(home).containsAll(List.of("Member Handbook", "Site Safety Checklist")));
        assertFalse(texts(home).contains("Renewal Form"));

        ResLibRun.tapText(home, "Member Handbook");
        assertTrue(texts(home).containsAll(List.of("Alice Admin", "Member Handbook", "member-handbook.pdf")));
        ResLibRun.tapText(home, "member-handbook.pdf");
        // The attachment opens in ShowWebViewActivity, which the tab stack holds as its top
        // fragment.
        assertTrue(home.mTabStacker.getCurrentTopFragment() instanceof ShowWebViewActivity);
    }
}
