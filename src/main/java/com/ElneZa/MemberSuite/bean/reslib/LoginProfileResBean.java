/*
 * Gson model holding one field, token, read from the JSON key of the same name; the getter returns
 * null when the reply has no token.
 */
package com.ElneZa.MemberSuite.bean.reslib;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of getLoginProfile; the token is sent back as the Authorization header of later calls.
 */
public class LoginProfileResBean {

    @SerializedName("token")
    private String token;

    public String getToken() {
        return token;
    }
}
