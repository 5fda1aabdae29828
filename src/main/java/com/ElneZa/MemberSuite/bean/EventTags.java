/*
 * Serializable tag with its total count, both kept as strings that start empty.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

public class EventTags implements Serializable {

	public String TOTAL_COUNT = "", TAG = "";
}
