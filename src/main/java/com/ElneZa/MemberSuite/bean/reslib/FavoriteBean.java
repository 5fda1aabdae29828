/*
 * Built by calling both setters and serialized by Gson under the names resourceId and favorite;
 * until they are set, favorite is false and resourceId is null.
 */
package com.ElneZa.MemberSuite.bean.reslib;

import com.google.gson.annotations.SerializedName;

/**
 * Outgoing body of resources/favorite: the resource and the favourite state it should take.
 */
public class FavoriteBean {

    @SerializedName("resourceId")
    private String resourceId;

    @SerializedName("favorite")
    private boolean favorite;

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
