/*
 * Subclass of MainDB with empty hooks that adds two schema helpers working directly on
 * sqlite_master through the inherited DBtracker. deleteAllTables drops each table whose name is
 * not on a fixed keep list. getEventCode lists the suffixes of per-event tables named MySessions_
 * or MyExhibitor_.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrganizationSettingsDB extends MainDB {

	public OrganizationSettingsDB(Context context) {
		super(context);
	}

    @Override
    public void inisializeMainDB() {
        }

    @Override
    public void SetRequiredFields() {
    }

	@Override
	public void InsertDefaultValues(ContentValues ToInsert) {

	}

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }

    public void  deleteAllTables() {
		
		try{
			Cursor c = null;
			// Tables kept by deleteAllTables; the match is exact and case-sensitive because
			// List.contains compares with String.equals.
			List<String> organizationsettings = Arrays.asList(
                    "tblOrganization",
                    "MenuTable",
                    "ResourceMessages",
                    "Countries",
                    "States",
                    "Dashboard",
                    "tblUsers"
            );

			c = DBtracker.rawQuery("select tbl_name from sqlite_master", null);
			if(c != null && c.getCount()>0)
			{
				c.moveToFirst();
				do{
					if(!(organizationsettings.contains( getString(c, "tbl_name") )))
					{
						ExecuteQuery("Drop table "+getString(c, "tbl_name"));
					}

				} while (c.moveToNext());
			}
			cursorDeactivate(c);
		}
		catch (Exception e) {

		}
		
	}

	public List<String> getEventCode(boolean isSession) {
		List<String> codes = new ArrayList<>();
		try {
			Cursor cursor = null;
			if (isSession) {
				cursor = DBtracker.rawQuery("select tbl_name from sqlite_master WHERE type = 'table' and tbl_name like 'MySessions_%%'", null);
			} else {
				cursor = DBtracker.rawQuery("select tbl_name from sqlite_master WHERE type = 'table' and tbl_name like 'MyExhibitor_%%'", null);
			}

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					String code = getString(cursor, "tbl_name");
					// strip the "MySessions_" / "MyExhibitor_" prefix
					if (CommonFunctions.HasValue(code) &&
							code.length() >= (isSession ? 11 : 12)) {
						// The lengths 11 and 12 are those of the prefixes MySessions_ and
						// MyExhibitor_, so MySessions_ABC1 yields ABC1. A name that is only the
						// prefix yields an empty code, which is still added.
						code = code.substring(isSession ? 11 : 12);
						codes.add(code);
					}

				} while (cursor.moveToNext());
			}

			cursorDeactivate(cursor);
		} catch (Exception e) {

		}
		// The list is empty when no matching table exists or when the query throws.
		return codes;
	}

}
