/*
 * Login screen with two modes chosen by intent extras. In exit mode it only shows the confirm and
 * cancel buttons and reports an ExitResult. Otherwise it shows the form and, unless the login
 * extra is set, first tries the newest saved account with a token from the local database. Both
 * the saved-account path and a successful server login go through loginSucceeded, which marks the
 * shared LoginResult, saves the account, tracks an Adjust event and calls finishLogin. Failures
 * stay on screen with a toast; Back reports a failed login.
 */
package com.talvavia.dysdk.ui.activity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.talvavia.dysdk.ShunbDySdk;
import com.talvavia.dysdk.ShunbDySdkImp;
import com.talvavia.dysdk.annotation.LayoutInject;
import com.talvavia.dysdk.annotation.ResInject;
import com.talvavia.dysdk.annotation.ResInjectType;
import com.talvavia.dysdk.business.ResultCallback;
import com.talvavia.dysdk.business.ServerApi;
import com.talvavia.dysdk.business.model.ApiResponse;
import com.talvavia.dysdk.database.DatabaseHelper;
import com.talvavia.dysdk.database.table.TableSchema;
import com.talvavia.dysdk.entity.CustomEvent;
import com.talvavia.dysdk.entity.ExitResult;
import com.talvavia.dysdk.entity.LoginResult;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录界面。extra "login" 为 true 时总是显示登录表单；extra "exitLogin" 为 true 时显示退出确认
 */
@LayoutInject(name = "shunbdysdk_activity_login")
public class LoginActivity extends BaseActivity {
    /**
     * Filled by BaseActivity.onCreate from these resource names, so they are usable only after
     * super.onCreate.
     */
    @ResInject(name = "shunbdy_sdk_login_form", type = ResInjectType.VIEW)
    private View loginForm;
    @ResInject(name = "shunbdy_sdk_login_account", type = ResInjectType.VIEW)
    private EditText accountEdit;
    @ResInject(name = "shunbdy_sdk_login_password", type = ResInjectType.VIEW)
    private EditText passwordEdit;
    @ResInject(name = "shunbdy_sdk_login_btn", type = ResInjectType.VIEW)
    private Button loginButton;
    @ResInject(name = "shunbdy_sdk_exit_panel", type = ResInjectType.VIEW)
    private View exitPanel;
    @ResInject(name = "shunbdy_sdk_exit_confirm", type = ResInjectType.VIEW)
    private Button exitConfirmButton;
    @ResInject(name = "shunbdy_sdk_exit_cancel", type = ResInjectType.VIEW)
    private Button exitCancelButton;

