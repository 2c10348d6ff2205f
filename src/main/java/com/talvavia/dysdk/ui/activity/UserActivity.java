/*
 * User center: shows the account name and uid from the SDK's LoginResult, and on logout blanks
 * that uid's saved token in the account table before reporting a successful LogoutResult through
 * finishLogout.
 */
package com.talvavia.dysdk.ui.activity;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvavia.dysdk.ShunbDySdkImp;
import com.talvavia.dysdk.annotation.LayoutInject;
import com.talvavia.dysdk.annotation.ResInject;
import com.talvavia.dysdk.annotation.ResInjectType;
import com.talvavia.dysdk.database.DatabaseHelper;
import com.talvavia.dysdk.database.table.TableSchema;
import com.talvavia.dysdk.entity.LoginResult;
import com.talvavia.dysdk.entity.LogoutResult;

/**
 * 用户中心：显示当前账号，可登出
 */
@LayoutInject(name = "shunbdysdk_activity_user")
public class UserActivity extends BaseActivity {
    @ResInject(name = "shunbdy_sdk_user_account", type = ResInjectType.VIEW)
    private TextView accountText;
    @ResInject(name = "shunbdy_sdk_user_logout", type = ResInjectType.VIEW)
    private Button logoutButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LoginResult loginResult = ShunbDySdkImp.getInstance().getLoginResult();
        // Shown as name (uid 123); if no login has filled these fields, concatenation prints null
        // in their place.
        accountText.setText(loginResult.getUsername() + " (uid " + loginResult.getUid() + ")");
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saved token is cleared, so the next login shows the form again.
                ContentValues values = new ContentValues();
                values.put(TableSchema.TOKEN, "");
                SQLiteDatabase db = new DatabaseHelper(UserActivity.this).getWritableDatabase();
                // Only the token column changes, so the row keeps its uid, username and time; rows
                // match by uid, and if none matches nothing is updated.
                db.update(TableSchema.TABLE, values, TableSchema.UID + " = ?", new String[]{loginResult.getUid()});
                db.close();
                // Logout is reported as successful whatever the update count was.
                ShunbDySdkImp.getInstance().finishLogout(UserActivity.this,
                        new LogoutResult(true, getResString("shunbdy_sdk_msg_succ_logout")));
            }
        });
    }
}
