/*
 * Sends the install report and marks it done. The caller's map is changed in place, gaining
 * gameCode, timestamp and signature, and is posted through EfunTcUiRequest with a spare url. Only
 * a JSON reply whose code is "1000" saves the reported flag.
 */
package com.pritalio.ads.server;

import android.content.Context;

import com.pritalio.ads.util.SPUtil;
import com.pritalio.core.tools.EfunStringUtil;
import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.network.EfunTcUiRequest;

import java.util.Map;

import org.json.JSONObject;

/**
 * Reports the install (activation) to the ads server. Blocking: call it off the main thread.
 */
public class AdvertisingService {

	private static final AdvertisingService instance = new AdvertisingService();

	public static AdvertisingService getInstance() {
		return instance;
	}

	/** Posts the statistics, signed MD5(appKey + gameCode + timestamp); true once accepted. */
	public boolean egActivationAdvertising(Context context, String url, String spareUrl, Map<String, String> params,
			String gameCode, String appKey) {
		String timestamp = System.currentTimeMillis() + "";
		params.put("gameCode", gameCode);
		params.put("timestamp", timestamp);
		// The signature covers appKey, gameCode and the same timestamp sent in the fields, joined
		// in that order with no separator.
		params.put("signature", EfunStringUtil.toMd5(appKey + gameCode + timestamp, false));
		String response = EfunTcUiRequest.doEfunTcUiRequest(params, url, spareUrl);
		PritalioLogUtil.logD("ads_installStatistics: " + response);
		try {
			if ("1000".equals(new JSONObject(response).optString("code"))) {
				SPUtil.saveInstallReported(context);
				return true;
			}
		} catch (Exception e) {
			// A reply that is not JSON ends up here and returns false, leaving the flag unset so a
			// later service start retries.
			PritalioLogUtil.logE("ads_installStatistics failed: " + response);
		}
		return false;
	}
}
