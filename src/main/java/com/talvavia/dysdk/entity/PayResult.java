/*
 * Holds the outcome of one top-up that the pay screens hand to the SDK: a status, a message, a
 * numeric code and the extra string from the order. Each setter returns the same object, so a
 * result is built in one chain such as setCancel().setErrorMsg(msg).setExtra(ext).
 */
package com.talvavia.dysdk.entity;

/**
 * 充值结果
 */
public final class PayResult {

    public enum Status {
        SECCUSS, FAIL, CANCEL
    }

    /**
     * A new result reads as FAIL with an empty message, code 0 and a null extra, which toString
     * prints as extra='null', until a setter changes it.
     */
    private Status status = Status.FAIL;
    private String errorMsg = "";
    private int code;
    private String extra;

    public PayResult setStatus(Status status) {
        this.status = status;
        return this;
    }

    public PayResult setSeccuss() {
        return setStatus(Status.SECCUSS);
    }

    public PayResult setFail() {
        return setStatus(Status.FAIL);
    }

    public PayResult setCancel() {
        return setStatus(Status.CANCEL);
    }

    public PayResult setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    public PayResult setCode(int code) {
        this.code = code;
        return this;
    }

    /**
     * 游戏下单时传入的透传参数
     */
    public PayResult setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public Status getStatus() {
        return status;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getCode() {
        return code;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "PayResult{status=" + status + ", errorMsg='" + errorMsg + "', code=" + code + ", extra='" + extra + "'}";
    }
}
