/*
 * Reads state and province rows from the States table, keyed by STATE_PROVINCE, and converts
 * between codes and display descriptions. Each method queries the inherited DBtracker, copies out
 * the column it needs and passes the cursor to cursorDeactivate. The list methods skip rows whose
 * trimmed DESCRIPTION is null or empty. A country filter matches either four spellings of the
 * United States or the given value through LIKE. Errors are swallowed, so lookups return null, or
 * 0 for the count, instead of throwing.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

public class StatesDB extends MainDB {

    public StatesDB(Context context) {
        super(context);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList(new String[]{"ArrayOfDIS_STATE_CODES_VW", "ROOT", "ITEM", "ERROR_MESSAGE",
                "ERROR_CODE"});

        // ITEM is set only when no end tag is present, so a value assigned earlier is kept.
        if (!CommonFunctions.HasValue(ObjEndTag))
            ObjEndTag = "ITEM";
        tblTable = "States";
        PrimaryKey.clear();
        PrimaryKey.add("STATE_PROVINCE");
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

    public String[] GetStates() {
        Cursor c = null;
        String[] rtval = null;
        try {
            // The TRIM checks drop rows whose description is NULL or made only of spaces. This
            // keeps blank entries out of the returned list.
            c = DBtracker.query(tblTable, null, "TRIM(DESCRIPTION) IS NOT NULL AND TRIM(DESCRIPTION) != \"\"", null, null, null, null);
            if (c != null) {
                if (c.getCount() > 0) {
                    // The array is sized from getCount, so the do/while fills exactly one slot per
                    // row. With no rows the method returns null, not an empty array.
                    rtval = new String[c.getCount()];
                    c.moveToFirst();
                    int i = 0;
                    do {
                        rtval[i] = getString(c, "DESCRIPTION");
                        i++;
                    } while (c.moveToNext());
                }
            }
            cursorDeactivate(c);
        } catch (Exception e) {

        }

        return rtval;

    }

    public String[] GetStates(String Country) {
        Cursor c = null;
        String[] rtval = null;
        try {
            // When isUnitedStates accepts the argument, rows stored under any of USA, US, United
            // States or United States of America are returned together. Otherwise the country is
            // bound to LIKE, so a % in it still works as a wildcard.
            if (CommonFunctions.isUnitedStates(Country)) {
                c = DBtracker.query(tblTable, null, "(COUNTRY like 'USA' OR COUNTRY like 'US' OR COUNTRY like 'United States' OR COUNTRY like 'United States of America') AND TRIM(DESCRIPTION) IS NOT NULL AND TRIM(DESCRIPTION) != \"\"", null, null, null, null);
            } else {
                c = DBtracker.query(tblTable, null, "COUNTRY like ? AND TRIM(DESCRIPTION) IS NOT NULL AND TRIM(DESCRIPTION) != \"\"", new String[]{Country}, null, null, null);
            }
            if (c != null) {
                if (c.getCount() > 0) {
                    rtval = new String[c.getCount()];
                    c.moveToFirst();
                    int i = 0;
                    do {
                        rtval[i] = getString(c, "DESCRIPTION");
                        i++;
                    } while (c.moveToNext());
                }
            }
            cursorDeactivate(c);
        } catch (Exception e) {

        }

        return rtval;

    }

    public int GetStateCount(String Country) {
        Cursor c = null;
        int rtval = 0;
        try {
            // Counts every row for the country, including rows with blank descriptions that
            // GetStates(Country) leaves out. The four US spellings are not merged here, so "US"
            // counts only rows stored as US.
            c = DBtracker.query(tblTable, null, "COUNTRY like ?", new String[]{Country}, null, null, null);
            if (c != null) {
                if (c.getCount() > 0) {
                    rtval = c.getCount();

                }
            }
            cursorDeactivate(c);
        } catch (Exception e) {

        }

        return rtval;

    }

    public String GetStateCode(String Description) {
        Cursor c = null;
        String rtval = null;
        try {
            // LIKE without wildcards works as a case-insensitive match for ASCII text. When
            // several descriptions match, the code of the first row is returned.
            c = DBtracker.query(tblTable, null, "DESCRIPTION like ?", new String[]{Description}, null, null, null);
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    rtval = getString(c, "STATE_PROVINCE");
                }
            }
            cursorDeactivate(c);
        } catch (Exception e) {

        }

        return rtval;

    }

    public String GetState(String STATE_CODE) {
        Cursor c = null;
        String rtval = null;
        try {
            // Does the reverse of GetStateCode, mapping a code to its description. The first match
            // wins, and the result is null when nothing matches.
            c = DBtracker.query(tblTable, null, "STATE_PROVINCE like ?", new String[]{STATE_CODE}, null, null, null);
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    rtval = getString(c, "DESCRIPTION");
                }
            }
            cursorDeactivate(c);
        } catch (Exception e) {

        }

        return rtval;

    }
}
