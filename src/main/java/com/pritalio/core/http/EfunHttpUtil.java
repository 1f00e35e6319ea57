/*
 * Sends a blocking HTTP form POST through the Apache client and returns the response body as text.
 * A non-200 status, a missing body or any exception is logged and yields an empty string.
 */
package com.pritalio.core.http;

import com.pritalio.core.tools.PritalioLogUtil;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class EfunHttpUtil {

	/**
	 * Thirty seconds, in milliseconds, used for both the connect timeout and the socket read
	 * timeout.
	 */
	private static final int TIME_OUT = 30 * 1000;

	/**
	 * Posts the fields as a UTF-8 form and returns the body, or "" on any failure. Blocking: call
	 * it off the main thread.
	 */
	public static String efunExecutePostRequest(String url, List<NameValuePair> params) {
		try {
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			DefaultHttpClient client = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(client.getParams(), TIME_OUT);
			HttpConnectionParams.setSoTimeout(client.getParams(), TIME_OUT);
			HttpResponse response = client.execute(httpPost);
			int status = response.getStatusLine().getStatusCode();
			// A 200 without an entity falls through to the log line and the empty result, like any
			// other status.
			if (status == 200 && response.getEntity() != null) {
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			}
			PritalioLogUtil.logE("status isn't 200 : " + status + " url: " + url);
		} catch (Exception e) {
			PritalioLogUtil.logE(e);
		}
		return "";
	}
}
