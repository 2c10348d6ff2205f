/*
 * Mutable init state with fluent setters: a Status that starts at UNINIT, an error message, and
 * the cpId and appId. isSeccuss is true only for SECCUSS, which is what ExampleRun polls for. copy
 * returns a separate object with the same values, so changing one leaves the other alone.
 */
package com.talvavia.dysdk.entity;

/**
 * 初始化结果
 */
public final class InitResult {

    public enum Status {
        /**
         * Each status carries a description string, returned by desc().
         */
        UNINIT("未初始化"), ING("正在初始化"), SECCUSS("初始化成功"), FAIL("初始化失败");

        private final String desc;

        Status(String desc) {
            this.desc = desc;
        }

        public String desc() {
            return desc;
        }
    }

    private Status status = Status.UNINIT;
    private String errorMsg = "";
    private String cpId;
    private String appId;

    public InitResult setStatus(Status status) {
        this.status = status;
        return this;
    }

    public InitResult setFail() {
        return setStatus(Status.FAIL);
    }

    public InitResult setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    public InitResult setCpId(String cpId) {
        this.cpId = cpId;
        return this;
    }

    public InitResult setAppId(String appId) {
        this.appId = appId;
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

    public String getCpId() {
        return cpId;
    }

    public String getAppId() {
        return appId;
    }

    public InitResult copy() {
        return new InitResult().setStatus(status).setErrorMsg(errorMsg).setCpId(cpId).setAppId(appId);
    }

    @Override
    public String toString() {
        return "InitResult{status=" + status + ", errorMsg='" + errorMsg + "', cpId='" + cpId + "', appId='" + appId + "'}";
    }
}
