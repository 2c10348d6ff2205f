/*
 * Drives the account flows end to end through the SDK singleton. Each test initializes against the
 * SdkServer, opens LoginActivity or UserActivity through Host, acts on views found by resource
 * name, and checks the newest callback recorded by SdkTestBase. Covered are form login and its
 * refusals, auto-login from a saved account after a process restart, logout, back-press, the exit
 * dialog and sharing.
 */
package com.talvavia.dysdk;

import android.content.Intent;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.talvavia.dysdk.entity.CustomEvent;
import com.talvavia.dysdk.entity.ExitResult;
import com.talvavia.dysdk.entity.LoginResult;
import com.talvavia.dysdk.entity.LogoutResult;
import com.talvavia.dysdk.ui.activity.LoginActivity;
import com.talvavia.dysdk.ui.activity.ShareActivity;
import com.talvavia.dysdk.ui.activity.UserActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends SdkTestBase {

    @Test
    public void firstLoginCreatesAccountAndTracksLoginEvent() {
        // Set before the login so the login's Adjust event carries this token, which the last
        // assertion looks for as "event login-token".
        ShunbDySdk.getInstance().getEvents().setLoginEvent(new CustomEvent("login-token"));
        LoginResult result = initAndLogin();
        LoginResult called = last(LoginResult.class);
        assertEquals(LoginResult.Status.SECCUSS, called.getStatus());
        assertEquals(result.getUid(), called.getUid());
        assertFalse(called.getToken().isEmpty());
        assertTrue(ShunbDySdk.getInstance().isLogin());
        assertTrue(Adjust.RECEIVED.contains("event login-token"));
    }

    @Test
    public void wrongPasswordAndEmptyFieldAreRefused() {
        initAndLogin();
        LoginActivity form = openLogin(true);
        // An empty password gives the prompt toast and a wrong one the "wrong password" toast.
        // Neither logs in or finishes the form, so the third submit on the same form still
        // succeeds.
        submit(form, "player1", "");
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        submit(form, "player1", "wrong");
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(ShunbDySdk.getInstance().isLogin());
        assertFalse(form.isFinishing());
        submit(form, "player1", "secret");
        assertTrue(ShunbDySdk.getInstance().isLogin());
    }

    @Test
    public void savedAccountLogsInWithoutFormUntilLogout() throws Exception {
        String uid = initAndLogin().getUid();
        // restartProcess drops SDK state but keeps preferences. The saved account therefore lets
        // openLogin(false) finish without the form, and the server still counts only the first
        // user/login request.
        restartProcess();
        init();
        LoginActivity auto = openLogin(false);
        assertTrue(auto.isFinishing());
        assertEquals(uid, last(LoginResult.class).getUid());
        assertEquals(1, server.requests.stream().filter("user/login"::equals).count());

        ShunbDySdkImp.getInstance().showUserCenter(game);
        UserActivity user = Host.launchNext(UserActivity.class);
        assertTrue(((TextView) Host.view(user, "shunbdy_sdk_user_account")).getText().toString().contains("player1"));
        // After logout the saved account no longer lets a non-forced login finish by itself.
        Host.view(user, "shunbdy_sdk_user_logout").performClick();
        assertTrue(last(LogoutResult.class).isSeccuss());
        assertFalse(ShunbDySdk.getInstance().isLogin());
        assertFalse(openLogin(false).isFinishing());
    }

    @Test
    public void backOnFormReportsFailedLogin() {
        init();
        openLogin(true).onBackPressed();
        assertEquals(LoginResult.Status.FAIL, last(LoginResult.class).getStatus());
    }

    @Test
    public void exitCancelThenConfirm() {
        initAndLogin();
        ShunbDySdk.getInstance().showExitDialog(game);
        // The exit dialog runs in a LoginActivity. Cancel reports a non-success ExitResult, while
        // confirm asks the process to exit, which Host.exits intercepts.
        Host.view(Host.launchNext(LoginActivity.class), "shunbdy_sdk_exit_cancel").performClick();
        assertFalse(last(ExitResult.class).isSeccuss());

        ShunbDySdk.getInstance().showExitDialog(game);
        LoginActivity exit = Host.launchNext(LoginActivity.class);
        assertTrue(Host.exits(() -> Host.view(exit, "shunbdy_sdk_exit_confirm").performClick()));
        assertTrue(last(ExitResult.class).isSeccuss());
    }

    @Test
    public void shareHandsTextAndStoreLinkToChooser() {
        initAndLogin();
        ShunbDySdkImp.getInstance().share(game);
        assertTrue(Host.launchNext(ShareActivity.class).isFinishing());
        // ShareActivity finishes at once after starting a chooser; the wrapped ACTION_SEND text
        // ends with a store details link for the game's package.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(send);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + game.getPackageName()));
    }
}
