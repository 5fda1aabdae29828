/*
 * Extends AppDriver with one more way to start the server; the class holds only static members.
 */
package com.ElneZa.MemberSuite.News;

import com.ElneZa.MemberSuite.AppDriver;

/**
 * The news and alerts tests' way through the app: the shared driver, and an organisation whose home
 * is the news feed.
 */
public final class NewsAppDriver extends AppDriver {

    private NewsAppDriver() {
    }

    /**
     * The stand-in server for an organisation whose home is the news feed: the demo data with no
     * home records (HomeScreen then opens DashboardT1_New as home).
     */
    public static void startServerWithNewsHome() throws Exception {
        // Starts the server with the data dataWithHome() builds rather than the default.
        startServer(dataWithHome());
    }
}
