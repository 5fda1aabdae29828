/*
 * Stores resource-library categories and resource items in a Room database that the whole process
 * shares as a single instance. getInstance builds the database lazily on the first call and
 * registers a migration from version 1 to 2. The nested task runs off the main thread: it replaces
 * every stored category with the list carried by a category bean, then logs how many rows remain.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.Context;
import android.os.AsyncTask;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.ElneZa.MemberSuite.Databases.reslib.ResLibCategoryDao;
import com.ElneZa.MemberSuite.Databases.reslib.ResLibDao;
import com.ElneZa.MemberSuite.bean.reslib.ResLibBean;
import com.ElneZa.MemberSuite.bean.reslib.ResLibCatData;
import com.ElneZa.MemberSuite.bean.reslib.ResLibCategoryBean;
import com.ElneZa.MemberSuite.utility.AndroidLog;

import java.util.ArrayList;

@Database(
        entities = {
                ResLibCatData.class,
                ResLibBean.class
        },
        version = 1,
        exportSchema = false)
public abstract class MosaicRoomDatabase extends RoomDatabase {

    private static final String TAG = MosaicRoomDatabase.class.getSimpleName();
    private static final String DB_NAME = "MOSAIC_ROOM";
    private static MosaicRoomDatabase instance;

    public abstract ResLibCategoryDao resLibCategoryDao();

    public abstract ResLibDao resLibDao();

    // Synchronized so that concurrent first calls build only one database. The application context
    // keeps the singleton from holding on to an Activity.
    public static synchronized MosaicRoomDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(),
                    MosaicRoomDatabase.class, DB_NAME)
                    .addMigrations(
                            MIGRATION_1_2
                    )
                    .setJournalMode(JournalMode.AUTOMATIC)
                    .build();
        }
        return instance;
    }

    // No schema changes between version 1 and 2
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
        }
    };

    // Only the first bean passed to execute is read, and any further arguments are ignored.
    public static class InsertCategoryAsyncTask extends AsyncTask<ResLibCategoryBean, Void, Void> {
        private ResLibCategoryDao categoryDao;

        public InsertCategoryAsyncTask(ResLibCategoryDao categoryDao) {
            this.categoryDao = categoryDao;
        }

        @Override
        protected Void doInBackground(ResLibCategoryBean... resLibCategoryBeans) {
            // The table is cleared before the null checks. A null bean or null or empty data
            // therefore leaves no categories rather than keeping the old ones.
            categoryDao.deleteAllCategories();
            if (resLibCategoryBeans[0] != null && resLibCategoryBeans[0].getData() != null) {
                // Requires getData to return an ArrayList, because any other List type fails this
                // cast.
                ArrayList<ResLibCatData> list = (ArrayList<ResLibCatData>) resLibCategoryBeans[0].getData();
                if (list != null && list.size() > 0) {
                    for (ResLibCatData resLibCatData : list) {
                        categoryDao.insertCategory(resLibCatData);
                    }
                }
            }
            // The rows are read back only to log the count.
            ArrayList<ResLibCatData> list = (ArrayList<ResLibCatData>) categoryDao.getCategories();
            if (list != null) {
                AndroidLog.e(TAG, "Category count from DB: " + list.size());
            } else {
                AndroidLog.e(TAG, "Category size zero");
            }
            return null;
        }
    }

}
