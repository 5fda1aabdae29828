/*
 * Gson model of a tag whose id and tagName are filled from the JSON keys of the same names; only
 * tagName has a getter.
 */
package com.ElneZa.MemberSuite.bean.reslib;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model for one tag of a resource, nested in ResLibData's tagList.
 */
public class ResTagData implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("tagName")
    private String tagName;

    public String getTagName() {
        return this.tagName;
    }
}
