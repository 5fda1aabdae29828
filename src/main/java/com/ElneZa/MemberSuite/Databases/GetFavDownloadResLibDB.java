/*
 * Keeps a table of favourite and downloaded resource-library items on top of the MainDB helper,
 * and ties each row to a file in the app's DownloadedFiles folder. Rows are read through
 * cursorToObj, which turns each stored RESOURCE_PATH into a local File via GetResourceFile and
 * createFilePath. GetResources and getResources build the filtered queries for the list tabs, and
 * both end with getOrderBy, which relies on the resource table being aliased a. The delete methods
 * remove local files and rows, and some of them return an XML string that reports each item as no
 * longer downloaded. insertLocalFilePathFromOldTable copies rows that have a local path from the
 * GetResLibDB table, updating a row here when its id exists and inserting it when it does not.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.GetResLib;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Subclass of MainDB that fills the base fields (table name, primary key, required fields) in its
 * overridden hooks. DBtracker, context and the getString/getBoolean/getInt/getDate readers used
 * throughout are inherited.
 */
public class GetFavDownloadResLibDB extends MainDB {

    /**
     * Tab numbers that GetResources compares tabSelected against. Any other value adds no
     * FAVOURITE or DOWNLOADED filter. getResources does not use these and compares against its own
     * literals 1 and 2.
     */
    private final int favouriteTab = 2, downloadedTab = 3;

    public GetFavDownloadResLibDB(Context con) {
        super(con);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE");
        ObjEndTag = "ITEM";
        tblTable = "RESOURCE_LIB_FAV_DOWNLOAD";
        // PrimaryKey is cleared before RESOURCE_ID is added, so running this setup more than once
        // still leaves a single key column.
        PrimaryKey.clear();
        PrimaryKey.add("RESOURCE_ID");
    }

    @Override
    public String UpdateGetCountQuery() {
        // No count query is supplied for this table, so null is returned.
        return null;
    }

    @Override
    public void InsertDefaultValues(ContentValues item) {

    }

    /**
     * Builds a GetResLib from the row the cursor is on without moving it, so callers must position
     * the cursor first. RESOURCE_PATH is not kept as text: it becomes the local File that
     * createFilePath resolves from its file name.
     */
    public GetResLib cursorToObj(Cursor cursor) {
        GetResLib item = new GetResLib();
        item.RESOURCE_ID = super.getString(cursor, "RESOURCE_ID");
        item.THUMBNAIL = super.getString(cursor, "THUMBNAIL");
        item.TITLE = super.getString(cursor, "TITLE");
        item.DESCRIPTION = super.getString(cursor, "DESCRIPTION");
        item.RESOURCE_PATH = GetResourceFile(super.getString(cursor, "RESOURCE_PATH"));
        item.RESOURCE_TIED_TO = super.getString(cursor, "RESOURCE_TIED_TO");
        item.RESOURCE_TYPE = super.getString(cursor, "RESOURCE_TYPE");
        item.RESOURCE_URL = super.getString(cursor, "RESOURCE_URL");
        item.EXPIRY_DATE = super.getString(cursor, "EXPIRY_DATE");
        item.LAST_UPDATED = super.getDate(cursor, "LAST_UPDATED");
        item.PUBLISH_DATE = super.getDate(cursor, "PUBLISH_DATE");
        item.IS_LOCKED = super.getBoolean(cursor, "IS_LOCKED");
        item.ISNEW = super.getBoolean(cursor, "ISNEW");
        item.TO_DELETE = super.getBoolean(cursor, "TO_DELETE");
        item.DOWNLOADED = super.getBoolean(cursor, "DOWNLOADED");
        item.FAVOURITE = super.getBoolean(cursor, "FAVOURITE");
        item.FILE_SIZE = super.getString(cursor, "FILE_SIZE");
        item.LOCAL_FILE_PATH = super.getString(cursor, "LOCAL_FILE_PATH");
        item.ROW_NUM = super.getInt(cursor, "ROW_NUM");
        item.TOTAL_COUNT = super.getInt(cursor, "TOTAL_COUNT");
        return item;
    }

