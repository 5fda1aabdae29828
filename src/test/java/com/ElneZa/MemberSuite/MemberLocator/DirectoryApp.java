/*
 * Adds the directory tests' shortcuts to AppDriver. signIn skips the sign-in screen: it posts the
 * login request itself, stores the answer through UserInfoParser and saves the record's id under
 * AppSharedPref.UserID. answer waits for a started screen to finish and then delivers that
 * screen's result to its caller.
 */
package com.ElneZa.MemberSuite.MemberLocator;

import android.app.Activity;

import com.ElneZa.MemberSuite.AppDriver;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import org.robolectric.RuntimeEnvironment;

/**
 * The directory tests' way through the app: the stand-in server, a member signed in as
 * LogInActivity stores one, the splash to HomeScreen, a module from the More list; plus the
 * screens a module starts for a result (filters) run and answered back to their caller.
 */
final class DirectoryApp extends AppDriver {

    private DirectoryApp() {
    }

    /** The profile LoginAuth answers for this login, stored by UserInfoParser, its id kept as the user id. */
    static void signIn(String loginId, String password) throws Exception {
        String answer = post("/LoginAuth", CommonFunctions.getRequestBody("", "", CommonFunctions.getLoginParam("", loginId, password)), "");
        UserInfoParser parser = new UserInfoParser(RuntimeEnvironment.getApplication());
        parser.SetResponse(answer);
        parser.InsertRecodsFromResponce();
        // The id is read from the stored record before the parser is closed, and it is saved to
        // preferences only afterwards.
        String id = parser.getString("ID");
        parser.close();
        AppSharedPref.putString(AppSharedPref.UserID, id);
    }

    /** Hands the finished screen's result to the activity that started it (the fragment's request code travels in the intent). */
    static void answer(Activity caller, Activity finished) throws InterruptedException {
        waitUntil(10, finished::isFinishing);
        // The result is delivered only once isFinishing turned true within the wait; settle then
        // lets the caller act on it before the test reads the screen.
        returnResult(finished, caller);
        settle(1);
    }
}
