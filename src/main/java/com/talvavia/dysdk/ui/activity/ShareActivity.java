/*
 * Opens the system share chooser with the share text followed by this app's store page address
 * built from its package name, then finishes at once. With no layout annotation it shows no screen
 * of its own.
 */
package com.talvavia.dysdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * 把分享文字和游戏的商店链接交给系统的分享选择器
 */
public class ShareActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, getResString("shunbdy_sdk_share_text")
                + " https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(send, getResString("shunbdy_sdk_share_title")));
        finish();
    }
}
