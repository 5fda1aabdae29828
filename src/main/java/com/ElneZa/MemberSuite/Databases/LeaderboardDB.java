/*
 * Holds leaderboard rows for the current game in a table named "Leaderboard_" plus the game ID,
 * with no primary key. It offers a case-insensitive search on first or last name through the
 * inherited DBtracker.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

public class LeaderboardDB extends MainDB
{
    public LeaderboardDB(Context context)
    {
        super(context);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ArrayOfDIS_APP_GET_LEADERBOARD_SPResult", "ROOT", "ERROR_MESSAGE", "ERROR_CODE");
        ObjEndTag = "ITEM";
        tblTable = "Leaderboard_"+GetGameID();
        PrimaryKey.clear();
    }

    @Override
    public void SetRequiredFields()
    {
    }

    @Override
    public void InsertDefaultValues(ContentValues values)
    {

    }

    public Cursor Search(String pSearchKey) {
        pSearchKey = CommonFunctions.convertStringToLowerCase(pSearchKey);
        // The term is lowercased and its single quotes are doubled so it fits the quoted LIKE
        // patterns, so "d'Arcy" becomes "d''arcy" and is matched against either name column. No
        // sort order is given, so rows come back in SQLite's own order.
        pSearchKey = pSearchKey.replace("'", "''");
        String strWhere = "(LOWER(FIRST_NAME) like '%"+pSearchKey+"%'"
                +" OR LOWER(LAST_NAME) like '%"+pSearchKey+"%'"+")";

        Cursor xcursor = null;
        try {
            xcursor = DBtracker.query(tblTable, null
                    , strWhere, null, null, null, null);
            xcursor.moveToFirst();
        } catch (Exception ex) {
            cursorDeactivate(xcursor);
        }

        return xcursor;
    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }
}