    /**
     * Splits at the last separator and uses backslash whenever the string contains one, so
     * "a\\b\\doc.pdf" gives fileName "doc.pdf" and filePath "a\\b\\". With no separator at all,
     * lastIndexOf returns -1, so fileName is the whole string and filePath is empty. A null
     * argument throws NullPointerException at contains.
     */
    File GetResourceFile(String fullFilePath) {
        String fileName = "";
        String filePath = "";
        if (fullFilePath.contains("\\")) {
            fileName = fullFilePath.substring(fullFilePath.lastIndexOf("\\") + 1);
            filePath = fullFilePath.substring(0, fullFilePath.lastIndexOf("\\") + 1);
        } else {
            fileName = fullFilePath.substring(fullFilePath.lastIndexOf("/") + 1);
            filePath = fullFilePath.substring(0, fullFilePath.lastIndexOf("/") + 1);
        }

        return createFilePath(fileName, filePath);
    }

    /**
     * Resolves <files dir>/<app_name>/DownloadedFiles/<fileName> and creates the folders on the
     * way. The returned path depends only on fileName, so fileName "doc.pdf" always maps to
     * .../DownloadedFiles/doc.pdf whatever folder it came from.
     */
    public File createFilePath(String fileName, String filePath) {
        File file;

        // The app's files folder, where the download (GetResLibDB.createFilePath) put the file.
        file = context.getFilesDir();

        // If the app files folder is missing, the download cache directory is used as the base
        // instead.
        if (!file.exists()) {
            file = Environment.getDownloadCacheDirectory();
        }
        if (!file.exists())
            file.mkdirs();

        filePath.replace("\\", "/");
        file = new File(file + "/" + context.getString(R.string.app_name) + "/" + "DownloadedFiles" + "/");
        // mkdirs returns false when the folder already exists, and its result is not checked, so
        // an existing folder is not an error.
        file.mkdirs();

        return new File(file, fileName);
    }

    /**
     * Returns the newest LAST_UPDATED text, or "1900-01-01" when the table is empty or the query
     * throws.
     */
    public String GetLastUplodedDate() {
        String LastDate = "1900-01-01";
        Cursor cursor = null;
        try {
            // Sorting on datetime(LAST_UPDATED) rather than on the raw text puts the newest row
            // first, so moveToFirst lands on it.
            cursor = DBtracker.query(tblTable, null, null, null, null, null, "datetime(LAST_UPDATED) DESC");
            if (cursor.moveToFirst())
                LastDate = super.getString(cursor, "LAST_UPDATED");

            cursorDeactivate(cursor);
        } catch (Exception ex) {
            cursorDeactivate(cursor);
        }
        return LastDate;
    }

