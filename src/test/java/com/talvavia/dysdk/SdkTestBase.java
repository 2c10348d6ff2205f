/*
 * Base for the SDK tests under Robolectric. startGame gives each test a reset SDK, fresh
 * preferences, an SdkServer with two games, manifest meta-data pointing at it, a plain game
 * Activity and emptied event logs. Every listener and init callback appends to callbacks, so the
 * helpers read the newest result from its end.
 */
package com.talvavia.dysdk;

import android.app.Activity;
import android.widget.EditText;

import com.adjust.sdk.Adjust;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvavia.dysdk.entity.InitResult;
import com.talvavia.dysdk.entity.LoginResult;
import com.talvavia.dysdk.model.SharedPre;
import com.talvavia.dysdk.ui.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import standin.Host;
import standin.SdkServer;

/**
 * Each test starts as a fresh game process: new SDK state and preferences, a server stand-in that
 * knows game 1001/2001 (pay version 3, straight to Google Play) and 1001/2002 (pay version 4, chooser).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected SdkServer server;
    protected Activity game;
    protected final List<Object> callbacks = new ArrayList<>();

    @Before
    public void startGame() throws Exception {
        restartProcess();
        // new preferences: SharedPre binds to the first context it is given
        ReflectionHelpers.setField(ReflectionHelpers.getField(Class.forName(SharedPre.class.getName() + "$Singleton")
                .getEnumConstants()[0], "singleton"), "context", null);
        server = new SdkServer().addGame("1001", "2001", 3, "1").addGame("1001", "2002", 4, "0");
        Host.setMetaData("shunbdy_cpid", "1001");
        Host.setMetaData("shunbdy_appid", "2001");
        Host.setMetaData("shunbdy_server_url", server.url());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        Adjust.RECEIVED.clear();
        AppEventsLogger.RECEIVED.clear();
        FirebaseAnalytics.RECEIVED.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A new process: the SDK singletons start over, the preferences on disk stay. */
    protected void restartProcess() throws Exception {
        // The fresh ShunbDySdkImp replaces both the enum Singleton's instance and ShunbDySdk's imp
        // field, so both entry points see the same new object. The listeners are then registered
        // again on the facade.
        ShunbDySdkImp fresh = ReflectionHelpers.callConstructor(ShunbDySdkImp.class);
        ReflectionHelpers.setField(Class.forName(ShunbDySdkImp.class.getName() + "$Singleton").getEnumConstants()[0], "singleton", fresh);
        ReflectionHelpers.setField(ShunbDySdk.getInstance(), "imp", fresh);
        ShunbDySdk.getInstance().setLoginListener(callbacks::add);
        ShunbDySdk.getInstance().setLogoutListener(callbacks::add);
        ShunbDySdk.getInstance().setExitListener(callbacks::add);
    }

    protected InitResult init() {
        // Remembering the size before the call picks this init's result even when earlier
        // callbacks exist; runUntil returns at once if the result came synchronously.
        int before = callbacks.size();
        ShunbDySdk.getInstance().initSdk(game, callbacks::add);
        Host.runUntil(() -> callbacks.size() > before);
        return (InitResult) callbacks.get(before);
    }

    protected LoginActivity openLogin(boolean forceShowLogin) {
        ShunbDySdk.getInstance().showLoginDialog(game, forceShowLogin);
        return Host.launchNext(LoginActivity.class);
    }

    protected void submit(LoginActivity form, String username, String password) {
        ((EditText) Host.view(form, "shunbdy_sdk_login_account")).setText(username);
        ((EditText) Host.view(form, "shunbdy_sdk_login_password")).setText(password);
        Host.view(form, "shunbdy_sdk_login_btn").performClick();
        // runUntil gives up after ten seconds, so submit returns even if the status stays ING.
        Host.runUntil(() -> ShunbDySdkImp.getInstance().getLoginResult().getStatus() != LoginResult.Status.ING);
    }

    protected LoginResult initAndLogin() {
        init();
        submit(openLogin(true), "player1", "secret");
        return ShunbDySdk.getInstance().getLoginResult();
    }

    @SuppressWarnings("unchecked")
    protected <T> T last(Class<T> type) {
        Object last = callbacks.get(callbacks.size() - 1);
        // Returns null rather than throwing when the newest callback is of another type; an empty
        // list throws IndexOutOfBoundsException from get(-1).
        return type.isInstance(last) ? (T) last : null;
    }
}
