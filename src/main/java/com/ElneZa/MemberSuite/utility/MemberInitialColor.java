/*
 * Maps a one-character initial to an opaque ARGB colour. Ten colours repeat every ten keys, so
 * "#", J and T share one, as do A, K and U. The fallback entry has the same colour as F, P and Z.
 */
package com.ElneZa.MemberSuite.utility;

import android.os.Build;

import java.util.HashMap;

public class MemberInitialColor
{
    private static final String DEFAULT = "default";
    private static final HashMap<String, Integer> COLORS = new HashMap<String, Integer>(27);
    static
    {
        COLORS.put("#", 0xFFA6A5C1);
        COLORS.put("A", 0xFFCFA8CD);
        COLORS.put("B", 0xFFB8D4B8);
        COLORS.put("C", 0xFFCBCBAC);
        COLORS.put("D", 0xFFCAAFAD);
        COLORS.put("E", 0xFFADCAAF);
        COLORS.put("F", 0xFFAFADCA);
        COLORS.put("G", 0xFFB7A4C3);
        COLORS.put("H", 0xFFBBCAAD);
        COLORS.put("I", 0xFFCCB6A2);
        COLORS.put("J", 0xFFA6A5C1);
        COLORS.put("K", 0xFFCFA8CD);
        COLORS.put("L", 0xFFB8D4B8);
        COLORS.put("M", 0xFFCBCBAC);
        COLORS.put("N", 0xFFCAAFAD);
        COLORS.put("O", 0xFFADCAAF);
        COLORS.put("P", 0xFFAFADCA);
        COLORS.put("Q", 0xFFB7A4C3);
        COLORS.put("R", 0xFFBBCAAD);
        COLORS.put("S", 0xFFCCB6A2);
        COLORS.put("T", 0xFFA6A5C1);
        COLORS.put("U", 0xFFCFA8CD);
        COLORS.put("V", 0xFFB8D4B8);
        COLORS.put("W", 0xFFCBCBAC);
        COLORS.put("X", 0xFFCAAFAD);
        COLORS.put("Y", 0xFFADCAAF);
        COLORS.put("Z", 0xFFAFADCA);
        COLORS.put(DEFAULT, 0xFFAFADCA);
    }

    /**
     * Keys are upper-case, so a lower-case letter gets the fallback on every SDK. From API 24,
     * getOrDefault does the lookup in one step; older versions check the value and containsKey
     * first, so an unknown or empty initial also returns the fallback.
     */
    public static int getColor(final String initial)
    {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
        {
            return COLORS.getOrDefault(initial,COLORS.get(DEFAULT));
        }
        else
        {
            if (CommonFunctions.HasValue(initial) && COLORS.containsKey(initial))
            {
                return COLORS.get(initial);
            }
            return COLORS.get(DEFAULT);

        }
    }
}
