/*
 * Holds a server error as two strings, a code and a message, with plain accessors.
 */
package com.sina.mgp.sdk.bean;

public class ErrorMsg {
    private String error_message;
    private String code;

    public String getCode() {
        return code;
    }

    public String getError_message() {
        return error_message;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

}
