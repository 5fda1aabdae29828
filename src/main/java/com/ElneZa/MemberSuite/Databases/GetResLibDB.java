/*
 * Reads and updates the local resource-library table and turns its rows into GetResLib objects.
 * The base-class hooks inisializeMainDB and SetRequiredFields set the table name, RESOURCE_ID as
 * the only key, the required columns and the parse tags. GetResources builds a filtered search
 * cursor, and getResources loads every row into a list; both take their ordering from getOrderBy.
 * The search joins per-member flags from ManageUserResources and, optionally, a category or
 * subcategory table. Stored resource paths are mapped to one app download folder by
 * GetResourceFile and createFilePath, which deleteDownloadedFiles uses to remove files after
 * clearing each member's DOWNLOADED flag.
 */
package com.ElneZa.MemberSuite.Databases;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.GetResLib;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.CustomSQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class GetResLibDB extends MainDB{
	/**
	 * GetResources compares tabType against these codes: 2 keeps favourites only, 3 keeps
	 * downloaded only, and any other value adds no flag filter.
	 */
	protected final int					favouriteTab = 2, downloadedTab = 3;

	public GetResLibDB(Context context){
		super(context);
	}

	@Override
	public void inisializeMainDB(){
		ExceptionFields = Arrays.asList(new String[] { "ArrayOfDIS_APP_GET_RESOURCE_LIBRARY_SPResult", "ROOT",
				"ERROR_MESSAGE", "ERROR_CODE" });
		ObjEndTag = "ITEM";
		// The cast means this object must be built with an Activity context, otherwise this call
		// throws ClassCastException.
		tblTable = ((Activity) context).getString(R.string.GetResLib);
		// Clearing first means a repeated call still leaves RESOURCE_ID as the single key.
		PrimaryKey.clear();
		PrimaryKey.add("RESOURCE_ID");
	}

	@Override
	public void SetRequiredFields(){
		ReqFilds = new String[] { "TITLE", "LAST_UPDATED", "RESOURCE_TIED_TO", "RESOURCE_ID", "LOCAL_FILE_PATH" };
	}

	public GetResLib cursorToObj(Cursor cur){
		GetResLib getResLib = new GetResLib();
		getResLib.RESOURCE_ID = getString(cur, "RESOURCE_ID");
		getResLib.CATEGORY_ID = getInt(cur, "CATEGORY_ID");
		getResLib.THUMBNAIL = getString(cur, "THUMBNAIL");
		getResLib.TITLE = getString(cur, "TITLE");
		getResLib.DESCRIPTION = getString(cur, "DESCRIPTION");
		// RESOURCE_PATH becomes a File in the local download folder, not the raw stored path.
		getResLib.RESOURCE_PATH = GetResourceFile(getString(cur, "RESOURCE_PATH"));
		getResLib.RESOURCE_TIED_TO = getString(cur, "RESOURCE_TIED_TO");
		getResLib.RESOURCE_TYPE = getString(cur, "RESOURCE_TYPE");
		getResLib.RESOURCE_URL = getString(cur, "RESOURCE_URL");
		getResLib.EXPIRY_DATE = getString(cur, "EXPIRY_DATE");
		getResLib.UPDATED_BY = getString(cur, "UPDATED_BY");
		getResLib.LAST_UPDATED = getDate(cur, "LAST_UPDATED");
		getResLib.PUBLISH_DATE = getDate(cur, "PUBLISH_DATE");
		getResLib.IS_LOCKED = getBoolean(cur, "IS_LOCKED");
		getResLib.ISNEW = getBoolean(cur, "ISNEW");
		getResLib.TO_DELETE = getBoolean(cur, "TO_DELETE");
		getResLib.DOWNLOADED = getBoolean(cur, "DOWNLOADED");
		getResLib.FAVOURITE = getBoolean(cur, "FAVOURITE");
		getResLib.FILE_SIZE = getString(cur, "FILE_SIZE");
		getResLib.LOCAL_FILE_PATH = getString(cur, "LOCAL_FILE_PATH");
		getResLib.ROW_NUM = getInt(cur, "ROW_NUM");
		getResLib.TOTAL_COUNT = getInt(cur, "TOTAL_COUNT");

		return getResLib;
	}

	@Override
	public void InsertDefaultValues(ContentValues args){
	}

	@Override
	public String UpdateGetCountQuery(){
		return null;
	}

	/**
	 * Splits at the last backslash if there is one, otherwise at the last slash. For example
	 * "docs\\2\\a.pdf" gives the name "a.pdf", and a bare "a.pdf" stays whole because lastIndexOf
	 * returns -1. createFilePath builds its result from the name alone.
	 */
	protected File GetResourceFile(String path){
		String fileName = "", fullFilePath = "";
		if (path.contains("\\")){
			fileName = path.substring(path.lastIndexOf("\\") + 1);
			fullFilePath = path.substring(0, path.lastIndexOf("\\") + 1);
		} else{
			fileName = path.substring(path.lastIndexOf("/") + 1);
			fullFilePath = path.substring(0, path.lastIndexOf("/") + 1);
		}
		return createFilePath(fileName, fullFilePath);
	}

	public File createFilePath(String fileName, String fullFilePath){

		// Picks the internal files dir first. If that is missing it falls back to app-specific
		// external Downloads on Q and later, or public Downloads before Q, and then to the
		// download cache dir.
		File topLevel = null, tempBottomLevel, baseDir = context.getFilesDir();
		if (!baseDir.exists()){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				baseDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
			} else {
				baseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			}
		}
		if (!baseDir.exists()){
			baseDir = Environment.getDownloadCacheDirectory();
		}
		if (!baseDir.exists()){
			baseDir.mkdirs();
		}
		fullFilePath.replace("\\", "/");

		// The result is <base>/<app_name>/DownloadedFiles/<fileName>, for example
		// ".../files/X/DownloadedFiles/a.pdf". The folders are created here so callers can write
		// straight to the file.
		tempBottomLevel = new File(baseDir + "/" + context.getString(R.string.app_name) + "/DownloadedFiles/");

		topLevel = tempBottomLevel;
		topLevel.mkdirs();

		tempBottomLevel = new File(topLevel, fileName);

		return tempBottomLevel;

	}

	/**
	 * Returns the newest LAST_UPDATED text as stored, or "1900-01-01" when the table is empty or
	 * the query throws. Values that datetime() cannot parse become NULL and sort last under DESC.
	 */
	public String GetLastUplodedDate(){
		String date = "1900-01-01";
		Cursor cur = null;
		try{
			cur = DBtracker.query(tblTable, null, null, null, null, null, "datetime(LAST_UPDATED) DESC");
			boolean next = cur.moveToFirst();
			if (next){
				date = getString(cur, "LAST_UPDATED");
			}

		} catch (Exception e){
		}
		cursorDeactivate(cur);
		return date;
	}

	/**
	 * With both ids -1 there is no category join. A main id alone joins that category, and a sub
	 * id joins rows matching both ids. The returned cursor is on its first row and must be closed
	 * by the caller.
	 */
	public Cursor GetResources(String str, int tabType, int mainCatId, int subCatId, int orderByType, int orderType){
		Cursor c = null;
		try{
			String query;
			if (mainCatId != -1 && subCatId == -1){
				query = "select a.*,b.FAVOURITE,b.DOWNLOADED,b.ISNEW,c.CATEGORY_ID,c.CATEGORY";
			} else if (subCatId != -1){
				query = "select a.*,b.FAVOURITE,b.DOWNLOADED,b.ISNEW,c.CATEGORY_ID,c.SUBCATEGORY_ID,c.SUBCATEGORY";
			} else{
				query = "select a.*,b.FAVOURITE,b.DOWNLOADED,b.ISNEW";
			}
			// b columns are NULL for resources the member has no row for, so the favourite and
			// downloaded filters drop those resources.
			query += " from " + tblTable
					+ " a left join (select * from ManageUserResources where MEMBER_ID like ?) b on a.RESOURCE_ID = b.RESOURCE_ID";

			if (mainCatId != -1 && subCatId == -1){
				query += " left join (select * from " + ResLibCategoriesDB.getTableName() + " where CATEGORY_ID = "
						+ mainCatId + ") c on a.RESOURCE_ID = c.RESOURCE_ID";
			} else if (subCatId != -1){
				query += " left join (select * from " + ResLibSubCategoriesDB.getTableName()
						+ " where CATEGORY_ID = " + mainCatId + " and SUBCATEGORY_ID = " + subCatId
						+ ") c on a.RESOURCE_ID = c.RESOURCE_ID";
			}
			// search text is bound as an argument so quotes in it cannot break the query
			String searchText = "%" + CommonFunctions.convertStringToLowerCase(str.trim()) + "%";
			// For example, the input " Guide " is bound as "%guide%". TITLE is lowered before
			// matching, while DESCRIPTION relies on LIKE, which SQLite treats as case-insensitive
			// for ASCII.
			query += " where (LOWER(TITLE) like ? OR DESCRIPTION like ?)";
			if (mainCatId != -1 && subCatId == -1){
				// The left join plus this NOT NULL test keeps only resources present in the chosen
				// category.
				query += " and c.CATEGORY_ID is not null";
			} else if (subCatId != -1){
				query += " and c.CATEGORY_ID is not null AND c.SUBCATEGORY_ID is not null";
			}

			if (tabType == favouriteTab){
				// Flags may be stored as text 'true' or as integer 1, so both forms match.
				query += " and (b.FAVOURITE like 'true' OR b.FAVOURITE = 1)";
			} else if (tabType == downloadedTab){
				query += " and (b.DOWNLOADED like 'true' OR b.DOWNLOADED = 1)";
			}

			query += getOrderBy(orderByType, orderType);
			// Arguments follow placeholder order: member id first, then the search text twice.
			c = DBtracker.rawQuery(query, new String[] { String.valueOf(GetUserID()), searchText, searchText });

			c.moveToFirst();
		} catch (Exception e){
			cursorDeactivate(c);
		}
		return c;
	}

	/**
	 * Returns every row in the requested order, or an empty list when there are no rows or an
	 * exception occurs.
	 */
	public ArrayList<GetResLib> getResources(int orderByType, int orderType){
		ArrayList<GetResLib> ResList = new ArrayList<>();
		Cursor cur = null;
		try{
			String query = "select * from " + tblTable + " a";
			query += getOrderBy(orderByType, orderType);
			cur = DBtracker.rawQuery(query, null);
			if (cur != null && cur.getCount() > 0){
				cur.moveToFirst();
				while (true){
					ResList.add(cursorToObj(cur));
					if (!cur.moveToNext()){
						break;
					}
				}
			}
			cursorDeactivate(cur);
		} catch (Exception e){
			cursorDeactivate(cur);
		}
		return ResList;
	}

	/**
	 * orderByType 0 sorts by title, 1 by type and any other value by publish date. Only the first
	 * key uses getSortBy's direction. The alias a must exist in the caller's query.
	 */
	protected String getOrderBy(int orderByType, int orderType){
		String orderBy;
		if (orderByType == 0){
			orderBy = " ORDER BY LOWER(a.TITLE) " + getSortBy(orderType)
					+ ", datetime(a.PUBLISH_DATE) DESC";
		} else if (orderByType == 1){
			orderBy = " ORDER BY LOWER(a.RESOURCE_TYPE) " + getSortBy(orderType)
					+ ", datetime(a.PUBLISH_DATE) DESC, LOWER(a.TITLE)";
		} else{
			orderBy = " ORDER BY datetime(a.PUBLISH_DATE) " + getSortBy(orderType)
					+ ", LOWER(a.TITLE)";
		}
		return orderBy;
	}

	/**
	 * A non-empty RESOURCE_IDs replaces the passed cursor with a query on those ids, which are
	 * pasted into IN() and so must already be SQL literals. Otherwise the passed cursor is walked
	 * from its first row.
	 */
	public void deleteDownloadedFiles(Cursor c, String RESOURCE_IDs){
		ManageUserResDB manageUserResDB = new ManageUserResDB(context);
		if (CommonFunctions.HasValue(RESOURCE_IDs)){
			c = DBtracker.query(tblTable, null, "RESOURCE_ID in(" + RESOURCE_IDs + ")", null, null, null, null);
		}
		boolean next = c.moveToFirst();
		if (c != null && c.getCount() > 0){
			String resourceId, resourcePath;
			for (int i = 0; i < c.getCount(); i++){
				resourceId = getString(c, "RESOURCE_ID");
				manageUserResDB.updateStatus(resourceId, false, "DOWNLOADED");
				resourcePath = getString(c, "RESOURCE_PATH");
				File file = GetResourceFile(resourcePath);
				if (file.exists()){
					file.delete();
				}
				next = c.moveToNext();
			}
		}
		manageUserResDB.cursorDeactivate(c);
		manageUserResDB.close();
	}

	/**
	 * Returns 1 whenever update() does not throw, even if no row matched. LIKE makes % or _ in the
	 * id act as wildcards.
	 */
	public int updateLocalFilePath(String resourceId, String filPath){
		int checkUpdate = 0;
		try{
			ContentValues cv = new ContentValues();
			cv.put("LOCAL_FILE_PATH", filPath);
			DBtracker.update(tblTable, cv, "RESOURCE_ID like ?", new String[] { resourceId });
			cv.clear();
			checkUpdate = 1;
		} catch (Exception ex){
		}
		return checkUpdate;
	}

	/**
	 * Counts rows with a non-empty LOCAL_FILE_PATH in any named table through a separate
	 * CustomSQLiteDatabase, and returns 0 on error.
	 */
	public int getLocalFilePathRecordsCount(String tableName, Context context){
		int myCount = 0;
		try{
			String sqlQuery = "select count(*) from " + tableName
					+ " where LOCAL_FILE_PATH is not null and LOCAL_FILE_PATH != ''";
			CustomSQLiteDatabase db = new CustomSQLiteDatabase(context);
			Cursor myCursor = db.rawQuery(sqlQuery, null);
			myCursor.moveToFirst();
			if (myCursor != null){
				myCount = myCursor.getInt(0);
				myCursor.close();
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		return myCount;
	}

	public int updateISNEW(String resourceId){
		int checkUpdate = 0;
		try{
			ContentValues cv = new ContentValues();
			cv.put("ISNEW", "0");
			DBtracker.update(tblTable, cv, "RESOURCE_ID like ?", new String[] { resourceId });
			cv.clear();
			checkUpdate = 1;
		} catch (Exception ex){
		}
		return checkUpdate;
	}

	/**
	 * columnName picks the column, and the value is stored as the given text.
	 */
	public int updateStatus(String resourceId, String value, String columnName){
		int checkUpdate = 0;
		try{
			ContentValues cv = new ContentValues();
			cv.put(columnName, value);
			DBtracker.update(tblTable, cv, "RESOURCE_ID like ?", new String[] { resourceId });
			cv.clear();
			checkUpdate = 1;
		} catch (Exception ex){
		}
		return checkUpdate;
	}

}
