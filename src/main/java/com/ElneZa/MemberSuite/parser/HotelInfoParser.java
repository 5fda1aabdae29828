/*
 * Configures a MainDB subclass for the hotel rows of one event and reads those rows back. The
 * table name is built from the event code, Fetch opens a cursor over that table, and cursorToHotel
 * maps the current cursor row to an EventHotelInfo.
 */
package com.ElneZa.MemberSuite.parser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.bean.EventHotelInfo;

import java.util.Arrays;

public class HotelInfoParser extends MainDB {

	public HotelInfoParser(Context context) {
		super(context);
	}

	@Override
	public void SetRequiredFields() {

	}

	@Override
	public void InsertDefaultValues(ContentValues cv) {

	}

	@Override
	public void inisializeMainDB() {
		ExceptionFields = Arrays.asList("ArrayOfDIS_APP_GET_HOTEL_SPResult",
				"TO_DELETE", "ROOT", "ERROR_MESSAGE", "ERROR_CODE");

		ObjEndTag = "ITEM";
		// Hyphens and spaces are stripped from the event code, so "AB-12 C" gives the table
		// Hotel_AB12C; GetTableName builds the same name from a given code.
		tblTable = "Hotel_" + GetEventCode().replaceAll("-", "").replaceAll(" ", "");
		PrimaryKey.clear(); 
	}

	@Override
	public String UpdateGetCountQuery() {
		return null;
	}
	
	
	public static String GetTableName(String EventCode)
	{
		return "Hotel_" + EventCode.replaceAll("-", "").replaceAll(" ", "");
	}
	
	public Cursor Fetch(String eventCode)
	{
		Cursor c = null;
		try{
			c = ExecuteRawQuery("SELECT DISTINCT _id, DESCRIPTION, ARRIVAL,DEPARTURE FROM " + tblTable);
			c.moveToFirst();
		}
		catch(Exception e){
			cursorDeactivate(c);
		}
		return c;
	}

	public static EventHotelInfo cursorToHotel(Cursor cursor) {
		EventHotelInfo obj = null;
		// If reading a column throws, the object is still returned, holding only the fields set
		// before the failure.
		try { 
			obj = new EventHotelInfo();

			obj.DESC = getString(cursor, "DESCRIPTION");
			obj.ARRIVAL = getDate(cursor, "ARRIVAL");
			obj.DEPARTURE = getDate(cursor, "DEPARTURE");

		} catch (Exception e) {

		}
		return obj;
	}
}
