package com.talvavia.dysdk.business.model;

/**
 * 只含 code、message、data 的通用结果
 */
public class ApiResponse extends BaseResponse {
}
