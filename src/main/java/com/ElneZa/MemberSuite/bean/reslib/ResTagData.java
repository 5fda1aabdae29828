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

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTagName() {
        return this.tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
