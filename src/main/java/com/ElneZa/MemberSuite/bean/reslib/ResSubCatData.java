/*
 * Read-only Gson model of a sub-category: Gson fills id and subCategoryName from the JSON keys of
 * the same names, and each getter returns null when its key is missing.
 */
package com.ElneZa.MemberSuite.bean.reslib;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model for a resource sub-category, as returned by resources/sub-categories/{cat_id} and
 * nested in ResLibData's subCategoryList.
 */
public class ResSubCatData implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("subCategoryName")
    private String subCategoryName;

    public String getId() {
        return this.id;
    }

    public String getSubCategoryName() {
        return this.subCategoryName;
    }
}
