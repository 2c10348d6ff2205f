/*
 * Immutable logout outcome: a success flag and a message, both set once in the constructor.
 */
package com.talvavia.dysdk.entity;

/**
 * 登出结果
 */
public final class LogoutResult {
    private final boolean seccuss;
    private final String msg;

    public LogoutResult(boolean seccuss, String msg) {
        this.seccuss = seccuss;
        this.msg = msg;
    }

    public boolean isSeccuss() {
        return seccuss;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "LogoutResult{seccuss=" + seccuss + ", msg='" + msg + "'}";
    }
}
