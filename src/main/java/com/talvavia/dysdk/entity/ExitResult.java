/*
 * Immutable exit outcome: a success flag and a message, both set once in the constructor.
 */
package com.talvavia.dysdk.entity;

/**
 * 退出结果
 */
public final class ExitResult {
    private final boolean seccuss;
    private final String msg;

    public ExitResult(boolean seccuss, String msg) {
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
        return "ExitResult{seccuss=" + seccuss + ", msg='" + msg + "'}";
    }
}
