/*
 * Collects stateless helpers that screens call directly, plus one piece of shared state.
 * storedZoneName and storedZone cache the last time zone resolved from AppSharedPref, and every
 * date helper that formats or parses for display goes through getAppTimeZone to use it. Server
 * times travel as GMT text in SERVER_DATE_FORMAT; convertStringToLocalDate and getLocalDate turn
 * them into instants and then into the app zone. Requests to the app service are built in two
 * steps: a get*Param builder returns one method's parameters as JSON text, and getRequestBody
 * nests that text as an object next to the method name, where clause and paging values. Cart,
 * badge and session records go instead as escaped ROOT/ITEM XML built with tag.
 */
package com.ElneZa.MemberSuite.utility;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.exifinterface.media.ExifInterface;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.OrganzationController;
import com.ElneZa.MemberSuite.Databases.TimeZoneDB;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.bean.FeedCommentInfo;
import com.ElneZa.MemberSuite.bean.MemberBillProductBean;
import com.ElneZa.MemberSuite.bean.RegistrationBean;
import com.ElneZa.MemberSuite.bean.TimeZoneInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.chip.Chip;
import com.library.truetime.TrueTime;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;




/**
 * Static helpers shared by every screen: values, dates in the user's stored formats, files,
 * colours and images, and the JSON request bodies sent to the organisation's app service.
 */
public class CommonFunctions {

    // ---- general helpers (values, dates, files, colours, images, modules) ----

    private static final String TAG = "CommonFunctions";
    /** Pattern of the dates the app service sends and expects. */
    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    // ---------- values and text ----------

    /**
     * True when the text is not null, not empty and not the word "null" (what "" + null gives).
     * Blanks count as a value: callers trim where they need to.
     */
    public static boolean HasValue(String value) {
        // equalsIgnoreCase rejects "NULL" and "Null" as well, while " " passes because only the
        // length is checked.
        return value != null && value.length() > 0 && !value.equalsIgnoreCase("null");
    }

    /**
     * HasValue, and also not "0", which the server sends for "none" in code fields (chapter,
     * main session, posting organisation).
     */
    public static boolean HasDoubleValue(String value) {
        // The trim applies only to the zero test: " 0 " counts as no value, while "00" and "0.0"
        // still count.
        return HasValue(value) && !value.trim().equals("0");
    }

    public static String convertStringToLowerCase(String value) {
        // Null becomes "", so the result can be compared or searched without a null check; the
        // device locale decides the case rules.
        return value == null ? "" : value.toLowerCase(Locale.getDefault());
    }

    public static String convertStringToUpperCase(String value) {
        // Handles null the same way as the lower-case variant.
        return value == null ? "" : value.toUpperCase(Locale.getDefault());
    }

