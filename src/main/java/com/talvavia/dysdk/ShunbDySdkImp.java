/*
 * Holds all SDK state and logic behind a single enum-held instance: init status, login status,
 * listeners, tracked activities and the pay type. Initialization starts a deferred app link fetch,
 * registers lifecycle callbacks, and sets up Adjust, Picasso, analytics and a default exception
 * handler. It then either reuses a cached per cp id and app id success flag or fetches the config
 * from the server behind a loading dialog. Entry points such as showLogin, pay and share check
 * initResult and loginResult first and toast instead of acting when they are not ready. UI
 * activities report back through the finish methods, which close the activity, update state and
 * invoke the stored listener.
 */
package com.talvavia.dysdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.facebook.applinks.AppLinkData;
import com.talvavia.dysdk.analytics.AnalyticsTracker;
import com.talvavia.dysdk.analytics.AnalyticsReporter;
import com.talvavia.dysdk.business.ResultCallback;
import com.talvavia.dysdk.business.ServerApi;
import com.talvavia.dysdk.business.model.GooglePayConfig;
import com.talvavia.dysdk.business.model.ApiResponse;
import com.talvavia.dysdk.entity.AdjustEvents;
import com.talvavia.dysdk.entity.ExitResult;
import com.talvavia.dysdk.entity.InitParams;
import com.talvavia.dysdk.entity.InitResult;
import com.talvavia.dysdk.entity.LoginResult;
import com.talvavia.dysdk.entity.LogoutResult;
import com.talvavia.dysdk.entity.PayParams;
import com.talvavia.dysdk.entity.PayResult;
import com.talvavia.dysdk.image.AssetImageHandler;
import com.talvavia.dysdk.image.LocalImageHandler;
import com.talvavia.dysdk.model.ResNames;
import com.talvavia.dysdk.model.SharedPre;
import com.talvavia.dysdk.ui.activity.GooglePayActivity;
import com.talvavia.dysdk.ui.activity.LoginActivity;
import com.talvavia.dysdk.ui.activity.PayActivity;
import com.talvavia.dysdk.ui.activity.ShareActivity;
import com.talvavia.dysdk.ui.activity.UserActivity;
import com.talvavia.dysdk.ui.dialog.LoadingDialog;
import com.talvavia.dysdk.ui.widget.FloatView;
import com.talvavia.dysdk.utils.AppInfoUtils;
import com.talvavia.dysdk.utils.LogHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * sdk的核心实现类。 该类负责实现sdk的内部逻辑
 *
 */
public final class ShunbDySdkImp {

    /**
     * Holder enum: its constant builds the one implementation instance the first time getInstance
     * touches it.
     */
    private enum Singleton {
        INSTANCE;
        private ShunbDySdkImp singleton;

        Singleton() {
            singleton = new ShunbDySdkImp();
        }

        public ShunbDySdkImp getInstance() {
            return singleton;
        }
    }

    public static ShunbDySdkImp getInstance() {
        return Singleton.INSTANCE.getInstance();
    }

    private final String tag = ShunbDySdkImp.class.getSimpleName();

    /**
     * Set on the first init that reaches setup; showToast does nothing while it is null, so toasts
     * before init are dropped.
     */
    private Application application;
    /**
     * Starts UNINIT, becomes ING while the config request runs, then success or fail; outside
     * callers only ever get copies.
     */
    private InitResult initResult;
    /**
     * Live login state, starting as failed with the not-logged-in message; getLoginResult hands
     * this object out uncopied.
     */
    private LoginResult loginResult;

    private SharedPre sharedPre;     //获取配置信息的工具类
    private AdjustEvents adjustEvents;  //adjustToken
    /**
     * Set only after a pay config response parses; finishPay calls it once and clears it.
     */
    private ShunbDySdkListener.PayListener payListener;  //充值监听
    private ShunbDySdkListener.LogoutListener logoutListener;//登出监听
    private ShunbDySdkListener.LoginListener loginListener; //注册登录监听
    private ShunbDySdkListener.ExitListener exitListener; //设置退出回调

    /**
     * Kept in a field so the server callback can dismiss it; each pay call replaces it with a new
     * dialog.
     */
    private LoadingDialog payDialog;  //充值进度条的对话框
    private ResNames resNames;
    private FloatView floatView;

