/*
 * An SQLiteOpenHelper wrapper that hands out database handles per thread. Before every operation,
 * OpenDB fetches a readable or writable handle and stores it in the calling thread's slot, and the
 * operation then runs on that slot. Writes catch their exceptions, and insert and update make up
 * to five attempts. A static counter records how many times a handle was requested.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class CustomSQLiteDatabase extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "MEMBER_CONNECT";
    public static final int DATABASE_VERSION = 1;
    public final String TAG = CustomSQLiteDatabase.class.getSimpleName();
    /**
     * Static handles are shared by every instance on a thread, so closing any instance closes them
     * all; another thread's handles stay open for its queries and cursors.
     */
    public static final ThreadLocal<SQLiteDatabase> DBtrackerWrite = new ThreadLocal<>(), DBtrackerRead = new ThreadLocal<>();

    /**
     * Created on the first OpenDB call and incremented on every call; nothing in this class
     * decrements it.
     */
    private static AtomicInteger atomicInteger;

    public Context context;

    public CustomSQLiteDatabase(Context context) {

        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;

    }

    /**
     * Fetches a fresh handle on every call. If that throws, the slot keeps whatever this thread
     * stored earlier, or null if nothing was stored.
     */
    void OpenDB(boolean isReadable) {
        try {
            if (isReadable) {
                DBtrackerRead.set(getReadableDatabase());
            } else {
                DBtrackerWrite.set(getWritableDatabase());
            }
        } catch (Exception e) {
        }
        if (atomicInteger == null) {
            atomicInteger = new AtomicInteger();
            atomicInteger.set(0);
        }
        atomicInteger.incrementAndGet();
    }


    /**
     * The returned cursor depends on this thread's read handle, so the caller should close the
     * cursor before this helper's close is called on the same thread.
     */
    public Cursor query(String query, String[] columns, String whereClause, String[] whereArgs, String groupBy, String having, String limit) {
        OpenDB(true);
        return DBtrackerRead.get().query(query, columns, whereClause, whereArgs, groupBy, having, limit);
    }

    public void delete(String query, String selectQry, String[] selectQryArray) {

        try {
            OpenDB(false);
            DBtrackerWrite.get().delete(query, selectQry, selectQryArray);

        } catch (Exception e) {
            AndroidLog.e(TAG, "" + e.getMessage());
        }

    }

    // Retries up to five times until the update succeeds
    public int update(String table, ContentValues contentValues, String selectQry, String[] selectQryArray) {
        boolean ret = false;

        int result = 0;
        // Counts from 0 to 4, so at most five tries. The result stays 0 if all of them throw,
        // which matches the result when no rows matched.
        for (int i = 0; i <= 4 && !ret; i++) {
            try {
                OpenDB(false);
                result = DBtrackerWrite.get().update(table, contentValues, selectQry, selectQryArray);
                ret = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    public Cursor rawQuery(String query, String[] selectionArgs) {

        OpenDB(true);
        return DBtrackerRead.get().rawQuery(query, selectionArgs);

    }

    public void execSQL(String query, Object[] bindArgs) {
        try {
            OpenDB(false);
            DBtrackerWrite.get().execSQL(query, bindArgs);
        } catch (Exception e) {

        }
    }

    public void execSQL(String query) {
        try {
            OpenDB(false);
            DBtrackerWrite.get().execSQL(query);
        } catch (Exception e) {

        }

    }

    // Retries up to five times until the insert succeeds
    public long insert(String table, String nullColumnHack, ContentValues values) {
        boolean ret = false;

        long insertId = 0;
        // SQLiteDatabase.insert reports ordinary failures by returning -1 rather than throwing, so
        // only thrown exceptions lead to another try. If every try throws, 0 is returned.
        for (int i = 0; i <= 4 && !ret; i++) {
            try {
                OpenDB(false);
                insertId = DBtrackerWrite.get().insert(table, nullColumnHack, values);
                ret = true;
            } catch (Exception e) {

            }
        }
        return insertId;
    }

    @Override
    public synchronized void close() {
        try {
            if (DBtrackerWrite.get() != null) {
                DBtrackerWrite.get().close();
            }
            if (DBtrackerRead.get() != null) {
                DBtrackerRead.get().close();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


    }

}
