/*
 * Sends one form post built from a map's fields, falling back from a preferred URL to a spare one,
 * and returns the answer after passing it through the JSON string helper.
 */
package com.pritalio.network;

import com.pritalio.core.http.EfunHttpUtil;
import com.pritalio.core.tools.EfunJSONUtil;
import com.pritalio.core.tools.EfunStringUtil;
import com.pritalio.core.tools.PritalioLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EfunTcUiRequest {

	/**
	 * Posts the fields to the preferred full URL, then to the spare one when the answer is empty.
	 * An empty URL is skipped.
	 */
	public static String doEfunTcUiRequest(Map<String, String> dataMap, String preferredUrl, String spareUrl) {
		// Each map entry becomes one form field, so the map's iteration order sets the field
		// order.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : dataMap.entrySet()) {
			params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		// Starts empty so that, when the preferred URL is blank, the spare-URL test below still
		// runs.
		String response = "";
		if (EfunStringUtil.isNotEmpty(preferredUrl)) {
			response = EfunHttpUtil.efunExecutePostRequest(preferredUrl, params);
		}
		// The spare URL is tried only when the answer so far is empty, for example a blank
		// preferred URL or an empty reply; if both URLs are blank, the empty string goes on to the
		// transform.
		if (EfunStringUtil.isEmpty(response) && EfunStringUtil.isNotEmpty(spareUrl)) {
			response = EfunHttpUtil.efunExecutePostRequest(spareUrl, params);
		}
		PritalioLogUtil.logD("doEfunTcUiRequest response: " + response);
		return EfunJSONUtil.efunTransformToJSONStr(response);
	}
}
