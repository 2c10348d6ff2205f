/*
 * Title-less dialog whose layout and text view are found by resource name; setLoadingText replaces
 * its message.
 */
package com.talvavia.dysdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import com.talvavia.dysdk.model.ResNames;

/**
 * 请求服务端时显示的进度对话框
 */
public class LoadingDialog extends Dialog {
    private final TextView loadingText;

    public LoadingDialog(Activity activity) {
        super(activity);
        // Must come before setContentView, or Android throws because content was added before the
        // feature was requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ResNames resNames = ResNames.getInstance(activity);
        setContentView(resNames.getLayoutId("shunbdysdk_dialog_loading"));
        // A missing view id leaves loadingText null, and setLoadingText would then fail.
        loadingText = findViewById(resNames.getViewId("shunbdy_sdk_loading_text"));
    }

    public void setLoadingText(String text) {
        loadingText.setText(text);
    }
}