    /**
     * Joins the resource table (a) to this member's ManageUserResources row (b), and to a category
     * (c) when one is chosen, where -1 means no filter. On success the cursor is returned open and
     * positioned on its first row. On an exception, the cursor is passed to cursorDeactivate and
     * then still returned, and it is null if rawQuery itself failed.
     */
    public Cursor GetResources(String SearchText, int tabSelected, int categoryId, int subCategoryId, int orderBy, int SortBy) {
        Cursor cursor = null;

        try {
            String query = "select a.*,b.FAVOURITE,b.DOWNLOADED,b.ISNEW";

            // subCategoryId wins: any value other than -1 selects the subcategory join even when
            // categoryId is -1, and the subquery then filters on CATEGORY_ID = -1.
            if (categoryId != -1 && subCategoryId == -1) {
                query += ",c.CATEGORY_ID,c.CATEGORY";
            } else if (subCategoryId != -1) {
                query += ",c.CATEGORY_ID,c.SUBCATEGORY_ID,c.SUBCATEGORY";
            }

            query += " from " + tblTable + " a"
                    + " left join (select * from ManageUserResources where MEMBER_ID like ?) b"
                    + " on a.RESOURCE_ID = b.RESOURCE_ID";

            if (categoryId != -1 && subCategoryId == -1)
                query += " left join (select * from " + ResLibCategoriesDB.getTableName() + " where CATEGORY_ID = " + categoryId + ") c"
                        + " on a.RESOURCE_ID = c.RESOURCE_ID";
            else if (subCategoryId != -1)
                query += " left join (select * from " + ResLibSubCategoriesDB.getTableName() + " where CATEGORY_ID = " + categoryId + " and SUBCATEGORY_ID = " + subCategoryId + ") c"
                        + " on a.RESOURCE_ID = c.RESOURCE_ID";

            // search text is bound as a parameter
            query += " where (LOWER(TITLE) like ? OR DESCRIPTION like ?)";
            // The order follows the ? marks in the text: the member id for the join, then the same
            // pattern for TITLE and DESCRIPTION. For example, the search " PDF " is trimmed and
            // lowercased to "%pdf%", and an empty search gives "%%", which matches every non-null
            // title.
            String[] args = new String[]{
                    super.GetUserID(),
                    "%" + CommonFunctions.convertStringToLowerCase(SearchText.trim()) + "%",
                    "%" + CommonFunctions.convertStringToLowerCase(SearchText.trim()) + "%"};

            // These null checks drop the resources that found no category row, so together with
            // the left join they keep only resources in the chosen category or subcategory.
            if (categoryId != -1 && subCategoryId == -1)
                query += " and c.CATEGORY_ID is not null";
            else if (subCategoryId != -1)
                query += " and c.CATEGORY_ID is not null AND c.SUBCATEGORY_ID is not null";

            // A flag counts as set when it is stored either as the text 'true' or as 1.
            if (tabSelected == favouriteTab)
                query += " and (b.FAVOURITE like 'true' OR b.FAVOURITE = 1)";
            else if (tabSelected == downloadedTab)
                query += " and (b.DOWNLOADED like 'true' OR b.DOWNLOADED = 1)";

            query += getOrderBy(orderBy, SortBy);
            cursor = DBtracker.rawQuery(query, args);

            // The cursor is handed to the caller open, and closing it is the caller's job.
            cursor.moveToFirst();
            return cursor;
        } catch (Exception ex) {
            cursorDeactivate(cursor);
        }
        return cursor;
    }

