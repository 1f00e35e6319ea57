/*
 * Turns an FWReqParams into the form pairs for two requests, each carrying the app-wide language
 * read from AppCore at build time. The button-status list adds a sign field but does not send the
 * app key itself. The announce-URL list sends serverCode in place of version and has no signature.
 * Both methods return a new list and never return null, and both need a non-null parameters
 * argument.
 */
package com.pritalio.fw.util;

import com.pritalio.core.AppCore;
import com.pritalio.core.tools.EfunStringUtil;
import com.pritalio.fw.bean.FWReqParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FWParamsBuilder {
	
	/**
	 * 取得按鈕狀態
	 */
	public static List<NameValuePair> buildGetBtnStatus(FWReqParams parameters) {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();

		valuePairs.add(new BasicNameValuePair("gameCode", parameters.getGameCode()));
		valuePairs.add(new BasicNameValuePair("version", parameters.getVersionName()));
		valuePairs.add(new BasicNameValuePair("language", AppCore.getInstance().getLanguage()));
		// The sign is an MD5 of app key, game code and version name joined with no separator, in
		// that order. For example, key "k", code "g" and version "1.0" hash the string "kg1.0".
		valuePairs.add(new BasicNameValuePair("sign",
				EfunStringUtil.toMd5(parameters.getAppKey() + parameters.getGameCode() + parameters.getVersionName(), false)));

		return valuePairs;
	}
	
	/**
	 * 取得公告URL
	 */
	public static List<NameValuePair> buildGetGSAnnounceURL(FWReqParams parameters) {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();

		valuePairs.add(new BasicNameValuePair("gameCode", parameters.getGameCode()));
		valuePairs.add(new BasicNameValuePair("serverCode", parameters.getServerCode()));
		valuePairs.add(new BasicNameValuePair("language", AppCore.getInstance().getLanguage()));

		return valuePairs;
	}
	
}
