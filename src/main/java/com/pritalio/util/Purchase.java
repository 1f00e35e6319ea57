/*
 * Parses a store purchase's JSON once, in the constructor. It keeps the raw JSON, the signature
 * and the item type beside the SKU, state and token read from it. Malformed JSON throws
 * JSONException, and no object is made.
 */
package com.pritalio.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it: its JSON and signature.
 */
public class Purchase {

	private final String itemType;
	private final String originalJson;
	private final String signature;
	private final String sku;
	private final int purchaseState;
	private final String token;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		this.itemType = itemType;
		this.originalJson = jsonPurchaseInfo;
		this.signature = signature;
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		// A missing productId gives "", so Inventory would file such a purchase under the empty
		// key.
		sku = o.optString("productId");
		// A missing purchaseState reads as 0, the purchased state.
		purchaseState = o.optInt("purchaseState");
		// "token" is preferred, then "purchaseToken", then "" when neither is present.
		token = o.optString("token", o.optString("purchaseToken"));
	}

	public String getSku() {
		return sku;
	}

	/** 0 purchased, 1 cancelled, 2 refunded. */
	public int getPurchaseState() {
		return purchaseState;
	}

	public String getToken() {
		return token;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	@Override
	public String toString() {
		return "PurchaseInfo(type:" + itemType + "):" + originalJson;
	}
}