    /**
     * Reads favourite rows (tab 1) or downloaded rows (tab 2) straight from this table, without
     * the ManageUserResources join, and converts each row with cursorToObj. Any other tab value
     * applies no WHERE clause and returns all rows. The list is empty when nothing matches or when
     * the query throws.
     */
    public ArrayList<GetResLib> getResources(int selectedTab, int orderBy, int sortBy, String searchText, int categoryId, int subCategoryId) {

        ArrayList<GetResLib> resourceList = new ArrayList<>();
        // catId holds the subcategory id when both ids are set, and otherwise the category id. For
        // example, 4 and 9 give "9", while categoryId -1 leaves catId empty whatever the
        // subcategory is, so no category filter is applied.
        String catId = "";
        if (categoryId != -1) {
            catId = Integer.toString(categoryId);
            if (subCategoryId != -1) {
                catId = Integer.toString(subCategoryId);
            }
        }

        Cursor cursor = null;
        try {
            String query = "select * from " + tblTable + " a";
            // args stays null when there is no search text, because the query then contains no ?
            // to bind.
            String[] args = null;

            if (selectedTab == 1) {
                query += " where FAVOURITE='1'";

                // Here the search text is matched against TITLE only, as given, without the
                // trimming and lowercasing that GetResources applies.
                if (CommonFunctions.HasValue(searchText)) {
                    query += " AND TITLE like ?";
                    args = new String[]{"%" + searchText + "%"};
                }

                if (CommonFunctions.HasValue(catId))
                    query += " AND CATEGORY_ID = '" + catId + "'";
            } else if (selectedTab == 2) {
                query += " where DOWNLOADED='1'";

                if (CommonFunctions.HasValue(searchText)) {
                    query += " AND TITLE like ?";
                    args = new String[]{"%" + searchText + "%"};
                }

                if (CommonFunctions.HasValue(catId))
                    query += " AND CATEGORY_ID = '" + catId + "'";
            }

            query += getOrderBy(orderBy, sortBy);
            cursor = DBtracker.rawQuery(query, args);

            // getCount is checked first so the do-while never reads a row from an empty cursor.
            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();

                do {
                    resourceList.add(cursorToObj(cursor));
                } while (cursor.moveToNext());
            }
            // The cursor is released here, and again in the catch, so the returned list does not
            // depend on it.
            cursorDeactivate(cursor);
        } catch (Exception ex) {
            cursorDeactivate(cursor);
        }
        return resourceList;
    }

    /**
     * orderBy 0 sorts by lowercased title, 1 by lowercased resource type, and any other value by
     * publish date, each in the direction text returned by getSortBy, followed by fixed
     * tie-breakers. For example, orderBy 1 sorts by type, then newest PUBLISH_DATE first, then
     * title.
     */
    private String getOrderBy(int orderBy, int sortBy) {
        String strOrderBy;
        if (orderBy == 0)
            strOrderBy = " ORDER BY LOWER(a.TITLE) " + getSortBy(sortBy) + ", datetime(a.PUBLISH_DATE) DESC";
        else if (orderBy == 1)
            strOrderBy = " ORDER BY LOWER(a.RESOURCE_TYPE) " + getSortBy(sortBy) + ", datetime(a.PUBLISH_DATE) DESC, LOWER(a.TITLE)";
        else
            strOrderBy = " ORDER BY datetime(a.PUBLISH_DATE) " + getSortBy(sortBy) + ", LOWER(a.TITLE)";
        return strOrderBy;
    }

    /**
     * Handles every downloaded row through deleteRecourseReq and returns its XML. The result is an
     * empty string when nothing is downloaded.
     */
    public String deleteAllDownloadedFiles() {
        String strDownloads = "";
        Cursor cursor = DBtracker.query(tblTable, null, "DOWNLOADED like 'true' OR DOWNLOADED = 1", null, null, null, null);
        cursor.moveToFirst();
        strDownloads = deleteRecourseReq(cursor);
        // deleteRecourseReq opens <ROOT> without closing it, so the closing tag is added only when
        // something was written.
        if (CommonFunctions.HasValue(strDownloads))
            strDownloads += "</ROOT>";
        return strDownloads;
    }

    /**
     * Deletes every downloaded row and its local file outright, including rows that are also
     * favourites, and returns no XML. deleteRecourseReq, by contrast, keeps favourite rows.
     */
    public void clearAllDownloadedFiles() {
        Cursor cursor = DBtracker.query(tblTable, null, "DOWNLOADED like 'true' OR DOWNLOADED = 1", null, null, null, null);
        cursor.moveToFirst();
        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                File f = GetResourceFile(super.getString(cursor, "RESOURCE_PATH"));
                if (f.exists())
                    f.delete();
                Delete(super.getString(cursor, "RESOURCE_ID"));
                cursor.moveToNext();
            }
        }
    }

    /**
     * Same steps as clearAllDownloadedFiles but selects favourite rows, so a favourite's
     * downloaded file is deleted along with its row.
     */
    public void clearAllFavFiles() {
        Cursor cursor = DBtracker.query(tblTable, null, "FAVOURITE like 'true' OR FAVOURITE = 1", null, null, null, null);
        cursor.moveToFirst();
        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                File f = GetResourceFile(super.getString(cursor, "RESOURCE_PATH"));
                if (f.exists())
                    f.delete();
                Delete(super.getString(cursor, "RESOURCE_ID"));
                cursor.moveToNext();
            }
        }
    }

    /**
     * When resourceIds holds a comma-separated list, the cursor argument is replaced by a query
     * for those ids. Otherwise the caller's cursor is used as given. For example, "'12', 34"
     * splits, trims and unquotes to 12 and 34, which are bound to RESOURCE_ID in(?,?).
     */
    public String deleteDownloadedFiles(Cursor cursor, String resourceIds) {
        if (CommonFunctions.HasValue(resourceIds)) {
            String[] ids = resourceIds.split(",");
            StringBuilder placeholders = new StringBuilder();
            for (int i = 0; i < ids.length; i++) {
                ids[i] = unquoteId(ids[i].trim());
                // One ? per id keeps every id a bound argument rather than text pasted into the
                // SQL.
                placeholders.append(i == 0 ? "?" : ",?");
            }
            cursor = DBtracker.query(tblTable, null, "RESOURCE_ID in(" + placeholders + ")", ids, null, null, null);
        }

        cursor.moveToFirst();
        String strDownloads = deleteRecourseReq(cursor);

        if (CommonFunctions.HasValue(strDownloads))
            strDownloads += "</ROOT>";

        return strDownloads;
    }

    /**
     * Removes a single pair of matching single or double quotes, so 'ab" is returned unchanged.
     * The length check stops a lone quote from counting as both the opening and the closing one.
     */
    private static String unquoteId(String id) {
        if (id.length() >= 2 && ((id.startsWith("'") && id.endsWith("'"))
                || (id.startsWith("\"") && id.endsWith("\""))))
            return id.substring(1, id.length() - 1);
        return id;
    }

    /**
     * Walks every row of a cursor already on its first row. For each row it adds an <ITEM> with
     * the current FAVOURITE flag and DOWNLOADED 0, updates or deletes the row, and deletes the
     * local file. The returned string opens <ROOT> but leaves the closing tag to the caller, and
     * it is empty for a null or empty cursor.
     */
    private String deleteRecourseReq(Cursor cursor) {
        String strDownloads = "";
        if (cursor != null && cursor.getCount() > 0) {
            strDownloads = "<ROOT>";
            for (int i = 0; i < cursor.getCount(); i++) {

                strDownloads += "<ITEM>";
                strDownloads += "<RESOURCE_ID>" + CommonFunctions.decodeSpecialChars(super.getString(cursor, "RESOURCE_ID")) + "</RESOURCE_ID>";
                strDownloads += "<FAVOURITE>" + (super.getBoolean(cursor, "FAVOURITE") ? 1 : 0) + "</FAVOURITE>";
                strDownloads += "<DOWNLOADED>0</DOWNLOADED>";
                strDownloads += "<MEMBER_ID>" + CommonFunctions.decodeSpecialChars(super.GetUserID()) + "</MEMBER_ID>";
                strDownloads += "</ITEM>";

                // A favourite stays in the table with DOWNLOADED set to "0", so the FAVOURITE
                // filters still find it, while a row that is only downloaded is removed.
                if (super.getBoolean(cursor, "FAVOURITE"))
                    updateStatus(super.getString(cursor, "RESOURCE_ID"), "0", "DOWNLOADED");
                else
                    Delete(super.getString(cursor, "RESOURCE_ID"));

                File f = GetResourceFile(super.getString(cursor, "RESOURCE_PATH"));
                if (f.exists())
                    f.delete();
                cursor.moveToNext();

            }
        }

        return strDownloads;
    }

    /**
     * Sets one column of the matching row to the given value. It returns 1 whenever update does
     * not throw, even if no row matched, and 0 on an exception.
     */
    public int updateStatus(String resId, String value, String column) {
        int retVal = 0;
        try {
            ContentValues values = new ContentValues();
            values.put(column, value);
            DBtracker.update(tblTable, values, "RESOURCE_ID like ?", new String[]{resId});
            values.clear();
            retVal = 1;
        } catch (Exception ignored) {
        }
        return retVal;
    }

    /**
     * Same contract as updateStatus, for LOCAL_FILE_PATH. A null filePath is stored as SQL NULL by
     * ContentValues.
     */
    public int updateLocalFilePath(String resId, String filePath) {
        int retVal = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("LOCAL_FILE_PATH", filePath);
            DBtracker.update(tblTable, values, "RESOURCE_ID like ?", new String[]{resId});
            values.clear();
            retVal = 1;
        } catch (Exception ignored) {
        }
        return retVal;
    }

    @Override
    public void SetRequiredFields() {
        // Unlike cursorToObj, this list includes UPDATED_BY and leaves out ISNEW, TO_DELETE,
        // ROW_NUM and TOTAL_COUNT.
        ReqFilds = new String[]{"TITLE", "DESCRIPTION", "LAST_UPDATED", "RESOURCE_TIED_TO", "RESOURCE_ID",
                "LOCAL_FILE_PATH", "EXPIRY_DATE", "THUMBNAIL", "RESOURCE_PATH", "RESOURCE_URL", "RESOURCE_TYPE",
                "FILE_SIZE", "PUBLISH_DATE", "UPDATED_BY", "IS_LOCKED", "DOWNLOADED", "FAVOURITE"};
    }

    // Copies the rows that have a local file path from the old resource table into this table.
    public void insertLocalFilePathFromOldTable(Context context) {
        GetResLibDB getResLibDB = new GetResLibDB(context);
        // The copy runs only when the old table exists and GetResLibDB reports at least one row
        // with a local file path there.
        boolean tableExist = (Table_exists(getResLibDB.tblTable)
                && getResLibDB.getLocalFilePathRecordsCount(getResLibDB.tblTable, context) > 0);
        if (tableExist) {
            try {
                // The old table is read by name through this helper's own ExecuteRawQuery.
                Cursor cursor = ExecuteRawQuery("select * from " + getResLibDB.tblTable
                        + " where LOCAL_FILE_PATH is not null and LOCAL_FILE_PATH != ''");
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        String oResourceId = super.getString(cursor, "RESOURCE_ID");
                        String oTitle = super.getString(cursor, "TITLE");
                        String oDescription = super.getString(cursor, "DESCRIPTION");
                        String oLastUpdated = super.getString(cursor, "LAST_UPDATED");
                        String oResourceTiedTo = super.getString(cursor, "RESOURCE_TIED_TO");
                        String oLocalFilePath = super.getString(cursor, "LOCAL_FILE_PATH");
                        String oExpiryDate = super.getString(cursor, "EXPIRY_DATE");
                        String oThumbnail = super.getString(cursor, "THUMBNAIL");
                        String oResourcePath = super.getString(cursor, "RESOURCE_PATH");
                        String oResourceUrl = super.getString(cursor, "RESOURCE_URL");
                        String oResourceType = super.getString(cursor, "RESOURCE_TYPE");
                        String oFileSize = super.getString(cursor, "FILE_SIZE");
                        String oPublishDate = super.getString(cursor, "PUBLISH_DATE");
                        String oUpdatedBy = super.getString(cursor, "UPDATED_BY");
                        String oIsLocked = super.getString(cursor, "IS_LOCKED");

                        // A null cursor from a failed lookup counts as no existing row, which
                        // leads to an insert.
                        Cursor resourceCursor = getResourceIdCursor(oResourceId);
                        int isSuccess;
                        if (resourceCursor != null && resourceCursor.getCount() > 0) {
                            isSuccess = updateResource(oResourceId, oTitle,
                                    oDescription, oLastUpdated,
                                    oResourceTiedTo, oLocalFilePath, oExpiryDate,
                                    oThumbnail, oResourcePath, oResourceUrl,
                                    oResourceType, oFileSize, oPublishDate,
                                    oUpdatedBy, oIsLocked);
                        } else {
                            isSuccess = insertResource(oResourceId, oTitle,
                                    oDescription, oLastUpdated,
                                    oResourceTiedTo, oLocalFilePath, oExpiryDate,
                                    oThumbnail, oResourcePath, oResourceUrl,
                                    oResourceType, oFileSize, oPublishDate,
                                    oUpdatedBy, oIsLocked);
                        }

                        // The old row's path is cleared only after a successful update or insert,
                        // so a row that failed to copy is picked up again on a later call.
                        if (isSuccess > 0)
                            getResLibDB.updateLocalFilePath(oResourceId, null);
                    } while (cursor.moveToNext());
                }
            } catch (Exception ex) {

            }
            // The catch swallows any exception from the loop, so getResLibDB is closed in every
            // case.
            getResLibDB.close();
        }
    }

    /**
     * Returns a cursor over rows with exactly this id, or null if the query throws. The caller
     * must close it.
     */
    public Cursor getResourceIdCursor(String resId) {
        Cursor cursor = null;
        try {
            cursor = DBtracker.query(tblTable, null, "RESOURCE_ID=?", new String[]{resId}, null, null, null);
        } catch (Exception ignored) {
        }

        return cursor;
    }

    /**
     * Exceptions are swallowed, so a failed delete is silent, and deleting an id that is not
     * present changes nothing.
     */
    public void Delete(String resId) {
        try {
            DBtracker.delete(tblTable, "RESOURCE_ID=?", new String[]{resId});
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns the number of rows update changed: 0 when no row has this id, and 0 on an exception.
     */
    public int updateResource(String oResourceId, String oTitle,
                              String oDescription, String oLastUpdated,
                              String oResourceTiedTo, String oLocalFilePath, String oExpiryDate,
                              String oThumbnail, String oResourcePath, String oResourceUrl,
                              String oResourceType, String oFileSize, String oPublishDate,
                              String oUpdatedBy, String oIsLocked) {
        int retValue = 0;

        // The existing row for this id is updated in place, so columns not set here, such as
        // FAVOURITE and DOWNLOADED, keep their values.
        try {
            ContentValues values = new ContentValues();

            values.put("RESOURCE_ID", oResourceId);
            values.put("TITLE", oTitle);
            values.put("DESCRIPTION", oDescription);
            values.put("LAST_UPDATED", oLastUpdated);
            values.put("RESOURCE_TIED_TO", oResourceTiedTo);
            values.put("LOCAL_FILE_PATH", oLocalFilePath);
            values.put("EXPIRY_DATE", oExpiryDate);
            values.put("THUMBNAIL", oThumbnail);
            values.put("RESOURCE_PATH", oResourcePath);
            values.put("RESOURCE_URL", oResourceUrl);
            values.put("RESOURCE_TYPE", oResourceType);
            values.put("FILE_SIZE", oFileSize);
            values.put("PUBLISH_DATE", oPublishDate);
            values.put("UPDATED_BY", oUpdatedBy);
            values.put("IS_LOCKED", oIsLocked);

            retValue = DBtracker.update(tblTable, values, "RESOURCE_ID=?", new String[]{oResourceId});
            values.clear();
        } catch (Exception ignored) {
        }

        return retValue;
    }

    /**
     * PUBLISH_DATE is formatted as yyyy-MM-dd'T'HH:mm:ssZ, and an empty string is stored if the
     * conversion throws. LAST_UPDATED is always written empty, and IS_LOCKED becomes "1" or "0".
     */
    public int insertResource(GetResLib item) {
        String publishDate = "";
        try {
            publishDate = CommonFunctions.convertDateToString("yyyy-MM-dd'T'HH:mm:ssZ",
                    item.PUBLISH_DATE);
        } catch (Exception ignored) {
        }

        return insertResource(item.RESOURCE_ID, item.TITLE, item.DESCRIPTION, "",
                item.RESOURCE_TIED_TO, item.LOCAL_FILE_PATH, item.EXPIRY_DATE, item.THUMBNAIL,
                item.RESOURCE_URL, item.RESOURCE_URL, item.RESOURCE_TYPE, item.FILE_SIZE,
                publishDate, item.UPDATED_BY, item.IS_LOCKED ? "1" : "0");
    }

    /**
     * Replaces a row rather than adding a second one: the Delete runs first, so an existing row
     * for this id is gone before the insert. Because of that delete, columns not written here,
     * such as FAVOURITE and DOWNLOADED, start from their defaults. The method returns 1 once
     * insert returns without throwing, and 0 otherwise.
     */
    public int insertResource(String pResourceId, String pTitle, String pDescription, String pLastUpdated,
                              String pResourceTiedTo, String pLocalFilePath, String pExpiryDate, String pThumbnail,
                              String pResourcePath, String pResourceUrl, String pResourceType, String pFileSize,
                              String pPublishDate, String pUpdatedBy, String pIsLocked) {
        int retValue = 0;

        Delete(pResourceId);
        try {
            ContentValues values = new ContentValues();

            values.put("RESOURCE_ID", pResourceId);
            values.put("TITLE", pTitle);
            values.put("DESCRIPTION", pDescription);
            values.put("LAST_UPDATED", pLastUpdated);
            values.put("RESOURCE_TIED_TO", pResourceTiedTo);
            values.put("LOCAL_FILE_PATH", pLocalFilePath);
            values.put("EXPIRY_DATE", pExpiryDate);
            values.put("THUMBNAIL", pThumbnail);
            values.put("RESOURCE_PATH", pResourcePath);
            values.put("RESOURCE_URL", pResourceUrl);
            values.put("RESOURCE_TYPE", pResourceType);
            values.put("FILE_SIZE", pFileSize);
            values.put("PUBLISH_DATE", pPublishDate);
            values.put("UPDATED_BY", pUpdatedBy);
            values.put("IS_LOCKED", pIsLocked);

            DBtracker.insert(tblTable, null, values);
            values.clear();

            retValue = 1;
        } catch (Exception ex) {

        }

        return retValue;
    }
}
