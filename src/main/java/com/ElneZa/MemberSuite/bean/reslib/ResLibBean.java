/*
 * Gson model for one list response: a base path, a total count and the ResLibData items.
 */
package com.ElneZa.MemberSuite.bean.reslib;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResLibBean {

    @SerializedName("basePath")
    private String basePath;

    @SerializedName("totalCount")
    private int totalCount;

    @SerializedName("data")
    private List<ResLibData> data;

    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    /**
     * Returns the stored list itself, or null when the JSON had no "data" key. It is not created
     * on demand the way ResLibCategoryBean.getData is.
     */
    public List<ResLibData> getData() {
        return data;
    }

    public void setData(List<ResLibData> data) {
        this.data = data;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
