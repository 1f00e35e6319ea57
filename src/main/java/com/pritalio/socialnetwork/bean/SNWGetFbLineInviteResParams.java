/*
 * The constructor parses the server's JSON answer at once and keeps each field final; the getters
 * only return them. A missing fbShare or invite object still yields an Activity, with a null code
 * and no prizes. isSuccess checks the answer's code.
 */
package com.pritalio.socialnetwork.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The share and invite rewards of a role: the prizes of each activity, the invite count, the
 * role's recommend code and the invite text.
 */
public class SNWGetFbLineInviteResParams {

	/**
	 * Both fields are copied as strings, so a numeric qty arrives as its text.
	 */
	public static class Prize {
		public String packageName;
		public String qty;
	}

	public static class Activity {
		public String activityCode;
		public List<Prize> prizeList = new ArrayList<Prize>();

		/**
		 * With null JSON, activityCode stays null and prizeList stays empty but not null.
		 */
		Activity(JSONObject json) {
			if (json == null) {
				return;
			}
			activityCode = json.optString("activityCode");
			JSONArray prizes = json.optJSONArray("prizeList");
			// A missing prizeList array skips the loop, leaving the list empty.
			for (int i = 0; prizes != null && i < prizes.length(); i++) {
				Prize prize = new Prize();
				prize.packageName = prizes.optJSONObject(i).optString("packageName");
				prize.qty = prizes.optJSONObject(i).optString("qty");
				prizeList.add(prize);
			}
		}
	}

	private final String code;
	private final Activity fbShare;
	private final Activity invite;
	private final String inviteSuccess;
	private final String recommCode;
	private final String content;

	public SNWGetFbLineInviteResParams(String response) throws org.json.JSONException {
		// A response that is not a JSON object throws JSONException out of the constructor, so no
		// half-filled instance exists.
		JSONObject json = new JSONObject(response);
		code = json.optString("code");
		fbShare = new Activity(json.optJSONObject("fbShare"));
		invite = new Activity(json.optJSONObject("invite"));
		// Defaults to "0" when the key is absent, whereas the other strings default to "".
		inviteSuccess = json.optString("inviteSuccess", "0");
		recommCode = json.optString("recommCode");
		content = json.optString("content");
	}

	public boolean isSuccess() {
		// Only the exact code "1000" counts as success; a missing code gives "" and false.
		return "1000".equals(code);
	}

	public Activity getFbShare() {
		return fbShare;
	}

	public Activity getInvite() {
		return invite;
	}

	public String getInviteSuccess() {
		return inviteSuccess;
	}

	public String getRecommCode() {
		return recommCode;
	}

	public String getContent() {
		return content;
	}
}
