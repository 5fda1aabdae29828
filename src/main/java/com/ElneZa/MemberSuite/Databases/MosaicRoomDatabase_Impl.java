/*
 * Gives the Room database its SQLite schema: three tables for downloaded resources, category
 * summaries and category rows, plus the two DAOs that read and write them. On first creation of
 * the file, createAllTables builds the tables and stores an identity hash in room_master_table. On
 * every open, onValidateSchema compares the live tables against expected column definitions, and
 * onOpen records the database and starts the invalidation tracker. The tracker watches the same
 * three table names, so DAO queries observing them are told of changes. clearAllTables empties the
 * tables, and each DAO accessor creates its DAO once and then reuses it.
 */
package com.ElneZa.MemberSuite.Databases;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.ElneZa.MemberSuite.Databases.reslib.ResLibCategoryDao;
import com.ElneZa.MemberSuite.Databases.reslib.ResLibCategoryDao_Impl;
import com.ElneZa.MemberSuite.Databases.reslib.ResLibDao;
import com.ElneZa.MemberSuite.Databases.reslib.ResLibDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MosaicRoomDatabase_Impl extends MosaicRoomDatabase {
  // Both DAO fields are volatile so the unlocked null check in the accessors sees a fully built
  // instance published by another thread.
  private volatile ResLibCategoryDao _resLibCategoryDao;

  private volatile ResLibDao _resLibDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) gives schema version 1. The two hashes passed after the delegate are checked by
    // RoomOpenHelper against the room_master_table row on open, so the first must stay equal to
    // the literal inserted in createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The table has 37 columns with raw_id as its only key. It also holds the category
        // columns, but here `order` is nullable, unlike in res_category_data.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `res_downloaded_data` (`raw_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `res_id` TEXT, `res_orgId` TEXT, `sub_cat_list` TEXT, `tag_list` TEXT, `resourceTitle` TEXT, `resourceDetail` TEXT, `fileName` TEXT, `resourceSecurity` TEXT, `resourceReleaseDate` TEXT, `resourcePublishDate` TEXT, `resourceUploadedDate` TEXT, `resourcePublished` INTEGER NOT NULL, `personalResource` INTEGER NOT NULL, `resourceFavorite` INTEGER NOT NULL, `res_thumbnailPath` TEXT, `author` TEXT, `externalResourceLink` TEXT, `resourcePath` TEXT, `personalResourceUserId` TEXT, `resourceStatus` TEXT, `moderatorComments` TEXT, `additionalFilterValue1` TEXT, `additionalFilterValue2` TEXT, `additionalFilterValue3` TEXT, `additionalFilterValue4` TEXT, `additionalFilterValue5` TEXT, `_id` INTEGER, `categoryName` TEXT, `cat_id` TEXT, `order` INTEGER, `cat_orgId` TEXT, `categoryImageId` TEXT, `cat_img_id` TEXT, `cat_img_orgId` TEXT, `stockImage` INTEGER, `thumbnailPath` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `res_category` (`basePath` TEXT, `totalCount` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // `order` is NOT NULL here, and onValidateSchema marks it notNull=true to match. A mismatch fails
        // validation when the database is opened.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `res_category_data` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `categoryName` TEXT, `cat_id` TEXT, `order` INTEGER NOT NULL, `cat_orgId` TEXT, `categoryImageId` TEXT, `cat_img_id` TEXT, `cat_img_orgId` TEXT, `stockImage` INTEGER, `thumbnailPath` TEXT)");
        // Row id 42 holds the identity hash; INSERT OR REPLACE keeps a single row however often
        // this runs.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '21fed2918ac2a78af0b39d10ce8c5f70')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs when Room discards the schema instead of migrating. Callbacks hear
        // onDestructiveMigration only after all three tables are gone.
        _db.execSQL("DROP TABLE IF EXISTS `res_downloaded_data`");
        _db.execSQL("DROP TABLE IF EXISTS `res_category`");
        _db.execSQL("DROP TABLE IF EXISTS `res_category_data`");
        // mCallbacks is null when no RoomDatabase.Callback was registered, so each loop that
        // notifies callbacks is guarded.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set and invalidation tracking is started before user callbacks run, so a
        // callback that queries through this database finds it ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's FTS content-sync triggers before migrations alter tables; this schema
        // declares no FTS tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Capacity 37 matches the 37 columns put below. Column arguments are name, affinity,
        // notNull, primary-key position (0 means not part of the key), default value and origin.
        final HashMap<String, TableInfo.Column> _columnsResDownloadedData = new HashMap<String, TableInfo.Column>(37);
        // raw_id is notNull with key position 1, mirroring INTEGER PRIMARY KEY AUTOINCREMENT NOT
        // NULL in the CREATE statement.
        _columnsResDownloadedData.put("raw_id", new TableInfo.Column("raw_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("res_id", new TableInfo.Column("res_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("res_orgId", new TableInfo.Column("res_orgId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("sub_cat_list", new TableInfo.Column("sub_cat_list", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("tag_list", new TableInfo.Column("tag_list", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("resourceTitle", new TableInfo.Column("resourceTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("resourceDetail", new TableInfo.Column("resourceDetail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("resourceSecurity", new TableInfo.Column("resourceSecurity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("resourceReleaseDate", new TableInfo.Column("resourceReleaseDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("resourcePublishDate", new TableInfo.Column("resourcePublishDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("resourceUploadedDate", new TableInfo.Column("resourceUploadedDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // These three columns are notNull because the CREATE statement declares them NOT NULL.
        // Every flag here must match the DDL or validation fails.
        _columnsResDownloadedData.put("resourcePublished", new TableInfo.Column("resourcePublished", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("personalResource", new TableInfo.Column("personalResource", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("resourceFavorite", new TableInfo.Column("resourceFavorite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("res_thumbnailPath", new TableInfo.Column("res_thumbnailPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("author", new TableInfo.Column("author", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("externalResourceLink", new TableInfo.Column("externalResourceLink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("resourcePath", new TableInfo.Column("resourcePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("personalResourceUserId", new TableInfo.Column("personalResourceUserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("resourceStatus", new TableInfo.Column("resourceStatus", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("moderatorComments", new TableInfo.Column("moderatorComments", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("additionalFilterValue1", new TableInfo.Column("additionalFilterValue1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("additionalFilterValue2", new TableInfo.Column("additionalFilterValue2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("additionalFilterValue3", new TableInfo.Column("additionalFilterValue3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("additionalFilterValue4", new TableInfo.Column("additionalFilterValue4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("additionalFilterValue5", new TableInfo.Column("additionalFilterValue5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // In this table _id is an ordinary nullable column, not a key, whereas res_category and
        // res_category_data use _id as their primary key.
        _columnsResDownloadedData.put("_id", new TableInfo.Column("_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("categoryName", new TableInfo.Column("categoryName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("cat_id", new TableInfo.Column("cat_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("order", new TableInfo.Column("order", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("cat_orgId", new TableInfo.Column("cat_orgId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("categoryImageId", new TableInfo.Column("categoryImageId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("cat_img_id", new TableInfo.Column("cat_img_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("cat_img_orgId", new TableInfo.Column("cat_img_orgId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("stockImage", new TableInfo.Column("stockImage", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResDownloadedData.put("thumbnailPath", new TableInfo.Column("thumbnailPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysResDownloadedData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesResDownloadedData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoResDownloadedData = new TableInfo("res_downloaded_data", _columnsResDownloadedData, _foreignKeysResDownloadedData, _indicesResDownloadedData);
        final TableInfo _existingResDownloadedData = TableInfo.read(_db, "res_downloaded_data");
        // TableInfo.equals compares columns, foreign keys and indices. On the first mismatching
        // table an invalid result is returned with both descriptions, and the remaining tables are
        // not checked.
        if (! _infoResDownloadedData.equals(_existingResDownloadedData)) {
          return new RoomOpenHelper.ValidationResult(false, "res_downloaded_data(com.ElneZa.MemberSuite.bean.reslib.ResLibData).\n"
                  + " Expected:\n" + _infoResDownloadedData + "\n"
                  + " Found:\n" + _existingResDownloadedData);
        }
        // Capacity 3 matches basePath, totalCount and _id; _id is the key at position 1.
        final HashMap<String, TableInfo.Column> _columnsResCategory = new HashMap<String, TableInfo.Column>(3);
        _columnsResCategory.put("basePath", new TableInfo.Column("basePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResCategory.put("totalCount", new TableInfo.Column("totalCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResCategory.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysResCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesResCategory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoResCategory = new TableInfo("res_category", _columnsResCategory, _foreignKeysResCategory, _indicesResCategory);
        final TableInfo _existingResCategory = TableInfo.read(_db, "res_category");
        if (! _infoResCategory.equals(_existingResCategory)) {
          return new RoomOpenHelper.ValidationResult(false, "res_category(com.ElneZa.MemberSuite.bean.reslib.ResLibCategoryBean).\n"
                  + " Expected:\n" + _infoResCategory + "\n"
                  + " Found:\n" + _existingResCategory);
        }
        // Ten columns, with `order` notNull to match NOT NULL in its CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsResCategoryData = new HashMap<String, TableInfo.Column>(10);
        _columnsResCategoryData.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResCategoryData.put("categoryName", new TableInfo.Column("categoryName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResCategoryData.put("cat_id", new TableInfo.Column("cat_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResCategoryData.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResCategoryData.put("cat_orgId", new TableInfo.Column("cat_orgId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResCategoryData.put("categoryImageId", new TableInfo.Column("categoryImageId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResCategoryData.put("cat_img_id", new TableInfo.Column("cat_img_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResCategoryData.put("cat_img_orgId", new TableInfo.Column("cat_img_orgId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResCategoryData.put("stockImage", new TableInfo.Column("stockImage", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsResCategoryData.put("thumbnailPath", new TableInfo.Column("thumbnailPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysResCategoryData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesResCategoryData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoResCategoryData = new TableInfo("res_category_data", _columnsResCategoryData, _foreignKeysResCategoryData, _indicesResCategoryData);
        final TableInfo _existingResCategoryData = TableInfo.read(_db, "res_category_data");
        if (! _infoResCategoryData.equals(_existingResCategoryData)) {
          return new RoomOpenHelper.ValidationResult(false, "res_category_data(com.ElneZa.MemberSuite.bean.reslib.ResLibCatData).\n"
                  + " Expected:\n" + _infoResCategoryData + "\n"
                  + " Found:\n" + _existingResCategoryData);
        }
        // Reached only when all three tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "21fed2918ac2a78af0b39d10ce8c5f70", "f4773c83d90186579bc3611f67bef056");
    // The file name comes from the Room configuration; with a null name the open helper uses an
    // in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory in the configuration decides which SQLite helper implementation opens the file;
    // this delegate is attached to it as its callback.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no views, so only the
    // three named tables are observed.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "res_downloaded_data","res_category","res_category_data");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries, since
    // deleting and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three DELETEs share one transaction, so either every table is emptied or, on failure,
      // none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `res_downloaded_data`");
      _db.execSQL("DELETE FROM `res_category`");
      _db.execSQL("DELETE FROM `res_category_data`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, even after a failed delete. The FULL checkpoint copies the write-ahead
      // log into the main file so VACUUM can reclaim space.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction, so it is skipped when an outer transaction is still
      // open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation needs, letting Room
    // check that the builder supplied them.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ResLibCategoryDao.class, ResLibCategoryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ResLibDao.class, ResLibDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty, so no auto-migration spec has to be supplied to the builder.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No automatic migrations exist for this single-version schema.
    List<Migration> migrationList = Arrays.asList(new Migration[0]);
    return migrationList;
  }

  @Override
  public ResLibCategoryDao resLibCategoryDao() {
    // Unlocked fast path once the DAO exists; synchronization cost is paid only on the first
    // calls.
    if (_resLibCategoryDao != null) {
      return _resLibCategoryDao;
    } else {
      synchronized(this) {
        // Rechecked under the lock so two threads that both saw null still create only one DAO.
        if(_resLibCategoryDao == null) {
          _resLibCategoryDao = new ResLibCategoryDao_Impl(this);
        }
        return _resLibCategoryDao;
      }
    }
  }

  @Override
  public ResLibDao resLibDao() {
    if (_resLibDao != null) {
      return _resLibDao;
    } else {
      synchronized(this) {
        // Same double-checked creation as resLibCategoryDao, locking on this database object.
        if(_resLibDao == null) {
          _resLibDao = new ResLibDao_Impl(this);
        }
        return _resLibDao;
      }
    }
  }
}
