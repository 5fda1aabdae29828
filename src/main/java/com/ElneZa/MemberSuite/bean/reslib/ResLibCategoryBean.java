/*
 * Gson and Serializable model for a category list response: a base path, a total count and the
 * ResLibCatData entries. getData never returns null. When the list is absent it creates an empty
 * one first.
 */
package com.ElneZa.MemberSuite.bean.reslib;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResLibCategoryBean implements Serializable {



    @SerializedName("basePath")
    private String basePath;

    @SerializedName("totalCount")
    private int totalCount;

    /**
     * ResLibCatData implements Serializable, so a filled list can be Java-serialized.
     */
    @SerializedName("data")
    private List<ResLibCatData> data;

    /**
     * _id has no annotation, so Gson uses the key "_id" by field name. It defaults to 0.
     */
    private int _id;

    /**
     * Only the base path and the count are set, so data stays null until getData or setData is
     * called.
     */
    public ResLibCategoryBean(String basePath, int totalCount) {
        this.basePath = basePath;
        this.totalCount = totalCount;
    }

    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    /**
     * Lazily replaces a null list with an empty ArrayList and returns the live list. Items a
     * caller adds become part of this bean.
     */
    public List<ResLibCatData> getData() {
        if (this.data == null)
            this.data = new ArrayList<>();
        return data;
    }

    /**
     * Accepts null. The next getData call then swaps in a fresh empty list.
     */
    public void setData(List<ResLibCatData> data) {
        this.data = data;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }
}
