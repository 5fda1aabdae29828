/*
 * Saves, reads, updates and deletes resource records in the SQLite table res_downloaded_data
 * through a Room database. Each ResLibData is flattened into 37 columns: its own fields, two lists
 * stored as strings through the sub-category and tag converters, and an embedded category that
 * itself embeds a category image. When the category or image is absent, its columns are bound as
 * NULLs. Reads rebuild the objects column by column and recreate the category or image only when
 * at least one of its columns is non-NULL. Each write runs in a transaction on the shared
 * database: the two fixed statements are compiled once and reused through acquire/release, while
 * the IN-list delete is compiled per call.
 */
package com.ElneZa.MemberSuite.Databases.reslib;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ElneZa.MemberSuite.bean.reslib.CategoryImageObj;
import com.ElneZa.MemberSuite.bean.reslib.ResLibCatData;
import com.ElneZa.MemberSuite.bean.reslib.ResLibData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements ResLibDao against one RoomDatabase. Every query or write method first asserts that it
 * is not running inside a suspending transaction, and then uses either a pooled statement or a
 * newly compiled one.
 */
@SuppressWarnings("unchecked")
public final class ResLibDao_Impl implements ResLibDao {
  /**
   * Database shared by every method here; it supplies transactions, statement compilation and
   * query execution.
   */
  private final RoomDatabase __db;

  /**
   * Insert helper that binds each ResLibData into the 37-placeholder INSERT defined in the
   * constructor.
   */
  private final EntityInsertionAdapter<ResLibData> __insertionAdapterOfResLibData;

