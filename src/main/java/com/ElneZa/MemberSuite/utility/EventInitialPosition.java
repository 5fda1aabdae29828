/*
 * Three fixed lookup tables, filled once in the static initializer, map the key "#" or an
 * upper-case letter "A" to "Z" to a small position number. Each table cycles through its own range
 * (1 to 3, 1 to 4, or 1 to 6), and callers read the public maps directly.
 */
package com.ElneZa.MemberSuite.utility;

import java.util.HashMap;

public class EventInitialPosition {

    /**
     * Cycles 1, 2, 3 over the sequence "#", "A", ..., "Z", so a value is the key's zero-based
     * place in that sequence mod 3 plus 1: "#" is 1, "A" 2, "C" 1, "Z" 3.
     */
    public static final HashMap<String, Integer> CODE = new HashMap<>(27);
    /**
     * Cycles 1 to 4 over the letters alone, starting with "A" at 1, so "E" is 1 and "Z" is 2; "#"
     * is also 1, which gives it the same value as "A".
     */
    public static final HashMap<String, Integer> CODE_4 = new HashMap<>(27);
    /**
     * Cycles 1 to 6 over "#", "A", ..., "Z" in the same way as CODE: "#" is 1, "E" 6, "F" 1, "Z"
     * 3.
     */
    public static final HashMap<String, Integer> CODE_6 = new HashMap<>(27);

    static {
        // Each map holds only these 27 upper-case keys; get with a lower-case letter or any other
        // key returns null, which throws NullPointerException if it is unboxed to int.
        CODE_4.put("#", 1);
        CODE_4.put("A", 1);
        CODE_4.put("B", 2);
        CODE_4.put("C", 3);
        CODE_4.put("D", 4);
        CODE_4.put("E", 1);
        CODE_4.put("F", 2);
        CODE_4.put("G", 3);
        CODE_4.put("H", 4);
        CODE_4.put("I", 1);
        CODE_4.put("J", 2);
        CODE_4.put("K", 3);
        CODE_4.put("L", 4);
        CODE_4.put("M", 1);
        CODE_4.put("N", 2);
        CODE_4.put("O", 3);
        CODE_4.put("P", 4);
        CODE_4.put("Q", 1);
        CODE_4.put("R", 2);
        CODE_4.put("S", 3);
        CODE_4.put("T", 4);
        CODE_4.put("U", 1);
        CODE_4.put("V", 2);
        CODE_4.put("W", 3);
        CODE_4.put("X", 4);
        CODE_4.put("Y", 1);
        CODE_4.put("Z", 2);

        CODE.put("#", 1);
        CODE.put("A", 2);
        CODE.put("B", 3);
        CODE.put("C", 1);
        CODE.put("D", 2);
        CODE.put("E", 3);
        CODE.put("F", 1);
        CODE.put("G", 2);
        CODE.put("H", 3);
        CODE.put("I", 1);
        CODE.put("J", 2);
        CODE.put("K", 3);
        CODE.put("L", 1);
        CODE.put("M", 2);
        CODE.put("N", 3);
        CODE.put("O", 1);
        CODE.put("P", 2);
        CODE.put("Q", 3);
        CODE.put("R", 1);
        CODE.put("S", 2);
        CODE.put("T", 3);
        CODE.put("U", 1);
        CODE.put("V", 2);
        CODE.put("W", 3);
        CODE.put("X", 1);
        CODE.put("Y", 2);
        CODE.put("Z", 3);


        CODE_6.put("#", 1);
        CODE_6.put("A", 2);
        CODE_6.put("B", 3);
        CODE_6.put("C", 4);
        CODE_6.put("D", 5);
        CODE_6.put("E", 6);
        CODE_6.put("F", 1);
        CODE_6.put("G", 2);
        CODE_6.put("H", 3);
        CODE_6.put("I", 4);
        CODE_6.put("J", 5);
        CODE_6.put("K", 6);
        CODE_6.put("L", 1);
        CODE_6.put("M", 2);
        CODE_6.put("N", 3);
        CODE_6.put("O", 4);
        CODE_6.put("P", 5);
        CODE_6.put("Q", 6);
        CODE_6.put("R", 1);
        CODE_6.put("S", 2);
        CODE_6.put("T", 3);
        CODE_6.put("U", 4);
        CODE_6.put("V", 5);
        CODE_6.put("W", 6);
        CODE_6.put("X", 1);
        CODE_6.put("Y", 2);
        CODE_6.put("Z", 3);

    }


}
