/*
 * Declares the SDK's payment and startup endpoints as an interface. Each method binds a relative
 * path through @Api to a string parameter map marked @Param and a callback typed with the expected
 * response model. It returns the OkHttp Call, so a caller can keep it to cancel the request.
 */
package com.talvavia.dysdk.business.api;

import com.talvavia.dysdk.business.ResultCallback;
import com.talvavia.dysdk.business.annotation.Api;
import com.talvavia.dysdk.business.annotation.Param;
import com.talvavia.dysdk.business.model.ApiResponse;
import com.talvavia.dysdk.business.model.CheckResponse;
import com.talvavia.dysdk.business.model.GooglePayConfig;

import java.util.Map;

import okhttp3.Call;

public interface PaymentApi {
    /**
     * Unlike the other payment calls, this one answers with a CheckResponse rather than a plain
     * ApiResponse.
     */
    @Api(value = "payment/google/payparams")
    Call getGooglePayParams(@Param Map<String, String> params, ResultCallback<CheckResponse> callback);

    @Api(value = "payment/google/successpay")
    Call successGooglePay(@Param Map<String, String> params, ResultCallback<ApiResponse> callback);

    @Api(value = "payment/google/SaveBuyIntent")
    Call saveGoogleBuyIntent(@Param Map<String, String> params, ResultCallback<ApiResponse> callback);

    @Api(value = "adtrace/facebook")
    Call reportFacebookAdtrace(@Param Map<String, String> params, ResultCallback<ApiResponse> callback);

    /**
     * initSdk is the only endpoint whose callback receives a GooglePayConfig.
     */
    @Api(value = "sdk/sdkinit")
    Call initSdk(@Param Map<String, String> params, ResultCallback<GooglePayConfig> callback);

    @Api(value = "sdk/forceappay")
    Call forceAppPay(@Param Map<String, String> params, ResultCallback<ApiResponse> callback);
}
