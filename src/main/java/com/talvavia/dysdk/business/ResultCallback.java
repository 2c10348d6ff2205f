/*
 * Single-method callback that receives one parsed server result.
 */
package com.talvavia.dysdk.business;

/**
 * 服务端请求的回调，在主线程执行
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