    private Handler mainHandler;

    /**
     * Stays 3 until init loads a value, either from the cached config or from the server's pay
     * version.
     */
    private int gameType = 3;  // 支付类型，初始化时由服务端配置更新

    /**
     * Both back ends stay null until init reaches setup; every track method checks each one for
     * null.
     */
    private AnalyticsTracker analyticsTracker;
    private AnalyticsReporter analyticsReporter;

    /**
     * Runs once inside the holder enum and sets the not-initialized and not-logged-in states, so
     * status checks work before any init.
     */
    private ShunbDySdkImp() {
        initResult = new InitResult();
        initResult.setStatus(InitResult.Status.UNINIT);//初始状态
        loginResult = new LoginResult();//登录信息的
        loginResult.setFail();
        loginResult.setErrorMsg("未登录");

        mainHandler = new Handler(Looper.getMainLooper());
        // Created here, before any init, because init reads the Adjust app token from this object.
        adjustEvents = new AdjustEvents();
    }


    /**
     * 判断用户是否已经登录
     *
     * @return true 已登录。false 未登录
     */
    public boolean isLogin() {
        //标识是否已经登录成功
        return loginResult.isSeccuss();
    }

    /**
     * 获取登录信息 {@link LoginResult}
     *
     * @return loginResult对象
     */
    public LoginResult getLoginResult() {
        // Returns the live object; the facade copies it, but callers inside the SDK receive the
        // original and can change it.
        return loginResult;
    }

    /**
     * 获取初始化信息
     *
     * @return 初始化结果的拷贝
     */
    public InitResult getInitResult() {
        return initResult.copy();
    }  //拷贝

    /**
     * Empty until the deferred app link handler stores a target URI; clearDeepLink resets it to
     * empty.
     */
    public String getDeepLink() {
        return deepLink;
    }

    public void clearDeepLink() {
        deepLink = "";
    }


    /**
     * sdk初始化
     * ps : 要确保在主线程中调用，否则抛出异常
     * ps : 初始化sdk 需要有网络状态
     *
     * @param activity
     * @param initListener
     */
    public void init(Activity activity, final ShunbDySdkListener.InitListener initListener) {
        // Checked here as well as in initWithParams, so a call on the wrong thread fails before
        // AppInfoUtils reads from the activity.
        checkMainThread();//必须在主线程使用
        //创建 InitParams 对象
        InitParams initParams = new InitParams();
        // Validity of these ids is not checked here; initWithParams runs checkValidity on them.
        initParams.setCpId(AppInfoUtils.getCpId(activity));
        initParams.setAppId(AppInfoUtils.getAppId(activity));
        LogHelper.i(tag, initParams.toString());
        initWithParams(activity, initParams, initListener);
    }


    //FB 延迟深度链接
    private String deepLink = "";

