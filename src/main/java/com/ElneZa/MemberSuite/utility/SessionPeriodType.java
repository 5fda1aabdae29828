/*
 * Four enum constants naming session periods; no behaviour is attached.
 */
package com.ElneZa.MemberSuite.utility;

public enum SessionPeriodType {

	CURRENT,PAST,NEXT,FUTURE
}
