/*
 * Runs the app's start-up under Robolectric against a local AppServer whose URL replaces
 * Constants.WsMainURL before each test, and stops it after each. One test follows the splash to
 * HomeScreen and checks the downloaded tables and the derived service URL. One points the app at a
 * port where nothing listens, to show that the version-change handling runs even when the download
 * fails. The other two check the date pattern taken from a German locale, and feed CountriesDB two
 * XML responses directly to check its insert-or-update by key.
 */
package com.ElneZa.MemberSuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.ElneZa.MemberSuite.Databases.CountriesDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.utility.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import appserver.AppServer;

/** The app's start: SplashActivity, its version gate and date pattern, the org-info download into MainDB tables. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Runs before every test, so each one gets a fresh server and its web calls go there.
     */
    @Before
    public void server() throws Exception {
        // Must be set before any activity is built, because the app reads this base URL when it
        // makes its calls.
        Constants.WsMainURL = AppServer.start();
    }

    @After
    public void stop() {
        AppServer.stop();
    }

    @Test
    public void splashDownloadsTheOrganisationAndOpensHomeScreen() throws Exception {
        // Granted before the splash is built, so its start-up runs as on a device where storage
        // access is already allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, AppStart.launchIntent()).setup().get();
        assertNotNull(splash.findViewById(R.id.txt_powered_brand));
        assertEquals("en", AppSharedPref.getAppLanguage());
        assertTrue(AppSharedPref.getAppHourFormat().matches("HH:mm|hh:mm a"));

        // Returns the intent of the activity the splash starts within the given limit, or null if
        // none was started; the next assertion reports that case.
        Intent next = AppStart.waitForNextActivity(splash, 60);
        assertNotNull("no screen after the splash", next);
        assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());
        // A row count above zero in each table shows that the download reached every part of the
        // organisation data, not only the first response.
        for (String table : new String[]{"tblOrganization", "MenuTable", "ResourceMessages", "Dashboard", "Countries"}) {
            assertTrue(table + " is empty", MainDB.GetRecordsCount(table, splash) > 0);
        }
        // The service URL is derived from the base: a server at base U gives U + "/service/".
        assertEquals(Constants.WsMainURL + "/service/", Constants.WSUrl);
    }

    @Test
    public void anOlderStoredVersionResetsTheLastUpdateAndMarksTheAppUpdated() throws Exception {
        Constants.WsMainURL = "http://127.0.0.1:9"; // nothing answers: the download fails
        AppSharedPref.Inisialize(RuntimeEnvironment.getApplication());
        // A stored version code older than the app's own triggers the update handling on the next
        // start.
        AppSharedPref.putString("VersionCode", "18.4");
        AppSharedPref.putString("LAST_UPDATED", "2026-01-01");
        Activity splash = Robolectric.buildActivity(SplashActivity.class, AppStart.launchIntent()).setup().get();
        // Only waits for the splash to finish its work; with the download failing, no next screen
        // is asserted.
        AppStart.waitForNextActivity(splash, 10);
        // The stored last-update value is overwritten even though the download failed, so the
        // reset comes from the version check itself.
        assertEquals("1900-01-01", AppSharedPref.getString("LAST_UPDATED", ""));
        assertTrue(AppSharedPref.getBoolean("APP_UPDATED", false));
    }

    /**
     * The "de" qualifier gives the device a German locale, whose short date pattern the splash
     * turns into the one asserted below.
     */
    @Test
    @Config(qualifiers = "de")
    public void theDeviceDatePatternIsRewrittenToTwoDigitDayAndMonthAndFourDigitYear() {
        // Only create() runs rather than setup(), so the activity is not started or resumed, and
        // storeDeviceDateFormat is called directly.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, AppStart.launchIntent()).create().get();
        splash.storeDeviceDateFormat();
        // The stored pattern keeps each dot backslash-escaped, so the expected string holds a
        // literal backslash before each dot.
        assertEquals("dd\\.MM\\.yyyy", AppSharedPref.getString(AppSharedPref.AppDateFormat, ""));
    }

    @Test
    public void responseRowsAreInsertedAndUpdatedByPrimaryKey() {
        CountriesDB db = new CountriesDB(RuntimeEnvironment.getApplication());
        db.SetResponse("<ROOT><ITEM><COUNTRY>France</COUNTRY><CODE>FR</CODE></ITEM><ITEM><COUNTRY>Spain</COUNTRY><CODE>ES</CODE></ITEM></ROOT>");
        db.InsertRecodsFromResponce();
        db.SetResponse("<ROOT><ITEM><COUNTRY>France</COUNTRY><CODE>FRA</CODE></ITEM></ROOT>");
        // The second response repeats France with a new code, so that row is updated rather than
        // added: the count stays 2, not 3.
        db.InsertRecodsFromResponce();
        assertEquals(2, db.GetCount());
        // COUNTRY serves as the lookup key, so fetching by "France" returns the updated row.
        Cursor c = db.FetchFromID(new String[]{"France"});
        assertTrue(c.moveToFirst());
        assertEquals("FRA", c.getString(c.getColumnIndex("CODE")));
        c.close();
        db.close();
    }
}
