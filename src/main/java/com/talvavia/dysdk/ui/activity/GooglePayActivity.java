package com.talvavia.dysdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.talvavia.dysdk.ShunbDySdk;
import com.talvavia.dysdk.ShunbDySdkImp;
import com.talvavia.dysdk.annotation.ResInjectType;
import com.talvavia.dysdk.annotation.LayoutInject;
import com.talvavia.dysdk.annotation.ResInject;
import com.talvavia.dysdk.business.ResultCallback;
import com.talvavia.dysdk.business.ServerApi;
import com.talvavia.dysdk.business.model.CheckResponse;
import com.talvavia.dysdk.business.model.ApiResponse;
import com.talvavia.dysdk.entity.CustomEvent;
import com.talvavia.dysdk.entity.PayParams;
import com.talvavia.dysdk.entity.PayResult;
import com.talvavia.dysdk.entity.Result;
import com.talvavia.dysdk.googlepay.BillingHelper;
import com.talvavia.dysdk.googlepay.GooglePayManager;
import com.talvavia.dysdk.googlepay.OwnedPurchases;
import com.talvavia.dysdk.googlepay.PurchaseItem;
import com.talvavia.dysdk.googlepay.SkuItem;
import com.talvavia.dysdk.utils.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@LayoutInject(name = "shunbdysdk_activity_google_pay")
public class GooglePayActivity extends BaseActivity {
	@ResInject(name = "shunbdy_sdk_google_pay_pbar", type = ResInjectType.VIEW)
	private ProgressBar progressBar;

