/*
 * Groups the adjustAppToken with one CustomEvent for each tracked action: login, register and
 * three payment variants. Every setter returns this, so setup can chain, for example new
 * AdjustEvents().setAdjustAppToken(t).setLoginEvent(e). Event fields stay null until set, so
 * readers must allow for a null event.
 */
package com.talvavia.dysdk.entity;

public final class AdjustEvents {
    private String adjustAppToken;
    private CustomEvent loginEvent;
    private CustomEvent registerEvent;

    /**
     * The three payment events are separate, so each payment route can report under its own event.
     */
    private CustomEvent payPreviousEvent;
    private CustomEvent payThirdPartyEvent;
    private CustomEvent payGoogleEvent;

    public AdjustEvents() {
        // The token starts as a placeholder string and stays so unless setAdjustAppToken replaces
        // it.
        adjustAppToken = "YOUR_ADJUST_APP_TOKEN";
    }

    public String getAdjustAppToken() {
        return adjustAppToken;
    }

    /**
     * No validation is done here, so a null or blank token is stored as given.
     */
    public AdjustEvents setAdjustAppToken(String adjustAppToken) {
        this.adjustAppToken = adjustAppToken;
        return this;
    }

    public CustomEvent getLoginEvent() {
        return loginEvent;
    }

    public AdjustEvents setLoginEvent(CustomEvent loginEvent) {
        this.loginEvent = loginEvent;
        return this;
    }

    public CustomEvent getRegisterEvent() {
        return registerEvent;
    }

    public AdjustEvents setRegisterEvent(CustomEvent registerEvent) {
        this.registerEvent = registerEvent;
        return this;
    }

    public CustomEvent getPayPreviousEvent() {
        return payPreviousEvent;
    }

    public AdjustEvents setPayPreviousEvent(CustomEvent payPreviousEvent) {
        this.payPreviousEvent = payPreviousEvent;
        return this;
    }

    public CustomEvent getPayThirdPartyEvent() {
        return payThirdPartyEvent;
    }

    public AdjustEvents setPayThirdPartyEvent(CustomEvent payThirdPartyEvent) {
        this.payThirdPartyEvent = payThirdPartyEvent;
        return this;
    }

    public CustomEvent getPayGoogleEvent() {
        return payGoogleEvent;
    }

    public AdjustEvents setPayGoogleEvent(CustomEvent payGoogleEvent) {
        this.payGoogleEvent = payGoogleEvent;
        return this;
    }
}
