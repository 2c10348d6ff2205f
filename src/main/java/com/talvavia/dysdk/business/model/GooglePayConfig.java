/*
 * Holds a pay-version setting tagged with a ConfigKey, defaulting to 5 until something sets it;
 * asBase returns the result of asConfig.
 */
package com.talvavia.dysdk.business.model;

import com.talvavia.dysdk.annotation.ConfigKey;

public class GooglePayConfig extends BaseResponse {
    @ConfigKey(value = "google_inpp_pay_version")
    private int payVersion = 5;

    public int getPayVersion() {
        return payVersion;
    }

    public void setPayVersion(int payVersion) {
        this.payVersion = payVersion;
    }

    @Override
    protected BaseResponse asBase() {
        return asConfig();
    }

    /**
     * A subclass that overrides asConfig also changes what asBase returns.
     */
    protected GooglePayConfig asConfig() {
        return this;
    }
}
