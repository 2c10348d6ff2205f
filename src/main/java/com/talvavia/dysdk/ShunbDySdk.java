/*
 * Exposes the SDK's public API as a process-wide singleton that forwards each call to the
 * ShunbDySdkImp singleton, which holds all state and logic. The holder enum builds the instance on
 * the first getInstance call, and the constructor fetches the implementation once, so every facade
 * call reaches the same implementation. initSdk must come first: login, exit and pay check the
 * init and login state and show a toast instead of acting when it is not ready. The init and login
 * results handed back are copies, so callers cannot change the SDK's own state through them.
 */
package com.talvavia.dysdk;

import android.app.Activity;

import com.talvavia.dysdk.entity.AdjustEvents;
import com.talvavia.dysdk.entity.InitParams;
import com.talvavia.dysdk.entity.InitResult;
import com.talvavia.dysdk.entity.LoginResult;
import com.talvavia.dysdk.entity.PayParams;

import org.json.JSONObject;

/**
 * sdk提供的功能
 *
 */
public final class ShunbDySdk {

    /**
     * 通过枚举实现单例的方式
     */
    private enum Singleton {
        /**
         * The JVM creates this constant once, thread-safely, when the enum class is first
         * initialized, which happens on the first getInstance call.
         */
        INSTANCE;
        private ShunbDySdk singleton;

        Singleton() {
            singleton = new ShunbDySdk();
        }

        public ShunbDySdk getInstance() {
            return singleton;
        }
    }

    /**
     * 获取实例
     *
     * @return singleton
     */
    public static ShunbDySdk getInstance() {
        return Singleton.INSTANCE.getInstance();
    }

    /**
     * Assigned only in the constructor and never reassigned here; volatile only affects visibility
     * of that single write.
     */
    private volatile ShunbDySdkImp imp;

    /**
     * 禁止调用无参构造器
     */
    private ShunbDySdk() {
        // Because the implementation is itself a singleton, this facade and any direct
        // ShunbDySdkImp.getInstance caller share the same state.
        imp = ShunbDySdkImp.getInstance();//获取sdk核心实现类的实例
    }

    /**
     * 判断用户是否已经登录
     *
     * @return true 已登录。false 未登录
     */
    public boolean isLogin() {
        // Reads the live login state; only a boolean leaves, so no copy is needed.
        return imp.isLogin();
    }

    /**
     * 获取登录信息
     *
     * @return 登录信息的拷贝
     */
    public LoginResult getLoginResult() {
        //返回loginResult的一个拷贝，防止接口调用者对loginResult的不合法修改
        return imp.getLoginResult().copy();
    }

    /**
     * 获取初始化信息
     *
     * @return
     */
    public InitResult getInitResult() {
        // The implementation already returns a copy, so no second copy is made here.
        return imp.getInitResult();
    }

    /**
     * sdk初始化
     * ps : 要确保在主线程中调用，否则抛出异常
     * ps : 初始化sdk 需要有网络状态
     *
     * @param activity
     * @param initListener
     */
    public void initSdk(Activity activity, ShunbDySdkListener.InitListener initListener) {
        // The implementation fills InitParams with the cp id and app id read through AppInfoUtils,
        // then follows the same path as the overload below.
        imp.init(activity, initListener);
    }

    /**
     * sdk初始化
     * ps : 要确保在主线程中调用，否则抛出异常
     * ps : 初始化sdk 需要有网络状态
     *
     * @param activity
     * @param initListener
     */
    public void initSdk(Activity activity, InitParams initParams, ShunbDySdkListener.InitListener initListener) {
        // Throws NullPointerException for a null activity, params or listener; invalid params are
        // reported through the listener instead. A repeat call after a successful init only logs
        // and never calls the listener.
        imp.initWithParams(activity, initParams, initListener);
    }

    /**
     * 登录
     *
     * @param activity
     * @param forceShowLogin 作为 "login" 参数传给登录界面
     */
    public void showLoginDialog(Activity activity, boolean forceShowLogin) {
        // While init is pending or has failed, or a login is already in progress, this shows a
        // toast instead of opening the login screen.
        imp.showLogin(activity, forceShowLogin);
    }

    /**
     * 启动退出界面
     *
     * @param activity
     */
    public void showExitDialog(Activity activity) {
        // Opens the exit screen only when init has succeeded and a user is logged in; otherwise a
        // toast gives the stored reason.
        imp.showExitDialog(activity);
    }

    /**
     * 充值请求
     *
     * @param activity
     * @param payParams
     * @param payListener
     */
    public void pay(Activity activity, PayParams payParams, ShunbDySdkListener.PayListener payListener) {
        // Without a logged-in user only a toast appears and the listener is not called; otherwise
        // the listener gets either the server or parse failure, or the final result later.
        imp.pay(activity, payParams, payListener);
    }


    /**
     * 上传游戏角色信息
     *
     * @param info
     */
    public void setRoleInfo(JSONObject info) {
        imp.setRoleInfo(info);
    }

    /**
     * 与Activity的onPause()匹配
     *
     * @param activity
     */
    public void onPause(Activity activity) {
        imp.onPause(activity);
    }

    /**
     * 与Activity的onResume()匹配
     *
     * @param activity
     */
    public void onResume(Activity activity) {
        imp.onResume(activity);
    }

    /**
     * 获取Adjust事件配置
     */
    public AdjustEvents getEvents() {
        // Returns the live AdjustEvents object, not a copy; it is the same object init reads the
        // Adjust app token from.
        return imp.getEvents();
    }


    /**
     * 设置登录回调
     *
     * @param loginListener
     */
    public void setLoginListener(ShunbDySdkListener.LoginListener loginListener) {
        // The listener is stored as given; finishLogin passes it a copy of the login result after
        // closing the login screen.
        imp.setLoginListener(loginListener);
    }

    /**
     * 用户登出后回调
     *
     * @param logoutListener
     */
    public void setLogoutListener(ShunbDySdkListener.LogoutListener logoutListener) {
        // Called from finishLogout after a successful logout has set the login state to LOGOUT.
        imp.setLogoutListener(logoutListener);
    }

    /**
     * 设置退出回调
     *
     * @param exitListener
     */
    public void setExitListener(ShunbDySdkListener.ExitListener exitListener) {
        // On a successful exit the callback runs just before every tracked activity is finished
        // and the process is killed, so it must finish its work synchronously.
        imp.setExitListener(exitListener);
    }


    /**
     * Each upload method forwards to both analytics back ends; before initSdk has created them,
     * the call does nothing.
     */
    public void uploadCompletedTutorial(String tutorial_id , String tutorial_name,boolean ifSuccess) {
        imp.trackTutorial(tutorial_id,tutorial_name,ifSuccess);
    }

    public void uploadAchievedLevel(String level) {
        imp.trackLevel(level);
    }

    public void uploadSpentCredits(String virtual_currency_name, String item_id, String item_category, double item_quantity) {
        imp.trackCreditsSpent(virtual_currency_name,item_id,item_category,item_quantity);
    }

    public void uploadUnlockedAchievement(String achievement_id) {
        imp.trackAchievement(achievement_id);
    }

    /**
     * The currency and value go unchanged to both back ends along with the content identifiers.
     */
    public void uploadViewedContent(String content_type,String content_id,String content_name, PayParams.Currency currency, double content_value) {
        imp.trackContentViewed(content_type,content_id,content_name,currency,content_value);
    }




}
