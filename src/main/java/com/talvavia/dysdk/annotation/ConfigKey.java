/*
 * Runtime field annotation naming the data key that BaseResponse.parse copies into that field.
 */
package com.talvavia.dysdk.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记由服务端返回的 data 对象中同名键填充的字段
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ConfigKey {
    String value();
}
