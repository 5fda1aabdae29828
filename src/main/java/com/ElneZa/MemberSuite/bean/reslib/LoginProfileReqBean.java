/*
 * Gson request model that carries a domain name, a web login and a password. Each SerializedName
 * string fixes the JSON key. Every field stays null until its setter is called, because there is
 * no constructor.
 */
package com.ElneZa.MemberSuite.bean.reslib;

import com.google.gson.annotations.SerializedName;

public class LoginProfileReqBean {

    @SerializedName("domainName")
    private String domainName;

    @SerializedName("webLogin")
    private String webLogin;

    @SerializedName("password")
    private String password;


    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getWebLogin() {
        return webLogin;
    }

    public void setWebLogin(String webLogin) {
        this.webLogin = webLogin;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
