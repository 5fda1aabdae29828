/*
 * Gson model for one resource-library item as the server sends it. It carries ids, a nested
 * category, sub-category and tag lists, text and date fields, status flags and five generic filter
 * values. It also holds three fields without a SerializedName: _id, DOWNLOADED and IS_LOCKED. Gson
 * still matches these by their field names, and they can also be set through their setters. The
 * class is Serializable, so ObjectOutputStream writes every non-transient field, including both
 * lists. Writing succeeds only if the objects actually stored in those fields are Serializable
 * too. Each getter returns its field as stored and each setter replaces it, with no checks or
 * copies.
 */
package com.ElneZa.MemberSuite.bean.reslib;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ResLibData implements Serializable {

    /**
     * Server-side string id, separate from the int _id.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("orgId")
    private String orgId;

    /**
     * ResLibCatData is Serializable too, so an item with a category set can be Java-serialized.
     */
    @SerializedName("categoryObj")
    private ResLibCatData categoryObj;

    /**
     * May be null when the JSON lacks the key. The getter hands out this same list, so caller
     * edits change the item.
     */
    @SerializedName("subCategoryList")
    private List<ResSubCatData> subCategoryList;

    /**
     * Same as subCategoryList: it can be null, and the getter returns the live list.
     */
    @SerializedName("tagList")
    private List<ResTagData> tagList;

    @SerializedName("resourceTitle")
    private String resourceTitle;

    @SerializedName("resourceDetail")
    private String resourceDetail;

    @SerializedName("fileName")
    private String fileName;

    @SerializedName("resourceSecurity")
    private String resourceSecurity;

    /**
     * The three date fields are kept as the raw strings received. Nothing here parses or compares
     * them, so any formatting or ordering is up to the code that reads them.
     */
    @SerializedName("resourceReleaseDate")
    private String resourceReleaseDate;

    @SerializedName("resourcePublishDate")
    private String resourcePublishDate;

    @SerializedName("resourceUploadedDate")
    private String resourceUploadedDate;

    /**
     * These three booleans default to false when their keys are missing from the JSON. A missing
     * key and an explicit false therefore look the same.
     */
    @SerializedName("resourcePublished")
    private boolean resourcePublished;

    @SerializedName("personalResource")
    private boolean personalResource;

    @SerializedName("resourceFavorite")
    private boolean resourceFavorite;

     @SerializedName("author")
    private String author;

     @SerializedName("externalResourceLink")
    private String externalResourceLink;

     @SerializedName("thumbnailPath")
    private String thumbnailPath;

     @SerializedName("resourcePath")
    private String resourcePath;

     @SerializedName("personalResourceUserId")
    private String personalResourceUserId;

     @SerializedName("resourceStatus")
    private String resourceStatus;

     @SerializedName("moderatorComments")
    private String moderatorComments;

     /**
      * Five string slots that differ only by their index. Each one maps to the JSON key with the
      * same number.
      */
     @SerializedName("additionalFilterValue1")
    private String additionalFilterValue1;

     @SerializedName("additionalFilterValue2")
    private String additionalFilterValue2;

     @SerializedName("additionalFilterValue3")
    private String additionalFilterValue3;

     @SerializedName("additionalFilterValue4")
    private String additionalFilterValue4;

     @SerializedName("additionalFilterValue5")
    private String additionalFilterValue5;

     /**
      * Unannotated, so under Gson's default naming its key is "_id". It stays 0 until set.
      */
     private int    _id;


     /**
      * DOWNLOADED and IS_LOCKED have no SerializedName. Gson reads the keys "DOWNLOADED" and
      * "IS_LOCKED" if they are present, and otherwise leaves both false. Java serialization writes
      * them with the rest of the item.
      */
     private boolean DOWNLOADED ;
     private boolean IS_LOCKED ;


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

    public ResLibCatData getCategoryObj() {
        return this.categoryObj;
    }

    /**
     * Stores the given category object without copying it, so later changes to it show through
     * getCategoryObj.
     */
    public void setCategoryObj(ResLibCatData category) {
        this.categoryObj = category;
    }

    public List<ResSubCatData> getSubCategoryList() {
        return this.subCategoryList;
    }

    public void setSubCategoryList(List<ResSubCatData> subCategoryList) {
        this.subCategoryList = subCategoryList;
    }

    public List<ResTagData> getTagList() {
        return this.tagList;
    }

    public void setTagList(List<ResTagData> tagList) {
        this.tagList = tagList;
    }

    public String getResourceTitle() {
        return this.resourceTitle;
    }

    public void setResourceTitle(String resourceTitle) {
        this.resourceTitle = resourceTitle;
    }

    public String getResourceDetail() {
        return this.resourceDetail;
    }

    public void setResourceDetail(String resourceDetail) {
        this.resourceDetail = resourceDetail;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getResourceSecurity() {
        return this.resourceSecurity;
    }

    public void setResourceSecurity(String resourceSecurity) {
        this.resourceSecurity = resourceSecurity;
    }

    public String getResourceReleaseDate() {
        return this.resourceReleaseDate;
    }

    public void setResourceReleaseDate(String resourceReleaseDate) {
        this.resourceReleaseDate = resourceReleaseDate;
    }

    public String getResourcePublishDate() {
        return this.resourcePublishDate;
    }

    public void setResourcePublishDate(String resourcePublishDate) {
        this.resourcePublishDate = resourcePublishDate;
    }

    public String getResourceUploadedDate() {
        return this.resourceUploadedDate;
    }

    public void setResourceUploadedDate(String resourceUploadedDate) {
        this.resourceUploadedDate = resourceUploadedDate;
    }

    /**
     * The boolean getters use the is- prefix. This differs from CategoryImageObj.getStockImage, so
     * search for both forms when renaming.
     */
    public boolean isResourcePublished() {
        return resourcePublished;
    }

    public void setResourcePublished(boolean resourcePublished) {
        this.resourcePublished = resourcePublished;
    }

    public boolean isPersonalResource() {
        return personalResource;
    }

    public void setPersonalResource(boolean personalResource) {
        this.personalResource = personalResource;
    }

    public boolean isResourceFavorite() {
        return resourceFavorite;
    }

    public void setResourceFavorite(boolean resourceFavorite) {
        this.resourceFavorite = resourceFavorite;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getAuthor() {
        return this.author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getExternalResourceLink() {
        return this.externalResourceLink;
    }

    public void setExternalResourceLink(String externalResourceLink) {
        this.externalResourceLink = externalResourceLink;
    }

    public String getResourcePath() {
        return this.resourcePath;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public String getPersonalResourceUserId() {
        return this.personalResourceUserId;
    }

    public void setPersonalResourceUserId(String personalResourceUserId) {
        this.personalResourceUserId = personalResourceUserId;
    }

    public String getResourceStatus() {
        return resourceStatus;
    }

    public void setResourceStatus(String resourceStatus) {
        this.resourceStatus = resourceStatus;
    }

    public String getModeratorComments() {
        return moderatorComments;
    }

    public void setModeratorComments(String moderatorComments) {
        this.moderatorComments = moderatorComments;
    }

    public String getAdditionalFilterValue1() {
        return additionalFilterValue1;
    }

    public void setAdditionalFilterValue1(String additionalFilterValue1) {
        this.additionalFilterValue1 = additionalFilterValue1;
    }

    public String getAdditionalFilterValue2() {
        return additionalFilterValue2;
    }

    public void setAdditionalFilterValue2(String additionalFilterValue2) {
        this.additionalFilterValue2 = additionalFilterValue2;
    }

    public String getAdditionalFilterValue3() {
        return additionalFilterValue3;
    }

    public void setAdditionalFilterValue3(String additionalFilterValue3) {
        this.additionalFilterValue3 = additionalFilterValue3;
    }

    public String getAdditionalFilterValue4() {
        return additionalFilterValue4;
    }

    public void setAdditionalFilterValue4(String additionalFilterValue4) {
        this.additionalFilterValue4 = additionalFilterValue4;
    }

    public String getAdditionalFilterValue5() {
        return additionalFilterValue5;
    }

    public void setAdditionalFilterValue5(String additionalFilterValue5) {
        this.additionalFilterValue5 = additionalFilterValue5;
    }


    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public boolean isDOWNLOADED() {
        return DOWNLOADED;
    }

    public void setDOWNLOADED(boolean DOWNLOADED) {
        this.DOWNLOADED = DOWNLOADED;
    }

    public boolean isIS_LOCKED() {
        return IS_LOCKED;
    }

    public void setIS_LOCKED(boolean IS_LOCKED) {
        this.IS_LOCKED = IS_LOCKED;
    }
}
