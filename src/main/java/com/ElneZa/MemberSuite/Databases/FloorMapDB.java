/*
 * Stores floor map hotspot rectangles for the current event in FloorMap_ plus the event code
 * without dashes or spaces, keyed by HOTSPOT_ID. A lookup first turns a mapping code into its
 * IMAGE_MAP_ID, then reads every row with that map id into FloorMapCoordinateItem objects.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.FloorMapCoordinateItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FloorMapDB extends MainDB{

	public FloorMapDB(Context context) {
		super(context);
	}

	@Override
	public void inisializeMainDB() {
		ExceptionFields = Arrays.asList("ArrayOfDIS_APP_GET_IMAGE_MAP_COORDINATES_SPResult", "TO_DELETE", "ROOT", "ERROR_MESSAGE", "ERROR_CODE");
		ObjEndTag = "ITEM";
		tblTable = "FloorMap_" + GetEventCode().replaceAll("-", "").replaceAll(" ", "");
		
		PrimaryKey.clear();
		PrimaryKey.add("HOTSPOT_ID");
	}
	
	/**
	 * For example, "EV-2 B" gives "FloorMap_EV2B", the same name that inisializeMainDB builds for
	 * that event.
	 */
	public static String GetTableName(String eventCode)
	{
		return "FloorMap_" +  eventCode.replaceAll("-", "").replaceAll(" ", "");
	}
	
	/**
	 * An unknown mapping code gives an empty map id, and GetCoordinates then matches only rows
	 * whose IMAGE_MAP_ID is empty.
	 */
	public List<FloorMapCoordinateItem> GetCoordinatesForMAPPING_CODE(String MAPING_CODE)
	{
		String map_ID = FetchMap_IDFromMap_Code(MAPING_CODE);
		return GetCoordinates(map_ID);
	}
	
	/**
	 * Returns an empty list when no rows match or the query throws. The cursor is closed in both
	 * cases.
	 */
	public List<FloorMapCoordinateItem> GetCoordinates(String Map_ID)
	{
		List<FloorMapCoordinateItem> arrList = new ArrayList<FloorMapCoordinateItem>();
		Cursor cur =null;
		try{
			cur = FetchFromMap_ID(Map_ID);
			if(cur != null && cur.getCount() > 0){
				cur.moveToFirst();
				do{
					FloorMapCoordinateItem obj = cursorToObj(cur);
					if(obj != null){
						arrList.add(obj);
					}
				}while(cur.moveToNext());
			}
		} catch (Exception e) {

		}
		cursorDeactivate(cur);
		return arrList;
	}
	
	/**
	 * Matches IMAGE_MAP_ID with LIKE, so ASCII case is ignored. The caller must close the returned
	 * cursor.
	 */
	public Cursor FetchFromMap_ID(String Map_ID)
	{
		Cursor cur = null;
		try{
			cur = DBtracker.query(tblTable, null, "IMAGE_MAP_ID like ?" , new String[]{String.valueOf(Map_ID)}, null, null, null);
			cur.moveToFirst();
		}catch (Exception e) {
			cursorDeactivate(cur); 
		}
		return cur;
	}
	
	/**
	 * Walks all matching rows and keeps the last one, so if several rows share a mapping code the
	 * last IMAGE_MAP_ID read wins. Returns an empty string when none match.
	 */
	public String FetchMap_IDFromMap_Code(String Map_Code)
	{
		Cursor cur = null;
		String temp = "";
		try{
			cur = DBtracker.query(tblTable, new String[]{"IMAGE_MAP_ID"}, "MAPPING_CODE like ?" , new String[]{String.valueOf(Map_Code)}, null, null, null);
			if(cur != null && cur.getCount() > 0){
				cur.moveToFirst();
				do{
					temp = getString(cur, "IMAGE_MAP_ID");
				}while(cur.moveToNext());
			}
			
		}catch (Exception e) {
		}finally{
			cursorDeactivate(cur); 
		}
		return temp;
	}
	
	/**
	 * If a read throws partway through, the object is returned with only the fields set before the
	 * failure.
	 */
	public  static FloorMapCoordinateItem cursorToObj(Cursor cur)
	{
		FloorMapCoordinateItem MFMobj = null;
		try{
			MFMobj = new FloorMapCoordinateItem();
			MFMobj.BOTTOM =  getInt(cur, "BOTTOM");
			MFMobj.COLOR_CODE =  getString(cur, "COLOR_CODE");
			MFMobj.HOTSPOT_ID =  getString(cur,"HOTSPOT_ID");
			MFMobj.HOTSPOT_TITLE =  getString(cur,"HOTSPOT_TITLE");
			MFMobj.IMAGE_MAP_ID =  getString(cur,"IMAGE_MAP_ID");
			MFMobj.LEFT =  getInt(cur,"LEFT");
			MFMobj.MAPPING_CODE =  getString(cur,"MAPPING_CODE");
			MFMobj.RIGHT =  getInt(cur,"RIGHT");
			MFMobj.TOP =  getInt(cur,"TOP");
			MFMobj.TYPE =  getString(cur,"TYPE");
		}catch (Exception e) {
		}
		return MFMobj;
	}

	@Override
	public void SetRequiredFields() {
		ReqFilds = new String[] {"MAPPING_CODE","TYPE"};
	}
	
	@Override
	public void InsertDefaultValues(ContentValues data) {
		
	}
	
	@Override
	public String UpdateGetCountQuery() {
		return "";
	}
}
