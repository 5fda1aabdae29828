package com.ElneZa.MemberSuite.utility;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The database every screen and sync shares: a sync thread that closes its own database when done
 * leaves the rows a screen is reading on the main thread readable.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomSQLiteDatabaseTest {

    @Test
    public void aSyncThreadClosingItsDatabaseLeavesTheScreensCursorReadable() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CustomSQLiteDatabase screen = new CustomSQLiteDatabase(app);
        screen.execSQL("CREATE TABLE T (V TEXT)");
        screen.execSQL("INSERT INTO T VALUES (?)", new Object[]{"a"});
        Cursor rows = screen.rawQuery("SELECT V FROM T", null);

        Thread sync = new Thread(() -> {
            CustomSQLiteDatabase own = new CustomSQLiteDatabase(app);
            own.rawQuery("SELECT 1", null).close();
            own.close();
        });
        sync.start();
        sync.join();

        assertEquals(1, rows.getCount());
        rows.close();
        screen.close();
    }
}
