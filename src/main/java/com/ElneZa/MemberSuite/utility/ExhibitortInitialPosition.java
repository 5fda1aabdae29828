/*
 * Holds one fixed lookup table, filled once in the static initializer, that maps "#" and "A" to
 * "Z" to 1, 2 or 3.
 */
package com.ElneZa.MemberSuite.utility;

import java.util.HashMap;

public class ExhibitortInitialPosition {

	/**
	 * Values cycle 1, 2, 3 in the order "#", "A", ..., "Z" ("#" 1, "A" 2, "C" 1, "Z" 3), the same
	 * contents as EventInitialPosition.CODE; any other key returns null.
	 */
	public static final HashMap<String, Integer> CODE = new HashMap<>(27);

	static {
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

	}


}