    /**
     * sdk初始化
     * ps : 要确保在主线程中调用，否则抛出异常
     * ps : 初始化sdk 需要有网络状态
     *
     * @param activity
     * @param initParams
     * @param initListener
     */
    public void initWithParams(final Activity activity, InitParams initParams, final ShunbDySdkListener.InitListener initListener) {
        checkMainThread();//必须在主线程使用
        // The deferred link fetch starts before the argument checks below. Its handler runs when
        // the fetch completes and uploads the link only if a user is logged in by then; otherwise
        // the link just stays in deepLink.
        AppLinkData.fetchDeferredAppLinkData(activity,
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                        // A null result or a null target URI leaves deepLink unchanged.
                        if (appLinkData != null && appLinkData.getTargetUri() != null) {
                            deepLink = appLinkData.getTargetUri().toString();
                            LogHelper.e("link", deepLink);
                            if (isLogin() && !"".equals(deepLink)) {
                                String android_id = Settings.System.getString(activity.getContentResolver(), Settings.System.ANDROID_ID);
                                final Map<String, String> map = new HashMap<>();
                                // The app id and token come through the facade, so they are read
                                // from copies of the current init and login results.
                                map.put("game_id", ShunbDySdk.getInstance().getInitResult().getAppId());
                                map.put("token", ShunbDySdk.getInstance().getLoginResult().getToken());//facebook推广链接数据
                                map.put("deeplink", getInstance().getDeepLink());
                                map.put("deviceid", android_id);
                                // The response is only logged; a failed upload is ignored and not
                                // retried.
                                ServerApi.getInstance(activity).uploadDeepLink(map, new ResultCallback<ApiResponse>() {

                                    @Override
                                    public void onResult(ApiResponse result) {
                                        LogHelper.e("uploadFBLinkData1", result.toString());
                                        if (!result.isSuccess()) {  //请求失败
                                            return;
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
        );


        // These checks run only after the link fetch has already been started with the same
        // activity.
        if (activity == null) {
            throw new NullPointerException("the activity is null ");
        }
        LogHelper.e("androidId", Settings.System.getString(activity.getContentResolver(), Settings.System.ANDROID_ID) + "");
        //初始化参数不能是空
        if (initParams == null) {
            throw new NullPointerException("the initParams is null ");
        }
        if (initListener == null)
            throw new NullPointerException("initListener is null");
        //验证初始化参数的合法性
        String strAdvice = initParams.checkValidity();
        // checkValidity returns an empty string when the params are valid and advice text
        // otherwise. On failure the stored result keeps a prefixed message for later toasts, while
        // the listener gets a separate result carrying just the advice.
        if (!strAdvice.isEmpty()) {
            initResult.setFail().setErrorMsg("initParams参数非法  " + strAdvice);
            InitResult initResultTemp = new InitResult();
            initResultTemp.setFail().setErrorMsg(strAdvice);
            initListener.onInitCallBack(initResultTemp);
            return;
        }

        // A second init after success only logs; initListener is not called again.
        if (initResult.isSeccuss()) {
            LogHelper.i(tag, "已初始化成功");
        } else {
            // Also reached after a failed init or while an earlier request is still ING, so login
            // is reset and the whole setup runs again.
            loginResult.setFail();
            loginResult.setErrorMsg("未登录");

            // The caller's activity is added by hand because the callbacks registered below only
            // report activities created after registration.
            if (!activities.contains(activity)) {
                activities.add(activity);
            }

            application = activity.getApplication();
            // From here on, every activity in the app is tracked for exit, and each resume or
            // pause is reported to Adjust. A repeated init registers the callbacks only once.
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);

            //获取配置信息的工具类
            sharedPre = SharedPre.getInstance(application);
            //初始化 ResNames
            resNames = ResNames.getInstance(application);

            // Recreated on each init that reaches setup, replacing any earlier tracker and
            // reporter.
            analyticsTracker = new AnalyticsTracker(application);
            analyticsTracker.init(application);

            analyticsReporter = new AnalyticsReporter(application);

            LogHelper.e(tag,"AdjustAppToken "+adjustEvents.getAdjustAppToken()+"");
            // The Adjust config uses the token from adjustEvents and the production environment;
            // the final boolean is passed through as given.
            AdjustConfig config = new AdjustConfig(application, adjustEvents.getAdjustAppToken(), "production",true);

            config.setLogLevel(LogLevel.VERBOSE);
            // Adjust is set up here before the lifecycle callbacks start forwarding resume and
            // pause calls to it.
            Adjust.onCreate(config);


            //初始化Picasso
            Picasso picasso = new Picasso.Builder(application).addRequestHandler(new AssetImageHandler())
                    .addRequestHandler(new LocalImageHandler()).build();
            // Picasso refuses a second singleton, which a repeated setup would attempt; the
            // exception is printed and init continues with the existing instance.
            try {
                Picasso.setSingletonInstance(picasso);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //设置默认异常处理类
            setupExceptionHandler();

            //游戏初始化
            initGame(activity, initParams, initListener);

            if (floatView != null) {
            }
        }
    }

    /**
     * 检测程序状态
     * 1 : 校验用户配置是否正确
     * 2 : 获取充值和google充值的配置信息
     *
     * @param activity
     * @param initParams
     * @param initListener
     */
    private void initGame(Activity activity, final InitParams initParams, final ShunbDySdkListener.InitListener initListener) {
        // The ids are stored first because the server callback reads them back from initResult to
        // key the cache.
        initResult.setCpId(initParams.getCpId())
                .setAppId(initParams.getAppId());
        //之前是否已经成功获取了配置
        boolean ifSaveCofigInfo = sharedPre.getPairBoolean(initParams.getCpId(), initParams.getAppId());

        // A flag saved as true by an earlier successful fetch for this cp id and app id skips the
        // request and succeeds at once with the saved pay type. Example: the first launch fetches
        // and saves true; the next launch takes this branch with no dialog.
        if (ifSaveCofigInfo) {
            initResult.setStatus(InitResult.Status.SECCUSS).setErrorMsg("初始化成功");
            //设置支付类型，该类型根据保存的配置信息获取
            gameType = sharedPre.getGoogleVersion();
            // The listener receives a copy, so it cannot change the SDK's status.
            if (initListener != null)
                initListener.onInitCallBack(initResult.copy());
        } else {
            // The dialog cannot be cancelled, so the user waits until the server replies.
            final LoadingDialog dialog = new LoadingDialog(activity);
            dialog.setLoadingText(resNames.getString("shunbdy_sdk_tips_initing"));
            dialog.setCancelable(false);
            dialog.show();
            // While ING, showLogin, showExitDialog, showUserCenter and share only toast this
            // status's description.
            initResult.setStatus(InitResult.Status.ING);

            Map<String, String> mapParams = new HashMap<String, String>();
            mapParams.put("cpid", initParams.getCpId());
            mapParams.put("cpgameid", initParams.getAppId());
            // Status, cache and listener are all handled inside this callback, not after the call
            // returns.
            ServerApi.getInstance(activity).fetchInitConfig(mapParams, new ResultCallback<GooglePayConfig>() {
                @Override
                public void onResult(final GooglePayConfig result) {
                    if (dialog != null) dialog.dismiss();
                    System.out.println("=========" + result.toString());
                    // The server message becomes the init message in both outcomes, so later
                    // toasts show it.
                    initResult.setErrorMsg(result.getMessage());
                    if (result.isSuccess()) {
                        initResult.setStatus(InitResult.Status.SECCUSS);
                        gameType = result.getPayVersion();
                        // Caching the success flag and the pay version lets the next launch skip
                        // the request.
                        sharedPre.putPairBoolean(initResult.getCpId(), initResult.getAppId(), true);
                        sharedPre.setGoogleVersion(gameType);
                    } else {
                        initResult.setFail();
                        // A false flag makes the next launch fetch the config again.
                        sharedPre.putPairBoolean(initResult.getCpId(), initResult.getAppId(), false);
                    }
                    if (initListener != null)
                        initListener.onInitCallBack(initResult.copy());
                }
            });
        }
    }

    /**
     * 启动登录
     *
     * @param activity
     */
    public void showLogin(Activity activity, boolean forceShowLogin) {
        checkMainThread();
        if (activity == null) {
            throw new NullPointerException("activity is null");
        }
        // Pending states toast their description, success may open login, and any other state
        // toasts the stored error.
        if (initResult.getStatus() == InitResult.Status.ING || initResult.getStatus() == InitResult.Status.UNINIT) {
            showToast(initResult.getStatus().desc());
        } else if (initResult.isSeccuss()) {
            // A login already in progress shows a toast instead of opening a second login screen.
            if (loginResult.getStatus() == LoginResult.Status.ING) {
                showToast(resNames.getString("shunbdy_sdk_msg_logining"));
            } else {
                Intent it = new Intent(activity, LoginActivity.class);
                // The flag reaches LoginActivity under the extra key login.
                it.putExtra("login", forceShowLogin);
                activity.startActivity(it);
            }
        } else {
            showToast(initResult.getErrorMsg());
        }
    }

    /**
     * 启动退出界面
     *
     * @param activity
     */
    public void showExitDialog(Activity activity) {
        checkMainThread();
        if (activity == null) {
            throw new NullPointerException("activity is null");
        }
        if (initResult.getStatus() == InitResult.Status.ING || initResult.getStatus() == InitResult.Status.UNINIT) {
            showToast(initResult.getStatus().desc());
        } else if (!initResult.isSeccuss()) {
            showToast(initResult.getErrorMsg());
        } else if (!loginResult.isSeccuss()) {
            showToast(loginResult.getErrorMsg());
        } else {
            // Exit reuses LoginActivity, flagged with exitLogin; the outcome comes back through
            // finishExit.
            Intent it = new Intent(activity, LoginActivity.class);
            it.putExtra("exitLogin", true);
            activity.startActivity(it);
        }
    }


    /**
     * 充值请求
     *
     * @param activity
     * @param params
     * @param listener
     */
    public void pay(final Activity activity, final PayParams params, final ShunbDySdkListener.PayListener listener) {
        checkMainThread();
        if (activity == null) {
            throw new NullPointerException("activity is null");
        }
        // Without a logged-in user only a toast appears; the listener is never called in this
        // case.
        if (!loginResult.isSeccuss()) {
            showToast(loginResult.getErrorMsg());
        } else {
            //充值参数不能是空
            if (params == null)
                throw new NullPointerException("params is null");

            //请求服务端获取支付方式
            final Map<String, String> map = new HashMap<>();
            // Only the uid is sent; the server's reply decides which payment screen opens.
            map.put("uid", getLoginResult().getUid());

            payDialog = new LoadingDialog(activity);
            payDialog.setLoadingText(resNames.getString("shunbdy_sdk_msg_processing"));
            payDialog.setCanceledOnTouchOutside(false);
            payDialog.setCancelable(false);
            payDialog.show();
            ServerApi.getInstance(activity).fetchPayConfig(map, new ResultCallback<ApiResponse>() {
                @Override
                public void onResult(ApiResponse result) {
                    System.out.println("=========" + result.toString());
                    if (payDialog != null) payDialog.dismiss();
                    // A server failure goes straight to the listener with the params' ext echoed
                    // back, and payListener is left unchanged.
                    if (!result.isSuccess()) {//服务端返回失败
                        PayResult payResult = new PayResult();
                        payResult.setFail().setErrorMsg(result.getMessage()).setExtra(params.getExt());
                        if (listener != null)
                            listener.onPayCallBack(payResult);
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(result.getData());
                            // Stored only once the reply parses; the payment screen later calls
                            // finishPay, which delivers the result to it and clears it.
                            payListener = listener;
                            String forceAppPay = jsonObject.optString("forceapppay");
                            // A value of 1 opens GooglePayActivity directly. Any other value,
                            // including the empty string optString gives for a missing key, opens
                            // PayActivity, which also receives the raw value.
                            if ("1".equals(forceAppPay)) {
                                //为谷歌充值
                                Intent it = new Intent(activity, GooglePayActivity.class);
                                it.putExtra("payParams", params);
                                activity.startActivity(it);
                            } else {//手动选择充值方式
                                //启动充值界面
                                Intent it = new Intent(activity, PayActivity.class);
                                it.putExtra("payParams", params);
                                it.putExtra("forceapppay", forceAppPay);
                                activity.startActivity(it);
                            }
                        } catch (Exception e) {
                            // A parse error reports a localized failure message to the listener,
                            // again with the params' ext.
                            e.printStackTrace();
                            PayResult payResult = new PayResult();
                            payResult.setFail().setErrorMsg(resNames.getString("shunbdy_sdk_msg_json_exception")).setExtra(params.getExt());
                            if (listener != null) {
                                listener.onPayCallBack(payResult);
                            }
                        }
                    }
                }
            });
        }
    }


    /**
     * 上传游戏角色信息，当前为空实现
     *
     * @param roleInfo
     */
    public void setRoleInfo(JSONObject roleInfo) {

    }

    /**
     * 与Activity的onPause()对应，当前为空实现
     *
     * @param activity
     */
    public void onPause(Activity activity) {

    }

    /**
     * 与Activity的onResume()对应，当前为空实现
     *
     * @param activity
     */
    public void onResume(Activity activity) {

    }

    /**
     * 获取Adjust事件配置
     */
    public AdjustEvents getEvents() {
        // Returns the shared object, not a copy.
        return adjustEvents;
    }


    /**
     * 设置登录回调
     *
     * @param loginListener
     */
    public void setLoginListener(ShunbDySdkListener.LoginListener loginListener) {
        // Replaces any earlier listener; with null, finishLogin calls nothing.
        this.loginListener = loginListener;
    }

    /**
     * 用户登出后回调
     *
     * @param logoutListener
     */
    public void setLogoutListener(ShunbDySdkListener.LogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    /**
     * 设置退出回调
     *
     * @param exitListener
     */
    public void setExitListener(ShunbDySdkListener.ExitListener exitListener) {
        this.exitListener = exitListener;
    }


    /**
     * 启动用户个人中心界面
     *
     * @param activity
     */
    public void showUserCenter(Activity activity) {
        // Unlike the other entry points this has no thread check, and when no user is logged in it
        // only logs instead of toasting.
        if (activity == null) {
            throw new NullPointerException("activity is null");
        }
        if (initResult.getStatus() == InitResult.Status.ING || initResult.getStatus() == InitResult.Status.UNINIT) {
            showToast(initResult.getStatus().desc());
        } else if (loginResult.getStatus() == LoginResult.Status.SECCUSS) {
            Intent it = new Intent(activity, UserActivity.class);
            activity.startActivity(it);
        } else {
            if (initResult.isSeccuss()) {
                LogHelper.e(tag, "未登录");
            } else {
                LogHelper.e(tag, initResult.getErrorMsg());
            }
        }
    }

    //更新悬浮窗
    public void refreshFloatView() {
        if (floatView != null) {
            LogHelper.e("showFloatView", loginResult.toString());
            if (loginResult.getStatus() == LoginResult.Status.SECCUSS) {
            }
        }
    }

    //分享
    public void share(Activity activity) {
        // Uses the same checks as showExitDialog: init must have succeeded and a user must be
        // logged in.
        checkMainThread();
        if (activity == null) {
            throw new NullPointerException("activity is null");
        }
        if (initResult.getStatus() == InitResult.Status.ING || initResult.getStatus() == InitResult.Status.UNINIT) {
            showToast(initResult.getStatus().desc());
        } else if (!initResult.isSeccuss()) {
            showToast(initResult.getErrorMsg());
        } else if (!loginResult.isSeccuss()) {
            showToast(loginResult.getErrorMsg());
        } else {
            Intent it = new Intent(activity, ShareActivity.class);
            activity.startActivity(it);
        }
    }

    /**
     * 游戏支付类型
     */
    public int getGameType() {
        // Reads 3 until init loads the pay type from the cache or the server.
        return gameType;
    }



    /**
     * 完成退出操作。处理退出回调等
     *
     * @param activity   用户看到的窗口的Context
     * @param exitResult
     */
    public void finishExit(Activity activity, ExitResult exitResult) {
        // The calling activity is finished in every case. Without an exit listener nothing else
        // happens, so even a successful exit leaves the app running.
        activity.finish();
        if (exitListener != null) {
            exitListener.onExitCallBack(exitResult);

            if (exitResult.isSeccuss()) {
                LogHelper.i(tag, "exitApp");
                //退出时销毁所有的Activity
                while (activities.size() > 0) {
                    Activity act = activities.remove(0);
                    if (act != null && !act.isFinishing()) {
                        LogHelper.e("exitApp", act.getComponentName().getShortClassName());
                        act.finish();
                    }
                }
                //关闭当前应用程序的进程
                Process.killProcess(Process.myPid());
                //杀死当前进程。如果当前进程所在的整个应用程序都应该被退出，这时才使用。
                System.exit(0);
            }
        }
    }

    /**
     * 完成登录操作。处理登录回调等
     *
     * @param activity 用户看到的窗口的Context
     */
    public void finishLogin(Activity activity) {
        // The listener receives a copy taken after the login screen is finished, reflecting
        // whatever state that screen left in loginResult.
        activity.finish();
        if (loginListener != null) {
            //拷贝的防止用户对登录信息的不合理操作
            loginListener.onLoginCallBack(loginResult.copy());
        }
    }

    public View getFloatView() {
        return floatView;
    }

    /**
     * 完成登出
     *
     * @param activity
     */
    public void finishLogout(Activity activity, LogoutResult logoutResult) {
        // Only a successful logout changes the state, to LOGOUT; the listener receives the result
        // object either way.
        activity.finish();
        if (logoutResult.isSeccuss()) {
            //登出成功后更新登录状态
            loginResult.setStatus(LoginResult.Status.LOGOUT);
        }
        if (logoutListener != null)
            logoutListener.onLogoutCallBack(logoutResult);
    }


    /**
     * 完成充值 操作
     *
     * @param activity       用户看到的窗口的Context
     * @param payResult
     * @param handlerMainUiPayResult 是否由sdk来处理关闭 PayActivity
     */
    public void finishPay(Activity activity, PayResult payResult, boolean handlerMainUiPayResult) {
        // When false the caller closes PayActivity itself; the listener is still called.
        if (handlerMainUiPayResult) {//由sdk来处理才关闭 PayActivity
            activity.finish();
        }
        // Cleared after one call, so each payment's result is delivered at most once and a later
        // finishPay without a new pay reaches no listener.
        if (payListener != null) {
            payListener.onPayCallBack(payResult);
            payListener = null;
        }
    }

    /**
     * Uses the application context; before init sets application the message is dropped with no
     * error.
     */
    private void showToast(String message) {
        if (application != null) {
            Toast.makeText(application, message, Toast.LENGTH_SHORT).show();
        }
    }

    //不在主线程中调用时抛出异常
    private static void checkMainThread() {
        // Throws instead of posting to the main thread, so callers must switch threads themselves.
        if (!isMainThread()) {
            throw new RuntimeException("该方法只能在主线程调用");
        }
    }

    //判断是否在主线程中运行
    private static boolean isMainThread() {
        // True only when the current thread is the main looper's thread.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    //持有所有打开过的 Activity
    private List<Activity> activities = new ArrayList<>();

    //监听所有Activity的跳转，在 退出时退出所有的Activity
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Duplicates are skipped, so an activity already added by hand at init is not listed
            // twice.
            if (!activities.contains(activity))
                activities.add(activity);
            LogHelper.e(tag, "onActivityCreated======" + activity.getComponentName().getShortClassName());
        }

        @Override
        public void onActivityStarted(Activity activity) {
            LogHelper.e(tag, "onActivityStarted======" + activity.getComponentName().getShortClassName());
        }

        @Override
        public void onActivityResumed(Activity activity) {
            LogHelper.e(tag, "onActivityResumed======" + activity.getComponentName().getShortClassName());
            // Every activity resume and pause is forwarded to Adjust, so individual activities
            // need no Adjust calls of their own.
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            LogHelper.e(tag, "onActivityPaused======" + activity.getComponentName().getShortClassName());
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {
            LogHelper.e(tag, "onActivityStopped======" + activity.getComponentName().getShortClassName());
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            LogHelper.e(tag, "onActivitySaveInstanceState======" + activity.getComponentName().getShortClassName());
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            LogHelper.e(tag, "onActivityDestroyed======" + activity.getComponentName().getShortClassName());
            // Dropping destroyed activities keeps the list from holding them; the contains check
            // makes this a no-op for ones finishExit already removed.
            if (activities.contains(activity))
                activities.remove(activity);
        }
    };

    /**
     * 为程序设置默认的异常捕获处理
     */
    private void setupExceptionHandler() {
        // Captured before replacement so the wrapper can chain to it. On a repeated setup the
        // captured handler is the previous wrapper, so the wrappers chain and each one logs.
        Thread.UncaughtExceptionHandler defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (defaultExceptionHandler == null) {
            LogHelper.i(tag, "DefaultUncaughtExceptionHandler 未设置");
            // With no earlier handler the exception is only printed and logged.
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable ex) {
                    if (ex != null)
                        ex.printStackTrace();
                    LogHelper.i(tag, ex == null ? "ex is null " : ex.toString());
                }
            });
        } else {
            LogHelper.i(tag, "DefaultUncaughtExceptionHandler 已设置");
            //自定义默认的异常捕获处理
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable ex) {
                    if (ex != null)
                        ex.printStackTrace();
                    LogHelper.i(tag, ex == null ? "ex is null " : ex.toString());
                    defaultExceptionHandler.uncaughtException(t, ex);//继续执行原先默认的老的处理方式
                }
            });
        }
    }