    /** Escapes the XML special characters of a value put between the tags of a request. */
    public static String decodeSpecialChars(String value) {
        if (value == null)
            return "";
        // The & is replaced first, before the entities added next bring in their own &. So "a<b"
        // becomes "a&lt;b", not "a&amp;lt;b".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /** Escapes a value for use inside an XML attribute or element (survey answers). */
    public static String encodeXmlAttribute(String value) {
        // Applies the same five replacements as decodeSpecialChars, so quotes and apostrophes are
        // escaped and the text fits an attribute in either quote style.
        return decodeSpecialChars(value);
    }

    /** Turns escaped text from the server back into plain text (\n, \t, \", XML entities). */
    public static String unescapeString(String value) {
        if (value == null)
            return "";
        // Backslash sequences become characters first, and &amp; is undone last. So "&amp;lt;"
        // ends as the text "&lt;", not as "<".
        return value.replace("\\n", "\n").replace("\\t", "\t").replace("\\\"", "\"").replace("\\'", "'")
                .replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
                .replace("&#39;", "'").replace("&amp;", "&");
    }

    /**
     * Decodes the server's Base64 text (UTF-8). Text that is not valid Base64 is returned as it
     * came, since the callers pass old plain messages through the same call.
     */
    public static String convertBase64ToString(String value) {
        // Null gives "", and text that HasValue rejects, such as "null", is returned unchanged.
        if (!HasValue(value))
            return value == null ? "" : value;
        String trimmed = value.trim();
        // Base64 text has a length divisible by four, uses only this alphabet and ends in at most
        // two "="; anything else is treated as plain text. A four-letter word such as "Test"
        // passes this test, which is why the decoded result is checked again below.
        if (trimmed.length() == 0 || trimmed.length() % 4 != 0 || !trimmed.matches("[A-Za-z0-9+/\\r\\n]*={0,2}"))
            return value;
        try {
            byte[] data = Base64.decode(trimmed, Base64.DEFAULT);
            String decoded = new String(data, "UTF-8");
            // Bytes that are not UTF-8 text mean the value was plain text after all.
            if (decoded.contains("\uFFFD") || decoded.matches("(?s).*[\\x00-\\x08\\x0B\\x0C\\x0E-\\x1F].*"))
                return value;
            return decoded;
        } catch (Exception ex) {
            // Malformed input that makes Base64.decode throw also ends here, returning the
            // original text.
            return value;
        }
    }

    /** Base64 (UTF-8, no line breaks) of a text sent to the server. */
    public static String convertStringToBase64(String value) {
        if (value == null)
            value = "";
        try {
            return Base64.encodeToString(value.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (Exception ex) {
            // getBytes with a charset name declares a checked exception, and the catch turns it
            // into "".
            return "";
        }
    }

    /**
     * Value of the first &lt;field&gt; element of an XML response, with its entities decoded; "" when
     * the response has no such element.
     */
    public static String GetFieldFromXML(String xml, String field) {
        if (!HasValue(xml) || !HasValue(field))
            return "";
        // Group 3 is the text between the opening tag, with or without attributes, and the first
        // matching closing tag; DOTALL lets it span lines. Pattern.quote takes the field name
        // literally. The tag must end right after the name, so field "Status" does not match
        // "<StatusCode>".
        Matcher m = Pattern.compile("<" + Pattern.quote(field) + "(\\s[^>]*)?(/>|>(.*?)</" + Pattern.quote(field) + "\\s*>)",
                Pattern.DOTALL).matcher(xml);
        // A missing element and a self-closing one both give "": "<Status/>" matches but leaves
        // group 3 null.
        if (!m.find() || m.group(3) == null)
            return "";
        String value = m.group(3);
        // CDATA content comes back raw, with no entity decoding; 9 and 3 are the lengths of
        // "<![CDATA[" and "]]>".
        if (value.startsWith("<![CDATA[") && value.endsWith("]]>"))
            return value.substring(9, value.length() - 3);
        // &amp; is decoded last for the same reason as in unescapeString: "&amp;gt;" must end as
        // "&gt;".
        return value.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }

    /**
     * Joins the address parts that have a value: street lines one per line, then
     * "city, state zip", then the country.
     */
    public static String FormatAddress(String address1, String address2, String city, String state, String zip, String country) {
        // Passes "" as the third street line, which hasText skips.
        return FormatAddress(address1, address2, "", city, state, zip, country);
    }

    public static String FormatAddress(String address1, String address2, String address3, String city, String state,
                                       String zip, String country) {
        StringBuilder sb = new StringBuilder();
        // With ("A1", null, "C", "S", "Z", "K") the result is "A1\nC, S Z\nK". Each part is
        // trimmed, and parts that are null, empty, blank or "null" are left out.
        for (String line : new String[]{address1, address2, address3}) {
            if (hasText(line))
                appendLine(sb, line.trim());
        }
        String cityLine = "";
        if (hasText(city))
            cityLine = city.trim();
        if (hasText(state))
            cityLine += (cityLine.length() > 0 ? ", " : "") + state.trim();
        if (hasText(zip))
            cityLine += (cityLine.length() > 0 ? " " : "") + zip.trim();
        if (cityLine.length() > 0)
            appendLine(sb, cityLine);
        if (hasText(country))
            appendLine(sb, country.trim());
        return sb.toString();
    }

    /**
     * Stricter than HasValue: a blank string counts as no text here.
     */
    private static boolean hasText(String value) {
        return HasValue(value) && value.trim().length() > 0;
    }

    private static void appendLine(StringBuilder sb, String line) {
        // Newlines go only between lines, so the result never starts or ends with one.
        if (sb.length() > 0)
            sb.append("\n");
        sb.append(line);
    }

    public static boolean isUnitedStates(String country) {
        if (!HasValue(country))
            return false;
        String c = country.trim();
        // Compared after trimming and ignoring case, but only these four spellings match; "U.S."
        // or "U.S.A." give false.
        return c.equalsIgnoreCase("USA") || c.equalsIgnoreCase("US") || c.equalsIgnoreCase("United States")
                || c.equalsIgnoreCase("United States of America");
    }

    public static boolean isEmailValid(String email) {
        // The address is trimmed before matching, so a trailing space left by the keyboard does
        // not make it fail.
        return HasValue(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    public static boolean validateURL(String url) {
        // Patterns.WEB_URL does not require a scheme, so a bare host name passes as well.
        return HasValue(url) && Patterns.WEB_URL.matcher(url.trim()).matches();
    }

    /** True when the text holds an HTML tag such as &lt;p&gt; or &lt;br/&gt;. */
    public static boolean hasHTMLTags(String text) {
        // A tag needs "<", an optional "/", then a letter and a closing ">". "3 < 4" is not taken
        // for HTML, while "<br/>" and "</p>" are.
        return HasValue(text) && Pattern.compile("<\\s*/?\\s*[a-zA-Z][^>]*>").matcher(text).find();
    }

    /** "#" followed by A to Z: the sections of the alphabetical index. */
    public static List<String> getAlphabets() {
        // Produces 27 entries, with "#" first.
        List<String> list = new ArrayList<String>();
        list.add("#");
        for (char c = 'A'; c <= 'Z'; c++)
            list.add(String.valueOf(c));
        return list;
    }

    /**
     * True for web pages that may need the organisation's third-party sign-in: http(s) links that
     * are not direct file links (those have a mime type).
     */
    public static boolean isSSOcheck(String url) {
        if (!HasValue(url))
            return false;
        // The lower-cased copy is used only for the scheme test; getMimeType gets the text as
        // given and cuts off the query and fragment itself. A link to a page passes, while a link
        // ending in ".pdf" has a mime type and does not.
        String lower = url.trim().toLowerCase(Locale.US);
        return (lower.startsWith("http://") || lower.startsWith("https://")) && !HasValue(getMimeType(url));
    }

    // ---------- HTML ----------

    /** Wraps server HTML in a page with the app font size, for a WebView. */
    public static String getHTMLString(Context context, String html) {
        // The viewport meta fits the page to the device width, and the img rule keeps wide images
        // inside it; Constants.FontSize is written as a pixel size.
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>body{margin:0;padding:0;font-size:" + Constants.FontSize + "px;word-wrap:break-word;}"
                + "img{max-width:100%;height:auto;}</style></head><body>" + (html == null ? "" : html) + "</body></html>";
    }

    public static String getHTMLStringBold(Context context, String html) {
        // Wraps the whole content in <b> before building the same page, so every part of it is
        // bold.
        return getHTMLString(context, "<b>" + (html == null ? "" : html) + "</b>");
    }

    /** Wraps server HTML in a page whose text has the given colour ("#rrggbb"). */
    public static String getHtmlData(Context context, String color, String html) {
        // color goes into the CSS as given and also styles links, so it must already be a CSS
        // colour such as "#336699".
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>body{margin:0;padding:0;color:" + color + ";font-size:" + Constants.FontSize + "px;"
                + "word-wrap:break-word;}img{max-width:100%;height:auto;}a{color:" + color + ";}</style></head><body>"
                + (html == null ? "" : html) + "</body></html>";
    }

    /** Keeps the line breaks of plain text when it is shown as HTML. */
    public static String getSpanableString(String text) {
        // Null gives "".
        if (text == null)
            return "";
        // Text that already has tags is taken as HTML and left alone; only plain text gets its
        // line breaks turned into <br/>.
        if (hasHTMLTags(text))
            return text;
        // \r\n is replaced before \n, so a Windows line end becomes one <br/> with no stray \r.
        return text.replace("\r\n", "<br/>").replace("\n", "<br/>");
    }

    // ---------- dates ----------

    /**
     * The app's time zone: the one stored in the settings (a zone id, or a name from the
     * TimeZones table with its UTC offset), else the device's.
     */
    private static TimeZone getAppTimeZone() {
        String stored = "";
        try {
            // Any failure while reading the preference leaves stored empty, which falls back to
            // the device zone below.
            stored = AppSharedPref.getSelectedTimeZone();
        } catch (Exception ex) {
        }
        if (!HasValue(stored))
            return TimeZone.getDefault();
        // A repeat of the same stored value reuses the resolved zone without scanning the zone ids
        // or opening TimeZoneDB.
        if (stored.equals(storedZoneName) && storedZone != null)
            return storedZone;
        TimeZone zone = findTimeZone(stored);
        if (zone == null)
            return TimeZone.getDefault();
        // Only a successful lookup is cached; a value that resolves to nothing is looked up again
        // on every call.
        storedZone = zone;
        storedZoneName = stored;
        return zone;
    }

    /** Last stored zone and what it resolved to, so dates in lists do not look it up each time. */
    private static String storedZoneName;
    private static TimeZone storedZone;

    private static TimeZone findTimeZone(String stored) {
        // A real zone id such as "Asia/Kolkata" is used directly, with its daylight-saving rules.
        if (Arrays.asList(TimeZone.getAvailableIDs()).contains(stored))
            return TimeZone.getTimeZone(stored);
        try {
            TimeZoneDB timeZoneDB = new TimeZoneDB(MosaicApplication.getInstance());
            // Otherwise the stored text is taken as a zone name, and the first TimeZones row with
            // that name supplies the offset.
            ArrayList<TimeZoneInfo> list = timeZoneDB.GetTimeZoneListByName(stored, "%");
            timeZoneDB.close();
            if (list != null && list.size() > 0 && HasValue(list.get(0).getCURRENT_UTC_OFFSET())) {
                String offset = list.get(0).getCURRENT_UTC_OFFSET().trim();
                // An unsigned offset is taken as positive: "5:30" becomes "GMT+5:30", a fixed
                // offset with no daylight-saving changes. TimeZone.getTimeZone returns GMT for an
                // id it cannot read, so an unreadable offset yields GMT, not null.
                if (!offset.startsWith("+") && !offset.startsWith("-"))
                    offset = "+" + offset;
                return TimeZone.getTimeZone("GMT" + offset);
            }
        } catch (Exception ex) {
        }
        // Null makes getAppTimeZone fall back to the device zone.
        return null;
    }

    private static SimpleDateFormat getFormat(String format, Locale locale, TimeZone timeZone) {
        // Every call builds a new formatter, so no SimpleDateFormat instance is shared between
        // callers.
        SimpleDateFormat sdf = new SimpleDateFormat(format, locale);
        sdf.setTimeZone(timeZone);
        return sdf;
    }

    /** The date in the given pattern, in the app's time zone; "" for a null date. */
    public static String convertDateToString(String format, Date date) {
        // Month and day names follow the device locale.
        return convertDateToString(format, date, Locale.getDefault());
    }

    public static String convertDateToString(String format, Date date, Locale locale) {
        if (date == null || format == null)
            return "";
        try {
            // An invalid pattern throws IllegalArgumentException, which yields "" just like a null
            // date.
            return getFormat(format, locale, getAppTimeZone()).format(date);
        } catch (Exception ex) {
            return "";
        }
    }

    /** Parses a date in the given pattern in the app's time zone; null when it does not parse. */
    public static Date convertStringToDate(String format, String date) {
        if (!HasValue(date) || format == null)
            return null;
        try {
            // The text is read as wall-clock time in the app zone, so "10:00" means 10:00 there.
            return getFormat(format, Locale.getDefault(), getAppTimeZone()).parse(date.trim());
        } catch (Exception ex) {
            return null;
        }
    }

    /** Parses a GMT date from the server into the moment it stands for; null when it does not parse. */
    public static Date convertStringToLocalDate(String format, String gmtDate) {
        if (!HasValue(gmtDate) || format == null)
            return null;
        try {
            // Read in GMT: "10:00" from the server is the instant of 10:00 GMT, whatever zone it
            // is shown in later.
            return getFormat(format, Locale.getDefault(), TimeZone.getTimeZone("GMT")).parse(gmtDate.trim());
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * A GMT time that was read as a plain date (convertStringToDate or MainDB.getDate), shown in
     * the app's time zone in the given pattern.
     */
    public static String getLocalDate(String format, Date gmtDate) {
        if (gmtDate == null)
            return "";
        // Say the app zone is GMT+2 and the server sends 10:00 GMT. convertStringToDate read that
        // as 10:00 in GMT+2. Written back here in the app zone, the text is again "…T10:00:00". It
        // is then reparsed as GMT and finally shown as 12:00.
        String gmt = convertDateToString(SERVER_DATE_FORMAT, gmtDate, Locale.US);
        // A text that fails to parse gives a null date, and so "".
        return convertDateToString(format, convertStringToLocalDateUS(gmt));
    }

    private static Date convertStringToLocalDateUS(String gmtDate) {
        if (!HasValue(gmtDate))
            return null;
        try {
            // Locale.US keeps the digits ASCII, matching the text getLocalDate wrote in the same
            // locale.
            return getFormat(SERVER_DATE_FORMAT, Locale.US, TimeZone.getTimeZone("GMT")).parse(gmtDate.trim());
        } catch (Exception ex) {
            return null;
        }
    }

    /** The current time in GMT in the given pattern (the app service stores GMT times). */
    public static String getGMTDate(String format) {
        // Uses network time when it is available, so a wrong device clock does not shift the times
        // sent to the server; Locale.US keeps digits and names in ASCII English.
        return getFormat(format, Locale.US, TimeZone.getTimeZone("GMT")).format(getTrueTime());
    }

    /** Today on the device clock and time zone in the given pattern. */
    public static String getDeviceDate(String format) {
        // Unlike getGMTDate, this reads the device clock and zone, ignoring both TrueTime and the
        // stored app zone.
        return getFormat(format, Locale.getDefault(), TimeZone.getDefault()).format(new Date());
    }

    /** Network time once TrueTime has been initialised, else the device clock. */
    public static Date getTrueTime() {
        try {
            // Any exception from TrueTime also falls back to the device clock, so callers always
            // get a date.
            if (TrueTime.isInitialized())
                return TrueTime.now();
        } catch (Exception ex) {
        }
        return new Date();
    }

    /** The pattern of a date text from the server or a feed, e.g. "yyyy-MM-dd'T'HH:mm:ss". */
    public static String determineDateFormat(String date) {
        // Null and unrecognised text both give SERVER_DATE_FORMAT, which parseAnyDate may then
        // fail to parse.
        if (date == null)
            return SERVER_DATE_FORMAT;
        String d = date.trim();
        // Rows are tested top to bottom, most specific first. A time with a fraction such as
        // ".123" picks the .SSS pattern before the plain-seconds row can match it. Slash dates are
        // always read month first.
        String[][] patterns = {
                {"^\\d{4}-\\d{1,2}-\\d{1,2}T\\d{1,2}:\\d{2}:\\d{2}\\.\\d+$", "yyyy-MM-dd'T'HH:mm:ss.SSS"},
                {"^\\d{4}-\\d{1,2}-\\d{1,2}T\\d{1,2}:\\d{2}:\\d{2}(Z|[+-]\\d{2}:?\\d{2})$", "yyyy-MM-dd'T'HH:mm:ssZ"},
                {"^\\d{4}-\\d{1,2}-\\d{1,2}T\\d{1,2}:\\d{2}:\\d{2}$", "yyyy-MM-dd'T'HH:mm:ss"},
                {"^\\d{4}-\\d{1,2}-\\d{1,2}T\\d{1,2}:\\d{2}$", "yyyy-MM-dd'T'HH:mm"},
                {"^\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{2}:\\d{2}$", "yyyy-MM-dd HH:mm:ss"},
                {"^\\d{4}-\\d{1,2}-\\d{1,2}$", "yyyy-MM-dd"},
                {"^\\d{1,2}/\\d{1,2}/\\d{4} \\d{1,2}:\\d{2}:\\d{2} [aApP][mM]$", "MM/dd/yyyy hh:mm:ss a"},
                {"^\\d{1,2}/\\d{1,2}/\\d{4} \\d{1,2}:\\d{2}:\\d{2}$", "MM/dd/yyyy HH:mm:ss"},
                {"^\\d{1,2}/\\d{1,2}/\\d{4}$", "MM/dd/yyyy"},
                {"^[a-zA-Z]{3}, \\d{1,2} [a-zA-Z]{3} \\d{4} \\d{1,2}:\\d{2}:\\d{2} [+-]\\d{4}$", "EEE, dd MMM yyyy HH:mm:ss Z"},
                {"^[a-zA-Z]{3}, \\d{1,2} [a-zA-Z]{3} \\d{4} \\d{1,2}:\\d{2}:\\d{2} [a-zA-Z]+$", "EEE, dd MMM yyyy HH:mm:ss z"},
                {"^[a-zA-Z]{3} [a-zA-Z]{3} \\d{1,2} \\d{1,2}:\\d{2}:\\d{2} [+-]\\d{4} \\d{4}$", "EEE MMM dd HH:mm:ss Z yyyy"},
        };
        for (String[] p : patterns) {
            if (d.matches(p[0]))
                return p[1];
        }
        return SERVER_DATE_FORMAT;
    }

    private static Date parseAnyDate(String date) {
        // Empty or "null" text gives null.
        if (!HasValue(date))
            return null;
        try {
            // determineDateFormat picks the pattern from the shape of the text.
            String fmt = determineDateFormat(date);
            String value = date.trim();
            // The fraction is cut at the dot and the rest is parsed with SERVER_DATE_FORMAT, so
            // sub-second digits of any length are dropped rather than read as milliseconds.
            if (fmt.equals("yyyy-MM-dd'T'HH:mm:ss.SSS")) {
                value = value.substring(0, value.indexOf('.'));
                fmt = SERVER_DATE_FORMAT;
            }
            // Parsed in the app zone with US names, so a server text without a zone is taken as
            // app-zone wall time.
            return getFormat(fmt, Locale.US, getAppTimeZone()).parse(value);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Compares two date texts (sync dates from the server): below zero when the first is earlier,
     * zero when equal, above zero when later.
     */
    public static int compareDate(String date1, String date2) {
        Date d1 = parseAnyDate(date1);
        Date d2 = parseAnyDate(date2);
        // When either text does not parse, both are compared as plain strings, with null taken as
        // "": compareDate(null, "x") is below zero.
        if (d1 == null || d2 == null)
            return (date1 == null ? "" : date1).compareTo(date2 == null ? "" : date2);
        return d1.compareTo(d2);
    }

    public static int compareDate(Date date1, Date date2) {
        if (date1 == null || date2 == null)
            return date1 == date2 ? 0 : (date1 == null ? -1 : 1);
        return date1.compareTo(date2);
    }

    /** True when the date lies strictly between begin and end. */
    public static boolean isDateInside(Date date, Date begin, Date end) {
        if (date == null || begin == null || end == null)
            return false;
        // Strict on both ends: a date equal to begin or end counts as outside.
        return date.after(begin) && date.before(end);
    }

    /** Calendar days from the first date to the second (negative when the second is earlier). */
    public static int daysBetween(Date startDate, Date endDate) {
        // Both calendars use the app zone, so the calendar dates are the ones the user sees.
        Calendar start = Calendar.getInstance(getAppTimeZone());
        start.setTime(startDate);
        Calendar end = Calendar.getInstance(getAppTimeZone());
        end.setTime(endDate);
        // Each day becomes midnight UTC of its app-zone calendar date, so the difference is a
        // whole number of days regardless of offset or daylight saving. Date.UTC takes the year
        // minus 1900 and a 0-based month, which Calendar.MONTH already is. So 23:30 one evening
        // and 00:15 the next morning are one day apart, though only 45 minutes separate them.
        long startDay = Date.UTC(start.get(Calendar.YEAR) - 1900, start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        long endDay = Date.UTC(end.get(Calendar.YEAR) - 1900, end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        return (int) ((endDay - startDay) / (24L * 60 * 60 * 1000));
    }

    /** Whole minutes from the first date to the second. */
    public static int dateDiffInMin(Date startDate, Date endDate) {
        // Integer division truncates toward zero: 90 seconds give 1, and minus 90 seconds give -1.
        return (int) ((endDate.getTime() - startDate.getTime()) / (60 * 1000));
    }

    /**
     * "x ago" text for a post time: just now, minutes, hours, yesterday, else the date in the
     * app's date format, then ", " and the hour format.
     */
    public static String getReadableDate(Date date, Date currentDate) {
        return readableDate(date, currentDate, true);
    }

    /** As getReadableDate, but an older date is shown without its time. */
    public static String getReadableDateWOTime(Date date, Date currentDate) {
        return readableDate(date, currentDate, false);
    }

    private static String readableDate(Date date, Date currentDate, boolean withTime) {
        if (date == null || currentDate == null)
            return "";
        // Whole minutes, truncated. A date in the future gives a negative value and skips the
        // relative texts.
        long diffMin = (currentDate.getTime() - date.getTime()) / (60 * 1000);
        Context context = MosaicApplication.getInstance();
        // Under one minute, including exactly equal times, counts as just now.
        if (diffMin >= 0 && diffMin < 1)
            return CommonActivity.getMessage(context, "APP_Just_Now");
        // Five minutes gives "5 " followed by the APP_Min_Ago message.
        if (diffMin >= 1 && diffMin < 60)
            return diffMin + " " + CommonActivity.getMessage(context, "APP_Min_Ago");
        // Hours are shown only within the same app-zone day. A post at 23:00 seen at 01:00 is 120
        // minutes old, but daysBetween gives 1, so it reads as yesterday.
        if (diffMin >= 60 && diffMin < 24 * 60 && daysBetween(date, currentDate) == 0)
            return (diffMin / 60) + " " + CommonActivity.getMessage(context, "APP_Hrs_Ago");
        // Any date on the previous calendar day lands here, however many hours old it is.
        if (daysBetween(date, currentDate) == 1)
            return CommonActivity.getMessage(context, "APP_Yesterday");
        // Older dates use the app date pattern from the preferences. With the time included,
        // "dd/MM/yyyy" becomes "dd/MM/yyyy, HH:mm" when that is the stored hour pattern.
        String format = AppSharedPref.getAppDateFormat();
        if (withTime && HasValue(AppSharedPref.getAppHourFormat()))
            format += ", " + AppSharedPref.getAppHourFormat();
        return convertDateToString(format, date);
    }

    /** Time elapsed from the first date to the second as readable text (job post age). */
    public static String dateBetween(Date startDate, Date endDate, boolean withTime) {
        // startDate is the post time and endDate the moment it is measured against, the same roles
        // as in getReadableDate.
        return readableDate(startDate, endDate, withTime);
    }

    /** Time left until an event starts, as "2d 3h" / "3h 20m"; "" once it has started. */
    public static String dateBetweenEvent(Date currentDate, Date eventDate) {
        // Equal times, or an event that has already begun, give "".
        if (currentDate == null || eventDate == null || !eventDate.after(currentDate))
            return "";
        // 1640 minutes give 1 day with 200 minutes left, which is 3 hours and 20 minutes, shown as
        // "1d 3h"; 200 minutes alone show "3h 20m".
        long diffMin = (eventDate.getTime() - currentDate.getTime()) / (60 * 1000);
        long days = diffMin / (24 * 60);
        long hours = (diffMin % (24 * 60)) / 60;
        long minutes = diffMin % 60;
        if (days > 0)
            return days + "d " + hours + "h";
        if (hours > 0)
            return hours + "h " + minutes + "m";
        return minutes + "m";
    }

    /** Milliseconds as "m:ss", or "h:mm:ss" from one hour on (podcast player). */
    public static String formatDuration(long millis) {
        // The sign is dropped, so -65000 shows like 65000, as "1:05". 3725000 ms is 3725 seconds,
        // shown as "1:02:05".
        long totalSeconds = Math.abs(millis) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0)
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /** A resource library release date ("yyyy-MM-dd'T'HH:mm:ss" or similar) in the app's date format. */
    public static String convertDateResLib(String date) {
        Date d = parseAnyDate(date);
        // Text that no known pattern parses is shown as it came.
        if (d == null)
            return date == null ? "" : date;
        return convertDateToString(AppSharedPref.getAppDateFormat(), d);
    }

    /** Locale of the app language ("fr" or "en"), for dates written in it. */
    public static Locale setLocale(Context context) {
        String lang = AppSharedPref.getAppLanguage();
        // Only "fr", in any case, gives French; every other language, and none, gives English. The
        // context is not read.
        if (HasValue(lang) && lang.equalsIgnoreCase("fr"))
            return Locale.FRENCH;
        return Locale.ENGLISH;
    }

    /** Time zone ids with their offset, "id#GMT+hh:mm", for the settings list. */
    public static String[] getAllTimeZone() {
        // Each offset is taken at the current instant, so any daylight saving in force now is
        // included, as in "Asia/Kolkata#GMT+05:30".
        String[] ids = TimeZone.getAvailableIDs();
        String[] list = new String[ids.length];
        long now = System.currentTimeMillis();
        for (int i = 0; i < ids.length; i++) {
            list[i] = ids[i] + "#" + formatOffset(TimeZone.getTimeZone(ids[i]).getOffset(now));
        }
        return list;
    }

    private static String formatOffset(int offsetMillis) {
        // The sign comes from the original value and the digits from its absolute minutes:
        // -12600000 ms is 210 minutes, giving "GMT-03:30".
        int minutes = Math.abs(offsetMillis) / 60000;
        return String.format(Locale.US, "GMT%s%02d:%02d", offsetMillis < 0 ? "-" : "+", minutes / 60, minutes % 60);
    }

    /** The device's zone as a TimeZones row: its long name and "+hh:mm" offset. */
    public static TimeZoneInfo getCurrentTimezone() {
        TimeZone tz = TimeZone.getDefault();
        TimeZoneInfo info = new TimeZoneInfo();
        boolean dst = tz.inDaylightTime(new Date());
        // The name is the zone's standard-time long name in US English, while the offset below
        // includes daylight saving when it is in force.
        info.setNAME(tz.getDisplayName(false, TimeZone.LONG, Locale.US));
        // substring(3) drops "GMT", leaving for example "+05:30".
        info.setCURRENT_UTC_OFFSET(formatOffset(tz.getOffset(System.currentTimeMillis())).substring(3));
        info.setIS_CURRENTLY_DST(dst);
        return info;
    }

    public static String getCurrentTimezoneID() {
        // Returns the device zone, not the one stored in the app settings.
        return TimeZone.getDefault().getID();
    }

    /**
     * Where a session stands at the given time: PAST once ended, CURRENT while running, NEXT when
     * it starts within the hour, FUTURE after that.
     */
    private static SessionPeriodType getSessionPeriodType(Date begin, Date end, Date now) {
        // Checks run in this order, so a session that has ended is PAST even though it also began
        // before now. A missing date yields FUTURE.
        if (begin == null || end == null || now == null)
            return SessionPeriodType.FUTURE;
        if (end.before(now))
            return SessionPeriodType.PAST;
        // A begin at or before now with the end not yet passed means the session is running.
        if (!begin.after(now))
            return SessionPeriodType.CURRENT;
        // With now at 9:00, a start at 10:00 is exactly one hour away and counts as NEXT, while
        // 10:01 is FUTURE.
        if (begin.getTime() - now.getTime() <= 60L * 60 * 1000)
            return SessionPeriodType.NEXT;
        return SessionPeriodType.FUTURE;
    }

    public static SessionPeriodType getSessionPeriodType(EventSessions session, Date now) {
        // Reads the session's BEGIN_DATE_TIME and END_DATE_TIME fields directly.
        return getSessionPeriodType(session.BEGIN_DATE_TIME, session.END_DATE_TIME, now);
    }

    // ---------- screen and sizes ----------

    public static int convertDpToPixel(float dp, Context context) {
        // Rounded to the nearest pixel: 10 dp at density 2.625 is 26.25, giving 26.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int convertPixelsToDp(float px, Context context) {
        // Rounded the same way, so a round trip through both conversions may be off by one.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public static float dp2px(Resources resources, float dp) {
        // Not rounded, for drawing code that takes float sizes.
        return dp * resources.getDisplayMetrics().density;
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Reads the metrics of the display the activity's window is on; getScreenHeight does the
        // same for the height.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /** Large and extra-large screens get the tablet (list + detail) layout. */
    public static boolean isTablet(Context context) {
        // The mask keeps only the size bits. LARGE and XLARGE pass the comparison; NORMAL and
        // SMALL do not.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Icon columns of the event dashboard: 4 on phones, 6 on tablets. */
    public static int getDashboardCols(Context context) {
        return isTablet(context) ? 6 : 4;
    }

    /** Cells per row of the T3 dashboard: 3 on phones, 5 on tablets. */
    public static int getT3DashboardCols(Context context) {
        return isTablet(context) ? 5 : 3;
    }

    /** Columns of the T7 dashboard grid: 3 on phones, 4 on tablets. */
    public static int getT7DashboardCols(Context context) {
        return isTablet(context) ? 4 : 3;
    }

    /** Height that keeps the image's aspect ratio at the given width. */
    public static int calculateImageHeight(int imageWidth, int imageHeight, int width) {
        // A zero or negative width cannot be scaled from, so the height is returned unchanged.
        if (imageWidth <= 0)
            return imageHeight;
        // Float arithmetic avoids truncating before the division: an 800x600 image at width 400
        // gives 300, and the result is then truncated to an int.
        return (int) ((float) imageHeight * width / imageWidth);
    }

    /** The view's bounds on the screen. */
    public static Rect locateView(View view) {
        if (view == null)
            return null;
        int[] location = new int[2];
        // These are screen coordinates, not coordinates within the parent layout; a view not yet
        // laid out has width and height 0.
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    public static void requestEditTextFocus(EditText editText, Context context) {
        // Focus comes first because the soft keyboard attaches to the focused view; SHOW_IMPLICIT
        // marks the request as not made directly by the user.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static TextView getCoustomTextviewRegular(Context context) {
        TextViewPlus textView = new TextViewPlus(context);
        textView.setCustomFont(Font.Regular);
        return textView;
    }

    public static TextView getCoustomTextviewbold(Context context) {
        TextViewPlus textView = new TextViewPlus(context);
        textView.setCustomFont(Font.Bold);
        return textView;
    }

    // ---------- colours ----------

    /** Colour from a server value ("#rrggbb", "rrggbb" or "#aarrggbb"); black when it cannot be read. */
    public static int GetColor(String color) {
        return GetColor(color, Color.BLACK);
    }

    public static int GetColor(String color, int defaultColor) {
        // Empty or "null" text gives the default.
        if (!HasValue(color))
            return defaultColor;
        String c = color.trim();
        // A missing "#" is added, so "1a2b3c" and "#1a2b3c" give the same colour. Colour names
        // then fail, because "#red" cannot be parsed.
        if (!c.startsWith("#"))
            c = "#" + c;
        try {
            return Color.parseColor(c);
        } catch (Exception ex) {
            // Color.parseColor throws IllegalArgumentException on text it cannot read, which is
            // caught here.
            return defaultColor;
        }
    }

    /** The colour with its alpha multiplied by the given factor (0 to 1). */
    public static int getColorWithAlpha(int color, float ratio) {
        // Alpha 255 at ratio 0.5 is 127.5, rounded to 128. The clamp keeps ratios below 0 or above
        // 1 inside 0..255.
        int alpha = Math.round(Color.alpha(color) * ratio);
        return Color.argb(Math.max(0, Math.min(255, alpha)), Color.red(color), Color.green(color), Color.blue(color));
    }

    /** Checked state gets the first colour, every other state the second. */
    public static ColorStateList getColorStateListChecked(int checkedColor, int normalColor) {
        // ColorStateList uses the first state set that matches, and the empty set matches every
        // state, so it must come last.
        return new ColorStateList(new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                new int[]{checkedColor, normalColor});
    }

    public static void setChipDrawable(Chip chip, int color) {
        // The background is the given colour when checked and white otherwise.
        chip.setChipBackgroundColor(getColorStateListChecked(color, Color.WHITE));
    }

    /**
     * Left-to-right gradient of the organisation's menu colours (tblOrganization MENU_BG_COLOR,
     * "start|end"); one colour gives a plain fill.
     */
    public static GradientDrawable getAppGradient() {
        String color = new OrganzationController().getString("MENU_BG_COLOR", MosaicApplication.getInstance());
        // Both ends start as the brand colour, which is used as is when MENU_BG_COLOR is empty.
        int start = Constants.brandcolor;
        int end = Constants.brandcolor;
        if (HasValue(color)) {
            // split takes a regex, so the pipe is escaped. "#112233|#445566" gives two colours. A
            // single colour, or an unreadable end colour, makes end equal to start; an unreadable
            // start keeps the brand colour.
            String[] parts = color.split("\\|");
            start = GetColor(parts[0], start);
            end = parts.length > 1 ? GetColor(parts[1], start) : start;
        }
        // LEFT_RIGHT puts start on the left edge.
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{start, end});
    }

    /** Gradient of the open event's two brand colours. */
    public static GradientDrawable getEventGradient() {
        int start = Constants.Eventbrandcolor;
        // A value of -1 in Eventbrandcolor2 gives a plain fill of the first colour.
        int end = Constants.Eventbrandcolor2 != -1 ? Constants.Eventbrandcolor2 : start;
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{start, end});
    }

    // ---------- images ----------

    public static RequestOptions getGlideRequestOptions(Context context) {
        // DiskCacheStrategy.ALL caches both the downloaded data and the transformed result. The
        // grey fill shows while loading and when loading fails.
        return new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(new ColorDrawable(Color.LTGRAY))
                .error(new ColorDrawable(Color.LTGRAY));
    }

    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        // Always ARGB_8888, so the cut corners can be transparent whatever the source bitmap's
        // config.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.BLACK);
        // The rounded rectangle is the mask: only its coverage matters, not its black colour, and
        // it has to be drawn before the bitmap.
        canvas.drawRoundRect(rectF, pixels, pixels, paint);
        // SRC_IN keeps the bitmap only where the mask was drawn, so the corners outside the
        // rounded rectangle stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    public static Bitmap createBitmapFromDrawable(Drawable drawable) {
        // A bitmap drawable gives back the bitmap it holds, so the caller shares that bitmap with
        // the drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null)
            return ((BitmapDrawable) drawable).getBitmap();
        // Colour drawables report -1 as their intrinsic size; taking the max with 1 gives them a
        // 1x1 bitmap instead of failing.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds fill the whole bitmap, so the drawable is drawn at full size.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /** The bitmap scaled to the given width, keeping its aspect ratio. */
    public static Bitmap fullWidthImage(Bitmap bitmap, int width) {
        // A null or empty bitmap, or a target width that is not positive, returns the input
        // unchanged.
        if (bitmap == null || bitmap.getWidth() <= 0 || width <= 0)
            return bitmap;
        // The height is at least 1: a 4000x2 image scaled to width 100 computes 0, which
        // createScaledBitmap would reject.
        int height = Math.max(1, calculateImageHeight(bitmap.getWidth(), bitmap.getHeight(), width));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** The bitmap scaled to the given height, keeping its aspect ratio. */
    public static Bitmap fullHeightImage(Bitmap bitmap, int height) {
        if (bitmap == null || bitmap.getHeight() <= 0 || height <= 0)
            return bitmap;
        // The computed width gets the same floor of 1.
        int width = Math.max(1, (int) ((float) bitmap.getWidth() * height / bitmap.getHeight()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Decodes an image file sampled down to about the requested size. */
    public static Bitmap decodeFile(File file, int requiredWidth, int requiredHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size, with no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            int scale = 1;
            // scale doubles while the image, halved once more, would still cover both required
            // sizes. For a 4000x3000 image and 500x500: 2000x1500 and 1000x750 both fit, giving 4.
            // One more halving would drop the height to 375, so the loop stops at 4 and decodes
            // about 1000x750. A zero or negative requirement keeps scale 1, the full size.
            while (requiredWidth > 0 && requiredHeight > 0 && options.outWidth / scale / 2 >= requiredWidth
                    && options.outHeight / scale / 2 >= requiredHeight)
                scale *= 2;
            BitmapFactory.Options decode = new BitmapFactory.Options();
            // The decoder uses only powers of two for inSampleSize, which is why scale only ever
            // doubles.
            decode.inSampleSize = scale;
            return BitmapFactory.decodeFile(file.getAbsolutePath(), decode);
        } catch (Exception ex) {
            // A failure is logged and returns null, just like a file that cannot be decoded.
            DoCatchOperation(ex);
            return null;
        }
    }

    /** Width and height of an image file, read without decoding it. */
    public static int[] getImageSize(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only the bounds are read; for a file that cannot be decoded, both values come back as
        // -1.
        BitmapFactory.decodeFile(imagePath, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /** Writes the bitmap as JPEG to the given file URI and returns that URI. */
    public static Uri getImageUri(Bitmap bitmap, Uri uri, Context context) {
        try {
            // openOutputStream writes over the target, and the JPEG quality is 90.
            OutputStream out = context.getContentResolver().openOutputStream(uri);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (Exception ex) {
            // The URI is returned even when writing failed, so callers cannot tell success from
            // the result.
            DoCatchOperation(ex);
        }
        return uri;
    }

    /** Copies the orientation of the picked image to the saved copy, so it is not shown rotated. */
    public static void saveExifdata(Uri source, String destinationPath, Context context) {
        try {
            InputStream in = context.getContentResolver().openInputStream(source);
            // Only the orientation tag is copied; the rest of the source metadata is not.
            ExifInterface sourceExif = new ExifInterface(in);
            String orientation = sourceExif.getAttribute(ExifInterface.TAG_ORIENTATION);
            in.close();
            // When the source has no orientation, the destination is left untouched.
            if (orientation != null) {
                ExifInterface destExif = new ExifInterface(destinationPath);
                // saveAttributes rewrites the destination file, which must be in a format
                // ExifInterface can write, such as JPEG.
                destExif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
                destExif.saveAttributes();
            }
        } catch (Exception ex) {
            DoCatchOperation(ex);
        }
    }

    /**
     * Shows the organisation logo (tblOrganization Org_Logo) in the image view, for a user who
     * has only a company name.
     */
    public static void showCompanyProfileImage(Context context, ImageView imageView) {
        String logo = new OrganzationController().getString("Org_Logo", context);
        // circleCrop shows the logo round; the grey placeholder appears while it loads and if
        // loading fails.
        Glide.with(context).load(logo).apply(getGlideRequestOptions(context).circleCrop()).into(imageView);
    }

    // ---------- files ----------

    /**
     * Cache folder on the external storage (the internal cache when there is none), or a sub
     * folder of it, created when missing.
     */
    public static File GetCatcheDir(String folder, Context context) {
        // getExternalCacheDir is null when shared storage is not available, and in that case the
        // internal cache is used.
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        // An empty folder name returns the cache root itself.
        File dir = HasValue(folder) ? new File(base, folder) : base;
        if (!dir.exists())
            dir.mkdirs();
        return dir;
    }

    /** File of that name in the cache folder, to be written anew. */
    public static File GetCatcheFilePath(String fileName, Context context) {
        // Only the folder is created. The file is not created, and an existing file is not
        // touched.
        return new File(GetCatcheDir("", context), fileName);
    }

    /** File of that name in the cache folder, only looked up (downloads that may exist). */
    public static File GetCatcheFilePathWithoutUpdate(String fileName, Context context) {
        // Builds the same path as GetCatcheFilePath; the two differ only in name.
        return new File(GetCatcheDir("", context), fileName);
    }

    /** File of that name in the cache's Photos folder (game photos). */
    public static File GetPictureFilePathWithoutUpdate(String fileName, Context context) {
        // The Photos folder is created under the cache root on first use.
        return new File(GetCatcheDir("Photos", context), fileName);
    }

    /** File of that name in the app's internal Podcasts folder (downloaded episodes). */
    public static File getPodcastFilePath(String fileName, Context context) {
        // The files folder is not cleared along with the cache, so downloaded episodes survive
        // when the system frees cache space.
        File dir = new File(context.getFilesDir(), "Podcasts");
        if (!dir.exists())
            dir.mkdirs();
        return new File(dir, fileName);
    }

    /** File of that name in the app's internal files folder. */
    public static File getInternalFilePath(String fileName, Context context) {
        // Unlike the other helpers, this creates no folder.
        return new File(context.getFilesDir(), fileName);
    }

    /** Deletes a folder with everything in it. */
    public static boolean deleteDir(File dir) {
        if (dir == null)
            return false;
        if (dir.isDirectory()) {
            // Children are deleted first because File.delete fails on a folder that is not empty.
            // list() returns null for an unreadable folder, and the folder delete is still tried.
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    deleteDir(new File(dir, child));
                }
            }
        }
        // Only the top folder's result is returned; a child that could not be deleted shows up
        // here as false, because its parent is then not empty.
        return dir.delete();
    }

    public static boolean deleteFile(String filePath) {
        // Returns false for empty text, and when the file is missing or cannot be deleted.
        return HasValue(filePath) && new File(filePath).delete();
    }

    /** Deletes a temporary attachment copy in the cache folder. */
    public static void deleteTempFile(String filePath, Context context) {
        if (!HasValue(filePath))
            return;
        File file = new File(filePath);
        // A bare name is taken as a file in the cache root.
        if (!file.isAbsolute())
            file = new File(GetCatcheDir("", context), filePath);
        if (file.exists())
            file.delete();
    }

    /** Copies the content behind the URI to the given file. */
    public static void copyToTempFile(Uri uri, File destination, Context context) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(destination);
            // Copies in 8 KB chunks and overwrites the destination if it already exists.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0)
                out.write(buffer, 0, len);
            out.close();
            in.close();
        } catch (Exception ex) {
            DoCatchOperation(ex);
        }
    }

    public static void SaveMessageToFile(File file, String message) {
        // Does the same as writeToFile.
        writeToFile(file, message);
    }

    public static void writeToFile(File file, String text) {
        try {
            // Missing parent folders are created. The file is replaced, not appended to, and null
            // text leaves it empty.
            if (file.getParentFile() != null && !file.getParentFile().exists())
                file.getParentFile().mkdirs();
            // Always writes UTF-8, matching ReadMessageFromFile.
            OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            writer.write(text == null ? "" : text);
            writer.close();
        } catch (Exception ex) {
            DoCatchOperation(ex);
        }
    }

    /** Text of a cached file; "" when it does not exist. */
    public static String ReadMessageFromFile(File file) {
        if (file == null || !file.exists())
            return "";
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            char[] buffer = new char[8192];
            int len;
            while ((len = reader.read(buffer)) > 0)
                sb.append(buffer, 0, len);
            reader.close();
        } catch (Exception ex) {
            DoCatchOperation(ex);
        }
        // After a read error, the text read so far is returned, so a partly read file comes back
        // as partial text.
        return sb.toString();
    }

    /** Extension of a file name or URL without the dot, lower case; "" when there is none. */
    public static String getFileExtension(String fileName) {
        if (!HasValue(fileName))
            return "";
        String name = fileName.trim();
        // The query and fragment are cut first, then the folders. "Report.Final.PDF?x=1#top" gives
        // "pdf", "archive." gives "", and "dir.v2/readme" gives "" because its only dot is in a
        // folder name.
        int cut = name.indexOf('?');
        if (cut >= 0)
            name = name.substring(0, cut);
        cut = name.indexOf('#');
        if (cut >= 0)
            name = name.substring(0, cut);
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // No dot, or a dot at the very end, gives no extension.
        if (dot < 0 || dot == name.length() - 1)
            return "";
        // Lower-cased with Locale.US, so the result does not depend on the device language.
        return name.substring(dot + 1).toLowerCase(Locale.US);
    }

    /** Last part of a URL path, without its query. */
    public static String getFileNameFromURL(String url) {
        if (!HasValue(url))
            return "";
        String name = url.trim();
        int cut = name.indexOf('?');
        if (cut >= 0)
            name = name.substring(0, cut);
        // Returns the text after the last slash: a path ending in "/" gives "", and "…/a.png?w=5"
        // gives "a.png".
        return name.substring(name.lastIndexOf('/') + 1);
    }

    public static String getFileName(String url) {
        return getFileNameFromURL(url);
    }

    /** Display name of a picked content URI (its file name for file URIs). */
    public static String getFileName(Uri uri, Context context) {
        String result = null;
        // Only content URIs are queried for a display name; other URIs fall through to the last
        // path segment.
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // getColumnIndex gives -1 for a provider without DISPLAY_NAME, and the name is
                    // then taken from the path.
                    int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (index >= 0)
                        result = cursor.getString(index);
                }
            } catch (Exception ex) {
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        // A URI with no path gives "", because getFileNameFromURL rejects null.
        if (result == null)
            result = getFileNameFromURL(uri.getPath());
        return result;
    }

    /** File system path of a picked URI: the path of file URIs, else the media DATA column. */
    public static String getFilePath(Uri uri, Context context) {
        if (uri == null)
            return "";
        // A file URI already holds the path.
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // Providers without a DATA column, or with a null value in it, fall back to the
                // path below.
                if (index >= 0 && cursor.getString(index) != null)
                    return cursor.getString(index);
            }
        } catch (Exception ex) {
        } finally {
            if (cursor != null)
                cursor.close();
        }
        // For a content URI this is the URI's own path, which need not exist on the file system.
        return uri.getPath();
    }

    /** Mime type of a file name or URL by its extension; null when it has none that is known (web pages). */
    public static String getMimeType(String fileName) {
        String ext = getFileExtension(fileName);
        // MimeTypeMap expects the lower-case extension without the dot, which is what
        // getFileExtension returns; no extension or an unknown one gives null.
        return HasValue(ext) ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) : null;
    }

    /** True when some installed app can open the file with that content type. */
    public static boolean canOpenFile(Context context, String contentType, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A given content type wins over the one guessed from the file name.
        intent.setDataAndType(Uri.fromFile(file), HasValue(contentType) ? contentType : getMimeType(file.getName()));
        // resolveActivity gives null when no activity handles the intent.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /** Base64 of a file; images are first scaled down to the given width. */
    public static String GetFileBase64(File file, int width) {
        // The image-size part of the pair is dropped.
        return GetFileBase64With_W_H(file, width)[0];
    }

    public static String GetFileBase64(File file) {
        // The file is sent as read, without re-encoding; an unreadable file gives the Base64 of no
        // bytes, which is "".
        return encodeBytes(readBytes(file));
    }

    /**
     * Base64 of a file with the size of the uploaded image: { base64, "width|height" } (the size
     * is "" for files that are not images). Images wider than the given width are scaled down.
     */
    public static String[] GetFileBase64With_W_H(File file, int width) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        // decodeFile returns null for files that are not images; those are sent unchanged with an
        // empty size.
        if (bitmap == null)
            return new String[]{GetFileBase64(file), ""};
        // A 3000x2000 image with width 1000 is scaled to 1000x666; images at or below the width
        // keep their size.
        if (width > 0 && bitmap.getWidth() > width)
            bitmap = fullWidthImage(bitmap, width);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String ext = getFileExtension(file.getName());
        // Images are always re-encoded, even when not scaled: PNG files stay PNG, and all other
        // images become JPEG at quality 90.
        bitmap.compress(ext.equals("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        // The size reported is that of the bitmap actually sent, after any scaling.
        return new String[]{encodeBytes(out.toByteArray()), bitmap.getWidth() + "|" + bitmap.getHeight()};
    }

    private static byte[] readBytes(File file) {
        try {
            InputStream in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0)
                out.write(buffer, 0, len);
            in.close();
            return out.toByteArray();
        } catch (Exception ex) {
            DoCatchOperation(ex);
            // Any read error gives an empty array, and so an empty Base64 text.
            return new byte[0];
        }
    }

    private static String encodeBytes(byte[] data) {
        // NO_WRAP keeps the text on one line, so it can be placed in JSON or XML unchanged.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    // ---------- device, network and system ----------

    /** Logs a caught exception the same way everywhere. */
    public static void DoCatchOperation(Exception ex) {
        // Only the message goes to the log, not the stack trace.
        AndroidLog.e(TAG, "" + (ex == null ? "" : ex.getMessage()));
    }

    public static boolean checkNetworkRechability(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Connected means a network link is up, not that the app service can be reached.
        return info != null && info.isConnected();
    }

    public static boolean checkWifiNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Wi-Fi only; a connected mobile network gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isEmulator() {
        // Applies heuristics to build fields; a device that matches none of them counts as a real
        // device.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.FINGERPRINT.contains("robolectric") || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion") || "google_sdk".equals(Build.PRODUCT)
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
    }

    public static boolean isBlackBerry() {
        // && binds tighter than ||, so each null check guards its own toLowerCase call.
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase(Locale.US).contains("blackberry")
                || Build.BRAND != null && Build.BRAND.toLowerCase(Locale.US).contains("blackberry");
    }

    public static String getANDROID_ID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null from the settings provider becomes "".
        return id == null ? "" : id;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // NameNotFoundException, and any other failure, gives false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /** Opens the app's store page (market link, else the web page). */
    public static void showApp(Context context, String packageName) {
        try {
            // With no app for market links, startActivity throws, and the store page opens on the
            // web instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (Exception ex) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static boolean isServiceRunning(Context context, String serviceClassName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null)
            return false;
        // Compares full class names, so serviceClassName must include the package.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClassName.equals(service.service.getClassName()))
                return true;
        }
        return false;
    }

    public static void copyToClipBoard(Context context, String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is plain text under the given label.
        if (clipboard != null)
            clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
    }

    /** Opens the contacts app with a new contact filled in. */
    public static void addToContacts(Context context, String name, String company, String phone, String address, String email) {
        // Nothing is saved here: the contacts app opens with the fields filled in, and the user
        // confirms there.
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, company);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        intent.putExtra(ContactsContract.Intents.Insert.POSTAL, address);
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
        context.startActivity(intent);
    }

    /** First geocoder match for an address; null when none. */
    public static Address getLocationInfo(String address, Context context) {
        try {
            // getFromLocationName blocks until the lookup is done and asks for at most one match;
            // an I/O failure is logged and gives null.
            List<Address> list = new Geocoder(context).getFromLocationName(address, 1);
            if (list != null && list.size() > 0)
                return list.get(0);
        } catch (Exception ex) {
            DoCatchOperation(ex);
        }
        return null;
    }

    /**
     * Launcher badge: the count travels on the notification itself (SendNotification sets
     * setNumber just before this call), so nothing more is needed on stock launchers.
     */
    public static void setBadge(Context context) {
    }

    /**
     * Asks for the picture source: the camera writes to outputFileUri (request 123), the gallery
     * returns a picked image (request 122); the results come back to onActivityResult.
     */
    public static void ImagePicker(final Context context, final Uri outputFileUri, final ChangePicOptListener listener) {
        // The order of items sets which: 0 is the camera and 1 the gallery, so any new entry must
        // keep onClick in step.
        String[] items = {CommonActivity.getMessage(context, "APP_Camera"), CommonActivity.getMessage(context, "APP_Gallery")};
        new AlertDialog.Builder(context)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The context must be an Activity, since the result is requested by and
                        // delivered to it.
                        Activity activity = (Activity) context;
                        if (which == 0) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The camera writes the full picture to outputFileUri and needs write
                            // access to it, hence the grant flag.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            activity.startActivityForResult(intent, Constants.CAMERA_REQUEST);
                        } else {
                            // The gallery returns the picked image in the result data rather than
                            // in a file given here.
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            activity.startActivityForResult(intent, Constants.RESULT_LOAD_IMAGE);
                        }
                    }
                })
                .setNegativeButton(CommonActivity.getMessage(context, "APP_Cancel"), null)
                .show();
    }

    /**
     * Width and height an image URL states in its query (w/width, h/height) or its file name
     * ("..._640x480.jpg"); -1 for each one it does not give.
     */
    public static int[] getImageSizeFromUrl(String url) {
        int[] size = {-1, -1};
        if (!HasValue(url))
            return size;
        try {
            Uri uri = Uri.parse(url);
            // The short query names are read before the long ones, so w wins over width when both
            // are given.
            String w = uri.getQueryParameter("w") != null ? uri.getQueryParameter("w") : uri.getQueryParameter("width");
            String h = uri.getQueryParameter("h") != null ? uri.getQueryParameter("h") : uri.getQueryParameter("height");
            // A non-numeric value throws and ends the whole parse, keeping only what was already
            // set. So w=abc leaves both at -1, while a valid w with an invalid h keeps the width.
            if (HasValue(w))
                size[0] = Integer.parseInt(w.trim());
            if (HasValue(h))
                size[1] = Integer.parseInt(h.trim());
            if (size[0] == -1 && size[1] == -1) {
                // The file name is read only when the query gave neither value.
                // "photo_640x480.jpg" gives 640 and 480, taken from the first NxM in the name.
                Matcher m = Pattern.compile("(\\d+)[xX](\\d+)").matcher(getFileNameFromURL(url));
                if (m.find()) {
                    size[0] = Integer.parseInt(m.group(1));
                    size[1] = Integer.parseInt(m.group(2));
                }
            }
        } catch (Exception ex) {
        }
        return size;
    }

    // ---------- modules and filters ----------

    /** Module number of a main-menu name, as MainMenuDB.cursorToObj maps MENU_NAME. */
    public static int getModule(String name, String userID) {
        if (name == null)
            name = "";
        // Names are compared ignoring case. PROFILE depends on login: 13 with a user ID, 11
        // without.
        if (name.equalsIgnoreCase("PROFILE"))
            return HasValue(userID) ? 13 : 11;
        else if (name.equalsIgnoreCase("SOCIAL"))
            return 6;
        else if (name.equalsIgnoreCase("EVENTS"))
            return 3;
        else if (name.equalsIgnoreCase("INFO"))
            return 4;
        else if (name.equalsIgnoreCase("DIRECTORY"))
            return 29;
        else if (name.equalsIgnoreCase("ALERTS"))
            return 2;
        else if (name.equalsIgnoreCase("DIRECTORY_OLD"))
            return 8;
        else if (name.equalsIgnoreCase("SETTINGS"))
            return 10;
        else if (name.equalsIgnoreCase("MORE"))
            return 5;
        else if (name.equalsIgnoreCase("MORE2"))
            return 17;
        else if (name.equalsIgnoreCase("MORE3"))
            return 18;
        else if (name.equalsIgnoreCase("MORE4"))
            return 42;
        else if (name.equalsIgnoreCase("HELP"))
            return 12;
        else if (name.equalsIgnoreCase("NEWS"))
            return 7;
        else if (name.equalsIgnoreCase("HOME"))
            return 1;
        else if (name.equalsIgnoreCase("CONNECT"))
            return 14;
        else if (name.equalsIgnoreCase("EVENT_LOCATOR"))
            return 15;
        else if (name.equalsIgnoreCase("GAMIFICATION"))
            return 26;
        else if (name.equalsIgnoreCase("RESOURCE_LIB"))
            return 28;
        else if (name.equalsIgnoreCase("RESOURCE_LIB2"))
            return 51;
        else if (name.equalsIgnoreCase("MEMBER_LOCATOR"))
            return 9;
        else if (name.equalsIgnoreCase("LOCALS"))
            return 33;
        else if (name.equalsIgnoreCase("JOBS"))
            return 38;
        else if (name.equalsIgnoreCase("DIRECTORY2"))
            return 40;
        else if (name.equalsIgnoreCase("HL_DIRECTORY"))
            return 39;
        else if (name.equalsIgnoreCase("HL_LIBRARY"))
            return 44;
        else if (name.equalsIgnoreCase("DIRECTORY_2"))
            return 40;
        else if (name.equalsIgnoreCase("FFFM"))
            return 47;
        else if (name.equalsIgnoreCase("CALENDAR"))
            return 46;
        else if (name.equalsIgnoreCase("MEMBERCARD"))
            return 47;
        else if (name.equalsIgnoreCase("NEWS2"))
            return 48;
        else if (name.equalsIgnoreCase("PODCASTS"))
            return 49;
        else if (name.equalsIgnoreCase("SURVEYS"))
            return 50;
        else if (name.equalsIgnoreCase("VOTING"))
            return 52;
        // Any name not listed, including "", gives 16. Some names share a number: DIRECTORY2 and
        // DIRECTORY_2 both give 40, and FFFM and MEMBERCARD both give 47.
        return 16;
    }

    /** Forgets the member directory / locator filter of the previous user. */
    public static void resetMemberFilterPref() {
        for (String key : new String[]{"MemState", "MemCountry", "MemCity", "MemZip", "MemTitle", "MemCategory",
                "MemCategoryDesc", "MemAddress", "MemOrgCode", "MemOrgDesc", "Memlat", "Memlng", "MemRadius",
                "MemChapterOnly", "MemZipEnabled", "MemLocationEnabled", "MemCountryEnabled", "MemRadiusEnabled",
                "HL_MemTitle", "HL_MemCompanyOnly", "SearchMember"}) {
            // Only the keys listed here are removed; a filter key missing from this list stays in
            // the preferences for the next user.
            AppSharedPref.remove(key);
        }
    }

    /** Forgets the job board filter of the previous user. */
    public static void resetJobBoardPref() {
        for (String key : new String[]{"jobState", "jobCountry", "JOB_ID", "jobFilterApplyed", "jobs_selected_tag",
                "isFilterApplied", "ROW_INDEX"}) {
            // Same approach as resetMemberFilterPref, applied to the job board keys.
            AppSharedPref.remove(key);
        }
    }

    /** Forgets the event list filter of the previous user. */
    public static void resetEventFilterPref() {
        for (String key : new String[]{"EventCity", "EventState", "EventRegion", "EventCountry", "EventMyOnly",
                "EventChapter", "AllEvents", "InviteeEvents"}) {
            // Same approach, applied to the event list keys.
            AppSharedPref.remove(key);
        }
    }


    // ---------- cart and badge rows sent as XML ----------

    private static String createdFrom(Context context) {
        String id = getANDROID_ID(context);
        // Gives "id|Android", or "|Android" when the device reports no ID.
        return (HasValue(id) ? id : "") + "|Android";
    }

    private static String tag(String name, String value) {
        // Only the value is escaped; the name goes in as written. A null value gives an empty
        // element.
        return "<" + name + ">" + decodeSpecialChars(value) + "</" + name + ">";
    }

    /** One ITEM of the user's event cart with the quantity to send (1 adds, 0 removes). */
    public static String getUserCartXML(RegistrationBean bean, String quantity, String cartId, Context context) {
        // The user ID and event code come from MainDB at the time of the call, not from the bean.
        // The result is a bare ITEM, while the badge and PIN builders below add ROOT themselves.
        return "<ITEM>" + tag("CART_ID", cartId) + tag("ID", MainDB.GetUserID()) + tag("MEETING", MainDB.GetEventCode())
                + tag("PRODUCT_CODE", bean.getPRODUCT_CODE()) + tag("PROD_TYPE", bean.getPROD_TYPE())
                + tag("QUANTITY_ORDERED", quantity) + tag("UNIT_PRICE", bean.getPRICE())
                + tag("CREATED_FROM", createdFrom(context)) + "</ITEM>";
    }

    /** One ITEM of the cart as it goes to checkout, with the quantity ordered. */
    public static String getUserCartXMLForCheckout(RegistrationBean bean, String cartId, Context context) {
        // Builds the same record using the bean's own ordered quantity.
        return getUserCartXML(bean, bean.getQUANTITY_ORDERED(), cartId, context);
    }

    /** One ITEM of the membership cart. */
    public static String getMemberCartXML(MemberBillProductBean item, String quantity, String userId, Context context) {
        // String.valueOf gives the number's Java text, so a price of 25.0 is sent as "25.0".
        return "<ITEM>" + tag("ID", userId) + tag("PRODUCT_CODE", item.getPRODUCT_CODE()) + tag("PROD_TYPE", item.getPROD_TYPE())
                + tag("CYCLE_NAME", item.getCYCLE_NAME()) + tag("QUANTITY_ORDERED", quantity)
                + tag("UNIT_PRICE", String.valueOf(item.getPRICE())) + tag("CREATED_FROM", createdFrom(context)) + "</ITEM>";
    }

    /** The badge details the attendee confirmed for an event. */
    public static String getBadgeXMLForCheckout(String company, String city, String firstName, String lastName,
                                                String userId, String eventCode, String state) {
        // Wrapped in ROOT, with one ITEM per call.
        return "<ROOT><ITEM>" + tag("ID", userId) + tag("MEETING", eventCode) + tag("FIRST_NAME", firstName)
                + tag("LAST_NAME", lastName) + tag("COMPANY", company) + tag("CITY", city)
                + tag("STATE_PROVINCE", state) + "</ITEM></ROOT>";
    }

    /** The PIN a user enters to open a private event, as the record sent to InsertUpdateRecord. */
    public static String getEventPin(String eventCode, int pin) {
        // The PIN is an int, so leading zeros are lost: an entered 0042 is sent as "42".
        return "<ROOT><ITEM>" + tag("ID", MainDB.GetUserID()) + tag("MEETING", eventCode) + tag("PIN", String.valueOf(pin))
                + "</ITEM></ROOT>";
    }

    /** Parameters of the event's registration options request (named like the get*Param builders' JSON). */
    public static String getMeetRegOption(String meeting) {
        try {
            // A null meeting is left out of the object, giving "{}".
            return new org.json.JSONObject().put("MEETING", meeting).toString();
        } catch (org.json.JSONException e) {
            return "";
        }
    }

    // ---- request bodies sent to the app service (getRequestBody and the get*Param builders) ----

    /**
     * Builds the JSON body every call to the app service carries: the server method (SP) to run,
     * its where clause ("COL=value", "COL>value", "COL=%text" for a partial match, "COL=!value" for
     * not equal, "A|B" for any of several values; conditions joined by "," or " AND ", alternatives
     * by "||"), the method's named parameters (the JSON object a get*Param builder makes), and for
     * paged lists the page number, page size and order. Paging values of "" or "-1" mean all rows.
     */
    public static String getRequestBody(String SP, String Where, String Params) {
        // Delegates with paging and order left empty.
        return getRequestBody(SP, Where, Params, "", "", "");
    }

    /**
     * Data holds the records to add or update: the ROOT/ITEM XML a database class builds, or the
     * JSON object of a builder.
     */
    public static String getRequestBody(String SP, String Where, String Params, String Data) {
        // The full body is built first, then reparsed and given Data. Data stays a string value
        // even when it holds JSON text, unlike Params, which is nested as an object.
        try {
            return new JSONObject(getRequestBody(SP, Where, Params, "", "", ""))
                    .put("Data", Data == null ? "" : Data).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // A failure gives "" for the whole body, not a body without Data.
            return "";
        }
    }

    public static String getRequestBody(String SP, String Where, String Params, String PageNo, String PageSize) {
        return getRequestBody(SP, Where, Params, PageNo, PageSize, "");
    }

    /**
     * Params that is not a JSON object is sent as the plain text it is.
     */
    public static String getRequestBody(String SP, String Where, String Params, String PageNo, String PageSize, String OrderBy) {
        // Every key is always present, because null arguments are sent as "", so the server never
        // sees a missing field.
        JSONObject body = new JSONObject();
        try {
            body.put("SP", SP == null ? "" : SP);
            body.put("Where", Where == null ? "" : Where);
            // Params that begins with "{" is nested as a JSON object. If it begins with "{" but is
            // not valid JSON, the exception skips the remaining puts and the body keeps only SP
            // and Where. A builder's "" failure result is sent as empty text.
            if (Params != null && Params.trim().startsWith("{")) {
                body.put("Params", new JSONObject(Params));
            } else {
                body.put("Params", Params == null ? "" : Params);
            }
            body.put("PageNo", PageNo == null ? "" : PageNo);
            body.put("PageSize", PageSize == null ? "" : PageSize);
            body.put("OrderBy", OrderBy == null ? "" : OrderBy);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }

    /**
     * Calls that are no server method of their own (the Twitter feeds) name the app module they
     * come from instead; the service takes the method from the URL.
     */
    public static String getRequestBody(String Module, String Params) {
        // Same Params rule as the main overload; there is no SP, Where or paging here.
        JSONObject body = new JSONObject();
        try {
            body.put("Module", Module == null ? "" : Module);
            if (Params != null && Params.trim().startsWith("{")) {
                body.put("Params", new JSONObject(Params));
            } else {
                body.put("Params", Params == null ? "" : Params);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }

    /**
     * The builders below return the named parameters of one server method as a JSON object text.
     */

    public static String getAttendeesParam(String MEETING) {
        // org.json's put drops a key whose value is null, so a null MEETING gives "{}"; the same
        // holds for every builder below.
        try {
            return new JSONObject().put("MEETING", MEETING).toString();
        } catch (JSONException e) {
            // put fails only on a null name or a non-finite number, which string literals and
            // string values cannot be. The "" fallback would still be sent by getRequestBody as a
            // plain empty Params.
            e.printStackTrace();
            return "";
        }
    }

    public static String getBillProductsParam(String CYCLE_NAME, String USER_ID) {
        try {
            return new JSONObject().put("CYCLE_NAME", CYCLE_NAME).put("USER_ID", USER_ID).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getCategoryIDParam(String CATEGORY_ID) {
        try {
            return new JSONObject().put("CATEGORY_ID", CATEGORY_ID).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getCompanyRosterParam(String SEARCH, String COMPANY_ID, String PAGE_NO) {
        try {
            // PAGE_NO is a parameter of the method itself, separate from the PageNo paging value
            // of getRequestBody.
            return new JSONObject().put("SEARCH", SEARCH).put("COMPANY_ID", COMPANY_ID).put("PAGE_NO", PAGE_NO).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getContactsReqParam(String CONNECT_SOURCE) {
        try {
            return new JSONObject().put("CONNECT_SOURCE", CONNECT_SOURCE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Adds FILTER next to CONNECT_SOURCE; the one-argument form sends no FILTER key.
     */
    public static String getContactsReqParam(String CONNECT_SOURCE, String FILTER) {
        try {
            return new JSONObject().put("CONNECT_SOURCE", CONNECT_SOURCE).put("FILTER", FILTER).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getDeleteUserParam(String OTP) {
        try {
            return new JSONObject().put("OTP", OTP).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getDeleteUserSessionParam(String SESSION, String USER_ID) {
        try {
            return new JSONObject().put("SESSION", SESSION).put("USER_ID", USER_ID).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getDigitelSSOParam(String DATA) {
        try {
            return new JSONObject().put("DATA", DATA).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getDisableVoteQueParam(String SURVEY_ID, String QUESTION_ID) {
        try {
            // Differs from getEnableVoteQueParam only in IS_OPEN, which is fixed to "0" here.
            return new JSONObject().put("SURVEY_ID", SURVEY_ID).put("QUESTION_ID", QUESTION_ID).put("IS_OPEN", "0").toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getEmployeeIDParam(String EMPLOYER_ID) {
        try {
            return new JSONObject().put("EMPLOYER_ID", EMPLOYER_ID).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getEnableVoteQueParam(String SURVEY_ID, String QUESTION_ID) {
        // IS_OPEN is fixed to "1" here.
        try {
            return new JSONObject().put("SURVEY_ID", SURVEY_ID).put("QUESTION_ID", QUESTION_ID).put("IS_OPEN", "1").toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getEnrollmentParam(String SURVEY_ID, String USER_ID, String ACTION) {
        try {
            return new JSONObject().put("SURVEY_ID", SURVEY_ID).put("USER_ID", USER_ID).put("ACTION", ACTION).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getEvalValidParam(String MEETING, String SESSION, String SURVEY_ID) {
        try {
            return new JSONObject().put("MEETING", MEETING).put("SESSION", SESSION).put("SURVEY_ID", SURVEY_ID).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getEventFeedPostParam(String PAGE_ID, String PAGE_TYPE, String FEED_SOURCE) {
        try {
            return new JSONObject().put("PAGE_ID", PAGE_ID).put("PAGE_TYPE", PAGE_TYPE).put("FEED_SOURCE", FEED_SOURCE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getEventMoreReqParam(String MEETING) {
        try {
            return new JSONObject().put("MEETING", MEETING).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getEventPaypalParam(String PAYMENT_ACCOUNT_NO, String MEETING, String CART_ID, String USER_ID, String PAYMENT_ACCOUNT_ID, String CARD_NUMBER, String EXPIRY_DATE, String CVC, String AMOUNT, String NAME, String ADDRESS, String CITY, String STATE, String POSTAL_CODE, String COUNTRY, String IS_ENCRYPTED) {
        try {
            // The card number, expiry and security code go into the JSON as given. IS_ENCRYPTED
            // travels as text next to them, and nothing here changes the card values.
            return new JSONObject().put("PAYMENT_ACCOUNT_NO", PAYMENT_ACCOUNT_NO).put("MEETING", MEETING).put("CART_ID", CART_ID).put("USER_ID", USER_ID).put("PAYMENT_ACCOUNT_ID", PAYMENT_ACCOUNT_ID).put("CARD_NUMBER", CARD_NUMBER).put("EXPIRY_DATE", EXPIRY_DATE).put("CVC", CVC).put("AMOUNT", AMOUNT).put("NAME", NAME).put("ADDRESS", ADDRESS).put("CITY", CITY).put("STATE", STATE).put("POSTAL_CODE", POSTAL_CODE).put("COUNTRY", COUNTRY).put("IS_ENCRYPTED", IS_ENCRYPTED).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getFavParam(String IS_FAVORITE) {
        try {
            return new JSONObject().put("IS_FAVORITE", IS_FAVORITE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getFeedBookMarkParam(String POST_ID, String USER_ID, String IS_BOOKMARKED, String POST_TYPE, String FEED_SOURCE) {
        try {
            return new JSONObject().put("POST_ID", POST_ID).put("USER_ID", USER_ID).put("IS_BOOKMARKED", IS_BOOKMARKED).put("POST_TYPE", POST_TYPE).put("FEED_SOURCE", FEED_SOURCE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getFeedCommentParam(String FEED_PAGE_ID, String MAIN_POST_ID, String PARENT_POST_ID, String PARENT_MESSAGE, String MESSAGE, String ATTACHMENT, String ATTACHMENT_TYPE, String ATTACHMENT_SIZE, String USER_ID, String POST_TYPE) {
        try {
            // The attachment fields here are single values; the Discourse builders further down
            // send a list instead.
            return new JSONObject().put("FEED_PAGE_ID", FEED_PAGE_ID).put("MAIN_POST_ID", MAIN_POST_ID).put("PARENT_POST_ID", PARENT_POST_ID).put("PARENT_MESSAGE", PARENT_MESSAGE).put("MESSAGE", MESSAGE).put("ATTACHMENT", ATTACHMENT).put("ATTACHMENT_TYPE", ATTACHMENT_TYPE).put("ATTACHMENT_SIZE", ATTACHMENT_SIZE).put("USER_ID", USER_ID).put("POST_TYPE", POST_TYPE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getFeedCommentPostParam(String POST_ID) {
        try {
            return new JSONObject().put("POST_ID", POST_ID).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Adds FEED_SOURCE to the POST_ID-only form.
     */
    public static String getFeedCommentPostParam(String POST_ID, String FEED_SOURCE) {
        try {
            return new JSONObject().put("POST_ID", POST_ID).put("FEED_SOURCE", FEED_SOURCE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getFeedCommentYMParam(String POST_ID, String MESSAGE) {
        try {
            // FEED_SOURCE is fixed to "YM" rather than passed in.
            return new JSONObject().put("POST_ID", POST_ID).put("MESSAGE", MESSAGE).put("FEED_SOURCE", "YM").toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getFeedDeleteParam(String POST_ID, String PARENT_POST_ID, String FEED_SOURCE) {
        try {
            return new JSONObject().put("POST_ID", POST_ID).put("PARENT_POST_ID", PARENT_POST_ID).put("FEED_SOURCE", FEED_SOURCE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getFeedEditCommentYMParam(String POST_ID, String PARENT_POST_ID, String MESSAGE) {
        try {
            // FEED_SOURCE is also fixed to "YM" here.
            return new JSONObject().put("POST_ID", POST_ID).put("PARENT_POST_ID", PARENT_POST_ID).put("MESSAGE", MESSAGE).put("FEED_SOURCE", "YM").toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getFeedFollowParam(String POST_ID, String IS_FOLLOWED, String FEED_SOURCE) {
        try {
            return new JSONObject().put("POST_ID", POST_ID).put("IS_FOLLOWED", IS_FOLLOWED).put("FEED_SOURCE", FEED_SOURCE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getFeedLikeParam(String POST_ID, String USER_ID, String IS_LIKED, String POST_TYPE, String FEED_SOURCE, String PARENT_POST_ID, String LIKE_ID) {
        try {
            // Sends seven values; unlike getNewFeedLikeParam, it also names the source, the parent
            // post and the like record.
            return new JSONObject().put("POST_ID", POST_ID).put("USER_ID", USER_ID).put("IS_LIKED", IS_LIKED).put("POST_TYPE", POST_TYPE).put("FEED_SOURCE", FEED_SOURCE).put("PARENT_POST_ID", PARENT_POST_ID).put("LIKE_ID", LIKE_ID).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getFeedMemberParam(String PAGE_ID) {
        try {
            return new JSONObject().put("PAGE_ID", PAGE_ID).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getFeedMemberParamHL(String COMMUNITY_KEY) {
        try {
            // CONNECT_SOURCE is fixed to "HL".
            return new JSONObject().put("COMMUNITY_KEY", COMMUNITY_KEY).put("CONNECT_SOURCE", "HL").toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getFeedPostParam(String PAGE_ID, String AD_IDS, String PAGE_TYPE, String IS_DASHBOARD) {
        try {
            return new JSONObject().put("PAGE_ID", PAGE_ID).put("AD_IDS", AD_IDS).put("PAGE_TYPE", PAGE_TYPE).put("IS_DASHBOARD", IS_DASHBOARD).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getFeedReportParam(String POST_ID, String IS_FLAGGED, String FEED_SOURCE) {
        try {
            return new JSONObject().put("POST_ID", POST_ID).put("IS_FLAGGED", IS_FLAGGED).put("FEED_SOURCE", FEED_SOURCE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getFeedbackParam(String MEETING, String SESSION, String SURVEY_ID) {
        try {
            return new JSONObject().put("MEETING", MEETING).put("SESSION", SESSION).put("SURVEY_ID", SURVEY_ID).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getForumPostParam(String PAGE_TYPE) {
        try {
            return new JSONObject().put("PAGE_TYPE", PAGE_TYPE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getGameRuleParam(String GAME_ID) {
        try {
            return new JSONObject().put("GAME_ID", GAME_ID).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getHLResourceUpdateParam(String DOCUMENT_KEY, String IS_FAVORITES) {
        try {
            // CONNECT_SOURCE is fixed to "HL" here as well.
            return new JSONObject().put("DOCUMENT_KEY", DOCUMENT_KEY).put("IS_FAVORITES", IS_FAVORITES).put("CONNECT_SOURCE", "HL").toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getHandoutSecurityReqParam(String HANDOUT_ID) {
        try {
            return new JSONObject().put("HANDOUT_ID", HANDOUT_ID).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getImageSubParam(String MODULE_TYPE, String MEETING) {
        try {
            return new JSONObject().put("MODULE_TYPE", MODULE_TYPE).put("MEETING", MEETING).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getInsertLeadScanParam(String LEAD_ID, String NOTES) {
        try {
            return new JSONObject().put("LEAD_ID", LEAD_ID).put("NOTES", NOTES).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getInsertPhotoGallParam(String USER_ID, String MODULE_TYPE, String MEETING, String IMAGE_NAME, String CAPTION, String THUMBNAIL) {
        try {
            return new JSONObject().put("USER_ID", USER_ID).put("MODULE_TYPE", MODULE_TYPE).put("MEETING", MEETING).put("IMAGE_NAME", IMAGE_NAME).put("CAPTION", CAPTION).put("THUMBNAIL", THUMBNAIL).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getInsertPhotoLikeParam(String USER_ID, String PHOTO_ID, String STATUS) {
        try {
            return new JSONObject().put("USER_ID", USER_ID).put("PHOTO_ID", PHOTO_ID).put("STATUS", STATUS).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getInsertScanInfoParam(String SCAN_DATA) {
        try {
            return new JSONObject().put("SCAN_DATA", SCAN_DATA).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getInvitedAttndReqParam(String SESSION) {
        try {
            return new JSONObject().put("SESSION", SESSION).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getJobFavActionParam(String JOB_ID, String USER_ID, String IS_FAVORITE) {
        try {
            return new JSONObject().put("JOB_ID", JOB_ID).put("USER_ID", USER_ID).put("IS_FAVORITE", IS_FAVORITE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getLeadScanParam(String MEETING, String USER_ID) {
        try {
            return new JSONObject().put("MEETING", MEETING).put("USER_ID", USER_ID).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getLeaderboardParam(String GAME_ID) {
        try {
            return new JSONObject().put("GAME_ID", GAME_ID).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getLoginParam(String USER_ID, String LOGIN_ID, String PASSWORD) {
        try {
            return new JSONObject().put("USER_ID", USER_ID).put("LOGIN_ID", LOGIN_ID).put("PASSWORD", PASSWORD).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getMeetAppntReqParam(String SESSION, String USER_ID, String STATUS) {
        try {
            return new JSONObject().put("SESSION", SESSION).put("USER_ID", USER_ID).put("STATUS", STATUS).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getMeetApptAlertParam(String ALERT_NUM, String USER_ID, String STATUS) {
        try {
            return new JSONObject().put("ALERT_NUM", ALERT_NUM).put("USER_ID", USER_ID).put("STATUS", STATUS).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getMeetMapCoordinateParam(String MEETING) {
        try {
            return new JSONObject().put("MEETING", MEETING).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getMeetMapParam(String MEETING) {
        try {
            return new JSONObject().put("MEETING", MEETING).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getMeetingAdsReqParam(String MEETING) {
        try {
            return new JSONObject().put("MEETING", MEETING).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getMeetingParam(String MEETING) {
        try {
            return new JSONObject().put("MEETING", MEETING).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getMemberAlertDetailParam(String MESSAGE_ID) {
        try {
            return new JSONObject().put("MESSAGE_ID", MESSAGE_ID).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getMemberAlertParam(String DEVICE, String FROM_DATE, String LAST_ALERT_NUM) {
        try {
            // This overload sends FROM_DATE and LAST_ALERT_NUM; the four-argument one sends
            // STATUS, ALERT_IDS and USER_ID instead.
            return new JSONObject().put("DEVICE", DEVICE).put("FROM_DATE", FROM_DATE).put("LAST_ALERT_NUM", LAST_ALERT_NUM).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getMemberAlertParam(String DEVICE, String STATUS, String ALERT_IDS, String USER_ID) {
        try {
            return new JSONObject().put("DEVICE", DEVICE).put("STATUS", STATUS).put("ALERT_IDS", ALERT_IDS).put("USER_ID", USER_ID).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getHL_AppMembersParam(String KEYWORD, String COMPANY_ONLY) {
        try {
            return new JSONObject().put("KEYWORD", KEYWORD).put("COMPANY_ONLY", COMPANY_ONLY).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getMemberDetail_HL_Param(String ID) {
        try {
            return new JSONObject().put("ID", ID).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getMembershipPaypalParam(String PAYMENT_ACCOUNT_NO, String MEETING, String CYCLE_NAME, String CART_ID, String USER_ID, String CYCLE_ID, String CARD_NUMBER, String EXPIRY_DATE, String CVC, String AMOUNT, String NAME, String ADDRESS, String CITY, String STATE, String POSTAL_CODE, String COUNTRY, String IS_ENCRYPTED) {
        try {
            // Uses the same card fields as getEventPaypalParam, plus CYCLE_NAME and CYCLE_ID.
            return new JSONObject().put("PAYMENT_ACCOUNT_NO", PAYMENT_ACCOUNT_NO).put("MEETING", MEETING).put("CYCLE_NAME", CYCLE_NAME).put("CART_ID", CART_ID).put("USER_ID", USER_ID).put("CYCLE_ID", CYCLE_ID).put("CARD_NUMBER", CARD_NUMBER).put("EXPIRY_DATE", EXPIRY_DATE).put("CVC", CVC).put("AMOUNT", AMOUNT).put("NAME", NAME).put("ADDRESS", ADDRESS).put("CITY", CITY).put("STATE", STATE).put("POSTAL_CODE", POSTAL_CODE).put("COUNTRY", COUNTRY).put("IS_ENCRYPTED", IS_ENCRYPTED).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getMessageDetailYMParam(String MESSAGE_KEY, String CONNECT_SOURCE, String IS_INBOX) {
        try {
            return new JSONObject().put("MESSAGE_KEY", MESSAGE_KEY).put("CONNECT_SOURCE", CONNECT_SOURCE).put("IS_INBOX", IS_INBOX).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getMessageMarkReadHLParam(String MESSAGE_KEY, String CONNECT_SOURCE) {
        try {
            return new JSONObject().put("MESSAGE_KEY", MESSAGE_KEY).put("CONNECT_SOURCE", CONNECT_SOURCE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getMessagesParam(String LAST_ID, String CONNECT_SOURCE) {
        try {
            return new JSONObject().put("LAST_ID", LAST_ID).put("CONNECT_SOURCE", CONNECT_SOURCE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getMyBoardParam(String GAME_ID) {
        try {
            return new JSONObject().put("GAME_ID", GAME_ID).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getMySessionReqParam(String LAST_UPDATED, String MEETING, String SESSION) {
        try {
            return new JSONObject().put("LAST_UPDATED", LAST_UPDATED).put("MEETING", MEETING).put("SESSION", SESSION).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getNewFeedBookMarkParam(String POST_ID, String USER_ID, String IS_BOOKMARKED) {
        try {
            return new JSONObject().put("POST_ID", POST_ID).put("USER_ID", USER_ID).put("IS_BOOKMARKED", IS_BOOKMARKED).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getNewFeedLikeParam(String POST_ID, String USER_ID, String IS_LIKED) {
        try {
            return new JSONObject().put("POST_ID", POST_ID).put("USER_ID", USER_ID).put("IS_LIKED", IS_LIKED).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getNewFeedPostParam(String PAGE_ID, String TITLE, String MESSAGE, String ATTACHMENT, String ATTACHMENT_TYPE, String THUMBNAIL, String USER_ID, String ATTACHMENT_SIZE) {
        try {
            // Single attachment fields; the overload taking a list of FeedCommentInfo sends an
            // ATTACHMENTS array instead.
            return new JSONObject().put("PAGE_ID", PAGE_ID).put("TITLE", TITLE).put("MESSAGE", MESSAGE).put("ATTACHMENT", ATTACHMENT).put("ATTACHMENT_TYPE", ATTACHMENT_TYPE).put("THUMBNAIL", THUMBNAIL).put("USER_ID", USER_ID).put("ATTACHMENT_SIZE", ATTACHMENT_SIZE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getNewMessageParam(String SUBJECT, String MESSAGE, String RECEIVER_ID, String CONNECT_SOURCE) {
        try {
            return new JSONObject().put("SUBJECT", SUBJECT).put("MESSAGE", MESSAGE).put("RECEIVER_ID", RECEIVER_ID).put("CONNECT_SOURCE", CONNECT_SOURCE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getNewsFeedPostParam(String CHAPTER_CODE, String TAG, String MODULE) {
        try {
            return new JSONObject().put("CHAPTER_CODE", CHAPTER_CODE).put("TAG", TAG).put("MODULE", MODULE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getNewsTagsParam(String MODULE, String CHAPTER_CODE) {
        try {
            return new JSONObject().put("MODULE", MODULE).put("CHAPTER_CODE", CHAPTER_CODE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getNotesReqParam(String MEETING) {
        try {
            return new JSONObject().put("MEETING", MEETING).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getOTPReqParam(String EMAIL, String OTP) {
        try {
            return new JSONObject().put("EMAIL", EMAIL).put("OTP", OTP).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getOrgInfoParam(String ORG_GROUP, String VERSION) {
        try {
            return new JSONObject().put("ORG_GROUP", ORG_GROUP).put("VERSION", VERSION).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getPersonInfoParam(String USER_ID, String TAB_CODE) {
        try {
            return new JSONObject().put("USER_ID", USER_ID).put("TAB_CODE", TAB_CODE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getPhotoGllryParam(String MODULE_TYPE, String MEETING) {
        try {
            return new JSONObject().put("MODULE_TYPE", MODULE_TYPE).put("MEETING", MEETING).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getPodcastBookMarkParam(String EPISODE_ID, String USER_ID, String IS_BOOKMARKED) {
        try {
            return new JSONObject().put("EPISODE_ID", EPISODE_ID).put("USER_ID", USER_ID).put("IS_BOOKMARKED", IS_BOOKMARKED).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getPodcastDownloadParam(String EPISODE_ID, String USER_ID, String IS_DOWNLOADED) {
        try {
            return new JSONObject().put("EPISODE_ID", EPISODE_ID).put("USER_ID", USER_ID).put("IS_DOWNLOADED", IS_DOWNLOADED).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getPodcastListParam(String PODCAST_ID) {
        try {
            return new JSONObject().put("PODCAST_ID", PODCAST_ID).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getQuestionListParam(String MEETING, String SESSION) {
        try {
            return new JSONObject().put("MEETING", MEETING).put("SESSION", SESSION).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getQuizValidationParam(String GAME_ID, String QUIZ_ID) {
        try {
            return new JSONObject().put("GAME_ID", GAME_ID).put("QUIZ_ID", QUIZ_ID).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getRegBadgeParam(String USER_ID, String MEETING) {
        try {
            return new JSONObject().put("USER_ID", USER_ID).put("MEETING", MEETING).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getReplyMessageParam(String SUBJECT, String MESSAGE, String MESSAGE_KEY, String CONNECT_SOURCE) {
        try {
            // Addressed by MESSAGE_KEY. getReplyMessageYMParam uses RECEIVER_ID instead and builds
            // the same object as getNewMessageParam.
            return new JSONObject().put("SUBJECT", SUBJECT).put("MESSAGE", MESSAGE).put("MESSAGE_KEY", MESSAGE_KEY).put("CONNECT_SOURCE", CONNECT_SOURCE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getReplyMessageYMParam(String SUBJECT, String MESSAGE, String RECEIVER_ID, String CONNECT_SOURCE) {
        try {
            return new JSONObject().put("SUBJECT", SUBJECT).put("MESSAGE", MESSAGE).put("RECEIVER_ID", RECEIVER_ID).put("CONNECT_SOURCE", CONNECT_SOURCE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getResLibCatParam(String LAST_UPDATED) {
        try {
            return new JSONObject().put("LAST_UPDATED", LAST_UPDATED).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getResourceUpdateParam(String RESOURCE_ID, String FAVOURITE, String DOWNLOADED) {
        try {
            // Both flags are sent together, and a null flag is left out.
            return new JSONObject().put("RESOURCE_ID", RESOURCE_ID).put("FAVOURITE", FAVOURITE).put("DOWNLOADED", DOWNLOADED).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getRoomAvaiReqParam(String MEETING, String LAST_UPDATED) {
        try {
            return new JSONObject().put("MEETING", MEETING).put("LAST_UPDATED", LAST_UPDATED).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getSaveSurveyQueParam(String SURVEY_ID, String USER_ID, String QUESTION_ID, String ANSWERS) {
        try {
            // ANSWERS is a single text value, and no escaping is applied to it here.
            return new JSONObject().put("SURVEY_ID", SURVEY_ID).put("USER_ID", USER_ID).put("QUESTION_ID", QUESTION_ID).put("ANSWERS", ANSWERS).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getSchedulerChkParam(String MEETING, String SESSION, String QR_TEXT) {
        try {
            return new JSONObject().put("MEETING", MEETING).put("SESSION", SESSION).put("QR_TEXT", QR_TEXT).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getScoialParam(String MEETING) {
        try {
            return new JSONObject().put("MEETING", MEETING).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getSendContactReqParam(String SENDER_ID, String RECEIVER_ID, String MEETING, String REQUEST_STATUS, String CONNECT_SOURCE) {
        try {
            return new JSONObject().put("SENDER_ID", SENDER_ID).put("RECEIVER_ID", RECEIVER_ID).put("MEETING", MEETING).put("REQUEST_STATUS", REQUEST_STATUS).put("CONNECT_SOURCE", CONNECT_SOURCE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getSendMsgParam(String SENDER_ID, String RECEIVER_ID, String MESSAGE, String MEETING, String LAST_ID, String IS_NEW, String STATUS, String CONNECT_SOURCE) {
        try {
            // Sends eight values; MESSAGE goes in as given, with no Base64 step here.
            return new JSONObject().put("SENDER_ID", SENDER_ID).put("RECEIVER_ID", RECEIVER_ID).put("MESSAGE", MESSAGE).put("MEETING", MEETING).put("LAST_ID", LAST_ID).put("IS_NEW", IS_NEW).put("STATUS", STATUS).put("CONNECT_SOURCE", CONNECT_SOURCE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getSendReqHLParam(String RECEIVER_ID, String CONNECT_SOURCE) {
        try {
            return new JSONObject().put("RECEIVER_ID", RECEIVER_ID).put("CONNECT_SOURCE", CONNECT_SOURCE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getSmartSyncParam(String MEETING) {
        try {
            return new JSONObject().put("MEETING", MEETING).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getStaffDirectoryParam(String GROUP_NUM) {
        try {
            return new JSONObject().put("GROUP_NUM", GROUP_NUM).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getSubmitAnswerParam(String QUESTION_ID, String MEETING, String SESSION, String SPEAKER_ID, String SPEAKER_NAME, String ASKED_BY, String IS_ANSWERED) {
        try {
            return new JSONObject().put("QUESTION_ID", QUESTION_ID).put("MEETING", MEETING).put("SESSION", SESSION).put("SPEAKER_ID", SPEAKER_ID).put("SPEAKER_NAME", SPEAKER_NAME).put("ASKED_BY", ASKED_BY).put("IS_ANSWERED", IS_ANSWERED).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getSurveyDetailParam(String SURVEY_ID) {
        try {
            return new JSONObject().put("SURVEY_ID", SURVEY_ID).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getSurveyQueDetailParam(String SURVEY_ID, String QUESTION_ID) {
        try {
            return new JSONObject().put("SURVEY_ID", SURVEY_ID).put("QUESTION_ID", QUESTION_ID).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getTrackParam(String MEETING) {
        try {
            return new JSONObject().put("MEETING", MEETING).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getTwitterFeedParam(String SCREEN_NAME) {
        try {
            return new JSONObject().put("SCREEN_NAME", SCREEN_NAME).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getTwitterNameFeedParam(String HASH_TAG) {
        try {
            return new JSONObject().put("HASH_TAG", HASH_TAG).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getUnfriendContactHLParam(String CONTACT_ID, String REQUEST_STATUS, String CONNECT_SOURCE) {
        try {
            return new JSONObject().put("CONTACT_ID", CONTACT_ID).put("REQUEST_STATUS", REQUEST_STATUS).put("CONNECT_SOURCE", CONNECT_SOURCE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getUpdateContactReqHLParam(String REQUEST_KEY, String REQUEST_STATUS, String CONNECT_SOURCE) {
        try {
            return new JSONObject().put("REQUEST_KEY", REQUEST_KEY).put("REQUEST_STATUS", REQUEST_STATUS).put("CONNECT_SOURCE", CONNECT_SOURCE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getUpdateContactReqYMParam(String CONTACT_ID, String REQUEST_STATUS, String CONNECT_SOURCE) {
        try {
            return new JSONObject().put("CONTACT_ID", CONTACT_ID).put("REQUEST_STATUS", REQUEST_STATUS).put("CONNECT_SOURCE", CONNECT_SOURCE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getUpdateTokenParam(String TOKEN) {
        try {
            return new JSONObject().put("TOKEN", TOKEN).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getUploadAttachmentParam(String MODULE, String FILE_DATA, String FILE_NAME) {
        try {
            // The whole file content travels inside this one JSON text, so the body grows with the
            // file.
            return new JSONObject().put("MODULE", MODULE).put("FILE_DATA", FILE_DATA).put("FILE_NAME", FILE_NAME).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getUploadAttachmentYMParam(String PAGE_ID, String MODULE, String FILE_DATA, String FILE_NAME) {
        try {
            // Adds PAGE_ID to the upload parameters.
            return new JSONObject().put("PAGE_ID", PAGE_ID).put("MODULE", MODULE).put("FILE_DATA", FILE_DATA).put("FILE_NAME", FILE_NAME).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getUploadPhotoParam(String MODULE, String FILE_DATA) {
        try {
            // Sends no FILE_NAME, unlike getUploadAttachmentParam.
            return new JSONObject().put("MODULE", MODULE).put("FILE_DATA", FILE_DATA).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getUserCartParam(String MEETING) {
        try {
            return new JSONObject().put("MEETING", MEETING).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getUserExbParam(String EXHIBITOR, String LAST_UPDATED, String MEETING) {
        try {
            return new JSONObject().put("EXHIBITOR", EXHIBITOR).put("LAST_UPDATED", LAST_UPDATED).put("MEETING", MEETING).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getUserNotificationParam(String STATUS, String ID, String USER_ID) {
        try {
            return new JSONObject().put("STATUS", STATUS).put("ID", ID).put("USER_ID", USER_ID).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getUserSessionParam(String MEETING) {
        try {
            return new JSONObject().put("MEETING", MEETING).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getUserSessionPriceParam(String MEETING) {
        try {
            return new JSONObject().put("MEETING", MEETING).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getValidationCodeParam(String CODE_TYPE) {
        try {
            return new JSONObject().put("CODE_TYPE", CODE_TYPE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getVoteQuestionParam(String QUESTION_ID, String USER_ID, String VOTING_STATUS) {
        try {
            return new JSONObject().put("QUESTION_ID", QUESTION_ID).put("USER_ID", USER_ID).put("VOTING_STATUS", VOTING_STATUS).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getFavPodcastListParam(boolean isFavorite) {
        try {
            // The flag picks the key, and the value is always "1": favourites give
            // {"IS_FAVORITE":"1"}, downloads {"IS_DOWNLOADED":"1"}.
            return new JSONObject().put(isFavorite ? "IS_FAVORITE" : "IS_DOWNLOADED", "1").toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getMessageUpdateParam(int LAST_ID, String STATUS, String CONNECT_SOURCE) {
        try {
            // LAST_ID arrives as an int and is sent as text, like every other value.
            return new JSONObject().put("LAST_ID", String.valueOf(LAST_ID)).put("STATUS", STATUS).put("CONNECT_SOURCE", CONNECT_SOURCE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Attachments go as an array of {ATTACHMENT, ATTACHMENT_TYPE, ATTACHMENT_SIZE}; ATTACHMENT is
     * the name the upload call returned.
     */
    public static String getFeedCommentDiscourseParam(String PAGE_ID, String PAGE_TYPE, String PARENT_MESSAGE, String MESSAGE, String POST_TYPE, ArrayList<FeedCommentInfo> feedAttachments, String FEED_SOURCE) {
        try {
            // A null list gives an empty ATTACHMENTS array, so the key is always present;
            // attachment values that are null are left out of their object.
            JSONArray ATTACHMENTS = new JSONArray();
            if (feedAttachments != null)
                for (FeedCommentInfo info : feedAttachments)
                    ATTACHMENTS.put(new JSONObject().put("ATTACHMENT", info.getATTACHEMNT()).put("ATTACHMENT_TYPE", info.getATTACHMENT_TYPE()).put("ATTACHMENT_SIZE", info.getATTACHMENT_SIZE()));
            return new JSONObject().put("PAGE_ID", PAGE_ID).put("PAGE_TYPE", PAGE_TYPE).put("PARENT_MESSAGE", PARENT_MESSAGE).put("MESSAGE", MESSAGE).put("POST_TYPE", POST_TYPE).put("ATTACHMENTS", ATTACHMENTS).put("FEED_SOURCE", FEED_SOURCE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getFeedCommentEditDiscourseParam(String PAGE_ID, String PAGE_TYPE, String POST_ID, String TITLE, String MESSAGE, String POST_TYPE, ArrayList<FeedCommentInfo> feedAttachments, String FEED_SOURCE) {
        try {
            // Builds the same attachment array as above, with POST_ID and TITLE for the edited
            // comment.
            JSONArray ATTACHMENTS = new JSONArray();
            if (feedAttachments != null)
                for (FeedCommentInfo info : feedAttachments)
                    ATTACHMENTS.put(new JSONObject().put("ATTACHMENT", info.getATTACHEMNT()).put("ATTACHMENT_TYPE", info.getATTACHMENT_TYPE()).put("ATTACHMENT_SIZE", info.getATTACHMENT_SIZE()));
            return new JSONObject().put("PAGE_ID", PAGE_ID).put("PAGE_TYPE", PAGE_TYPE).put("POST_ID", POST_ID).put("TITLE", TITLE).put("MESSAGE", MESSAGE).put("POST_TYPE", POST_TYPE).put("ATTACHMENTS", ATTACHMENTS).put("FEED_SOURCE", FEED_SOURCE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getFeedPostDiscourseParam(String PAGE_TYPE, String PAGE_ID, String TITLE, String MESSAGE, ArrayList<FeedCommentInfo> feedAttachments, String FEED_SOURCE) {
        // POST_ID "" rather than null keeps the key present with an empty value.
        return getFeedPostDiscourseParam(PAGE_TYPE, "", PAGE_ID, TITLE, MESSAGE, feedAttachments, FEED_SOURCE);
    }

    /**
     * With a POST_ID the post is edited, without one a new post is made.
     */
    public static String getFeedPostDiscourseParam(String PAGE_TYPE, String POST_ID, String PAGE_ID, String TITLE, String MESSAGE, ArrayList<FeedCommentInfo> feedAttachments, String FEED_SOURCE) {
        try {
            JSONArray ATTACHMENTS = new JSONArray();
            if (feedAttachments != null)
                for (FeedCommentInfo info : feedAttachments)
                    ATTACHMENTS.put(new JSONObject().put("ATTACHMENT", info.getATTACHEMNT()).put("ATTACHMENT_TYPE", info.getATTACHMENT_TYPE()).put("ATTACHMENT_SIZE", info.getATTACHMENT_SIZE()));
            // An empty POST_ID is sent as "" rather than dropped.
            return new JSONObject().put("PAGE_TYPE", PAGE_TYPE).put("POST_ID", POST_ID).put("PAGE_ID", PAGE_ID).put("TITLE", TITLE).put("MESSAGE", MESSAGE).put("ATTACHMENTS", ATTACHMENTS).put("FEED_SOURCE", FEED_SOURCE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getFeedPostYMParam(String REQUEST_TYPE, String PAGE_ID, String TITLE, String MESSAGE, ArrayList<FeedCommentInfo> feedAttachments) {
        try {
            JSONArray ATTACHMENTS = new JSONArray();
            if (feedAttachments != null)
                for (FeedCommentInfo info : feedAttachments)
                    ATTACHMENTS.put(new JSONObject().put("ATTACHMENT", info.getATTACHEMNT()).put("ATTACHMENT_TYPE", info.getATTACHMENT_TYPE()).put("ATTACHMENT_SIZE", info.getATTACHMENT_SIZE()));
            // FEED_SOURCE is fixed to "YM", while REQUEST_TYPE comes from the caller.
            return new JSONObject().put("REQUEST_TYPE", REQUEST_TYPE).put("PAGE_ID", PAGE_ID).put("TITLE", TITLE).put("MESSAGE", MESSAGE).put("ATTACHMENTS", ATTACHMENTS).put("FEED_SOURCE", "YM").toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getFeedReplyDiscourseParam(String PAGE_ID, String PARENT_POST_ID, String PAGE_TYPE, String PARENT_MESSAGE, String MESSAGE, String POST_TYPE, ArrayList<FeedCommentInfo> feedAttachments, String FEED_SOURCE) {
        try {
            JSONArray ATTACHMENTS = new JSONArray();
            if (feedAttachments != null)
                for (FeedCommentInfo info : feedAttachments)
                    ATTACHMENTS.put(new JSONObject().put("ATTACHMENT", info.getATTACHEMNT()).put("ATTACHMENT_TYPE", info.getATTACHMENT_TYPE()).put("ATTACHMENT_SIZE", info.getATTACHMENT_SIZE()));
            return new JSONObject().put("PAGE_ID", PAGE_ID).put("PARENT_POST_ID", PARENT_POST_ID).put("PAGE_TYPE", PAGE_TYPE).put("PARENT_MESSAGE", PARENT_MESSAGE).put("MESSAGE", MESSAGE).put("POST_TYPE", POST_TYPE).put("ATTACHMENTS", ATTACHMENTS).put("FEED_SOURCE", FEED_SOURCE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getFeedReplyEditDiscourseParam(String PAGE_ID, String PARENT_POST_ID, String PAGE_TYPE, String POST_ID, String TITLE, String MESSAGE, String POST_TYPE, ArrayList<FeedCommentInfo> feedAttachments, String FEED_SOURCE) {
        try {
            JSONArray ATTACHMENTS = new JSONArray();
            if (feedAttachments != null)
                for (FeedCommentInfo info : feedAttachments)
                    ATTACHMENTS.put(new JSONObject().put("ATTACHMENT", info.getATTACHEMNT()).put("ATTACHMENT_TYPE", info.getATTACHMENT_TYPE()).put("ATTACHMENT_SIZE", info.getATTACHMENT_SIZE()));
            // Reply edits carry both PARENT_POST_ID and POST_ID.
            return new JSONObject().put("PAGE_ID", PAGE_ID).put("PARENT_POST_ID", PARENT_POST_ID).put("PAGE_TYPE", PAGE_TYPE).put("POST_ID", POST_ID).put("TITLE", TITLE).put("MESSAGE", MESSAGE).put("POST_TYPE", POST_TYPE).put("ATTACHMENTS", ATTACHMENTS).put("FEED_SOURCE", FEED_SOURCE).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getNewFeedPostParam(String PAGE_ID, String TITLE, String MESSAGE, String USER_ID, ArrayList<FeedCommentInfo> feedAttachments) {
        try {
            JSONArray ATTACHMENTS = new JSONArray();
            if (feedAttachments != null)
                for (FeedCommentInfo info : feedAttachments)
                    ATTACHMENTS.put(new JSONObject().put("ATTACHMENT", info.getATTACHEMNT()).put("ATTACHMENT_TYPE", info.getATTACHMENT_TYPE()).put("ATTACHMENT_SIZE", info.getATTACHMENT_SIZE()));
            // Sends no FEED_SOURCE key, unlike the Discourse and YM builders.
            return new JSONObject().put("PAGE_ID", PAGE_ID).put("TITLE", TITLE).put("MESSAGE", MESSAGE).put("USER_ID", USER_ID).put("ATTACHMENTS", ATTACHMENTS).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * A personal session (appointment) as the one ROOT/ITEM record InsertPersonalSession saves;
     * SESSION "0" makes a new one. Values are escaped for XML.
     */
    public static String getUserSessionParamXML(String START_DATE, String DESCRIPTION, String END_DATE, String FLOORPLAN_NUMBER, String INVITEES, String LOCATION, String MEETING, String ROOM_NUMBER, String TITLE, String SPEAKERS, String TRACK, String URL, String SESSION, String USER_ID) {
        // names and values are parallel arrays: element i of one is paired with element i of the
        // other, so both must keep the same length and order.
        String[] names = {"START_DATE", "DESCRIPTION", "END_DATE", "FLOORPLAN_NUMBER", "INVITEES", "LOCATION", "MEETING", "ROOM_NUMBER", "TITLE", "SPEAKERS", "TRACK", "URL", "SESSION", "USER_ID"};
        String[] values = {START_DATE, DESCRIPTION, END_DATE, FLOORPLAN_NUMBER, INVITEES, LOCATION, MEETING, ROOM_NUMBER, TITLE, SPEAKERS, TRACK, URL, SESSION, USER_ID};
        StringBuilder xml = new StringBuilder("<ROOT><ITEM>");
        for (int i = 0; i < names.length; i++) {
            String value = values[i] == null ? "" : values[i];
            // Only &, < and > are escaped, with & first; quotes need no escaping inside element
            // text.
            value = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            xml.append("<").append(names[i]).append(">").append(value).append("</").append(names[i]).append(">");
        }
        xml.append("</ITEM></ROOT>");
        return xml.toString();
    }

}
