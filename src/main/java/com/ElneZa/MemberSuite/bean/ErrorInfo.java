/*
 * Holds an error message and error code pair, each read and written through its own getter and
 * setter.
 */
package com.ElneZa.MemberSuite.bean;

public class ErrorInfo {
    /**
     * Both fields start null until their setters are called.
     */
    private String ERROR_MESSAGE;
    private String ERROR_CODE;

    public String getERROR_MESSAGE() {
        return ERROR_MESSAGE;
    }

    public void setERROR_MESSAGE(String value) {
        this.ERROR_MESSAGE = value;
    }

    public String getERROR_CODE() {
        return ERROR_CODE;
    }

    public void setERROR_CODE(String value) {
        this.ERROR_CODE = value;
    }
}