    /**
     * Set once from the exitLogin extra; onBackPressed uses it to choose which result to report.
     */
    private boolean isExit;
    /**
     * The SDK's LoginResult, changed in place by login, loginSucceeded and onBackPressed before
     * finishLogin is called.
     */
    private LoginResult loginResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginResult = ShunbDySdkImp.getInstance().getLoginResult();
        isExit = getIntent().getBooleanExtra("exitLogin", false);
        // Exit mode returns before the login listener and the saved-account lookup, so neither
        // runs.
        if (isExit) {
            loginForm.setVisibility(View.GONE);
            exitConfirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exit(true);
                }
            });
            exitCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exit(false);
                }
            });
            return;
        }
        exitPanel.setVisibility(View.GONE);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is trimmed but the password is sent exactly as typed.
                login(accountEdit.getText().toString().trim(), passwordEdit.getText().toString());
            }
        });
        // Without forceShowLogin the last account saved with a token is logged in at once.
        if (!getIntent().getBooleanExtra("login", false)) {
            SQLiteDatabase db = new DatabaseHelper(this).getReadableDatabase();
            // Keeps rows whose token is not empty, newest TIME first, limit 1; a row with an empty
            // or NULL token never matches.
            Cursor cursor = db.query(TableSchema.TABLE, null, TableSchema.TOKEN + " != ?", new String[]{""},
                    null, null, TableSchema.TIME + " DESC", "1");
            try {
                // A found row finishes login at once with the stored uid, name and token; with no
                // row the form stays up.
                if (cursor.moveToFirst()) {
                    loginSucceeded(cursor.getString(cursor.getColumnIndexOrThrow(TableSchema.UID)),
                            cursor.getString(cursor.getColumnIndexOrThrow(TableSchema.USERNAME)),
                            cursor.getString(cursor.getColumnIndexOrThrow(TableSchema.TOKEN)),
                            getResString("shunbdy_sdk_msg_succ_login"));
                }
            } finally {
                // In finally so the cursor and database close even if loginSucceeded throws.
                cursor.close();
                db.close();
            }
        }
    }

    private void exit(boolean seccuss) {
        // true confirms with the exit message, false cancels with the cancel message.
        ShunbDySdkImp.getInstance().finishExit(this, new ExitResult(seccuss,
                getResString(seccuss ? "shunbdy_sdk_msg_exit" : "shunbdy_sdk_msg_exit_cancel")));
    }

    private void login(final String username, String password) {
        // An account of only spaces is empty after trimming, so it gets the toast and no request
        // is sent.
        if (username.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, getResString("shunbdy_sdk_msg_account_empty"), Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled while the request is out and re-enabled in the callback whatever the outcome;
        // status reads ING until then.
        loginButton.setEnabled(false);
        loginResult.setStatus(LoginResult.Status.ING);
        Map<String, String> map = new HashMap<>();
        map.put("username", username);
        map.put("password", password);
        ServerApi.getInstance(this).login(map, new ResultCallback<ApiResponse>() {
            @Override
            public void onResult(ApiResponse result) {
                loginButton.setEnabled(true);
                if (result.isSuccess()) {
                    try {
                        // Success data must be JSON with uid and token; a missing key or bad JSON
                        // becomes a failure with the json_exception message.
                        JSONObject data = new JSONObject(result.getData());
                        loginSucceeded(data.getString("uid"), username, data.getString("token"), result.getMessage());
                        // Returning here skips the failure toast, which only failures reach.
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        loginResult.setFail().setErrorMsg(getResString("shunbdy_sdk_msg_json_exception"));
                    }
                } else {
                    loginResult.setFail().setErrorMsg(result.getMessage());
                }
                // Shows whichever message the failure branch stored; the activity stays open for
                // another try.
                Toast.makeText(LoginActivity.this, loginResult.getErrorMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loginSucceeded(String uid, String username, String token, String msg) {
        // The server's or saved-login message goes into errorMsg even on success.
        loginResult.setStatus(LoginResult.Status.SECCUSS).setErrorMsg(msg).setUid(uid).setUsername(username).setToken(token);
        ContentValues values = new ContentValues();
        values.put(TableSchema.UID, uid);
        values.put(TableSchema.USERNAME, username);
        values.put(TableSchema.TOKEN, token);
        // The current time makes this account the newest row, so the next automatic login picks
        // it.
        values.put(TableSchema.TIME, System.currentTimeMillis());
        SQLiteDatabase db = new DatabaseHelper(this).getWritableDatabase();
        // CONFLICT_REPLACE overwrites a row that clashes on a table constraint, so logging in
        // again replaces rather than fails.
        db.insertWithOnConflict(TableSchema.TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
        CustomEvent event = ShunbDySdk.getInstance().getEvents().getLoginEvent();
        // Tracking happens only when getLoginEvent returns an event.
        if (event != null) {
            Adjust.trackEvent(new AdjustEvent(event.getId()));
        }
        // Called last, after the database write and tracking.
        ShunbDySdkImp.getInstance().finishLogin(this);
    }

    /**
     * Back closes the exit confirmation as a cancel, and the login form as a failed login.
     */
    @Override
    public void onBackPressed() {
        if (isExit) {
            exit(false);
        } else {
            // The cancel message is stored in loginResult before finishLogin is called.
            loginResult.setFail().setErrorMsg(getResString("shunbdy_sdk_msg_login_cancel"));
            ShunbDySdkImp.getInstance().finishLogin(this);
        }
    }
}
