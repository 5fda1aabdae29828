/*
 * Declares an empty utility class with no fields or methods.
 */
package com.ElneZa.MemberSuite.utility;

public class ImgLoader {
}
