/*
 * Callback interfaces that the SDK hands its results to, one single-method interface per
 * operation: init, pay, login, logout and exit. Each receives its matching result object from the
 * entity package.
 */
package com.talvavia.dysdk;

import com.talvavia.dysdk.entity.ExitResult;
import com.talvavia.dysdk.entity.InitResult;
import com.talvavia.dysdk.entity.LoginResult;
import com.talvavia.dysdk.entity.LogoutResult;
import com.talvavia.dysdk.entity.PayResult;

/**
 * sdk回调接口
 */
public interface ShunbDySdkListener {

    interface InitListener {
        void onInitCallBack(InitResult initResult);
    }

    interface PayListener {
        void onPayCallBack(PayResult payResult);
    }

    interface LoginListener {
        void onLoginCallBack(LoginResult loginResult);
    }

    interface LogoutListener {
        void onLogoutCallBack(LogoutResult logoutResult);
    }

    interface ExitListener {
        void onExitCallBack(ExitResult exitResult);
    }
}
