package com.pritalio.ads.call;

import android.app.Activity;
import android.content.Context;

import com.pritalio.ads.util.SPUtil;

/**
 * 该类为广告sdk管理类，主要存储了广告参数到sharepreference中
 */
public class PritalioAdsManager
{

    /**
     * Process-wide; each initPritalioAdsS2S overload overwrites it before starting the service, so
     * it holds the most recent caller's activity.
     */
    private static Activity activity;

    /**
     * 获取参数，从SharePreference里获取广告参数
     * 
     * @param context
     * @param en
     * @return
     */
    public static String getAdvertisersName(Context context, String en) {
        return SPUtil.takeAdvertisersName(context, en);
    }

    /**
     * 设置参数，并储存至SharePreference
     * 
     * @param context
     * @param advertisersName
     */
    public static void setAdvertisersName(Context context,
            String advertisersName) {
        SPUtil.saveAdvertisersName(context, advertisersName);
    }

    public static String getPartnerName(Context context, String en) {
        return SPUtil.takePartnerName(context, en);
    }

    public static void setPartnerName(Context context, String partnerName) {
        SPUtil.savePartnerName(context, partnerName);
    }

    /**
     * 保存activity
     * 
     * @param activity
     */
    public static void setActivity(Activity activity) {
        PritalioAdsManager.activity = activity;
    }

    public static Activity getActivity() {
        // Null until setActivity or an initPritalioAdsS2S overload has run.
        return activity;
    }

    /**
     * 获取存储的level等级
     * 
     * @param context
     * @param normal
     * @param activited
     * @return
     */
    public static String getLevel(Context context, String normal, String activited) {
        return SPUtil.takeLevel(context, normal, activited);
    }

    /**
     * 存储游戏等级到sharepreference
     * 
     * @param context
     * @param level
     */
    public static void saveLevel(Context context, String level) {
        SPUtil.saveLevel(context, level);
    }
}
