/*
 * Fluent holder for the cpId and appId a game initialises with, plus a check that both are
 * present.
 */
package com.talvavia.dysdk.entity;

/**
 * 初始化参数
 */
public final class InitParams {
    private String cpId;
    private String appId;

    public String getCpId() {
        return cpId;
    }

    public InitParams setCpId(String cpId) {
        this.cpId = cpId;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public InitParams setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    /**
     * @return "" when the params are valid, otherwise the advice
     */
    public String checkValidity() {
        // cpId is checked first, so when both are blank its message is returned. trim makes
        // whitespace-only values such as " " count as empty.
        if (cpId == null || cpId.trim().isEmpty()) {
            return "cpId不能为空";
        }
        if (appId == null || appId.trim().isEmpty()) {
            return "appId不能为空";
        }
        return "";
    }

    @Override
    public String toString() {
        return "InitParams{cpId='" + cpId + "', appId='" + appId + "'}";
    }
}
