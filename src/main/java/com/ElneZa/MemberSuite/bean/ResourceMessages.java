/*
 * Holds RESOURCE_CODE and RESOURCE_TEXT as two public String fields and has no methods.
 */
package com.ElneZa.MemberSuite.bean;

public class ResourceMessages {
    public String RESOURCE_CODE;
    public String RESOURCE_TEXT;
}
