/*
 * Wraps AnalyticsDB.InsertAnalytics in overloads that fill in defaults. The CLICK variants fix the
 * event type, and can move the sub module to MENU or trigger an immediate send. The typed variants
 * pass the given type through. Every overload ends in insert, which opens a database helper for
 * the single event, stamps the row with the current GMT time and the selected source, and closes
 * the helper again.
 */
package com.ElneZa.MemberSuite;

import android.content.Context;

import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

/**
 * Records one analytics event (a click, a sponsor ad click or impression, login, logout...) in the
 * local Analytics table; MosaicApplication sends the closed rows to the server. Like every other
 * InsertAnalytics call, a new row closes the rows still open at its start time.
 */
public class AppAnalytic {

    /**
     * Context handed to each AnalyticsDB that insert opens.
     */
    private final Context context;

    public AppAnalytic(Context context) {
        this.context = context;
    }

    /** A CLICK event. */
    public void SendAnalytic(String Module, String SubModule, String ItemCode, String ProductCode, String SubCode) {
        SendAnalytic(Module, SubModule, ItemCode, ProductCode, SubCode, false, false);
    }

    /** A CLICK event; sendNow closes it and sends the stored events at once (used at logout). */
    public void SendAnalytic(String Module, String SubModule, String ItemCode, String ProductCode, String SubCode, boolean sendNow) {
        SendAnalytic(Module, SubModule, ItemCode, ProductCode, SubCode, sendNow, false);
    }

    /** A CLICK event; forMenu marks a click on the menu's banner ad, recorded under sub module MENU. */
    public void SendAnalytic(String Module, String SubModule, String ItemCode, String ProductCode, String SubCode, boolean sendNow, boolean forMenu) {
        // With forMenu set, the given SubModule is replaced by MENU. CLICK events always carry an
        // empty screen name.
        insert("CLICK", Module, forMenu ? "MENU" : SubModule, ItemCode, ProductCode, SubCode, "");
        if (sendNow) {
            // Runs after the insert, so the click just recorded is among the events sent.
            MosaicApplication.getInstance().updateAnalyticsEnd();
        }
    }

    /** An event of the given type, for example ADIMPRESSION of an ad image. */
    public void SendAnalytic(String AnalyticType, String Module, String SubModule, String ItemCode) {
        // Product code, sub code and screen name are recorded as empty strings.
        insert(AnalyticType, Module, SubModule, ItemCode, "", "", "");
    }

    /** An event of the given type with its product code, sub code and screen name. */
    public void SendAnalytic(String AnalyticType, String Module, String SubModule, String ItemCode, String ProductCode, String SubCode, String ScreenName) {
        insert(AnalyticType, Module, SubModule, ItemCode, ProductCode, SubCode, ScreenName);
    }

    private void insert(String analyticType, String module, String subModule, String itemCode, String productCode, String subCode, String screenName) {
        AnalyticsDB db = new AnalyticsDB(context);
        // Null inputs become empty strings. The source is recorded only when
        // CommonFunctions.HasValue accepts Constants.selected_source; otherwise it is empty.
        db.InsertAnalytics(nonNull(module), nonNull(subModule), nonNull(productCode), nonNull(subCode),
                nonNull(analyticType), nonNull(itemCode),
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "",
                CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "",
                "", "", nonNull(screenName));
        // The helper is closed after every single insert; no connection is kept between events.
        db.close();
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
