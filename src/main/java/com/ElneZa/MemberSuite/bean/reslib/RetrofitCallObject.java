/*
 * Bundles the inputs for one repository request: a ResourceLibRepository.CALL_TYPE, a retrofit2
 * Callback, and optionally a category id, a ResLibReqDataBean and a FavoriteBean. Every field
 * starts null and is filled through setters. Nothing here checks that the inputs set match the
 * chosen call type.
 */
package com.ElneZa.MemberSuite.bean.reslib;

import com.ElneZa.MemberSuite.repositories.ResourceLibRepository;

import retrofit2.Callback;

public class RetrofitCallObject {
    private ResourceLibRepository.CALL_TYPE callType;
    /**
     * The Callback is raw, so its response type is not checked when compiling. A callback built
     * for a different body type compiles but receives a body of an unexpected type at runtime.
     */
    private Callback callback;
    private String catId;
    private ResLibReqDataBean resLibReqDataBean;
    private FavoriteBean favoriteBean;

    public ResourceLibRepository.CALL_TYPE getCallType() {
        return callType;
    }

    public void setCallType(ResourceLibRepository.CALL_TYPE callType) {
        this.callType = callType;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public ResLibReqDataBean getResLibReqDataBean() {
        return resLibReqDataBean;
    }

    public void setResLibReqDataBean(ResLibReqDataBean resLibReqDataBean) {
        this.resLibReqDataBean = resLibReqDataBean;
    }

    public FavoriteBean getFavoriteBean() {
        return favoriteBean;
    }

    public void setFavoriteBean(FavoriteBean favoriteBean) {
        this.favoriteBean = favoriteBean;
    }
}
