/*
 * Client for the SDK server. API interfaces declare endpoints through Api and Param annotations,
 * and create turns each interface into a dynamic proxy whose calls become asynchronous OkHttp form
 * POSTs. Each reply is parsed into the BaseResponse subclass named by the callback's type argument
 * and handed to the callback on the main thread. Failures arrive as that same type with code -1. A
 * single static OkHttpClient, built on the first getInstance call, is shared by all instances and
 * keeps cookies per host in SharedPre.
 */
package com.talvavia.dysdk.business;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talvavia.dysdk.business.annotation.Api;
import com.talvavia.dysdk.business.annotation.Param;
import com.talvavia.dysdk.business.api.PaymentApi;
import com.talvavia.dysdk.business.api.UserApi;
import com.talvavia.dysdk.business.model.ApiResponse;
import com.talvavia.dysdk.business.model.BaseResponse;
import com.talvavia.dysdk.business.model.CheckResponse;
import com.talvavia.dysdk.business.model.GooglePayConfig;
import com.talvavia.dysdk.model.SharedPre;
import com.talvavia.dysdk.utils.AppInfoUtils;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求sdk服务端。接口由 {@link Api} 和 {@link Param} 描述，结果按回调的类型解析后在主线程返回
 */
public final class ServerApi {
    private static final String COOKIE_PREFIX = "prefix_cookies_";
    /**
     * Bound to the main looper, so every callback runs on the main thread whatever thread produced
     * the result.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared by every ServerApi instance and built only once, under getInstance's class lock; its
     * cookie jar stays tied to the SharedPre of that first call.
     */
    private static OkHttpClient client;

    private final Context context;
    private final PaymentApi paymentApi;
    private final UserApi userApi;

    private ServerApi(Context context) {
        this.context = context.getApplicationContext();
        paymentApi = create(PaymentApi.class);
        userApi = create(UserApi.class);
    }

    public static synchronized ServerApi getInstance(Context context) {
        // SharedPre is a singleton, so the jar always reaches the preferences it is bound to.
        SharedPre sharedPre = SharedPre.getInstance(context);
        if (client == null) {
            client = new OkHttpClient.Builder().cookieJar(new PreferencesCookieJar(sharedPre)).build();
        }
        // Each call returns a new ServerApi with its own proxies, while the client is reused.
        return new ServerApi(context);
    }

    public void fetchInitConfig(Map<String, String> params, ResultCallback<GooglePayConfig> callback) {
        paymentApi.initSdk(params, callback);
    }

    public void fetchPayConfig(Map<String, String> params, ResultCallback<ApiResponse> callback) {
        paymentApi.forceAppPay(params, callback);
    }

    public void uploadDeepLink(Map<String, String> params, ResultCallback<ApiResponse> callback) {
        paymentApi.reportFacebookAdtrace(params, callback);
    }

    public void createOrder(Map<String, String> params, ResultCallback<CheckResponse> callback) {
        paymentApi.getGooglePayParams(params, callback);
    }

    public void verifyGooglePurchase(Map<String, String> params, ResultCallback<ApiResponse> callback) {
        paymentApi.successGooglePay(params, callback);
    }

    /**
     * The reply is parsed as ApiResponse because UserApi.login declares
     * ResultCallback<ApiResponse>.
     */
    public void login(Map<String, String> params, ResultCallback<ApiResponse> callback) {
        userApi.login(params, callback);
    }

