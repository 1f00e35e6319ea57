/*
 * Asks a server whether an activity is open. The caller's map becomes POST form fields, and the
 * request goes first to the preferred base URL. It falls back to the spare base only when the
 * first reply is empty, and the reply passes through the JSON helper before it is returned.
 */
package com.pritalio.network.impl;

import android.text.TextUtils;

import com.pritalio.core.http.EfunHttpUtil;
import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.core.tools.EfunJSONUtil;
import com.pritalio.network.EfunAnnouncement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EfunAnnouncementImpl implements EfunAnnouncement {

	@Override
	public String checkAnnouncementIsOpen(Map<String, String> dataMap, String preUrl, String spaUrl) {
		List<NameValuePair> paramsList = makeParams(dataMap);
		// An empty or null map yields no fields, so no request is made and null is returned.
		if (paramsList == null || paramsList.isEmpty()) {
			return null;
		}
		String response = "";
		if (!TextUtils.isEmpty(preUrl)) {
			// A base missing its trailing slash gets one, so the endpoint name joins as its own
			// path segment.
			if(!preUrl.endsWith("/"))preUrl += "/";
			preUrl += "fb_checkActivityisOpen.shtml";
			PritalioLogUtil.logI("CHECKACTIVITYISOPEN preUrl:  " + preUrl);
			response = EfunHttpUtil.efunExecutePostRequest(preUrl, paramsList);
		} else {
			PritalioLogUtil.logE("没有配置首选地址！");
		}
		// Empty covers both an unset preferred base and an empty reply from it, so the spare base
		// is tried in either case.
		if (TextUtils.isEmpty(response)) {
			if (!TextUtils.isEmpty(spaUrl)) {
				if(!spaUrl.endsWith("/"))spaUrl += "/";
				spaUrl += "fb_checkActivityisOpen.shtml";
				PritalioLogUtil.logI("CHECKACTIVITYISOPEN spaUrl:  " + spaUrl);
				response = EfunHttpUtil.efunExecutePostRequest(spaUrl, paramsList);
			} else {
				PritalioLogUtil.logE("没有配置备用地址！");
			}
		}
		return EfunJSONUtil.efunTransformToJSONStr(response);
	}
	
	private List<NameValuePair> makeParams(Map<String, String> datas) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if(datas != null && !datas.isEmpty()) {
			for(Map.Entry<String, String> entrys : datas.entrySet()) {
				params.add(new BasicNameValuePair(entrys.getKey(), entrys.getValue()));
			}
		}
		return params;
	}

}
