/*
 * Static helpers that convert density-independent pixels to pixels and read the default display's
 * metrics and width.
 */
package com.ElneZa.MemberSuite.asymmetricgridview;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class Utils {
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel; for example, 3dp at density
        // 1.5 gives 4.5 + 0.5 = 5.0, which casts to 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    static int getScreenWidth(Context context) {
        // A null context returns width 0 instead of failing inside getDisplayMetrics.
        if(context == null){
            return 0;
        }

        return getDisplayMetrics(context).widthPixels;
    }

    static DisplayMetrics getDisplayMetrics(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
