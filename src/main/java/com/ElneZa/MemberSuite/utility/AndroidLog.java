/*
 * All methods are static and share prefix, which stays empty until setPrefix runs, so lines logged
 * earlier carry bare tags. appendLog's file lives at FOLDER_MAIN_DIR/FOLDER_NAME/Log.txt and grows
 * across calls until deleteLogfile removes it.
 */
package com.ElneZa.MemberSuite.utility;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's logger: e/d/i go to android.util.Log with the app prefix on the tag; appendLog also
 * writes the line to a log file in Globals' folder while Globals.DEBUG is on.
 */
public class AndroidLog {

    private static final String LOG_FILE_NAME = "Log.txt";
    private static String prefix = "";

    /** Takes the prefix for tags from Globals.FOLDER_NAME (set just before by MosaicApplication). */
    public static void setPrefix() {
        prefix = Globals.FOLDER_NAME + ": ";
    }

    public static void e(String tag, String msg) {
        // Concatenating with "" turns a null message into the text null before it reaches Log.
        Log.e(prefix + tag, "" + msg);
    }

    public static void d(String tag, String msg) {
        Log.d(prefix + tag, "" + msg);
    }

    public static void i(String tag, String msg) {
        Log.i(prefix + tag, "" + msg);
    }

    /** Logs the line and, in debug mode, appends it with a time stamp to the log file. */
    public static void appendLog(String tag, String text) {
        Log.i(prefix + tag, "" + text);
        if (!Globals.DEBUG)
            return;
        File logFile = getLogFile();
        if (logFile == null)
            return;
        try {
            // The folder is created on first write; each call opens the file in append mode and
            // closes it, so no handle stays open between lines.
            if (!logFile.getParentFile().exists())
                logFile.getParentFile().mkdirs();
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            // Locale.US keeps the digits and separators of the time stamp the same on every
            // device.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            buf.append(time + " " + tag + ": " + text);
            buf.newLine();
            buf.close();
        } catch (Exception ex) {
            Log.e(prefix + "AndroidLog", "" + ex.getMessage());
        }
    }

    /** Removes the log file of earlier runs. */
    public static void deleteLogfile() {
        File logFile = getLogFile();
        if (logFile != null && logFile.exists())
            logFile.delete();
    }

    private static File getLogFile() {
        // Without a main folder there is no file, and both appendLog and deleteLogfile do nothing.
        if (Globals.FOLDER_MAIN_DIR == null)
            return null;
        return new File(new File(Globals.FOLDER_MAIN_DIR, Globals.FOLDER_NAME), LOG_FILE_NAME);
    }
}
