/*
 * Purchase request that a game fills in with fluent setters: product id and name, a fee string, a
 * currency and a free-form ext. toMap turns it into server form fields. As a Parcelable, it can be
 * put into an Intent or Bundle.
 */
package com.talvavia.dysdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * 充值参数
 */
public final class PayParams implements Parcelable {

    /**
     * 货币类型，getValue() 为 ISO 4217 代码
     */
    public enum Currency {
        /**
         * getValue equals the constant's name for every currency here, but parcelling relies on
         * name() and valueOf.
         */
        USD("USD"), EUR("EUR"), TWD("TWD"), HKD("HKD"), MOP("MOP"), SGD("SGD"), MYR("MYR"), THB("THB");

        private final String value;

        Currency(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private String productId;
    private String productName;
    private String fee;
    /**
     * Defaults to USD. It must not be null, because toMap and writeToParcel call methods on it.
     */
    private Currency currency = Currency.USD;
    private String ext;

    public PayParams() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; the currency comes back
     * through valueOf of the stored name, for example USD.
     */
    private PayParams(Parcel in) {
        productId = in.readString();
        productName = in.readString();
        fee = in.readString();
        currency = Currency.valueOf(in.readString());
        ext = in.readString();
    }

    public String getProductId() {
        return productId;
    }

    public PayParams setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public String getProductName() {
        return productName;
    }

    public PayParams setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public String getFee() {
        return fee;
    }

    public PayParams setFee(String fee) {
        this.fee = fee;
        return this;
    }

    public Currency getCurrency() {
        return currency;
    }

    public PayParams setCurrency(Currency currency) {
        this.currency = currency;
        return this;
    }

    public String getExt() {
        return ext;
    }

    public PayParams setExt(String ext) {
        this.ext = ext;
        return this;
    }

    /**
     * 下单请求的参数
     */
    public Map<String, String> toMap() {
        // Values left unset are stored as null; ServerApi.post skips null values, so those keys
        // are not sent.
        Map<String, String> map = new HashMap<>();
        map.put("product_id", productId);
        map.put("product_name", productName);
        map.put("fee", fee);
        map.put("currency", currency.getValue());
        map.put("ext", ext);
        return map;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
        dest.writeString(productName);
        dest.writeString(fee);
        // The enum name is written, not getValue, to match Currency.valueOf in the reading
        // constructor.
        dest.writeString(currency.name());
        dest.writeString(ext);
    }

    public static final Creator<PayParams> CREATOR = new Creator<PayParams>() {
        @Override
        public PayParams createFromParcel(Parcel in) {
            return new PayParams(in);
        }

        @Override
        public PayParams[] newArray(int size) {
            return new PayParams[size];
        }
    };
}
