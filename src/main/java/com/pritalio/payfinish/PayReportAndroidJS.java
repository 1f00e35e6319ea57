/*
 * Methods a WebView page can call, each forwarding to the shared PayReporter;
 * PayReporter.getInstance(Context) must have run first, as the no-argument getInstance returns
 * null until then.
 */
package com.pritalio.payfinish;

import android.webkit.JavascriptInterface;

import com.pritalio.core.tools.PritalioLogUtil;

public class PayReportAndroidJS {
	
	@JavascriptInterface
	public void payFinish(String code, float money, String currency) {
		PritalioLogUtil.logD("PayReportAndroidJS, payFinish, code = " + code + "money = " + money + "Currency = " + currency);
		PayReporter.getInstance().report(code, money, currency);
	}
	
	@JavascriptInterface
	public void molpay(String orderId) {
		PayReporter.getInstance().startMolPay(orderId);
	}
	
	
}
