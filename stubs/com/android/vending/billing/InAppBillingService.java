/*
 * Stand-in for the store's in-app billing service, in process and with no network. It answers
 * unpaid: a purchase ends as cancelled (RESPONSE_CODE 1), and nothing is owned. Only a Wallet set
 * by code among the tests pays. A paid purchase is owned until consumed; its signature is the
 * Base64 SHA-256 of its JSON (the stand-in pay server checks it the same way).
 */
package com.android.vending.billing;

import android.os.Bundle;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class InAppBillingService {

	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;
	public static final int RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int RESULT_ITEM_NOT_OWNED = 8;

	/** Decides whether the buyer pays for a product. */
	public interface Wallet {
		boolean pay(String packageName, String sku);
	}

	private static final InAppBillingService instance = new InAppBillingService();

	private Wallet wallet = new Wallet() {
		public boolean pay(String packageName, String sku) {
			return false;
		}
	};
	/** purchase token -> {sku, purchase JSON, signature} */
	private final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
	private int nextOrder = 1;

	public static InAppBillingService getInstance() {
		return instance;
	}

	public synchronized void setWallet(Wallet wallet) {
		this.wallet = wallet;
	}

	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return RESULT_OK;
	}

	/** Buys a product: RESPONSE_CODE, and INAPP_PURCHASE_DATA / INAPP_DATA_SIGNATURE when paid. */
	public synchronized Bundle buy(String packageName, String sku, String developerPayload) {
		Bundle result = new Bundle();
		for (String[] p : owned.values()) {
			if (p[0].equals(sku)) {
				result.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
				return result;
			}
		}
		if (!wallet.pay(packageName, sku)) {
			result.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
			return result;
		}
		int order = nextOrder++;
		String token = "token." + order + "." + System.nanoTime();
		String json = "{\"orderId\":\"GPA.STANDIN-" + order + "\",\"packageName\":\"" + packageName + "\",\"productId\":\""
				+ sku + "\",\"purchaseTime\":" + System.currentTimeMillis() + ",\"purchaseState\":0,\"developerPayload\":\""
				+ (developerPayload == null ? "" : developerPayload) + "\",\"purchaseToken\":\"" + token + "\"}";
		String signature = sign(json);
		owned.put(token, new String[] { sku, json, signature });
		result.putInt("RESPONSE_CODE", RESULT_OK);
		result.putString("INAPP_PURCHASE_DATA", json);
		result.putString("INAPP_DATA_SIGNATURE", signature);
		return result;
	}

	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> skus = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (String[] p : owned.values()) {
			skus.add(p[0]);
			data.add(p[1]);
			signatures.add(p[2]);
		}
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", RESULT_OK);
		result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return result;
	}

	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return owned.remove(purchaseToken) == null ? RESULT_ITEM_NOT_OWNED : RESULT_OK;
	}

	static String sign(String data) {
		try {
			return Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(data.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
