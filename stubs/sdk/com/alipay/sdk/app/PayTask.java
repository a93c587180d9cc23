package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask: a billing stand-in. pay() never pays; it answers at once
 * with Alipay's result string for a payment the user cancelled (resultStatus 6001).
 */
public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={用户取消支付};result={}";
	}
}
