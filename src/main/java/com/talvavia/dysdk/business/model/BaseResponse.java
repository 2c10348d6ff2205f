/*
 * Common server result. parse fills code, message and data from a JSON body and copies data keys
 * into subclass fields marked ConfigKey. fail marks a result as failed and sets its message. Until
 * either runs, code is -1, so isSuccess is false.
 */
package com.talvavia.dysdk.business.model;

import com.talvavia.dysdk.annotation.ConfigKey;

import org.json.JSONObject;

import java.lang.reflect.Field;

/**
 * 服务端返回结果：{"code":1,"message":"...","data":{...}}，code 为 1 表示成功
 */
public class BaseResponse {
    private int code = -1;
    private String message = "";
    private String data = "{}";

    public boolean isSuccess() {
        return code == 1;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * @return data 对象的 JSON 文本
     */
    public String getData() {
        return data;
    }

    /**
     * Hook that returns the object parse and fail write into; here it is this.
     */
    protected BaseResponse asBase() {
        return this;
    }

    /**
     * 解析服务端返回的文本，并用 data 对象填充子类中标记了 {@link ConfigKey} 的字段
     */
    public final BaseResponse parse(String body) {
        BaseResponse base = asBase();
        try {
            JSONObject json = new JSONObject(body);
            JSONObject dataObject = json.optJSONObject("data");
            // A missing or non-object data is treated as empty, so data becomes {}.
            if (dataObject == null) {
                dataObject = new JSONObject();
            }
            // Walks from the runtime class up to, but not including, BaseResponse. Only int and
            // String-typed fields are supported. For example, data {"product_id":"gems_100"} sets
            // CheckResponse.productId to gems_100.
            for (Class<?> c = base.getClass(); c != BaseResponse.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    ConfigKey key = field.getAnnotation(ConfigKey.class);
                    if (key != null && dataObject.has(key.value())) {
                        field.setAccessible(true);
                        if (field.getType() == int.class) {
                            field.setInt(base, dataObject.getInt(key.value()));
                        } else {
                            field.set(base, dataObject.getString(key.value()));
                        }
                    }
                }
            }
            // code is required: a body without it throws here and ends in fail, with code -1 and
            // an invalid response message. Any fields already set stay set.
            base.code = json.getInt("code");
            base.message = json.optString("message");
            base.data = dataObject.toString();
        } catch (Exception e) {
            fail("invalid response: " + e.getMessage());
        }
        return base;
    }

    /**
     * 请求失败时的结果
     */
    public final BaseResponse fail(String message) {
        BaseResponse base = asBase();
        base.code = -1;
        base.message = message;
        return base;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", message='" + message + "', data=" + data + "}";
    }
}
