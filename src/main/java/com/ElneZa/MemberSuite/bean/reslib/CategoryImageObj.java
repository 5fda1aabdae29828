package com.ElneZa.MemberSuite.bean.reslib;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model for a category's image; the serialized names map each field to its JSON key, so
 * renaming a field is safe but changing a name string is not. Serializable, as the category that
 * holds it is.
 */
public class CategoryImageObj implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("orgId")
    private String orgId;

    @SerializedName("stockImage")
    private boolean stockImage;

    @SerializedName("thumbnailPath")
    private String thumbnailPath;

    public CategoryImageObj() {
    }

    public CategoryImageObj(String id, String orgId, boolean stockImage, String thumbnailPath) {
        this.id = id;
        this.orgId = orgId;
        this.stockImage = stockImage;
        this.thumbnailPath = thumbnailPath;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrgId() {
        return this.orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    /**
     * Getter named getStockImage rather than isStockImage; a missing JSON key leaves it false.
     */
    public boolean getStockImage() {
        return this.stockImage;
    }

    public void setStockImage(boolean stockImage) {
        this.stockImage = stockImage;
    }

    public String getThumbnailPath() {
        return this.thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

}
