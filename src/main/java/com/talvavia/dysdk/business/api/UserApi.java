/*
 * Server endpoints for user accounts. ServerApi implements this interface with a proxy that posts
 * the login map as a form to user/login and parses the reply as ApiResponse.
 */
package com.talvavia.dysdk.business.api;

import com.talvavia.dysdk.business.ResultCallback;
import com.talvavia.dysdk.business.annotation.Api;
import com.talvavia.dysdk.business.annotation.Param;
import com.talvavia.dysdk.business.model.ApiResponse;

import java.util.Map;

import okhttp3.Call;

public interface UserApi {
    /**
     * username and password; data answers uid, username and token.
     */
    @Api(value = "user/login")
    Call login(@Param Map<String, String> params, ResultCallback<ApiResponse> callback);
}
