/*
 * Plain holder for the parameters of a resource list query: category and sub-category ids, search
 * text, sort field and direction, a last object id, a limit, and two filter flags. The fields have
 * no SerializedName, so under Gson's default naming each field name is its JSON key. Renaming a
 * field therefore changes what is sent. With no constructor, the strings start null, limit starts
 * 0 and both flags start false.
 */
package com.ElneZa.MemberSuite.bean.reslib;

public class ResLibReqDataBean {

    private String categoryId;
    private String subCategoryId;
    private String searchText;
    private String ascDesc;
    private String sortBy;
    private String lastObjectId;
    /**
     * Defaults to 0 when setLimit is never called. No check limits its range.
     */
    private int limit;
    /**
     * favorite and myResource are primitives. They are always false unless set and never null,
     * unlike the String fields.
     */
    private boolean favorite;
    private boolean myResource;


    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getSubCategoryId() {
        return subCategoryId;
    }

    public void setSubCategoryId(String subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public String getAscDesc() {
        return ascDesc;
    }

    public void setAscDesc(String ascDesc) {
        this.ascDesc = ascDesc;
    }

    public String getSortBy() {
        return sortBy;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    public String getLastObjectId() {
        return lastObjectId;
    }

    public void setLastObjectId(String lastObjectId) {
        this.lastObjectId = lastObjectId;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isMyResource() {
        return myResource;
    }

    public void setMyResource(boolean myResource) {
        this.myResource = myResource;
    }


}
