package com.galbevel.sdk.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the speech recognizer's dictation result: the first candidate word of each segment.
 */
public class GJsonParser {

	/** Joins ws[i].cw[0].w; on malformed input returns what it has read so far. */
	public static String parseIatResult(String json) {
		StringBuilder text = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				text.append(words.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text.toString();
	}
}
