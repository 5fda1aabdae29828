/*
 * Reads the resource-library table into GetResLib objects and finds a local download file for each
 * resource path. It builds search queries that join per-member flags from ManageUserResources and,
 * when a category or subcategory is given, the category tables, then filters and sorts them.
 * inisializeMainDB fills the fields inherited from MainDB: the table name, end tag, exception
 * fields and primary key. The other helpers read the newest update date, change single columns by
 * RESOURCE_ID, count stored local paths, and delete downloaded files. Deleting a file also clears
 * the member's DOWNLOADED flag through ManageUserResDB.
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

public class HL_ResLibDB extends MainDB {

    public HL_ResLibDB(Context context) {
        super(context);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ArrayOfDIS_APP_GET_RESOURCE_LIBRARY_SPResult", "ROOT", "ERROR_MESSAGE", "ERROR_CODE");
        ObjEndTag = "ITEM";
        // The context is cast to Activity here, so building this class from a non-Activity context
        // throws ClassCastException.
        tblTable = ((Activity) context).getString(R.string.GetResLib);
        // Clearing first keeps RESOURCE_ID as the only key column even when initialization runs
        // more than once.
        PrimaryKey.clear();
        PrimaryKey.add("RESOURCE_ID");
    }

    /**
     * Reads the row the cursor is on, so the caller must position it first. RESOURCE_PATH is
     * turned into a File inside the app's download folder instead of being kept as the stored path
     * text.
     */
    public GetResLib cursorToObj(Cursor cursor) {
        GetResLib obj = new GetResLib();
        obj.RESOURCE_ID = getString(cursor, "RESOURCE_ID");
        obj.CATEGORY_ID  = getInt(cursor, "CATEGORY_ID");
        obj.THUMBNAIL = getString(cursor, "THUMBNAIL");
        obj.TITLE = getString(cursor, "TITLE");
        obj.DESCRIPTION = getString(cursor, "DESCRIPTION");
        obj.RESOURCE_PATH = GetResourceFile(getString(cursor, "RESOURCE_PATH"));
        obj.RESOURCE_TIED_TO = getString(cursor, "RESOURCE_TIED_TO");
        obj.RESOURCE_TYPE = getString(cursor, "RESOURCE_TYPE");
        obj.RESOURCE_URL = getString(cursor, "RESOURCE_URL");
        obj.EXPIRY_DATE = getString(cursor, "EXPIRY_DATE");
        obj.UPDATED_BY = getString(cursor, "UPDATED_BY");
        obj.LAST_UPDATED = getDate(cursor, "LAST_UPDATED");
        obj.PUBLISH_DATE = getDate(cursor, "PUBLISH_DATE");
        obj.IS_LOCKED = getBoolean(cursor, "IS_LOCKED");
        obj.ISNEW = getBoolean(cursor, "ISNEW");
        obj.TO_DELETE = getBoolean(cursor, "TO_DELETE");
        obj.DOWNLOADED = getBoolean(cursor, "DOWNLOADED");
        obj.FAVOURITE = getBoolean(cursor, "FAVOURITE");
        obj.FILE_SIZE = getString(cursor, "FILE_SIZE");
        obj.LOCAL_FILE_PATH = getString(cursor, "LOCAL_FILE_PATH");
        obj.ROW_NUM = getInt(cursor, "ROW_NUM");
        obj.TOTAL_COUNT = getInt(cursor, "TOTAL_COUNT");
        return obj;
    }

    /**
     * Splits on the last backslash if there is one, otherwise on the last slash. For example
     * "docs\\a\\b.pdf" gives fileName "b.pdf" and path "docs\\a\\". With no separator, lastIndexOf
     * gives -1, so fileName is the whole string and path is empty. A null filePath throws here.
     */
    File GetResourceFile(String filePath){
        String fileName;
        String path;
        if (filePath.contains("\\")) {
            fileName = filePath.substring(filePath.lastIndexOf("\\") + 1);
            path = filePath.substring(0, filePath.lastIndexOf("\\") + 1);
        } else {
            fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
            path = filePath.substring(0, filePath.lastIndexOf("/") + 1);
        }
        return createFilePath(fileName,path);
    }

    /**
     * The base folder is the internal files dir. If it is missing, the Downloads folder is used:
     * the app-specific one on API 29 and up, the public one below. The download cache dir is the
     * last fallback. The result is base/<app_name>/DownloadedFiles/fileName, and that folder is
     * created on each call.
     */
    public File createFilePath(String fileName,String path){
        File tempFile = context.getFilesDir();
        if (!tempFile.exists()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                tempFile = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            } else {
                tempFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            }
        }

        if (!tempFile.exists()) {
            tempFile = Environment.getDownloadCacheDirectory();
        }

        if (!tempFile.exists())
            tempFile.mkdirs();
        path.replace("\\","/");
        tempFile = new File(tempFile + "/"+context.getString(R.string.app_name)+"/DownloadedFiles/");
        tempFile.mkdirs();

        return new File(tempFile,fileName);
    }

    /**
     * Returns the newest LAST_UPDATED as text, or "1900-01-01" when the table is empty or the
     * query fails. Sorting through datetime() makes the order chronological rather than textual.
     * Values that datetime() cannot parse become NULL and sort last under DESC.
     */
    public String GetLastUplodedDate(){
        String LastUplodedDate = "1900-01-01";
        Cursor cursor = null;
        try{
            cursor = DBtracker.query(tblTable, null, null, null, null, null, "datetime(LAST_UPDATED) DESC");
            if (cursor.moveToFirst()){
                LastUplodedDate = getString(cursor,"LAST_UPDATED");
            }
            // The cursor is released on both the success path and the failure path.
            cursorDeactivate(cursor);
        }catch (Exception e){
            cursorDeactivate(cursor);
        }

        return LastUplodedDate;
    }

    /**
     * These values are compared against selectedTab. Any other tab value adds no favourite or
     * downloaded filter.
     */
    private final int favouriteTab=2, downloadedTab=3;
    /**
     * Returns an open cursor moved to its first row, and the caller owns it and must close it. On
     * failure the cursor, possibly null, is passed to cursorDeactivate and still returned.
     */
    public Cursor GetResources(String search,int selectedTab,int CatId,int subCatId,int sortType,int sortBy){
        Cursor cursor = null;

        try {
            String query = "select a.*,b.FAVOURITE,b.DOWNLOADED,b.ISNEW";
            // There are three modes: both ids -1 means no category join. A CatId alone joins the
            // category table. A subCatId joins the subcategory table filtered by both ids. The
            // extra selected columns match whichever join is added below.
            if(CatId !=-1 && subCatId == -1)
                query += ",c.CATEGORY_ID,c.CATEGORY";
            else if(subCatId!=-1)
                query += ",c.CATEGORY_ID,c.SUBCATEGORY_ID,c.SUBCATEGORY";

            query += " from " + tblTable + " a"
                    + " left join (select * from ManageUserResources where MEMBER_ID like '" + GetUserID() + "') b on a.RESOURCE_ID = b.RESOURCE_ID";

            if(CatId != -1 && subCatId ==-1)
                query += " left join (select * from " + ResLibCategoriesDB.getTableName() + " where CATEGORY_ID = " + CatId + ") c on a.RESOURCE_ID = c.RESOURCE_ID";
            else if (subCatId != -1)
                query += " left join (select * from " + ResLibSubCategoriesDB.getTableName() + " where CATEGORY_ID = " + CatId + " and SUBCATEGORY_ID = " + subCatId + ") c on a.RESOURCE_ID = c.RESOURCE_ID";

            // the search text is passed as bound arguments
            query +=" where (LOWER(TITLE) like ? OR DESCRIPTION like ?)";
            // For example, a search of "  Budget " becomes "%budget%". An empty search gives "%%",
            // which matches every row whose TITLE or DESCRIPTION is not null.
            String searchArg = "%" + CommonFunctions.convertStringToLowerCase(search.trim()) + "%";

            // The category joins are left joins, so this not-null test is what limits results to
            // resources in the chosen category or subcategory.
            if(CatId != -1 && subCatId ==-1)
                query += " and c.CATEGORY_ID is not null";
            else if (subCatId != -1)
                query += " and c.CATEGORY_ID is not null AND c.SUBCATEGORY_ID is not null";

            // Flags are accepted both as the text 'true' and as the number 1.
            if (selectedTab == favouriteTab)
                query += " and (b.FAVOURITE like 'true' OR b.FAVOURITE = 1)";
            else if (selectedTab == downloadedTab)
                query += " and (b.DOWNLOADED like 'true' OR b.DOWNLOADED = 1)";

            query +=  getOrderBy(sortType,sortBy);
            // The two placeholders, title and description, are bound in order to the same pattern.
            cursor = DBtracker.rawQuery(query, new String[]{searchArg, searchArg});
            // On an empty result moveToFirst returns false and the cursor stays before the first
            // row.
            cursor.moveToFirst();

        } catch (Exception e){
            cursorDeactivate(cursor);
        }
        return cursor;
    }

    /**
     * Returns an empty list when there are no rows or the query throws. The finally block releases
     * the cursor even after the early return.
     */
    public ArrayList<GetResLib> getResources(int sortType, int sortBy){
        ArrayList<GetResLib> grls = new ArrayList<GetResLib>();
        Cursor cursor = null;
        try {

            String query = "select * from " + tblTable + " a";
            query +=  getOrderBy(sortType,sortBy);
            cursor = DBtracker.rawQuery(query, null);

            if (cursor == null || cursor.getCount() == 0)
                return grls;

            cursor.moveToFirst();
            do{
                grls.add( cursorToObj(cursor));
            }while (cursor.moveToNext());
        }catch (Exception e){
        } finally {
            cursorDeactivate(cursor);
        }
        return grls;
    }

    /**
     * sortType 0 sorts by title, 1 by resource type, and any other value by publish date.
     * getSortBy supplies the direction. For example, sortType 1 yields " ORDER BY
     * LOWER(a.RESOURCE_TYPE) <dir>, datetime(a.PUBLISH_DATE) DESC, LOWER(a.TITLE)". Callers must
     * alias the main table as a.
     */
    private String getOrderBy(int sortType, int sortBy){
        String strSQL;

        if( sortType == 0 ) // by title
            strSQL =" ORDER BY LOWER(a.TITLE) " + getSortBy(sortBy) + ", datetime(a.PUBLISH_DATE) DESC";
        else if( sortType == 1 ) // by resource type
            strSQL =" ORDER BY LOWER(a.RESOURCE_TYPE) " + getSortBy(sortBy)+ ", datetime(a.PUBLISH_DATE) DESC, LOWER(a.TITLE)";
        else // by publish date
            strSQL =" ORDER BY datetime(a.PUBLISH_DATE) " + getSortBy(sortBy) + ", LOWER(a.TITLE)";
        return strSQL;
    }

    /**
     * When RID has a value it is pasted into an IN clause, so it must be a valid SQL list, and the
     * passed cursor is replaced. Otherwise the caller's cursor is walked from its first row.
     * Either way the cursor is closed at the end through manageUserResDB.
     */
    public void deleteDownloadedFiles(Cursor c,String RID) {
        ManageUserResDB manageUserResDB = new ManageUserResDB(context);
        File file;

        if ( CommonFunctions.HasValue(RID))
            c = DBtracker.query(tblTable, null, "RESOURCE_ID in(" + RID + ")", null, null, null, null);

        c.moveToFirst();

        if (c != null && c.getCount() > 0) {
            for (int i = 0; i < c.getCount(); i++) {
                // Clears the member's DOWNLOADED flag before the file is removed, whether or not
                // the file exists.
                manageUserResDB.updateStatus(getString(c, "RESOURCE_ID"), false, "DOWNLOADED");

                file = GetResourceFile(getString(c, "RESOURCE_PATH"));

                if (file.exists())
                    file.delete();
                c.moveToNext();
            }
        }
        manageUserResDB.cursorDeactivate(c);
        manageUserResDB.close();
    }

    /**
     * Matches with LIKE, so the match ignores ASCII case and any % or _ in RID acts as a wildcard.
     * Returns 1 whenever the update does not throw, even if no row matched, and 0 on an exception.
     */
    public int updateLocalFilePath(String RID,String LFP)
    {
        int status = 0;
        try {
            ContentValues c = new ContentValues();

            c.put("LOCAL_FILE_PATH", LFP);

            DBtracker.update(tblTable, c, "RESOURCE_ID like ?", new String[]{RID});
            c.clear();
            status = 1;

        } catch (Exception e) {}

        return status;
    }

    /**
     * ResourceType is used as a table name. Counts the rows in that table whose LOCAL_FILE_PATH is
     * neither null nor empty, through a new CustomSQLiteDatabase, and returns 0 if the query
     * fails.
     */
    public int getLocalFilePathRecordsCount(String ResourceType,Context context) {
        int size = 0;
        try {
            String query = "select count(*) from " + ResourceType + " where LOCAL_FILE_PATH is not null"
                    + " and LOCAL_FILE_PATH != ''";

            Cursor c = new CustomSQLiteDatabase(context).rawQuery(query, null);
            c.moveToFirst();

            if (c != null) {
                size = c.getInt(0);
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    /**
     * Sets ISNEW to "0" for the matching resource, with the same LIKE matching and 1/0 return as
     * updateLocalFilePath.
     */
    public int updateISNEW(String RID)
    {
        int status = 0;
        try {
            ContentValues c = new ContentValues();

            c.put("ISNEW", "0");

            DBtracker.update(tblTable, c, "RESOURCE_ID like ?", new String[]{RID});
            c.clear();
            status = 1;

        } catch (Exception e) {}

        return status;
    }

    /**
     * Writes Status into the column named by column for the matching resource, with the same
     * matching and return rules as the other update helpers.
     */
    public int updateStatus(String RID,String Status,String column) {
        int status = 0;
        try {
            ContentValues c = new ContentValues();

            c.put(column, Status);

            DBtracker.update(tblTable, c, "RESOURCE_ID like ?", new String[]{RID});
            c.clear();
            status = 1;

        } catch (Exception e) {}

        return status;
    }

    @Override
    public void InsertDefaultValues(ContentValues contentValues) {

    }

    @Override
    public void SetRequiredFields() {
        // Sets ReqFilds to the five columns listed, including LOCAL_FILE_PATH.
        ReqFilds = new String[]{"TITLE", "LAST_UPDATED", "RESOURCE_TIED_TO", "RESOURCE_ID","LOCAL_FILE_PATH"};
    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }
}
