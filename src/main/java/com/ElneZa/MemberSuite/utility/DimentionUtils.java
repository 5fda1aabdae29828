/*
 * Converts a pixel length to sp by dividing by the display's scaledDensity; for example 30px at a
 * scaled density of 3 gives 10sp.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;

final class DimentionUtils {
    private DimentionUtils() {
    }

    static float converPixelsToSp(float px, Context context) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return px / scaledDensity;
    }
}
