/*
 * Implements ResLibCategoryDao on a RoomDatabase. Each ResLibCatData is flattened into ten columns
 * of res_category_data, with its CategoryImageObj spread over cat_img_id, cat_img_orgId,
 * stockImage and thumbnailPath, and getCategories rebuilds the objects from those same columns.
 * The constructor prepares an insertion adapter and a shared delete statement once, and the DAO
 * methods reuse them. Writes run inside a transaction that commits only if the statement does not
 * throw.
 */
package com.ElneZa.MemberSuite.Databases.reslib;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ElneZa.MemberSuite.bean.reslib.CategoryImageObj;
import com.ElneZa.MemberSuite.bean.reslib.ResLibCatData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ResLibCategoryDao_Impl implements ResLibCategoryDao {
  private final RoomDatabase __db;

  /**
   * Holds the INSERT text and the binding logic, so insertCategory only passes the entity.
   */
  private final EntityInsertionAdapter<ResLibCatData> __insertionAdapterOfResLibCatData;

  /**
   * Reusable DELETE statement; each acquire must be paired with a release so later calls can take
   * it again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllCategories;

  public ResLibCategoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfResLibCatData = new EntityInsertionAdapter<ResLibCatData>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the placeholder numbers used in bind. nullif(?, 0) sends
        // NULL in place of an _id of 0, and order is back-quoted because it is an SQL keyword.
        return "INSERT OR ABORT INTO `res_category_data` (`_id`,`categoryName`,`cat_id`,`order`,`cat_orgId`,`categoryImageId`,`cat_img_id`,`cat_img_orgId`,`stockImage`,`thumbnailPath`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ResLibCatData value) {
        // _id and order are primitives and are always bound as numbers; each string is bound as
        // NULL when its getter returns null.
        statement.bindLong(1, value.get_id());
        if (value.getCategoryName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getCategoryName());
        }
        if (value.getId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getId());
        }
        statement.bindLong(4, value.getOrder());
        if (value.getOrgId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getOrgId());
        }
        if (value.getCategoryImageId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getCategoryImageId());
        }
        // The embedded image object fills placeholders 7 to 10; when it is null, all four are
        // NULL, which is how getCategories later recognises a missing image.
        final CategoryImageObj _tmpCategoryImageObj = value.getCategoryImageObj();
        if (_tmpCategoryImageObj != null) {
          if (_tmpCategoryImageObj.getId() == null) {
            statement.bindNull(7);
          } else {
            statement.bindString(7, _tmpCategoryImageObj.getId());
          }
          if (_tmpCategoryImageObj.getOrgId() == null) {
            statement.bindNull(8);
          } else {
            statement.bindString(8, _tmpCategoryImageObj.getOrgId());
          }
          // The boolean is stored as 1 or 0, so a present image always leaves stockImage non-NULL
          // and reads back as an object even if its other fields are null.
          final int _tmp = _tmpCategoryImageObj.getStockImage() ? 1 : 0;
          statement.bindLong(9, _tmp);
          if (_tmpCategoryImageObj.getThumbnailPath() == null) {
            statement.bindNull(10);
          } else {
            statement.bindString(10, _tmpCategoryImageObj.getThumbnailPath());
          }
        } else {
          statement.bindNull(7);
          statement.bindNull(8);
          statement.bindNull(9);
          statement.bindNull(10);
        }
      }
    };
    // Same SQL as the @Query on deleteAllCategories, prepared once and shared between calls.
    this.__preparedStmtOfDeleteAllCategories = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete from res_category_data";
        return _query;
      }
    };
  }

  @Override
  public void insertCategory(final ResLibCatData category) {
    // Room check that fails if a suspending transaction is active on this thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfResLibCatData.insert(category);
      // Marked successful only after insert returns; if it throws, endTransaction in finally rolls
      // the insert back and the exception reaches the caller.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllCategories() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken from the shared holder and handed back in finally, even when the
    // delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllCategories.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllCategories.release(_stmt);
    }
  }

  @Override
  public List<ResLibCatData> getCategories() {
    final String _sql = "Select * from res_category_data";
    // Takes zero bind arguments; the pooled query object is released only after the cursor is
    // closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // No cursor copy and no cancellation signal, so rows are read straight from this cursor.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by name once, before the loop, and a missing column throws
      // IllegalArgumentException.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
      // The cat_ and cat_img_ prefixes keep the category's own id and orgId apart from the
      // image's.
      final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "cat_id");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfOrgId = CursorUtil.getColumnIndexOrThrow(_cursor, "cat_orgId");
      final int _cursorIndexOfCategoryImageId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryImageId");
      final int _cursorIndexOfCategoryImageObjId = CursorUtil.getColumnIndexOrThrow(_cursor, "cat_img_id");
      final int _cursorIndexOfCategoryImageObjOrgId = CursorUtil.getColumnIndexOrThrow(_cursor, "cat_img_orgId");
      final int _cursorIndexOfCategoryImageObjStockImage = CursorUtil.getColumnIndexOrThrow(_cursor, "stockImage");
      final int _cursorIndexOfCategoryImageObjThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailPath");
      // Presized to the row count; an empty table yields an empty list, never null.
      final List<ResLibCatData> _result = new ArrayList<ResLibCatData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ResLibCatData _item;
        final CategoryImageObj _tmpCategoryImageObj;
        final String _tmpCategoryName;
        if (_cursor.isNull(_cursorIndexOfCategoryName)) {
          _tmpCategoryName = null;
        } else {
          _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
        }
        final String _tmpId_1;
        if (_cursor.isNull(_cursorIndexOfId_1)) {
          _tmpId_1 = null;
        } else {
          _tmpId_1 = _cursor.getString(_cursorIndexOfId_1);
        }
        final int _tmpOrder;
        // order and _id are read with getInt without a null check, matching how bind always writes
        // them as numbers.
        _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        final String _tmpOrgId;
        if (_cursor.isNull(_cursorIndexOfOrgId)) {
          _tmpOrgId = null;
        } else {
          _tmpOrgId = _cursor.getString(_cursorIndexOfOrgId);
        }
        final String _tmpCategoryImageId;
        if (_cursor.isNull(_cursorIndexOfCategoryImageId)) {
          _tmpCategoryImageId = null;
        } else {
          _tmpCategoryImageId = _cursor.getString(_cursorIndexOfCategoryImageId);
        }
        // The image object is null only when all four of its columns are NULL; a single non-NULL
        // column, for example stockImage = 0, is enough to build one.
        if (((_cursor.isNull(_cursorIndexOfCategoryImageObjId)) && (_cursor.isNull(_cursorIndexOfCategoryImageObjOrgId)) && (_cursor.isNull(_cursorIndexOfCategoryImageObjStockImage)) && (_cursor.isNull(_cursorIndexOfCategoryImageObjThumbnailPath)))) {
          _tmpCategoryImageObj = null;
        } else {
          _tmpCategoryImageObj = new CategoryImageObj();
          final String _tmpId_2;
          if (_cursor.isNull(_cursorIndexOfCategoryImageObjId)) {
            _tmpId_2 = null;
          } else {
            _tmpId_2 = _cursor.getString(_cursorIndexOfCategoryImageObjId);
          }
          _tmpCategoryImageObj.setId(_tmpId_2);
          final String _tmpOrgId_1;
          if (_cursor.isNull(_cursorIndexOfCategoryImageObjOrgId)) {
            _tmpOrgId_1 = null;
          } else {
            _tmpOrgId_1 = _cursor.getString(_cursorIndexOfCategoryImageObjOrgId);
          }
          _tmpCategoryImageObj.setOrgId(_tmpOrgId_1);
          final boolean _tmpStockImage;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfCategoryImageObjStockImage);
          // Any non-zero value reads as true, so the 1 written by bind comes back as true.
          _tmpStockImage = _tmp != 0;
          _tmpCategoryImageObj.setStockImage(_tmpStockImage);
          final String _tmpThumbnailPath;
          if (_cursor.isNull(_cursorIndexOfCategoryImageObjThumbnailPath)) {
            _tmpThumbnailPath = null;
          } else {
            _tmpThumbnailPath = _cursor.getString(_cursorIndexOfCategoryImageObjThumbnailPath);
          }
          _tmpCategoryImageObj.setThumbnailPath(_tmpThumbnailPath);
        }
        _item = new ResLibCatData();
        _item.set_id(_cursor.getInt(_cursorIndexOfId));
        _item.setCategoryName(_tmpCategoryName);
        _item.setId(_tmpId_1);
        _item.setOrder(_tmpOrder);
        _item.setOrgId(_tmpOrgId);
        _item.setCategoryImageId(_tmpCategoryImageId);
        _item.setCategoryImageObj(_tmpCategoryImageObj);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and then releasing the query frees both, even if a row read throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed, because every field maps to a string, an integer or a flattened
   * column.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