    /**
     * 开始统计
     */
    public void startTracking() {
        // Every tracking method calls the tracker first, then the reporter, and skips either one
        // that is still null before init.
        if (analyticsTracker != null) {
            analyticsTracker.start();
        }
        if (analyticsReporter != null) {
            analyticsReporter.start();
        }
    }

    /**
     * 继续统计
     */
    public void resumeTracking() {
        if (analyticsTracker != null) {
            analyticsTracker.resume();
        }
        if (analyticsReporter != null) {
            analyticsReporter.resume();
        }
    }

    /**
     * 暂停统计
     */
    public void stopTracking() {
        if (analyticsTracker != null) {
            analyticsTracker.stop();
        }
        if (analyticsReporter != null) {
            analyticsReporter.stop();
        }
    }

    /**
     * 上报交易信息
     *
     * @param currency
     * @param amount
     */
    public void trackRevenue(PayParams.Currency currency, double amount) {
        if (analyticsTracker != null) {
            analyticsTracker.trackRevenue(currency, amount);
        }
        if (analyticsReporter != null) {
            analyticsReporter.trackRevenue(currency, amount);
        }
    }

    /**
     * 上报交易金额
     *
     * @param amount
     * @param currency
     */
    public void trackRevenueAmount(double amount, PayParams.Currency currency) {
        // Carries the same data as trackRevenue with the arguments in the other order; each back
        // end has its own method for it.
        if (analyticsTracker != null) {
            analyticsTracker.trackRevenueAmount(amount, currency);
        }
        if (analyticsReporter != null) {
            analyticsReporter.trackRevenueAmount(amount, currency);
        }
    }

