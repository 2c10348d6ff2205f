/*
 * Mutable login state with fluent setters: a Status, an error message, and the account's uid,
 * username and token. A new result starts as FAIL with empty strings, and isSeccuss is true only
 * for SECCUSS. copy returns a separate object holding the same values.
 */
package com.talvavia.dysdk.entity;

/**
 * 登录信息
 */
public final class LoginResult {

    public enum Status {
        ING, SECCUSS, FAIL, LOGOUT
    }

    private Status status = Status.FAIL;
    private String errorMsg = "";
    private String uid = "";
    private String username = "";
    private String token = "";

    public LoginResult setStatus(Status status) {
        this.status = status;
        return this;
    }

    public LoginResult setFail() {
        return setStatus(Status.FAIL);
    }

    public LoginResult setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    public LoginResult setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public LoginResult setUsername(String username) {
        this.username = username;
        return this;
    }

    public LoginResult setToken(String token) {
        this.token = token;
        return this;
    }

    public boolean isSeccuss() {
        return status == Status.SECCUSS;
    }

    public Status getStatus() {
        return status;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public LoginResult copy() {
        return new LoginResult().setStatus(status).setErrorMsg(errorMsg).setUid(uid).setUsername(username).setToken(token);
    }

    @Override
    public String toString() {
        // The token is left out of this text, so printing a result, as the example's login
        // listener does, does not show it.
        return "LoginResult{status=" + status + ", errorMsg='" + errorMsg + "', uid='" + uid + "', username='" + username + "'}";
    }
}
