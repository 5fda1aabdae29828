/*
 * Holds a category's server id, name, display order, org id and image id, together with the nested
 * image object. Every getter and setter reads or writes one field directly.
 */
package com.ElneZa.MemberSuite.bean.reslib;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model for a resource category, also nested in ResLibData as categoryObj; Serializable, as
 * the item and the category list that hold it are.
 */
public class ResLibCatData implements Serializable {

    /**
     * _id has no SerializedName, so Gson matches it to the JSON key "_id" by field name. Java
     * serialization also writes it. It stays 0 unless set.
     */
    private int    _id;

    @SerializedName("categoryImageId")
    private String categoryImageId;

    @SerializedName("categoryImageObj")
    private CategoryImageObj categoryImageObj;

    @SerializedName("categoryName")
    private String categoryName;

    @SerializedName("id")
    private String id;

    @SerializedName("order")
    private int order;

    @SerializedName("orgId")
    private String orgId;

    /**
     * A no-argument constructor lets Gson create instances through it. All fields start at null, 0
     * or false.
     */
    public ResLibCatData() {
    }

    /**
     * Sets every field except _id, which stays 0. The image id comes last here even though it is
     * declared first among the fields, so check the argument order at call sites.
     */
    public ResLibCatData(CategoryImageObj categoryImageObj, String categoryName, String id, int order, String orgId, String categoryImageId) {
        this.categoryImageObj = categoryImageObj;
        this.categoryName = categoryName;
        this.id = id;
        this.order = order;
        this.orgId = orgId;
        this.categoryImageId = categoryImageId;
    }

    public CategoryImageObj getCategoryImageObj() {
        return this.categoryImageObj;
    }

    public void setCategoryImageObj(CategoryImageObj categoryImageObj) {
        this.categoryImageObj = categoryImageObj;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getOrder() {
        return this.order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getOrgId() {
        return this.orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getCategoryImageId() {
        return this.categoryImageId;
    }

    public void setCategoryImageId(String categoryImageId) {
        this.categoryImageId = categoryImageId;
    }


    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }
}