    /**
     * 上报教程完成事件
     *
     * @param tutorial_id
     * @param tutorial_name
     * @param ifSuccess
     */
    public void trackTutorial(String tutorial_id, String tutorial_name, boolean ifSuccess) {
        // Forwards the tutorial id, name and success flag unchanged to both back ends.
        if (analyticsTracker != null) {
            analyticsTracker.trackTutorial(tutorial_id, tutorial_name, ifSuccess);
        }
        if (analyticsReporter != null) {
            analyticsReporter.trackTutorial(tutorial_id, tutorial_name, ifSuccess);
        }
    }

    /**
     * 上报达成关卡
     *
     * @param level
     */
    public void trackLevel(String level) {
        if (analyticsTracker != null) {
            analyticsTracker.trackLevel(level);
        }
        if (analyticsReporter != null) {
            analyticsReporter.trackLevel(level);
        }
    }

    /**
     * 上报使用虚拟货币
     *
     * @param virtual_currency_name
     * @param item_id
     * @param item_category
     * @param item_quantity
     */
    public void trackCreditsSpent(String virtual_currency_name, String item_id, String item_category, double item_quantity) {
        // The quantity is a double and is passed to both back ends as given.
        if (analyticsTracker != null) {
            analyticsTracker.trackCreditsSpent(virtual_currency_name, item_id, item_category, item_quantity);
        }
        if (analyticsReporter != null) {
            analyticsReporter.trackCreditsSpent(virtual_currency_name, item_id, item_category, item_quantity);
        }
    }

