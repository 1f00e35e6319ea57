/*
 * Collects the install report's fields into a new map on each call. AdvertisingService later adds
 * its signing fields to that same map.
 */
package com.pritalio.ads.server;

import android.content.Context;

import com.pritalio.ads.util.SPUtil;
import com.pritalio.core.AppCore;
import com.pritalio.core.tools.EfunLocalUtil;
import com.pritalio.platform.efdlogin.common.util.EfdUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The install statistics' fields: the advertiser, partner and referrer, and the device.
 */
public class AdvertService {

	/**
	 * The instance is created eagerly, so getInstance never returns null.
	 */
	private static final AdvertService instance = new AdvertService();

	public static AdvertService getInstance() {
		return instance;
	}

	public Map<String, String> initAdsPostParams(Context context) {
		Map<String, String> params = new HashMap<String, String>();
		// A missing advertiser or partner value becomes the given default, which is an empty
		// string here.
		params.put("advertiser", SPUtil.takeAdvertisersName(context, ""));
		params.put("partner", SPUtil.takePartnerName(context, ""));
		params.put("referrer", EfdUtil.takeReferrer(context, ""));
		params.put("mac", EfunLocalUtil.getLocalMacAddress(context));
		params.put("imei", EfunLocalUtil.getLocalImeiAddress(context));
		params.put("androidid", EfunLocalUtil.getLocalAndroidId(context));
		params.put("systemVersion", EfunLocalUtil.getOsVersion());
		params.put("deviceType", EfunLocalUtil.getDeviceType());
		params.put("packageName", context.getPackageName());
		params.put("version", AppCore.getInstance(context).getVersionName());
		return params;
	}
}
