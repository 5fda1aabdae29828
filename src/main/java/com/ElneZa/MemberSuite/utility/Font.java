/*
 * Names the three typeface weights that FontHelper can apply.
 */
package com.ElneZa.MemberSuite.utility;

public enum Font {
    Regular,
    SemiBold,
    Bold
}