    @SuppressWarnings("unchecked")
    private <T> T create(Class<T> api) {
        return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Object methods such as toString and hashCode are answered by the handler itself
                // rather than sent as requests.
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                Map<String, String> params = null;
                ResultCallback<BaseResponse> callback = null;
                Class<?> type = ApiResponse.class;
                Annotation[][] annotations = method.getParameterAnnotations();
                // Only the first annotation of each parameter is checked for Param. A
                // ResultCallback argument also fixes the response class from its declared generic
                // type: ResultCallback<ApiResponse> gives ApiResponse.class. Without a callback,
                // the type stays ApiResponse.
                for (int i = 0; i < args.length; i++) {
                    if (annotations[i].length > 0 && annotations[i][0] instanceof Param) {
                        params = (Map<String, String>) args[i];
                    } else if (args[i] instanceof ResultCallback) {
                        callback = (ResultCallback<BaseResponse>) args[i];
                        type = (Class<?>) ((ParameterizedType) method.getGenericParameterTypes()[i]).getActualTypeArguments()[0];
                    }
                }
                // Every proxied method must carry Api, because its value is read without a null
                // check. The Call that post returns, or null, becomes the proxy method's return
                // value.
                return post(method.getAnnotation(Api.class).value(), params, (Class<? extends BaseResponse>) type, callback);
            }
        });
    }

    private Call post(String path, Map<String, String> params, final Class<? extends BaseResponse> type, final ResultCallback<BaseResponse> callback) {
        FormBody.Builder form = new FormBody.Builder();
        // Null values are left out of the form, so a PayParams.toMap with no ext set posts no ext
        // field.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
        }
        String url = AppInfoUtils.getServerUrl(context) + path;
        HttpUrl httpUrl = HttpUrl.parse(url);
        // An unparseable URL is reported to the callback as a failure, no request is made, and the
        // caller gets null instead of a Call.
        if (httpUrl == null) {
            deliver(type, null, "invalid server url: " + url, callback);
            return null;
        }
        Call call = client.newCall(new Request.Builder().url(httpUrl).post(form.build()).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(type, null, e.toString(), callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? null : response.body().string();
                // The body is read even for an error status but passed on only when the status is
                // 2xx. For example, a 500 reply becomes a failure whose message is HTTP 500.
                deliver(type, response.isSuccessful() ? body : null, "HTTP " + response.code(), callback);
            }
        });
        return call;
    }

    // A failed request comes back as an unsuccessful response carrying the failure as its message.
    private void deliver(Class<? extends BaseResponse> type, String body, String failMessage, final ResultCallback<BaseResponse> callback) {
        final BaseResponse response;
        try {
            // type needs a public no-arg constructor. If newInstance fails, the
            // IllegalStateException is thrown on the calling thread, which for an enqueued request
            // is an OkHttp thread, and the callback never runs.
            BaseResponse empty = type.newInstance();
            response = body == null ? empty.fail(failMessage) : empty.parse(body);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(response);
                }
            });
        }
    }

    /**
     * 保存在 SharedPre 中的 cookie，键为 prefix_cookies_ 加主机名
     */
    private static final class PreferencesCookieJar implements CookieJar {
        private final SharedPre sharedPre;

        PreferencesCookieJar(SharedPre sharedPre) {
            this.sharedPre = sharedPre;
        }

        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            // The stored set is copied before editing, then written back whole under the host's
            // key, for example prefix_cookies_localhost.
            Set<String> saved = new HashSet<>(sharedPre.getStringSet(COOKIE_PREFIX + url.host()));
            for (Cookie cookie : cookies) {
                // For each new cookie, stored entries with the same name, or that no longer parse,
                // are removed first, so a response setting sid=b replaces a stored sid=a.
                for (Iterator<String> it = saved.iterator(); it.hasNext(); ) {
                    Cookie old = Cookie.parse(url, it.next());
                    if (old == null || old.name().equals(cookie.name())) {
                        it.remove();
                    }
                }
                saved.add(cookie.toString());
            }
            sharedPre.putStringSet(COOKIE_PREFIX + url.host(), saved);
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> cookies = new ArrayList<>();
            // Cookies saved under every host are read, and each one is re-parsed against the
            // request URL; matches and the expiry check then decide which ones are sent.
            for (Set<String> saved : sharedPre.getCookieSets().values()) {
                for (String text : saved) {
                    Cookie cookie = Cookie.parse(url, text);
                    // A cookie stored without an expiry parses with OkHttp's far-future date, so
                    // it passes this check.
                    if (cookie != null && cookie.matches(url) && cookie.expiresAt() > System.currentTimeMillis()) {
                        cookies.add(cookie);
                    }
                }
            }
            return cookies;
        }
    }
}
