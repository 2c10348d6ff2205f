/*
 * Screen for choosing a top-up method. It reads the PayParams from the payParams extra; the Google
 * button forwards them to GooglePayActivity and closes, while the close button and Back both
 * report a cancelled PayResult carrying the order's ext value through finishPay.
 */
package com.talvavia.dysdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.talvavia.dysdk.ShunbDySdkImp;
import com.talvavia.dysdk.annotation.LayoutInject;
import com.talvavia.dysdk.annotation.ResInject;
import com.talvavia.dysdk.annotation.ResInjectType;
import com.talvavia.dysdk.entity.PayParams;
import com.talvavia.dysdk.entity.PayResult;

/**
 * 选择充值方式
 */
@LayoutInject(name = "shunbdysdk_activity_pay")
public class PayActivity extends BaseActivity {
    @ResInject(name = "shunbdy_sdk_pay_google", type = ResInjectType.VIEW)
    private Button googleButton;
    @ResInject(name = "shunbdy_sdk_pay_close", type = ResInjectType.VIEW)
    private Button closeButton;

    private PayParams payParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here; onBackPressed calls getExt on it, so the extra must be present.
        payParams = getIntent().getParcelableExtra("payParams");
        googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GooglePayActivity reports the result, so this screen only closes.
                Intent it = new Intent(PayActivity.this, GooglePayActivity.class);
                it.putExtra("payParams", payParams);
                startActivity(it);
                finish();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close takes the same path as Back, so both give the same cancel result.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        PayResult payResult = new PayResult();
        // A new PayResult starts as FAIL; setCancel turns it into CANCEL before the message and
        // ext are added.
        payResult.setCancel().setErrorMsg(getResString("shunbdy_sdk_msg_fail_pay_cancel")).setExtra(payParams.getExt());
        ShunbDySdkImp.getInstance().finishPay(this, payResult, true);
    }
}
