/*
 * Holds static crash-log settings with preset defaults: folder and file names, data path, package,
 * device details and mail fields, most of them mutable.
 */
package com.ElneZa.MemberSuite.utility;

import java.io.File;

public class Globals {

	public static boolean DEBUG = true;
	public static String APP_VERSION = "1.0";
	public static String FOLDER_NAME = "CrashLog";
	/**
	 * Left null here, so other code must assign it before use.
	 */
	public static File FOLDER_MAIN_DIR;
	public static String EMAIL_TO = "crashlog@example.com";

	
	protected static String FILES_NAME = "Crash";
	protected static String FILES_PATH = "data/data/com.ElneZa.MemberSuite";
	protected static String APP_PACKAGE = "com.ElneZa.MemberSuite";
	protected static String PHONE_MODEL = "unknown";
	protected static String ANDROID_VERSION = "unknown";
	protected static String APP_NAME = "AppName";
	static final String EMAIL_FROM = "test@gmail.com";
	static final String EMAIL_FROM_PASSWORD = "passowrd";
}