  /**
   * Reusable statement that empties res_downloaded_data. Callers must acquire it and release it
   * around each use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllDownloadedResources;

  /**
   * Reusable statement with two placeholders: the new favorite flag first and the resource id
   * second.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateFavoriteStatus;

  /**
   * Only builds the statement holders. Their SQL text is supplied lazily through createQuery, so
   * nothing is compiled against the database here.
   */
  public ResLibDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfResLibData = new EntityInsertionAdapter<ResLibData>(__db) {
      @Override
      public String createQuery() {
        // Column order here must match the bind indices 1 to 37 below, so reordering one without
        // the other silently stores values in the wrong columns. nullif(?, 0) turns a raw_id of 0
        // into NULL, which SQLite replaces with a new rowid when the column is an INTEGER PRIMARY
        // KEY. OR ABORT makes a constraint violation throw instead of replacing the row.
        return "INSERT OR ABORT INTO `res_downloaded_data` (`raw_id`,`res_id`,`res_orgId`,`sub_cat_list`,`tag_list`,`resourceTitle`,`resourceDetail`,`fileName`,`resourceSecurity`,`resourceReleaseDate`,`resourcePublishDate`,`resourceUploadedDate`,`resourcePublished`,`personalResource`,`resourceFavorite`,`res_thumbnailPath`,`author`,`externalResourceLink`,`resourcePath`,`personalResourceUserId`,`resourceStatus`,`moderatorComments`,`additionalFilterValue1`,`additionalFilterValue2`,`additionalFilterValue3`,`additionalFilterValue4`,`additionalFilterValue5`,`_id`,`categoryName`,`cat_id`,`order`,`cat_orgId`,`categoryImageId`,`cat_img_id`,`cat_img_orgId`,`stockImage`,`thumbnailPath`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ResLibData value) {
        // The resource's local numeric id goes to raw_id. The embedded category's own local id
        // goes to the separate `_id` column at index 28.
        stmt.bindLong(1, value.get_id());
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        if (value.getOrgId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOrgId());
        }
        final String _tmp;
        // The sub-category list is stored as a single string. If the converter returns null, the
        // column gets SQL NULL rather than an empty string.
        _tmp = ResSubCatDataTypeConverter.someObjectListToString(value.getSubCategoryList());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = ResTagDataTypeConverter.someObjectListToString(value.getTagList());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        if (value.getResourceTitle() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getResourceTitle());
        }
        if (value.getResourceDetail() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getResourceDetail());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFileName());
        }
        if (value.getResourceSecurity() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getResourceSecurity());
        }
        if (value.getResourceReleaseDate() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getResourceReleaseDate());
        }
        if (value.getResourcePublishDate() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getResourcePublishDate());
        }
        if (value.getResourceUploadedDate() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getResourceUploadedDate());
        }
        final int _tmp_2;
        // Booleans are stored as 1 or 0 and decoded on read as "not zero". For example, a
        // favorited resource stores resourceFavorite = 1.
        _tmp_2 = value.isResourcePublished() ? 1 : 0;
        stmt.bindLong(13, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isPersonalResource() ? 1 : 0;
        stmt.bindLong(14, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isResourceFavorite() ? 1 : 0;
        stmt.bindLong(15, _tmp_4);
        // The resource's thumbnail goes to res_thumbnailPath (index 16). The category image's
        // thumbnail uses the plain thumbnailPath column (index 37), so the two must not be
        // swapped.
        if (value.getThumbnailPath() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getThumbnailPath());
        }
        if (value.getAuthor() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getAuthor());
        }
        if (value.getExternalResourceLink() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getExternalResourceLink());
        }
        if (value.getResourcePath() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getResourcePath());
        }
        if (value.getPersonalResourceUserId() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getPersonalResourceUserId());
        }
        if (value.getResourceStatus() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getResourceStatus());
        }
        if (value.getModeratorComments() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getModeratorComments());
        }
        if (value.getAdditionalFilterValue1() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getAdditionalFilterValue1());
        }
        if (value.getAdditionalFilterValue2() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getAdditionalFilterValue2());
        }
        if (value.getAdditionalFilterValue3() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getAdditionalFilterValue3());
        }
        if (value.getAdditionalFilterValue4() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getAdditionalFilterValue4());
        }
        if (value.getAdditionalFilterValue5() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getAdditionalFilterValue5());
        }
        // Indices 28 to 33 hold the category and 34 to 37 hold its image. A missing category nulls
        // all ten columns, and a missing image nulls only the last four. This keeps every
        // placeholder bound on each call.
        final ResLibCatData _tmpCategoryObj = value.getCategoryObj();
        if (_tmpCategoryObj != null) {
          // The category's _id and order are primitives, so whenever a category exists these two
          // columns are never NULL. The read path relies on this when it decides whether to
          // rebuild the category.
          stmt.bindLong(28, _tmpCategoryObj.get_id());
          if (_tmpCategoryObj.getCategoryName() == null) {
            stmt.bindNull(29);
          } else {
            stmt.bindString(29, _tmpCategoryObj.getCategoryName());
          }
          if (_tmpCategoryObj.getId() == null) {
            stmt.bindNull(30);
          } else {
            stmt.bindString(30, _tmpCategoryObj.getId());
          }
          stmt.bindLong(31, _tmpCategoryObj.getOrder());
          if (_tmpCategoryObj.getOrgId() == null) {
            stmt.bindNull(32);
          } else {
            stmt.bindString(32, _tmpCategoryObj.getOrgId());
          }
          if (_tmpCategoryObj.getCategoryImageId() == null) {
            stmt.bindNull(33);
          } else {
            stmt.bindString(33, _tmpCategoryObj.getCategoryImageId());
          }
          final CategoryImageObj _tmpCategoryImageObj = _tmpCategoryObj.getCategoryImageObj();
          if (_tmpCategoryImageObj != null) {
            if (_tmpCategoryImageObj.getId() == null) {
              stmt.bindNull(34);
            } else {
              stmt.bindString(34, _tmpCategoryImageObj.getId());
            }
            if (_tmpCategoryImageObj.getOrgId() == null) {
              stmt.bindNull(35);
            } else {
              stmt.bindString(35, _tmpCategoryImageObj.getOrgId());
            }
            final int _tmp_5;
            // stockImage is always bound as 0 or 1 when an image exists. This guarantees a
            // non-NULL column that makes the read side recreate the image.
            _tmp_5 = _tmpCategoryImageObj.getStockImage() ? 1 : 0;
            stmt.bindLong(36, _tmp_5);
            if (_tmpCategoryImageObj.getThumbnailPath() == null) {
              stmt.bindNull(37);
            } else {
              stmt.bindString(37, _tmpCategoryImageObj.getThumbnailPath());
            }
          } else {
            // With a category but no image, the four image columns are NULL, so reading the row
            // back gives a category whose image object is null.
            stmt.bindNull(34);
            stmt.bindNull(35);
            stmt.bindNull(36);
            stmt.bindNull(37);
          }
        } else {
          stmt.bindNull(28);
          stmt.bindNull(29);
          stmt.bindNull(30);
          stmt.bindNull(31);
          stmt.bindNull(32);
          stmt.bindNull(33);
          stmt.bindNull(34);
          stmt.bindNull(35);
          stmt.bindNull(36);
          stmt.bindNull(37);
        }
      }
    };
    // Deletes every row with no condition, and takes no arguments to bind.
    this.__preparedStmtOfDeleteAllDownloadedResources = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete from res_downloaded_data";
        return _query;
      }
    };
    // With a null resource id, `res_id = NULL` matches no row in SQL, so the update changes
    // nothing.
    this.__preparedStmtOfUpdateFavoriteStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE res_downloaded_data SET resourceFavorite = ? WHERE res_id =?";
        return _query;
      }
    };
  }

  @Override
  public void insertResource(final ResLibData givenResData) {
    __db.assertNotSuspendingTransaction();
    // The insert commits only if setTransactionSuccessful is reached. If insert throws,
    // endTransaction rolls the work back and the exception propagates to the caller.
    __db.beginTransaction();
    try {
      __insertionAdapterOfResLibData.insert(givenResData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllDownloadedResources() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins. It is released in the finally block
    // after endTransaction, so it is returned for reuse even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllDownloadedResources.acquire();
    __db.beginTransaction();
    try {
      // The number of affected rows is ignored, so callers cannot tell whether the table was
      // already empty.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllDownloadedResources.release(_stmt);
    }
  }

  @Override
  public void updateFavoriteStatus(final String resourceId, final boolean isFavorited) {
    __db.assertNotSuspendingTransaction();
    // Arguments are bound before the transaction starts. The same pooled statement is reused on
    // each call, so it must be released before the next acquire.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFavoriteStatus.acquire();
    int _argIndex = 1;
    final int _tmp;
    // For example, updateFavoriteStatus("abc", true) binds 1 and "abc", which runs SET
    // resourceFavorite = 1 WHERE res_id = 'abc' and updates every row with that res_id.
    _tmp = isFavorited ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    if (resourceId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, resourceId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFavoriteStatus.release(_stmt);
    }
  }

  @Override
  public List<ResLibData> getAllDownloadedResources() {
    final String _sql = "Select * from res_downloaded_data";
    // The query takes zero arguments. The pooled query object is returned in the finally block
    // below, whether mapping succeeds or throws.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor is not copied and no cancellation signal is passed, so rows are read directly
    // from the live cursor until it is closed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are looked up by name once, before the loop. Any column missing from the
      // table throws here rather than partway through the rows.
      final int _cursorIndexOfRawId = CursorUtil.getColumnIndexOrThrow(_cursor, "raw_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "res_id");
      final int _cursorIndexOfOrgId = CursorUtil.getColumnIndexOrThrow(_cursor, "res_orgId");
      final int _cursorIndexOfSubCategoryList = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_cat_list");
      final int _cursorIndexOfTagList = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_list");
      final int _cursorIndexOfResourceTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceTitle");
      final int _cursorIndexOfResourceDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceDetail");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfResourceSecurity = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceSecurity");
      final int _cursorIndexOfResourceReleaseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceReleaseDate");
      final int _cursorIndexOfResourcePublishDate = CursorUtil.getColumnIndexOrThrow(_cursor, "resourcePublishDate");
      final int _cursorIndexOfResourceUploadedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceUploadedDate");
      final int _cursorIndexOfResourcePublished = CursorUtil.getColumnIndexOrThrow(_cursor, "resourcePublished");
      final int _cursorIndexOfPersonalResource = CursorUtil.getColumnIndexOrThrow(_cursor, "personalResource");
      final int _cursorIndexOfResourceFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceFavorite");
      final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "res_thumbnailPath");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfExternalResourceLink = CursorUtil.getColumnIndexOrThrow(_cursor, "externalResourceLink");
      final int _cursorIndexOfResourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "resourcePath");
      final int _cursorIndexOfPersonalResourceUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "personalResourceUserId");
      final int _cursorIndexOfResourceStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceStatus");
      final int _cursorIndexOfModeratorComments = CursorUtil.getColumnIndexOrThrow(_cursor, "moderatorComments");
      final int _cursorIndexOfAdditionalFilterValue1 = CursorUtil.getColumnIndexOrThrow(_cursor, "additionalFilterValue1");
      final int _cursorIndexOfAdditionalFilterValue2 = CursorUtil.getColumnIndexOrThrow(_cursor, "additionalFilterValue2");
      final int _cursorIndexOfAdditionalFilterValue3 = CursorUtil.getColumnIndexOrThrow(_cursor, "additionalFilterValue3");
      final int _cursorIndexOfAdditionalFilterValue4 = CursorUtil.getColumnIndexOrThrow(_cursor, "additionalFilterValue4");
      final int _cursorIndexOfAdditionalFilterValue5 = CursorUtil.getColumnIndexOrThrow(_cursor, "additionalFilterValue5");
      // `_id` belongs to the embedded category. The resource's own local id is read from raw_id
      // above.
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
      final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "cat_id");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfOrgId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "cat_orgId");
      final int _cursorIndexOfCategoryImageId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryImageId");
      final int _cursorIndexOfId_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "cat_img_id");
      final int _cursorIndexOfOrgId_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "cat_img_orgId");
      final int _cursorIndexOfStockImage = CursorUtil.getColumnIndexOrThrow(_cursor, "stockImage");
      // thumbnailPath belongs to the category image. The resource's thumbnail comes from
      // res_thumbnailPath.
      final int _cursorIndexOfThumbnailPath_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailPath");
      // The list is presized to the cursor's row count. If the table is empty, the loop does not
      // run and an empty list is returned.
      final List<ResLibData> _result = new ArrayList<ResLibData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ResLibData _item;
        _item = new ResLibData();
        final int _tmp;
        // raw_id is read as a primitive int without a NULL check, unlike the string columns, which
        // map NULL to null.
        _tmp = _cursor.getInt(_cursorIndexOfRawId);
        _item.set_id(_tmp);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfId);
        }
        _item.setId(_tmp_1);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfOrgId)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfOrgId);
        }
        _item.setOrgId(_tmp_2);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfSubCategoryList)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfSubCategoryList);
        }
        // The stored string, or null, is handed back to the sub-category converter to rebuild the
        // list.
        _item.setSubCategoryList(ResSubCatDataTypeConverter.stringToSomeObjectList(_tmp_3));
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfTagList)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfTagList);
        }
        _item.setTagList(ResTagDataTypeConverter.stringToSomeObjectList(_tmp_4));
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfResourceTitle)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfResourceTitle);
        }
        _item.setResourceTitle(_tmp_5);
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfResourceDetail)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfResourceDetail);
        }
        _item.setResourceDetail(_tmp_6);
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfFileName);
        }
        _item.setFileName(_tmp_7);
        final String _tmp_8;
        if (_cursor.isNull(_cursorIndexOfResourceSecurity)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getString(_cursorIndexOfResourceSecurity);
        }
        _item.setResourceSecurity(_tmp_8);
        final String _tmp_9;
        if (_cursor.isNull(_cursorIndexOfResourceReleaseDate)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getString(_cursorIndexOfResourceReleaseDate);
        }
        _item.setResourceReleaseDate(_tmp_9);
        final String _tmp_10;
        if (_cursor.isNull(_cursorIndexOfResourcePublishDate)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getString(_cursorIndexOfResourcePublishDate);
        }
        _item.setResourcePublishDate(_tmp_10);
        final String _tmp_11;
        if (_cursor.isNull(_cursorIndexOfResourceUploadedDate)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getString(_cursorIndexOfResourceUploadedDate);
        }
        _item.setResourceUploadedDate(_tmp_11);
        final boolean _tmp_12;
        final int _tmp_13;
        _tmp_13 = _cursor.getInt(_cursorIndexOfResourcePublished);
        // Any non-zero value reads as true, so a stored 1 becomes true and 0 becomes false.
        _tmp_12 = _tmp_13 != 0;
        _item.setResourcePublished(_tmp_12);
        final boolean _tmp_14;
        final int _tmp_15;
        _tmp_15 = _cursor.getInt(_cursorIndexOfPersonalResource);
        _tmp_14 = _tmp_15 != 0;
        _item.setPersonalResource(_tmp_14);
        final boolean _tmp_16;
        final int _tmp_17;
        _tmp_17 = _cursor.getInt(_cursorIndexOfResourceFavorite);
        _tmp_16 = _tmp_17 != 0;
        _item.setResourceFavorite(_tmp_16);
        final String _tmp_18;
        if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
          _tmp_18 = null;
        } else {
          _tmp_18 = _cursor.getString(_cursorIndexOfThumbnailPath);
        }
        _item.setThumbnailPath(_tmp_18);
        final String _tmp_19;
        if (_cursor.isNull(_cursorIndexOfAuthor)) {
          _tmp_19 = null;
        } else {
          _tmp_19 = _cursor.getString(_cursorIndexOfAuthor);
        }
        _item.setAuthor(_tmp_19);
        final String _tmp_20;
        if (_cursor.isNull(_cursorIndexOfExternalResourceLink)) {
          _tmp_20 = null;
        } else {
          _tmp_20 = _cursor.getString(_cursorIndexOfExternalResourceLink);
        }
        _item.setExternalResourceLink(_tmp_20);
        final String _tmp_21;
        if (_cursor.isNull(_cursorIndexOfResourcePath)) {
          _tmp_21 = null;
        } else {
          _tmp_21 = _cursor.getString(_cursorIndexOfResourcePath);
        }
        _item.setResourcePath(_tmp_21);
        final String _tmp_22;
        if (_cursor.isNull(_cursorIndexOfPersonalResourceUserId)) {
          _tmp_22 = null;
        } else {
          _tmp_22 = _cursor.getString(_cursorIndexOfPersonalResourceUserId);
        }
        _item.setPersonalResourceUserId(_tmp_22);
        final String _tmp_23;
        if (_cursor.isNull(_cursorIndexOfResourceStatus)) {
          _tmp_23 = null;
        } else {
          _tmp_23 = _cursor.getString(_cursorIndexOfResourceStatus);
        }
        _item.setResourceStatus(_tmp_23);
        final String _tmp_24;
        if (_cursor.isNull(_cursorIndexOfModeratorComments)) {
          _tmp_24 = null;
        } else {
          _tmp_24 = _cursor.getString(_cursorIndexOfModeratorComments);
        }
        _item.setModeratorComments(_tmp_24);
        final String _tmp_25;
        if (_cursor.isNull(_cursorIndexOfAdditionalFilterValue1)) {
          _tmp_25 = null;
        } else {
          _tmp_25 = _cursor.getString(_cursorIndexOfAdditionalFilterValue1);
        }
        _item.setAdditionalFilterValue1(_tmp_25);
        final String _tmp_26;
        if (_cursor.isNull(_cursorIndexOfAdditionalFilterValue2)) {
          _tmp_26 = null;
        } else {
          _tmp_26 = _cursor.getString(_cursorIndexOfAdditionalFilterValue2);
        }
        _item.setAdditionalFilterValue2(_tmp_26);
        final String _tmp_27;
        if (_cursor.isNull(_cursorIndexOfAdditionalFilterValue3)) {
          _tmp_27 = null;
        } else {
          _tmp_27 = _cursor.getString(_cursorIndexOfAdditionalFilterValue3);
        }
        _item.setAdditionalFilterValue3(_tmp_27);
        final String _tmp_28;
        if (_cursor.isNull(_cursorIndexOfAdditionalFilterValue4)) {
          _tmp_28 = null;
        } else {
          _tmp_28 = _cursor.getString(_cursorIndexOfAdditionalFilterValue4);
        }
        _item.setAdditionalFilterValue4(_tmp_28);
        final String _tmp_29;
        if (_cursor.isNull(_cursorIndexOfAdditionalFilterValue5)) {
          _tmp_29 = null;
        } else {
          _tmp_29 = _cursor.getString(_cursorIndexOfAdditionalFilterValue5);
        }
        _item.setAdditionalFilterValue5(_tmp_29);
        final ResLibCatData _tmpCategoryObj;
        // The category is rebuilt unless all ten of its columns are NULL. For example, a row
        // inserted with a category but all-null strings and no image still has non-NULL _id and
        // order, so it reads back as a category rather than null.
        if (!(_cursor.isNull(_cursorIndexOfCategoryId) && _cursor.isNull(_cursorIndexOfCategoryName) && _cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfOrder) && _cursor.isNull(_cursorIndexOfOrgId_1) && _cursor.isNull(_cursorIndexOfCategoryImageId) && _cursor.isNull(_cursorIndexOfId_2) && _cursor.isNull(_cursorIndexOfOrgId_2) && _cursor.isNull(_cursorIndexOfStockImage) && _cursor.isNull(_cursorIndexOfThumbnailPath_1))) {
          _tmpCategoryObj = new ResLibCatData();
          final int _tmp_30;
          // Once the category is known to exist, _id and order are read as primitives without NULL
          // checks.
          _tmp_30 = _cursor.getInt(_cursorIndexOfCategoryId);
          _tmpCategoryObj.set_id(_tmp_30);
          final String _tmp_31;
          if (_cursor.isNull(_cursorIndexOfCategoryName)) {
            _tmp_31 = null;
          } else {
            _tmp_31 = _cursor.getString(_cursorIndexOfCategoryName);
          }
          _tmpCategoryObj.setCategoryName(_tmp_31);
          final String _tmp_32;
          if (_cursor.isNull(_cursorIndexOfId_1)) {
            _tmp_32 = null;
          } else {
            _tmp_32 = _cursor.getString(_cursorIndexOfId_1);
          }
          _tmpCategoryObj.setId(_tmp_32);
          final int _tmp_33;
          _tmp_33 = _cursor.getInt(_cursorIndexOfOrder);
          _tmpCategoryObj.setOrder(_tmp_33);
          final String _tmp_34;
          if (_cursor.isNull(_cursorIndexOfOrgId_1)) {
            _tmp_34 = null;
          } else {
            _tmp_34 = _cursor.getString(_cursorIndexOfOrgId_1);
          }
          _tmpCategoryObj.setOrgId(_tmp_34);
          final String _tmp_35;
          if (_cursor.isNull(_cursorIndexOfCategoryImageId)) {
            _tmp_35 = null;
          } else {
            _tmp_35 = _cursor.getString(_cursorIndexOfCategoryImageId);
          }
          _tmpCategoryObj.setCategoryImageId(_tmp_35);
          final CategoryImageObj _tmpCategoryImageObj;
          // The image is recreated if any of its four columns is non-NULL. An image that was
          // present at insert always has stockImage 0 or 1, so it reads back as an object even
          // when its strings were null.
          if (!(_cursor.isNull(_cursorIndexOfId_2) && _cursor.isNull(_cursorIndexOfOrgId_2) && _cursor.isNull(_cursorIndexOfStockImage) && _cursor.isNull(_cursorIndexOfThumbnailPath_1))) {
            _tmpCategoryImageObj = new CategoryImageObj();
            final String _tmp_36;
            if (_cursor.isNull(_cursorIndexOfId_2)) {
              _tmp_36 = null;
            } else {
              _tmp_36 = _cursor.getString(_cursorIndexOfId_2);
            }
            _tmpCategoryImageObj.setId(_tmp_36);
            final String _tmp_37;
            if (_cursor.isNull(_cursorIndexOfOrgId_2)) {
              _tmp_37 = null;
            } else {
              _tmp_37 = _cursor.getString(_cursorIndexOfOrgId_2);
            }
            _tmpCategoryImageObj.setOrgId(_tmp_37);
            final boolean _tmp_38;
            final int _tmp_39;
            _tmp_39 = _cursor.getInt(_cursorIndexOfStockImage);
            _tmp_38 = _tmp_39 != 0;
            _tmpCategoryImageObj.setStockImage(_tmp_38);
            final String _tmp_40;
            if (_cursor.isNull(_cursorIndexOfThumbnailPath_1)) {
              _tmp_40 = null;
            } else {
              _tmp_40 = _cursor.getString(_cursorIndexOfThumbnailPath_1);
            }
            _tmpCategoryImageObj.setThumbnailPath(_tmp_40);
          } else {
            _tmpCategoryImageObj = null;
          }
          _tmpCategoryObj.setCategoryImageObj(_tmpCategoryImageObj);
        } else {
          _tmpCategoryObj = null;
        }
        // The category, or null, is attached only after its image has been resolved, so the
        // returned object is fully populated.
        _item.setCategoryObj(_tmpCategoryObj);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released on every path, including exceptions
      // thrown while mapping rows.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getDownloadedResourcesId() {
    // No ORDER BY is given, so SQL does not guarantee the order of ids, and repeated ids are
    // returned as many times as they occur.
    final String _sql = "Select res_id from res_downloaded_data";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // Only one column is selected, so index 0 is res_id. A NULL res_id becomes a null element
        // in the list instead of being skipped.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteResources(final List<String> roomResId) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _sb = StringUtil.newStringBuilder();
    _sb.append("Delete from res_downloaded_data where res_id in (");
    final int _inputSize = roomResId.size();
    // One placeholder is added per list element. For example, ["a","b"] builds "Delete from
    // res_downloaded_data where res_id in (?,?)".
    StringUtil.appendPlaceholders(_sb, _inputSize);
    _sb.append(")");
    final String _sql = _sb.toString();
    // The SQL text depends on the list size, so the statement is compiled on every call instead of
    // being taken from a shared statement pool.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    // Bind positions are 1-based and advance once per element, matching the placeholders in list
    // order.
    int _argIndex = 1;
    for (String _item : roomResId) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The delete runs in its own transaction. If it throws, nothing is committed and the exception
    // reaches the caller.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns an empty list because the converters here are called only through static methods, so
   * no converter instances need to be supplied.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
