package com.pritalio.core.tools;

import org.json.JSONArray;
import org.json.JSONObject;

public class EfunJSONUtil {

	/** Returns the trimmed JSON object or array text, or "" for null, blank or non-JSON input. */
	public static String efunTransformToJSONStr(String raw) {
		if (EfunStringUtil.isEmpty(raw)) {
			return "";
		}
		String str = raw.trim();
		try {
			if (str.startsWith("[")) {
				new JSONArray(str);
			} else {
				new JSONObject(str);
			}
			return str;
		} catch (Exception e) {
			PritalioLogUtil.logE("not json: " + raw);
			return "";
		}
	}

	/** Whether the object is a server answer: it carries a code. */
	public static boolean efunVerificationRequest(JSONObject json) {
		return json != null && json.has("code");
	}
}