    /**
     * 上报解锁成就
     *
     * @param achievement_id
     */
    public void trackAchievement(String achievement_id) {
        if (analyticsTracker != null) {
            analyticsTracker.trackAchievement(achievement_id);
        }
        if (analyticsReporter != null) {
            analyticsReporter.trackAchievement(achievement_id);
        }
    }

    /**
     * 上报查看特定内容
     *
     * @param content_type
     * @param content_id
     * @param content_name
     * @param currency
     * @param content_value
     */
    public void trackContentViewed(String content_type, String content_id, String content_name, PayParams.Currency currency, double content_value) {
        if (analyticsTracker != null) {
            analyticsTracker.trackContentViewed(content_type, content_id, content_name, currency, content_value);
        }
        if (analyticsReporter != null) {
            analyticsReporter.trackContentViewed(content_type, content_id, content_name, currency, content_value);
        }
    }

    /**
     * 立即上报事件
     */
    public void flushTracking() {
        // Before init both back ends are null and this does nothing.
        if (analyticsTracker != null) {
            analyticsTracker.flush();
        }
        if (analyticsReporter != null) {
            analyticsReporter.flush();
        }
    }

    /**
     * 重置统计
     */
    public void resetTracking() {
        // Resets both back ends; the fields themselves stay set, so tracking continues with the
        // same objects.
        if (analyticsTracker != null) {
            analyticsTracker.reset();
        }
        if (analyticsReporter != null) {
            analyticsReporter.reset();
        }
    }
}
