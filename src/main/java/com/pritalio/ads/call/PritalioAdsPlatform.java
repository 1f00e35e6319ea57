/*
 * Starts the ad S2S service from an activity, first recording that activity in PritalioAdsManager
 * and optionally passing a background flag and an AdsHttpParams bundle as intent extras. The
 * partner entry points persist the advertiser and partner names through PritalioAdsManager before
 * starting the service. The two-post variant then also sends an install-statistics request
 * directly, so two posts go out.
 */
package com.pritalio.ads.call;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.pritalio.ads.activity.PritalioAdsS2SService;
import com.pritalio.ads.bean.AdsHttpParams;
import com.pritalio.ads.server.AdvertService;
import com.pritalio.ads.server.AdvertisingService;
import com.pritalio.core.res.EfunResConfiguration;
import com.pritalio.core.tools.EfunStringUtil;

import java.util.Map;

/**
 * 为广告平台对外提供的类，主要包含了启动方案和启动参数
 */
public class PritalioAdsPlatform
{

    /**
     * 一次启动接口
     * 
     * @param activity
     */
    public static void initPritalioAdsS2S(Activity activity) {
        Log.i("pritalioLog", "initPritalioAdsS2S 启动");
        // The activity is stored before startService, so PritalioAdsManager.getActivity returns it
        // by the time the service has been asked to start.
        PritalioAdsManager.setActivity(activity);
        Intent intent = new Intent(activity, PritalioAdsS2SService.class);
        activity.startService(intent);
    }

    /**
     * 广告启动方案
     * 
     * @param activity
     * @param isbackground是否后台运行
     */
    public static void initPritalioAdsS2S(Activity activity, boolean isbackground) {
        Log.i("pritalioLog", "initPritalioAdsS2S 启动");
        PritalioAdsManager.setActivity(activity);
        Intent intent = new Intent(activity, PritalioAdsS2SService.class);
        // The flag travels under the key EFUN_S2S_RUN_FLAG; the one-argument overload leaves this
        // extra out entirely.
        intent.putExtra("EFUN_S2S_RUN_FLAG", isbackground);
        activity.startService(intent);
    }

    /**
     * 广告启动方案
     * 
     * @param activity
     * @param params广告所需的一些参数
     * @param isbackground是否后台运行
     */
    public static void initPritalioAdsS2S(Activity activity, AdsHttpParams params,
            boolean isbackground) {
        Log.i("pritalioLog", "initPritalioAdsS2S 启动");
        PritalioAdsManager.setActivity(activity);
        Intent intent = new Intent(activity, PritalioAdsS2SService.class);
        // Only this overload limits the intent to the calling app's own package.
        intent.setPackage(activity.getPackageName());
        intent.putExtra("EFUN_S2S_RUN_FLAG", isbackground);
        // A null params leaves the EFUN_ADSHTTP_PARAMS extra absent rather than putting a null
        // value.
        if (params != null) {
            intent.putExtra("EFUN_ADSHTTP_PARAMS", params);
        }
        activity.startService(intent);
    }

    /**
     * 保存Partner参数后启动广告
     * 
     * @param activity
     * @param advertisersName
     * @param partnerName
     */
    public static void initPritalioAdsWithPartner(Activity activity, String advertisersName,
            String partnerName) {
        // The names are saved to preferences before the service is started, so they are already
        // stored when it begins.
        PritalioAdsManager.setAdvertisersName(activity, advertisersName);
        PritalioAdsManager.setPartnerName(activity, partnerName);
        initPritalioAdsS2S(activity);
    }

    /**
     * 设置Partner启动广告方案，并发送两次post
     * 
     * @param activity
     * @param advertisersName
     * @param partnerName
     */
    public static void initPritalioAdsSendTwoPost(Activity activity, String advertisersName,
            String partnerName) {
        // Order matters here: the names are saved and the service is started first, and then the
        // direct activation request is sent as the second post.
        initPritalioAdsWithPartner(activity, advertisersName, partnerName);
        initPritalioAdsOnlyS2S(activity);
    }

    /**
     * 发送两次post时用到的激活统计请求
     * 
     * @param activity
     */
    private static void initPritalioAdsOnlyS2S(Activity activity) {
        Map<String, String> params = AdvertService.getInstance().initAdsPostParams(activity);
        String mAdvertisingUrl = EfunResConfiguration.getAdsPreferredUrl(activity);
        String mAdvertisingSpareUrl = EfunResConfiguration.getAdsSpareUrl(activity);
        // The endpoint path is appended only to a non-empty base URL; an empty URL is passed on
        // unchanged. For example, a base ending in "/" becomes that base followed by
        // "ads_installStatistics.shtml".
        if (EfunStringUtil.isNotEmpty(mAdvertisingUrl)) {
            mAdvertisingUrl += "ads_installStatistics.shtml";
        }
        if (EfunStringUtil.isNotEmpty(mAdvertisingSpareUrl)) {
            mAdvertisingSpareUrl += "ads_installStatistics.shtml";
        }
        // The preferred and spare URLs are both handed over, together with the game code and app
        // key read from EfunResConfiguration.
        AdvertisingService.getInstance().egActivationAdvertising(activity, mAdvertisingUrl,
                mAdvertisingSpareUrl, params, EfunResConfiguration.getGameCode(activity),
                EfunResConfiguration.getAppKey(activity));
    }
}
