/*
 * Checks CommonFunctions' helpers for dates, XML fields, addresses, menu modules, Base64 text and
 * file extensions against fixed values. Each test runs with the US locale and the UTC zone, and
 * both are restored afterwards. AppSharedPref is cleared before each test, so only the formats and
 * zone that a test writes apply. The display helper joins the stored date and hour formats with a
 * space, as a screen would.
 */
package com.ElneZa.MemberSuite.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ElneZa.MemberSuite.AppSharedPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The rules the screens rely on: dates in the user's stored formats and time zone, sync-date
 * comparison, reading fields from server XML, addresses, menu modules, Base64 text, extensions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonFunctionsTest {

    /**
     * The server's date-time pattern, with no zone or fraction.
     */
    private static final String SERVER = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * Device defaults saved in setUp and restored in tearDown, because setDefault changes them for
     * the whole JVM.
     */
    private TimeZone deviceZone;
    private Locale deviceLocale;

    @Before
    public void setUp() {
        deviceZone = TimeZone.getDefault();
        deviceLocale = Locale.getDefault();
        // A fixed locale and zone make the AM/PM text and zone-free parsing come out the same on
        // every machine.
        Locale.setDefault(Locale.US);
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Initialised with the test application and then cleared, so no value stored before the
        // test applies.
        AppSharedPref.Inisialize(RuntimeEnvironment.getApplication());
        AppSharedPref.Clear();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(deviceZone);
        Locale.setDefault(deviceLocale);
    }

    /**
     * With MM/dd/yyyy and hh:mm a stored, the pattern becomes "MM/dd/yyyy hh:mm a".
     */
    private static String display(Date date) {
        return CommonFunctions.convertDateToString(
                AppSharedPref.getAppDateFormat() + " " + AppSharedPref.getAppHourFormat(), date);
    }

    @Test
    public void datesFollowTheStoredDateAndHourFormats() {
        Date date = CommonFunctions.convertStringToDate(SERVER, "2024-03-05T14:07:00");

        AppSharedPref.putString(AppSharedPref.AppDateFormat, "MM/dd/yyyy");
        AppSharedPref.putString(AppSharedPref.AppHourFormat, "hh:mm a");
        // In 12-hour form, 14:07 is 02:07 PM.
        assertEquals("03/05/2024 02:07 PM", display(date));

        AppSharedPref.putString(AppSharedPref.AppDateFormat, "dd/MM/yyyy");
        AppSharedPref.putString(AppSharedPref.AppHourFormat, "HH:mm");
        // Day and month swap places, and the hour stays in 24-hour form.
        assertEquals("05/03/2024 14:07", display(date));

        // What is shown parses back to the same moment, and a date from the server goes back unchanged.
        assertEquals(date, CommonFunctions.convertStringToDate("dd/MM/yyyy HH:mm", "05/03/2024 14:07"));
        assertEquals("2024-03-05T14:07:00", CommonFunctions.convertDateToString(SERVER, date));
    }

    @Test
    public void withNothingStoredTheDateFormatDefaultsAndBadInputGivesNothing() {
        assertEquals("MM/dd/yyyy", AppSharedPref.getAppDateFormat());
        // The date format falls back when nothing is stored, but the hour format stays empty.
        assertEquals("", AppSharedPref.getAppHourFormat());
        // Unparsable or empty text gives null instead of throwing, and a null Date gives empty
        // text.
        assertEquals(null, CommonFunctions.convertStringToDate(SERVER, "not a date"));
        assertEquals(null, CommonFunctions.convertStringToDate(SERVER, ""));
        assertEquals("", CommonFunctions.convertDateToString(SERVER, null));
    }

    @Test
    public void gmtTimesAreShownInTheStoredTimeZoneAndFollowAChange() {
        String gmt = "2024-03-05T14:07:00";
        // convertStringToLocalDate reads the text as GMT, giving a fixed instant.
        Date moment = CommonFunctions.convertStringToLocalDate(SERVER, gmt);

        AppSharedPref.putString(AppSharedPref.SELECTED_TIME_ZONE, "America/New_York");
        // The stored zone is used for display: New York is five hours behind GMT at this instant,
        // so 14:07 shows as 09:07.
        assertEquals("09:07", CommonFunctions.convertDateToString("HH:mm", moment));
        // getLocalDate treats a Date parsed without a zone as GMT and shifts it into the stored
        // zone, giving the same 09:07.
        assertEquals("09:07 AM", CommonFunctions.getLocalDate("hh:mm a", CommonFunctions.convertStringToDate(SERVER, gmt)));

        AppSharedPref.putString(AppSharedPref.SELECTED_TIME_ZONE, "Asia/Kolkata");
        // Kolkata is five and a half hours ahead, so 14:07 plus 5:30 gives 19:37.
        assertEquals("19:37", CommonFunctions.convertDateToString("HH:mm", moment));
        assertEquals("19:37", CommonFunctions.getLocalDate("HH:mm", CommonFunctions.convertStringToDate(SERVER, gmt)));

        // Event times are wall-clock times: they read and show the same in any zone.
        assertEquals(gmt, CommonFunctions.convertDateToString(SERVER, CommonFunctions.convertStringToDate(SERVER, gmt)));

        // With no stored zone the device's zone is used, and a device change is followed.
        AppSharedPref.remove(AppSharedPref.SELECTED_TIME_ZONE);
        // With no stored zone, the default zone is read on each call, so changing it now changes
        // the result.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        // Paris is one hour ahead of GMT at this instant, so the time shows as 15:07.
        assertEquals("15:07", CommonFunctions.convertDateToString("HH:mm", moment));
        // A Date parsed without a zone keeps its wall-clock time, 14:07.
        assertEquals("14:07", CommonFunctions.convertDateToString("HH:mm", CommonFunctions.convertStringToDate(SERVER, gmt)));
        // The instant itself is unchanged by the zone used to show it.
        assertEquals(moment.getTime(), CommonFunctions.convertStringToLocalDate(SERVER, gmt).getTime());
    }

    @Test
    public void compareDateOrdersServerSyncDates() {
        // compareDate parses both texts and gives a negative result when the first date is
        // earlier.
        assertTrue(CommonFunctions.compareDate("2020-05-01T00:00:00", "2020-06-01T00:00:00") < 0);
        assertTrue(CommonFunctions.compareDate("2020-06-01T10:00:00", "2020-06-01T09:59:59") > 0);
        // Zero milliseconds compare equal to a time with no fraction.
        assertEquals(0, CommonFunctions.compareDate("2020-06-01T00:00:00", "2020-06-01T00:00:00.000"));
        // Text compare would put "2020-6-2" after "2020-10-01"; as dates it is earlier.
        assertTrue(CommonFunctions.compareDate("2020-6-2", "2020-10-01") < 0);

        Date begin = CommonFunctions.convertStringToDate(SERVER, "2024-01-01T09:00:00");
        Date end = CommonFunctions.convertStringToDate(SERVER, "2024-01-01T10:00:00");
        // The Date overload is negative when begin is before end and zero for an equal copy.
        assertTrue(CommonFunctions.compareDate(begin, end) < 0);
        assertEquals(0, CommonFunctions.compareDate(begin, new Date(begin.getTime())));
    }

    @Test
    public void getFieldFromXmlReadsTheFieldOrGivesEmpty() {
        // ERROR_MESSAGE holds an escaped ampersand, and URL is an empty element.
        String response = "<ROOT><ITEM><ERROR_CODE>00</ERROR_CODE><ERROR_MESSAGE>Saved &amp; sent</ERROR_MESSAGE>"
                + "<URL/></ITEM></ROOT>";
        assertEquals("00", CommonFunctions.GetFieldFromXML(response, "ERROR_CODE"));
        // Entities in the field are decoded in the returned text.
        assertEquals("Saved & sent", CommonFunctions.GetFieldFromXML(response, "ERROR_MESSAGE"));
        // An empty element, a missing tag, empty input and null input all give empty text.
        assertEquals("", CommonFunctions.GetFieldFromXML(response, "URL"));
        assertEquals("", CommonFunctions.GetFieldFromXML(response, "MESSAGE_COUNT"));
        assertEquals("", CommonFunctions.GetFieldFromXML("", "ERROR_CODE"));
        assertEquals("", CommonFunctions.GetFieldFromXML(null, "ERROR_CODE"));
    }

    @Test
    public void formatAddressLeavesOutMissingParts() {
        // Street parts take their own lines; city, state and postal code share one line as "city,
        // state zip".
        assertEquals("1 Main St\nSuite 4\nSpringfield, IL 62701\nUSA",
                CommonFunctions.FormatAddress("1 Main St", "Suite 4", "Springfield", "IL", "62701", "USA"));
        // Empty or null parts drop out together with their separators, so with no state the line
        // is "Springfield 62701".
        assertEquals("1 Main St\nSpringfield 62701",
                CommonFunctions.FormatAddress("1 Main St", "", "Springfield", null, "62701", ""));
        // With only a state and a country given, the state stands alone on its line.
        assertEquals("IL\nCanada", CommonFunctions.FormatAddress("", null, "", "IL", "", "Canada"));
        // With seven arguments, the first three each take a line and Paris follows; the empty and
        // null parts after it add nothing.
        assertEquals("A\nB\nC\nParis", CommonFunctions.FormatAddress("A", "B", "C", "Paris", "", "", null));
        // When every part is empty the result is empty text, not a run of newlines.
        assertEquals("", CommonFunctions.FormatAddress("", "", "", "", "", ""));
    }

    @Test
    public void getModuleMapsEachMenuNameFamily() {
        // The second argument changes PROFILE's module, 13 with "42" and 11 with empty, and
        // lower-case "events" still maps to 3.
        assertEquals(13, CommonFunctions.getModule("PROFILE", "42"));
        assertEquals(11, CommonFunctions.getModule("PROFILE", ""));
        assertEquals(3, CommonFunctions.getModule("events", "42"));
        assertEquals(29, CommonFunctions.getModule("DIRECTORY", ""));
        // DIRECTORY_OLD is module 8, separate from DIRECTORY's 29, while DIRECTORY2 and
        // DIRECTORY_2 both give 40.
        assertEquals(8, CommonFunctions.getModule("DIRECTORY_OLD", ""));
        assertEquals(40, CommonFunctions.getModule("DIRECTORY2", ""));
        assertEquals(40, CommonFunctions.getModule("DIRECTORY_2", ""));
        assertEquals(39, CommonFunctions.getModule("HL_DIRECTORY", ""));
        assertEquals(5, CommonFunctions.getModule("MORE", ""));
        assertEquals(17, CommonFunctions.getModule("MORE2", ""));
        assertEquals(18, CommonFunctions.getModule("MORE3", ""));
        assertEquals(42, CommonFunctions.getModule("MORE4", ""));
        assertEquals(7, CommonFunctions.getModule("NEWS", ""));
        assertEquals(48, CommonFunctions.getModule("NEWS2", ""));
        assertEquals(28, CommonFunctions.getModule("RESOURCE_LIB", ""));
        assertEquals(51, CommonFunctions.getModule("RESOURCE_LIB2", ""));
        assertEquals(44, CommonFunctions.getModule("HL_LIBRARY", ""));
        // FFFM and MEMBERCARD share module 47.
        assertEquals(47, CommonFunctions.getModule("FFFM", ""));
        assertEquals(47, CommonFunctions.getModule("MEMBERCARD", ""));
        assertEquals(1, CommonFunctions.getModule("HOME", ""));
        assertEquals(2, CommonFunctions.getModule("ALERTS", ""));
        assertEquals(14, CommonFunctions.getModule("CONNECT", ""));
        assertEquals(26, CommonFunctions.getModule("GAMIFICATION", ""));
        assertEquals(52, CommonFunctions.getModule("VOTING", ""));
        // An address instead of a menu name maps to 16, the web link module.
        assertEquals(16, CommonFunctions.getModule("https://example.org/page", ""));
    }

    @Test
    public void convertBase64ToStringDecodesServerTextAndKeepsPlainText() {
        // Text that decodes as Base64 is returned decoded.
        assertEquals("Hello", CommonFunctions.convertBase64ToString("SGVsbG8="));
        String message = "Café meeting at 10 ✓\nsee you";
        // Non-ASCII text and a newline survive an encode and decode round trip.
        assertEquals(message, CommonFunctions.convertBase64ToString(CommonFunctions.convertStringToBase64(message)));
        // Plain text comes back unchanged, a short word included, and null gives empty text.
        assertEquals("Hello there, see you at 10!", CommonFunctions.convertBase64ToString("Hello there, see you at 10!"));
        assertEquals("test", CommonFunctions.convertBase64ToString("test"));
        assertEquals("", CommonFunctions.convertBase64ToString(null));
    }

    @Test
    public void getFileExtensionOfNamesAndUrls() {
        // The query and fragment are dropped, and the extension is returned in lower case.
        assertEquals("pdf", CommonFunctions.getFileExtension("https://example.org/docs/Agenda.PDF?v=2#page=1"));
        // Only the part after the last dot is returned.
        assertEquals("gz", CommonFunctions.getFileExtension("archive.tar.gz"));
        // A dot in a directory name does not count when the last path segment has no dot.
        assertEquals("", CommonFunctions.getFileExtension("https://example.org/dir.v2/file"));
        assertEquals("", CommonFunctions.getFileExtension("README"));
        assertEquals("", CommonFunctions.getFileExtension(null));
    }
}
