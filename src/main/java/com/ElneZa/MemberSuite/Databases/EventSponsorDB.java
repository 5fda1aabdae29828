/*
 * Reads sponsor rows from a per-event table keyed by EXB_ID. Before listing categories,
 * getCategoryList and getList give each row with an empty SORT_ORDER the order 100 and the
 * localized "other sponsor" category, so those rows sort after any category with a lower numeric
 * order. Category headers come from getCategoryList or getList. The logos of one category come
 * from getLogoList, and one sponsor's full record comes from getSponsorDetails. cursorToSponsor
 * fills either header or logo fields depending on its flag, while cursorToObj maps a whole row to
 * an ExhibitorsList.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.EventSponsors;
import com.ElneZa.MemberSuite.bean.ExhibitorsList;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EventSponsorDB extends MainDB {
    @Override
    public void SetRequiredFields() {

    }

    @Override
    public void InsertDefaultValues(ContentValues cvInit) {

    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("TO_DELETE", "ROOT", "ERROR_MESSAGE", "ERROR_CODE");
        // For an event code "AB-12 X" the table becomes EventSponsor_AB12X, so each event has its
        // own table.
        tblTable = "EventSponsor" + "_" + GetEventCode().replaceAll("-", "").replaceAll(" ", "");
        // Clearing first means calling this initializer again leaves EXB_ID as the only key column
        // instead of adding it twice.
        PrimaryKey.clear();
        PrimaryKey.add("EXB_ID");
        ObjEndTag = "ITEM";
    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }


    public EventSponsorDB(Context context) {
        super(context);
    }



    /**
     * Builds the category tab list. An "All" entry with only CATEGORY set comes first, then one
     * entry per distinct combination of sort order, category and text style. Because DISTINCT
     * spans four columns, a category stored with two different colours yields two entries.
     */
    public List<EventSponsors> getCategoryList(Context mContext) {
        List<EventSponsors> mList = new ArrayList<>();
        EventSponsors bean;
        // Runs on every call so rows stored without a sort order are grouped under "other" before
        // the SELECT. Rows already rewritten no longer match, since their SORT_ORDER is no longer
        // empty.
        ExecuteQuery("UPDATE " + tblTable + " SET SORT_ORDER='100',CATEGORY='" + getMessage(mContext, "APP_Sponsor_Other") + "' WHERE SORT_ORDER=''");

        bean = new EventSponsors();
        bean.CATEGORY = getMessage(mContext, "APP_All");
        mList.add(bean);

        // Rows with an empty CATEGORY are left out. The CAST makes "10" sort after "9"; a text
        // comparison would put it first.
        Cursor cursor = ExecuteRawQuery("select DISTINCT SORT_ORDER, CATEGORY, CATEGORY_TEXT_COLOR, CATEGORY_TEXT_SIZE from " + tblTable + " WHERE CATEGORY != '' ORDER BY CAST(SORT_ORDER AS INT) ASC");
        if (cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            do {
                // true selects the header mapping, but COMPANY and EXB_ID, which that mapping also
                // reads, are not among the four selected columns.
                mList.add(cursorToSponsor(cursor, true));
            } while (cursor.moveToNext());
        }
        cursorDeactivate(cursor);
        return mList;
    }

    /**
     * Returns the sponsors of one category ordered by company name, using the logo mapping. Quotes
     * are doubled so a category like O'Neil stays inside the SQL literal. String.valueOf turns a
     * null category into the text "null".
     */
    public List<EventSponsors> getLogoList(String category) {
        List<EventSponsors> mList = new ArrayList<>();
        Cursor cursor = ExecuteRawQuery("select  DISTINCT * from " + tblTable + " where CATEGORY= '" + String.valueOf(category).replace("'", "''") + "' ORDER BY COMPANY ASC");
        if (cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            do {
                mList.add(cursorToSponsor(cursor, false));
            } while (cursor.moveToNext());
        }
        cursorDeactivate(cursor);
        return mList;
    }


    /**
     * Chooses a query by category. The localized "All" value returns the distinct category
     * headers. Any other value that HasValue accepts is filtered to that category. Otherwise the
     * whole table is queried. Rows are always ordered numerically by SORT_ORDER.
     */
    public List<EventSponsors> getList(Context mContext, String category) {
        Cursor cursor;
        List<EventSponsors> mList = new ArrayList<>();

        // Same normalization as in getCategoryList, repeated so this entry point also sees
        // ungrouped rows moved into "other".
        ExecuteQuery("UPDATE " + tblTable + " SET SORT_ORDER='100',CATEGORY='" + getMessage(mContext, "APP_Sponsor_Other") + "' WHERE SORT_ORDER=''");

        String rawQuery = "select DISTINCT * from " + tblTable;

        if (CommonFunctions.HasValue(category) && category.equalsIgnoreCase(getMessage(mContext, "APP_All")))
            rawQuery = "select DISTINCT SORT_ORDER, CATEGORY, CATEGORY_TEXT_COLOR, CATEGORY_TEXT_SIZE from " + tblTable;

        if (CommonFunctions.HasValue(category) && !category.equalsIgnoreCase(getMessage(mContext, "APP_All"))) {
            rawQuery += " where CATEGORY='" + category.replace("'", "''") + "'";
        }
        rawQuery += " ORDER BY CAST(SORT_ORDER AS INT) ASC";

        cursor = ExecuteRawQuery(rawQuery);

        if (cursor != null && cursor.getCount() > 0)
        {
            // category is checked with the same HasValue guard used above, so a null
            // category falls through to the first row.
            if (CommonFunctions.HasValue(category) && category.equalsIgnoreCase(getMessage(mContext, "APP_All"))) {
                cursor.moveToFirst();
                do {
                    mList.add(cursorToSponsor(cursor, true));
                } while (cursor.moveToNext());
            } else {
                // only the first matching row is returned for a single category
                cursor.moveToFirst();
                // Mapped as a header, so the single result carries the category, sort order and
                // style of the lowest-ordered matching row.
                mList.add(cursorToSponsor(cursor, true));
            }
        }

        cursorDeactivate(cursor);
        return mList;
    }

    /**
     * Loads one sponsor by EXB_ID. The result is null when no row matches or when the cursor calls
     * throw. If several rows match, the loop leaves bean holding the last one.
     */
    public ExhibitorsList getSponsorDetails(String exb_id) {
        Cursor cursor = FetchFromID(exb_id);
        ExhibitorsList bean = null;
        try {
            if (cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                do {
                    bean = cursorToObj(cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
        } finally {
            // Runs after both a normal pass and a swallowed exception, so the cursor is handed to
            // cursorDeactivate either way.
            cursorDeactivate(cursor);
        }
        return bean;
    }

    /**
     * Static so it can map a row without an instance. The PHONE column is stored in WORK_PHONE and
     * IS_ENCRYPTED in isEncrypted. The object is created before the first read, so an exception
     * part way through returns a partly filled object rather than null.
     */
    public static ExhibitorsList cursorToObj(Cursor cursor) {
        ExhibitorsList object = null;
        try {
            object = new ExhibitorsList();
            object.FULLADDRESS_1 = getString(cursor, "FULLADDRESS_1");
            object.FULLADDRESS_2 = getString(cursor, "FULLADDRESS_2");
            object.COMPANY = getString(cursor, "COMPANY");
            object.EMAIL = getString(cursor, "EMAIL");
            object.FAX = getString(cursor, "FAX");
            object.EXB_ID = getString(cursor, "EXB_ID");
            object.FLOORPLAN_NUMBER = getString(cursor, "FLOORPLAN_NUMBER");
            object.WORK_PHONE = getString(cursor, "PHONE");
            object.WEBSITE = getString(cursor, "WEBSITE");
            object.LOGO = getString(cursor, "LOGO");
            object.DESCRIPTION = getString(cursor, "DESCRIPTION");
            object.BOOTH_NUMBER = getString(cursor, "BOOTH_NUMBER");
            object.CATEGORY = getString(cursor, "CATEGORY");
            object.SOURCE = getString(cursor, "SOURCE");
            object.FACEBOOK = getString(cursor, "FACEBOOK");
            object.TWITTER = getString(cursor, "TWITTER");
            object.LINKEDIN = getString(cursor, "LINKEDIN");
            object.Status = getInt(cursor, "Status");
            object.Notes = getString(cursor, "Notes");
            object.isEncrypted = getBoolean(cursor, "IS_ENCRYPTED");
            object.CONTACT_PERSON = getString(cursor, "CONTACT_PERSON");
            object.CONTACT_EMAIL = getString(cursor, "CONTACT_EMAIL");
            object.INSTAGRAM = getString(cursor, "INSTAGRAM");

        } catch (Exception ex) {
        }
        return object;
    }

    /**
     * isTitleGrouping chooses between the header columns (category, sort order, text colour and
     * size) and the logo columns (logo, logo size, website). COMPANY and EXB_ID are read in both
     * cases. An exception returns the partly filled sponsor, since it is created before any read.
     */
    public EventSponsors cursorToSponsor(Cursor cursor, boolean isTitleGrouping) {
        EventSponsors sponsor = null;
        try {
            sponsor = new EventSponsors();

            if (isTitleGrouping) {
                sponsor.CATEGORY = getString(cursor, "CATEGORY");
                sponsor.SORT_ORDER = getInt(cursor, "SORT_ORDER");
                sponsor.COMPANY = getString(cursor, "COMPANY");
                sponsor.CATEGORY_TEXT_COLOR = getString(cursor, "CATEGORY_TEXT_COLOR");
                sponsor.CATEGORY_TEXT_SIZE = getInt(cursor, "CATEGORY_TEXT_SIZE");
            } else {
                sponsor.LOGO = getString(cursor, "LOGO");
                sponsor.LOGO_SIZE = getInt(cursor, "LOGO_SIZE");
                sponsor.WEBSITE = getString(cursor, "WEBSITE");
                sponsor.COMPANY = getString(cursor, "COMPANY");
            }
            sponsor.EXB_ID = getString(cursor, "EXB_ID");
        } catch (Exception ex) {
        }
        return sponsor;
    }
}
