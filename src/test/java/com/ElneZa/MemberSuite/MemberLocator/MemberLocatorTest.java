/*
 * Runs the member locator with bob signed in; @Before opens it from More. Each test drives the
 * filter screen and reads the outcome from locator.memberArrayList or the locator's view.
 * openFilter starts the filter from HomeScreen and waits for it to load its choices, and search
 * submits it and hands the result back through DirectoryApp.answer. The screens the filter itself
 * starts, the organisation picker and the place screen, are answered back to the filter before its
 * own search runs.
 */
package com.ElneZa.MemberSuite.MemberLocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

/**
 * Member locator (module 9): signed in, the member opens it from More, sets the filter
 * (MemberFilterNew) and the list shows only the members the filter's where clause keeps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class MemberLocatorTest {

    private HomeScreen home;
    private MemberLocator locator;

    @Before
    public void openMemberLocator() throws Exception {
        DirectoryApp.startServer();
        home = DirectoryApp.startApp();
        DirectoryApp.signIn("bob", "demo1234");
        locator = (MemberLocator) DirectoryApp.openFromMore(home, "Member Locator");
    }

    @After
    public void stop() {
        AppServer.stop();
    }

    private Activity openFilter() throws InterruptedException {
        home.findViewById(R.id.imgFilter).performClick();
        DirectoryApp.settle(1);
        Activity filter = DirectoryApp.startedActivity(home);
        // The second settle lets the filter load its choices, such as the category spinner's
        // entries, before a test reads them.
        DirectoryApp.settle(2);
        return filter;
    }

    private void search(Activity filter) throws InterruptedException {
        filter.findViewById(R.id.txtFilterSearch).performClick();
        DirectoryApp.answer(home, filter);
    }

    /**
     * Reads a public field of each listed UserInfo by name through reflection; a missing or
     * non-public field throws, and a null value becomes the string "null".
     */
    private List<String> listed(String field) throws Exception {
        List<String> out = new ArrayList<>();
        for (UserInfo u : locator.memberArrayList)
            out.add(String.valueOf(UserInfo.class.getField(field).get(u)));
        return out;
    }

    private void searchCategory(String name) throws InterruptedException {
        Activity filter = openFilter();
        Spinner category = filter.findViewById(R.id.spnFilterCategory);
        int index = -1;
        // The loop has no break, so the last matching position wins.
        for (int i = 0; i < category.getAdapter().getCount(); i++)
            if (name.equals(category.getAdapter().getItem(i)))
                index = i;
        // -1 means no entry matched, and a match at position 0 is rejected as well.
        assertTrue("categories from GetValidationCodes", index > 0);
        category.setSelection(index);
        search(filter);
    }

    @Test
    public void categoryFilterListsOnlyThatCategoryAndAMemberOpens() throws Exception {
        searchCategory("Student Member");

        // 4 members come back for "Student Member", and every one must carry that category text.
        assertEquals(4, locator.memberArrayList.size());
        for (String c : listed("CATEGORY_TEXT"))
            assertEquals("Student Member", c);
        assertTrue(DirectoryApp.texts(home.getWindow().getDecorView()).contains("Hannah Hughes"));

        DirectoryApp.tapText(locator.getView(), "Hannah Hughes");
        androidx.fragment.app.Fragment profile = DirectoryApp.top(home);
        assertTrue(String.valueOf(profile), profile instanceof com.ElneZa.MemberSuite.Member.NewMemberProfile);
        home.onBackPressed();
        DirectoryApp.settle(2);
        // Back must return to the very same locator instance (compared with ==), since the next
        // search's result is read from that object.
        assertTrue(String.valueOf(DirectoryApp.top(home)), DirectoryApp.top(home) == locator);

        // after the member closed, the filter's answer still comes back to the list
        searchCategory("Retired Member");
        List<String> names = listed("FULL_NAME");
        // The second search replaces the list: 2 members, among them Oscar Owens.
        assertEquals(2, names.size());
        assertTrue(names.toString(), names.contains("Oscar Owens"));
    }

    @Test
    public void organisationChosenInOrgFilterListsItsPeopleOnly() throws Exception {
        Activity filter = openFilter();
        filter.findViewById(R.id.txtFilterOrg).performClick();
        // The organisation picker is started by the filter, so it is looked up on filter rather
        // than on home, and its answer goes back to filter.
        Activity orgs = DirectoryApp.startedActivity(filter);
        ((EditText) orgs.findViewById(R.id.edit_org)).setText("North");
        // settle(3) gives the matches for "North" time to reach the recycler view before one is
        // tapped.
        DirectoryApp.settle(3);
        DirectoryApp.tapText(orgs.findViewById(R.id.recycler_view), "Northwind Partners");
        DirectoryApp.answer(filter, orgs);
        // The filter must show the chosen organisation before its own search runs.
        assertTrue(DirectoryApp.texts(filter.getWindow().getDecorView()).toString().contains("Northwind Partners"));
        search(filter);

        List<String> companies = listed("COMPANY");
        // All 5 members returned must have COMPANY equal to the chosen name.
        assertEquals(5, companies.size());
        for (String c : companies)
            assertEquals("Northwind Partners", c);
    }

    @Test
    public void cityNoMemberLivesInShowsTheEmptyState() throws Exception {
        Activity filter = openFilter();
        ((EditText) filter.findViewById(R.id.edtFilterCity)).setText("Atlantis");
        search(filter);

        // No member matches "Atlantis", so the list is empty and the appError view shows some
        // message.
        assertTrue(locator.memberArrayList.isEmpty());
        View error = locator.getView().findViewById(R.id.appError);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertFalse(DirectoryApp.texts(error).isEmpty());
    }

    @Test
    public void theDevicesPlaceBecomesTheFilterPlaceAndAPlaceNotFoundIsSaid() throws Exception {
        Activity filter = openFilter();
        filter.findViewById(R.id.txtFilterLocation).performClick();
        Activity place = DirectoryApp.startedActivity(filter);

        // a zip code the geocoder cannot place is refused with a message
        ((EditText) place.findViewById(R.id.edtAddrZip)).setText("00000");
        place.findViewById(R.id.txtAddrDone).performClick();
        // The place screen stays open after the refused zip; only some toast text is required, not
        // a given message.
        assertFalse(place.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);

        // the device's own place (the location service's fix in Springfield, IL)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Permissions are granted and the GPS provider enabled before the tap, so the tap can ask
        // for a location.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        place.findViewById(R.id.txtAddrCurrentLocation).performClick();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.7817);
        fix.setLongitude(-89.6501);
        fix.setTime(System.currentTimeMillis());
        // The fix is simulated only after the tap, so it arrives while the screen is waiting for
        // one.
        shadowOf(lm).simulateLocation(fix);
        DirectoryApp.answer(filter, place);

        // The place is kept in preferences as strings, so they must equal the simulated
        // coordinates digit for digit.
        assertEquals("39.7817", AppSharedPref.getString("Memlat", ""));
        assertEquals("-89.6501", AppSharedPref.getString("Memlng", ""));
        assertTrue(AppSharedPref.getBoolean("MemLocationEnabled", false));
        search(filter);
        // With the device's place as the filter place, the search must return at least one member.
        assertFalse(locator.memberArrayList.isEmpty());
    }
}
