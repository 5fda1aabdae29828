/*
 * Reads time zone rows from the TimeZones table and returns them as display names, TimeZoneInfo
 * lists or a single NAME. Every method queries through DBtracker, copies NAME, DISPLAY_NAME or
 * CURRENT_UTC_OFFSET out of each row and then passes the cursor to cursorDeactivate. Empty results
 * differ by method: GetTimeZones returns null, GetTimeZoneList an empty list, the two filtered
 * lists null, and GetTimeZoneName an empty string. A caught exception leaves the same default.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.TimeZoneInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;

public class TimeZoneDB extends MainDB {

    public TimeZoneDB(Context context) {
        super(context);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList(new String[]{"ArrayOfDIS_STATE_CODES_VW", "ROOT", "ITEM", "ERROR_MESSAGE",
                "ERROR_CODE"});

        if (!CommonFunctions.HasValue(ObjEndTag))
            ObjEndTag = "ITEM";
        tblTable = "TimeZones";
        // The key list is cleared and left empty, so no key column is set for this table here.
        PrimaryKey.clear();
    }

    @Override
    public void InsertDefaultValues(ContentValues value) {

    }

    @Override
    public void SetRequiredFields() {

    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }

    public String[] GetTimeZones() {
        Cursor c = null;
        String[] rtval = null;
        try {
            // No selection or order is passed, so names come back in whatever order SQLite returns
            // the rows, one array slot per row.
            c = DBtracker.query(tblTable, null, null, null, null, null, null);
            if (c != null) {
                if (c.getCount() > 0) {
                    rtval = new String[c.getCount()];
                    c.moveToFirst();
                    int i = 0;
                    do {
                        rtval[i] = getString(c, "DISPLAY_NAME");
                        i++;
                    } while (c.moveToNext());
                }
            }
            cursorDeactivate(c);
        } catch (Exception e) {

        }

        return rtval;

    }

    public ArrayList<TimeZoneInfo> GetTimeZoneList() {
        Cursor c = null;
        // The list is created before the query, so callers get an empty list rather than null when
        // the table is empty or the query throws.
        ArrayList<TimeZoneInfo> rtval = new ArrayList<TimeZoneInfo>();
        try {
            c = DBtracker.query(tblTable, null, null, null, null, null, null);
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    do {
                        TimeZoneInfo time = new TimeZoneInfo();
                        time.setNAME(getString(c, "NAME"));
                        time.setCURRENT_UTC_OFFSET(getString(c, "CURRENT_UTC_OFFSET"));
                        rtval.add(time);
                    } while (c.moveToNext());
                }
            }
            cursorDeactivate(c);
        } catch (Exception e) {

        }

        return rtval;

    }

    public ArrayList<TimeZoneInfo> GetTimeZoneListByName(String Name, String Zone) {
        Cursor c = null;
        ArrayList<TimeZoneInfo> rtval = null;
        try {
            // Both arguments are bound as LIKE patterns, so % acts as a wildcard in either. For
            // example, Name "%" with Zone set to one stored offset returns every zone with that
            // offset.
            c = DBtracker.query(tblTable, null, "NAME like ? and CURRENT_UTC_OFFSET like ?", new String[]{Name, Zone}, null, null, null);
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    // The list is built only after a first row exists, so no match yields null
                    // rather than an empty list.
                    rtval = new ArrayList<TimeZoneInfo>();
                    do {
                        TimeZoneInfo time = new TimeZoneInfo();
                        time.setNAME(getString(c, "NAME"));
                        time.setCURRENT_UTC_OFFSET(getString(c, "CURRENT_UTC_OFFSET"));
                        rtval.add(time);
                    } while (c.moveToNext());
                }
            }
            cursorDeactivate(c);
        } catch (Exception ignored) {
        }

        return rtval;
    }

    public ArrayList<TimeZoneInfo> GetTimeZoneListByZone(String Zone) {
        Cursor c = null;
        ArrayList<TimeZoneInfo> rtval = null;
        try {
            // Same pattern and null-on-empty rule as GetTimeZoneListByName, but filtered on the
            // offset alone.
            c = DBtracker.query(tblTable, null, "CURRENT_UTC_OFFSET like ?", new String[]{Zone}, null, null, null);
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    rtval = new ArrayList<TimeZoneInfo>();
                    do {
                        TimeZoneInfo time = new TimeZoneInfo();
                        time.setNAME(getString(c, "NAME"));
                        time.setCURRENT_UTC_OFFSET(getString(c, "CURRENT_UTC_OFFSET"));
                        rtval.add(time);
                    } while (c.moveToNext());
                }
            }
            cursorDeactivate(c);
        } catch (Exception ignored) {
        }

        return rtval;
    }

    public String GetTimeZoneName(String DISPLAY_NAME) {
        Cursor c = null;
        String rtval = "";
        try {
            // Maps a display name, as listed by GetTimeZones, back to its NAME. With several
            // matches the first row wins, and with none the initial "" is returned.
            c = DBtracker.query(tblTable, null, "DISPLAY_NAME like ?", new String[]{DISPLAY_NAME}, null, null, null);
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    rtval = getString(c, "NAME");
                }
            }
            cursorDeactivate(c);
        } catch (Exception e) {

        }

        return rtval;

    }
}