	private BillingHelper billingHelper;
	private PayParams payParams;
	private GooglePayManager payManager;
	private final String tag = GooglePayActivity.class.getSimpleName();
	private String exceptionMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this call precedes
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Outside taps must not dismiss the small window while a payment is in progress.
		setFinishOnTouchOutside(false);
		super.onCreate(savedInstanceState);
		Window win = this.getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);

		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
		billingHelper=new BillingHelper(this);
		// Every result path reads payParams.getExt(), so the launching intent has to carry a
		// "payParams" extra.
		payParams = getIntent().getParcelableExtra("payParams");
		payManager = new GooglePayManager(this);
		exceptionMsg = getResString("shunbdy_sdk_msg_json_exception");
		startPayFlow();

	}

	private void reportFeeAndCurrency() {
		ShunbDySdkImp.getInstance().trackRevenueAmount(parseFee(payParams.getFee()), payParams.getCurrency());
	}

	private void trackPreviousEvent() {
		CustomEvent event = ShunbDySdk.getInstance().getEvents().getPayPreviousEvent();
		if (event != null) {
			AdjustEvent adjustEvent = new AdjustEvent(event.getId());
			Adjust.trackEvent(adjustEvent);
		}

	}

	private void trackThirdPartyRevenue() {
		CustomEvent event = ShunbDySdk.getInstance().getEvents().getPayThirdPartyEvent();
		if (event != null) {
			AdjustEvent adjustEvent = new AdjustEvent(event.getId());
			adjustEvent.setRevenue(parseFee(payParams.getFee()), payParams.getCurrency().getValue());
			Adjust.trackEvent(adjustEvent);
		}

	}

	private void trackGoogleRevenue() {
		CustomEvent event = ShunbDySdk.getInstance().getEvents().getPayGoogleEvent();
		if (event != null) {
			AdjustEvent adjustEvent = new AdjustEvent(event.getId());
			adjustEvent.setRevenue(parseFee(payParams.getFee()), payParams.getCurrency().getValue());
			Adjust.trackEvent(adjustEvent);
		}

	}

	/**
	 * A null, blank or unparsable fee counts as 0; "4.99" gives 4.99.
	 */
	private double parseFee(String fee) {
		double amount = 0;
		if (fee != null && !fee.trim().isEmpty()) {
			try {
				amount = Double.parseDouble(fee);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return amount;
	}

	private void startPayFlow() {

		// This is checked before any server order is created, so an unsupported device never
		// creates an order.
		if (!billingHelper.isGooglePlaySupported()) {
			PayResult payResult = new PayResult();
			payResult.setFail().setErrorMsg(getString(getStringId("shunbdy_sdk_google_pay_support_not"))).setExtra(payParams.getExt());
			finishWithResult(payResult);
			return;
		}
		ServerApi.getInstance(this).createOrder(payParams.toMap(), new ResultCallback<CheckResponse>() {

			@Override
			public void onResult(CheckResponse result) {
				System.out.println("=======" + result.toString());
				if (!result.isSuccess()) {
					PayResult payResult = new PayResult();
					payResult.setFail().setErrorMsg(result.getMessage()).setExtra(payParams.getExt());
					finishWithResult(payResult);
					return;
				}
				// This runs only once the server has accepted the order, and before the billing
				// service is connected. Revenue is reported only after a purchase.
				trackPreviousEvent();
				// If connect throws synchronously, the activity also ends, with exceptionMsg.
				try {
					payManager.connect(GooglePayActivity.this, new GooglePayManager.Callback<GooglePayManager.Status>() {

						@Override
						public void onResult(GooglePayManager.Status status) {
							LogHelper.i(tag + "_payServiceConnected", status.name());
							if (status != GooglePayManager.Status.SERVICE_CONNECT_STATUS_SECCUSS) {
								PayResult payResult = new PayResult();
								payResult.setFail().setErrorMsg(getResString("shunbdy_sdk_msg_fail_connect_pay_service"))
										.setExtra(payParams.getExt());
								finishWithResult(payResult);
								return;
							}
							purchaseItem(GooglePayActivity.this, result.getProductId(), result.getItemType(), result.getDeveloperPayload());
						}

					});

				} catch (Exception e) {
					e.printStackTrace();
					PayResult payResult = new PayResult();
					payResult.setFail().setErrorMsg(exceptionMsg).setExtra(payParams.getExt());
					finishWithResult(payResult);
				}
			}
		});

	}

	private void purchaseItem(final Activity activity, final String productId, final String type, final String developerPayload) {
		if (activity == null) {
			throw new NullPointerException("activity is null");
		}
		if (!billingHelper.isGooglePlaySupported()) {
			PayResult payResult = new PayResult();
			payResult.setFail().setErrorMsg(getResString("shunbdy_sdk_google_pay_support_not")).setExtra(payParams.getExt());
			finishWithResult(payResult);
			return;
		}
		// Only "inapp" and "subs" are accepted, and each needs its own support check on the
		// connected service.
		if (!"inapp".equals(type) && !"subs".equals(type)) {
			PayResult payResult = new PayResult();
			payResult.setFail().setErrorMsg(getResString("shunbdy_sdk_msg_google_pay_item_type_error")).setExtra(payParams.getExt());
			finishWithResult(payResult);
			return;
		}
		if ("inapp".equals(type)) {
			if (!payManager.isInAppSupported()) {
				PayResult payResult = new PayResult();
				payResult.setFail().setErrorMsg(getResString("shunbdy_sdk_msg_BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE")).setExtra(payParams.getExt());
				finishWithResult(payResult);
				return;
			}
		} else {
			if (!payManager.isSubscriptionSupported()) {
				PayResult payResult = new PayResult();
				payResult.setFail().setErrorMsg(getResString("shunbdy_sdk_msg_BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE")).setExtra(payParams.getExt());
				finishWithResult(payResult);
				return;

			}
		}
		payManager.querySkuDetails(activity, productId, type, true, new GooglePayManager.Callback<Result<ArrayList<SkuItem>>>() {

			@Override
			public void onResult(Result<ArrayList<SkuItem>> details) {
				if (!details.isSeccuss()) {
					PayResult payResult = new PayResult();
					payResult.setFail().setErrorMsg(details.getMsg()).setExtra(payParams.getExt());
					finishWithResult(payResult);
					return;
				}
				payManager.queryPurchases(activity, productId, type, true, new GooglePayManager.Callback<Result<OwnedPurchases>>() {

					@Override
					public void onResult(Result<OwnedPurchases> history) {
						PayResult payResult = new PayResult();
						if (!history.isSeccuss()) {
							payResult.setFail().setErrorMsg(history.getMsg()).setExtra(payParams.getExt());
							finishWithResult(payResult);
							return;
						}
						ArrayList list = history.getData().getPurchases();

						// With nothing owned for this product the purchase starts at once.
						// Otherwise the owned items are consumed first, since an unconsumed in-app
						// item cannot be bought again.
						if (list.isEmpty()) {
							payManager.launchPurchase(activity, productId, type, developerPayload, PURCHASE_REQUEST_CODE, new GooglePayManager.Callback<Result<String>>() {

								@Override
								public void onResult(Result<String> result) {

									PayResult payResult = new PayResult();
									payResult.setStatus(result.isSeccuss() ? PayResult.Status.SECCUSS : PayResult.Status.FAIL).setErrorMsg(result.getMsg())
											.setExtra(payParams.getExt());
									finishWithResult(payResult);

								}
							});

						} else { // 存在未消耗掉的商品，先消耗再购买
							payManager.consumePurchases(list, new GooglePayManager.Callback<Result<ArrayList<PurchaseItem>>>() {

								@Override
								public void onResult(Result<ArrayList<PurchaseItem>> result) {
									PayResult payResult = new PayResult();
									if (result.isSeccuss()) {
										ArrayList<PurchaseItem> l = result.getData();
										// Launch only when every owned item was consumed. A
										// partial count ends the flow as a consume failure.
										if (l.size() == list.size()) { // 消耗成功
											payManager.launchPurchase(activity, productId, type, developerPayload, PURCHASE_REQUEST_CODE, new GooglePayManager.Callback<Result<String>>() {

												@Override
												public void onResult(Result<String> result) {
													PayResult payResult = new PayResult();
													payResult.setStatus(result.isSeccuss() ? PayResult.Status.SECCUSS : PayResult.Status.FAIL).setErrorMsg(result.getMsg())
															.setExtra(payParams.getExt());
													finishWithResult(payResult);
												}

											});

										} else {
											payResult.setFail().setErrorMsg(getResString("shunbdy_sdk_msg_fail_consume_product"))
													.setExtra(payParams.getExt());
											finishWithResult(payResult);
										}

									} else {
										payResult.setFail().setErrorMsg(result.getMsg()).setExtra(payParams.getExt());
										finishWithResult(payResult);
									}

								}
							});

						}

					}
				});

			}
		});

	}

	/**
	 * This request code is passed to launchPurchase and matched in onActivityResult.
	 */
	private final static int PURCHASE_REQUEST_CODE = 10001;
	private int retryCount = 5;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogHelper.e(tag, "onActivityResult requestCode========>> " + requestCode + " " + resultCode);
		// Result codes other than canceled and OK deliver no result here.
		if (requestCode == PURCHASE_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_CANCELED) { // 用户取消
				LogHelper.e(tag, "操作取消");
				PayResult payResult = new PayResult();
				payResult.setCancel().setErrorMsg(getResString("shunbdy_sdk_msg_fail_pay_cancel")).setExtra(payParams.getExt());
				finishWithResult(payResult);

			} else if (resultCode == Activity.RESULT_OK) {
				int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
				System.out.println("onActivityResult responseCode========>> " + responseCode);
				// A missing RESPONSE_CODE extra reads as 0 and also takes this branch. Revenue is
				// tracked here, before the server has verified the purchase.
				if (responseCode == 0) { // 交易成功
					String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
					String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
					System.out.println("onActivityResult purchaseData========>> " + purchaseData);
					System.out.println("onActivityResult dataSignature========>> " + dataSignature);
					trackGoogleRevenue();
					reportFeeAndCurrency();
					retryCount = 0;
					verifyPurchase(purchaseData, dataSignature);

				} else {

					PayResult payResult = new PayResult();
					payResult.setFail().setErrorMsg(billingHelper.getResponseMessage(responseCode)).setExtra(payParams.getExt());
					finishWithResult(payResult);
				}

			}
		}

	}

	private void verifyPurchase(final String data, final String signature) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("inapp_purchase_data", data);
		map.put("inapp_data_signature", signature);
		ServerApi.getInstance(this).verifyGooglePurchase(map, new ResultCallback<ApiResponse>() {

			@Override
			public void onResult(ApiResponse result) {

				if (result.isSuccess()) {
					PayResult payResult = new PayResult();
					payResult.setSeccuss().setCode(result.getCode()).setErrorMsg(getResString("shunbdy_sdk_msg_succ_pay")).setExtra(payParams.getExt());
					finishWithResult(payResult);

				} else {
					// 校验失败时重试，超过次数后返回失败
					if (retryCount <= 5) {
						retryCount++;
						verifyPurchase(data, signature);
					} else {
						PayResult payResult = new PayResult();
						payResult.setFail().setErrorMsg(result.getMessage()).setExtra(payParams.getExt());
						finishWithResult(payResult);
						retryCount = 0;
					}
				}

			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a connected or connecting manager is disconnected.
		if (payManager.getStatus() == GooglePayManager.Status.SERVICE_CONNECT_STATUS_SECCUSS || payManager.getStatus() == GooglePayManager.Status.SERVICE_CONNECT_STATUS_CONNECTING) {
			payManager.disconnect(this);
		}

	}

	private void notifyResult(PayResult result, boolean isToFinish) {
		ShunbDySdkImp.getInstance().finishPay(this, result, isToFinish);

	}

	/**
	 * Every outcome goes through here with isToFinish true, so the SDK also closes this activity.
	 */
	private void finishWithResult(PayResult result) {
		notifyResult(result, true);

	}

	/**
	 * Back does not call super. It reports a cancel instead, so the caller still gets a result.
	 */
	@Override
	public void onBackPressed() {
		PayResult payResult = new PayResult();
		payResult.setCancel().setErrorMsg(getResString("shunbdy_sdk_msg_fail_pay_cancel")).setExtra(payParams.getExt());
		finishWithResult(payResult);
	}
}
