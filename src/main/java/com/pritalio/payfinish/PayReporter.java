/*
 * Holds pay results for the whole process. Results arrive directly with an amount, through a SKU
 * whose USD price is fetched first, or as queued order ids that checkMolPay queries one at a time.
 * A success sets paySuccess and passes the amount to every registered Recorder. Both flags stay
 * set until resetFlag, and the order id list is only touched while holding molOrderIdLock.
 */
package com.pritalio.payfinish;

import android.content.Context;

import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.http.RestGetJson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class PayReporter {
	
	public interface Recorder {
		public void pay(float money, String currency);
	}
	
	/**
	 * Codes are compared with equals; PAY_CANCEL and unknown codes set neither flag.
	 */
	public static String PAY_SUCCESS = "1000";
	public static String PAY_CANCEL = "1001";
	public static String PAY_FAIL = "9999";
	
	private static PayReporter instance = null;
	private Context ctx;
	private boolean paySuccess = false;
	private boolean payFail = false;
	private List<Recorder> recorderList = new ArrayList<Recorder>();
	private List<String> molOrderIdList = new ArrayList<String>();
	private Lock molOrderIdLock = new ReentrantLock();
	
	
	public boolean isPaySuccess() {
		return paySuccess;
	}

	public boolean isPayFail() {
		return payFail;
	}

	private PayReporter(Context context) {
		this.ctx = context;
	}
	
	public static PayReporter getInstance(Context context) {
		if (instance == null) {
			instance = new PayReporter(context);
		}
		return instance;
	}
	
	public static PayReporter getInstance() {
		return instance;
	}
	
	public void resetFlag() {
		paySuccess = false;
		payFail = false;
	}
	
	public void addRecorder(Recorder recorder) {
		this.recorderList.add(recorder);
	}
	
	public void report(String code, String sku) {
		if (!PAY_SUCCESS.equals(code)) {
			PritalioLogUtil.logI("PayReporter: 消費失敗");
			return;
		}
		
		// Only a success triggers the price lookup; the listener then calls the three-argument
		// report with the price in USD.
		new APIGetSkuPrice(ctx).asyncExecute(new GetSkuPriceListener(code, sku));
	}
	
	private class GetSkuPriceListener implements RestGetJson.Listener {
		private String payResultCode, sku;
		public GetSkuPriceListener(String code, String sku) {
			this.payResultCode = code;
			this.sku = sku;
		}
		@Override
		public void done(JSONObject json) {
			try {
				// Expects productInfo to hold an array per SKU whose first element is the price; a
				// missing key throws, and the success is only logged, not reported.
				double price = json.getJSONObject("productInfo").getJSONArray(sku).getDouble(0);
				PritalioLogUtil.logI("PayReporter: 準備報告花費 " + price + "USD");
				report(payResultCode, (float)price, "USD");
			} catch (JSONException e) {
				PritalioLogUtil.logE(e);
			}
		}
	}
	
	/**
	 * Updates the pay flags and, on success, notifies all recorders.
	 * 
	 * @param code
	 * @param money
	 * @param currency
	 */
	public void report(String code, float money, String currency) {
		if(PAY_SUCCESS.equals(code)) {
			paySuccess = true;
		}
		if (PAY_FAIL.equals(code)) {
			payFail = true;
		}
		// For example, report("1000", 4.99f, "USD") sets paySuccess and calls pay(4.99, "USD") on
		// each recorder in registration order.
		if (PAY_SUCCESS.equals(code)) {
			for (Recorder recorder : recorderList) {
				recorder.pay(money, currency);
			}
		}
	}

	public void startMolPay(String orderId) {
		PritalioLogUtil.logD("PayReporter, startMolPay(), orderId = " + orderId);
		try {
			molOrderIdLock.lock();
			// Duplicate ids are dropped, so an order waiting in the queue is queried once.
			if(!molOrderIdList.contains(orderId)) {
				molOrderIdList.add(orderId);
			}
		} finally {
			molOrderIdLock.unlock();
		}
	}
	
	public boolean hasMolPay() {
		PritalioLogUtil.logD("PayReporter, hasMolPay()");
		try {
			molOrderIdLock.lock();
			return molOrderIdList.size() > 0;
		} finally {
			molOrderIdLock.unlock();
		}
	}
	
	/**
	 * check all mol pay
	 */
	public void checkMolPay() {
		PritalioLogUtil.logD("PayReporter, checkMolPay()");
		try {
			molOrderIdLock.lock();
			if(molOrderIdList.size()==0){
				return;
			}
			PritalioLogUtil.logD("PayReporter, checkMolPay(), listSize = " + molOrderIdList.size() + ",  item(0) = " + molOrderIdList.get(0));
			String orderId = molOrderIdList.get(0);
			// The id is removed before the query, so a failed or non-success reply does not retry
			// it.
			molOrderIdList.remove(0);
			new APIMolGetPayFinishData(ctx, orderId).asyncExecute(new RestGetJson.Listener() {
				@Override
				public void done(JSONObject json) {
					// A missing code defaults to the failure value and is ignored; only 1000
					// reports money, with money defaulting to 0 and currency to empty.
					if(json.optString("code","9999").equals("1000")) {
						double money = json.optDouble("money",0);
						String currency = json.optString("currency","");
						report(PAY_SUCCESS, (float)money, currency);
					}
					// Calling checkMolPay again after each reply drains the queue one order at a
					// time until it is empty.
					checkMolPay();
				}
			});
		}finally {
			molOrderIdLock.unlock();
		}
	}
}
