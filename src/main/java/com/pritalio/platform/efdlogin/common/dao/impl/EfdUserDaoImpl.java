/*
 * Sends registration and login requests as form-encoded HTTP POSTs. Each method first validates
 * its required fields and returns a fixed params_error JSON string on failure. It throws
 * RuntimeException when the preferred base URL is empty, and otherwise appends "/" if missing. It
 * then adds the fixed endpoint path, builds name/value pairs, attaches an MD5 signature computed
 * from appKey, the timestamp and selected fields, and passes the raw response through
 * EfunJSONUtil.efunTransformToJSONStr.
 */
package com.pritalio.platform.efdlogin.common.dao.impl;

import android.text.TextUtils;
import android.util.Log;

import com.pritalio.core.exception.EfunException;
import com.pritalio.core.http.EfunHttpUtil;
import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.core.tools.EfunJSONUtil;
import com.pritalio.core.tools.EfunStringUtil;
import com.pritalio.platform.efdlogin.common.bean.EfdLoginParams;
import com.pritalio.platform.efdlogin.common.dao.EfdUserDao;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EfdUserDaoImpl implements EfdUserDao {

    private static final String ACTION_PARTNER = "partner_";

    /**
     * 伊凡达登录接口封装
     */
    public static final String URL_EFD_LOGIN_CHECK = "partner_login.shtml";
    
    /**
     * 伊凡达注册接口封装
     */
    public static final String URL_EFD_REGISTER = "partner_thirdPlateLogin.shtml";
    
    /**
     * 简单验证数据
     */
    private static boolean validate(String d1, String d2) {
        // Returns true only when both strings are non-null and non-empty, because
        // TextUtils.isEmpty treats null and "" alike.
        return !TextUtils.isEmpty(d1) && !TextUtils.isEmpty(d2);
    }

    @Override
    public String registerByEfd(EfdLoginParams params, String preferredUrl, String spareUrl) throws EfunException {

        // Only loginid is required here. A null or empty username, hash or timestamp is sent as
        // is.
        if (TextUtils.isEmpty(params.getLoginid())) {
            PritalioLogUtil.logI("Method thirdPartRegister params userName is null");
            return "{\"message\":\"params error\",\"code\":\"params_error\"}";
        } else {
            String url;
            if (EfunStringUtil.isEmpty(preferredUrl)) {
                throw new RuntimeException("请先配置接口地址url");
            } else {
                // Normalises the base so it joins cleanly with the endpoint, for example "a/b"
                // becomes "a/b/" and then "a/b/partner_thirdPlateLogin.shtml".
                if (!preferredUrl.endsWith("/")) {
                    preferredUrl += "/";
                }
                url = preferredUrl;
            }
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("username", params.getUserName()));
            nameValuePairs.add(new BasicNameValuePair("hash", params.getHash()));
            nameValuePairs.add(new BasicNameValuePair("loginid", params.getLoginid()));
            nameValuePairs.add(new BasicNameValuePair("timestamp", params.getTimestamp()));
            nameValuePairs.add(new BasicNameValuePair("imei", params.getImei()));
            nameValuePairs.add(new BasicNameValuePair("mac", params.getMac()));
            nameValuePairs.add(new BasicNameValuePair("ip", params.getIp()));
            nameValuePairs.add(new BasicNameValuePair("systemVersion", params.getSystemVersion()));
            nameValuePairs.add(new BasicNameValuePair("deviceType", params.getDeviceType()));
            nameValuePairs.add(new BasicNameValuePair("androidid", params.getAndroidId()));
            nameValuePairs.add(new BasicNameValuePair("advertiser", params.getAdvertisersName()));
            nameValuePairs.add(new BasicNameValuePair("referrer", params.getReferrer()));
            nameValuePairs.add(new BasicNameValuePair("appPlatform", params.getAppPlatform()));

            // Joins five fields with commas in a fixed order, for example gameCode "g", partner
            // "p" and short name "s" give "g,p,s,evatar,android". A null field appears as "null"
            // because of string concatenation.
            String paramsStr = params.getGameCode() + "," + params.getPartner() + "," + params.getGameShortName() + "," +
                    params.getThirdPlate() + "," + params.getPlatForm();
            nameValuePairs.add(new BasicNameValuePair("params", paramsStr));

            //appKey+timestamp+loginid+advertiser+params
            String sign = params.getAppKey() + params.getTimestamp() + params.getLoginid() + params.getAdvertisersName() + paramsStr;
            nameValuePairs.add(new BasicNameValuePair("signature", EfunStringUtil.toMd5(sign, false)));

            PritalioLogUtil.logI("伊凡达注册url： " + url + URL_EFD_REGISTER);

            // The raw POST body is converted to a JSON string before it is returned to the
            // command.
            return EfunJSONUtil.efunTransformToJSONStr(
                    (EfunStringUtil.isNotEmpty(url)) ?
                            EfunHttpUtil.efunExecutePostRequest(
                                    url + URL_EFD_REGISTER, nameValuePairs) : null);
        }

    }

    @Override
    public String loginByEFD(EfdLoginParams loginParams, String preferredUrl, String spareUrl) {
        // Both userName and password must be present. Every other field may be empty or null.
        if (!validate(loginParams.getUserName(), loginParams.getPassword())) {
            PritalioLogUtil.logI("Method onClickLogin params userName or userPwd is null");
            return "{\"message\":\"params error\",\"code\":\"params_error\"}";
        } else {

            String url;
            if (EfunStringUtil.isEmpty(preferredUrl)) {
               
                throw new RuntimeException("请先配置接口地址url");
            } else {
                if (!preferredUrl.endsWith("/")) {
                    preferredUrl += "/";
                }
                url = preferredUrl;
            }

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("loginName", loginParams.getUserName()));
            nameValuePairs.add(new BasicNameValuePair("loginPwd", loginParams.getPassword()));
            nameValuePairs.add(new BasicNameValuePair("timestamp", loginParams.getTimestamp()));
            nameValuePairs.add(new BasicNameValuePair("gameCode", loginParams.getGameCode()));
            nameValuePairs.add(new BasicNameValuePair("mac", loginParams.getMac()));
            nameValuePairs.add(new BasicNameValuePair("partner", loginParams.getPartner()));
            nameValuePairs.add(new BasicNameValuePair("platForm", loginParams.getPlatForm()));
            nameValuePairs.add(new BasicNameValuePair("thirdPlate", loginParams.getThirdPlate()));
            nameValuePairs.add(new BasicNameValuePair("advertiser", loginParams.getAdvertisersName()));
            nameValuePairs.add(new BasicNameValuePair("imei", loginParams.getSerialID()));
            nameValuePairs.add(new BasicNameValuePair("systemVersion", loginParams.getSystemVersion()));
            nameValuePairs.add(new BasicNameValuePair("deviceType", loginParams.getDeviceType()));
            nameValuePairs.add(new BasicNameValuePair("androidid", loginParams.getAndroidId()));
            nameValuePairs.add(new BasicNameValuePair("referrer", loginParams.getReferrer()));
            nameValuePairs.add(new BasicNameValuePair("appPlatform", loginParams.getAppPlatform()));

            //签名 = appKey+timestamp+loginName+loginPwd+gameCode+mac+partner+platForm+thirdPlate
            String sign = loginParams.getAppKey() + loginParams.getTimestamp() + loginParams.getUserName() + loginParams.getPassword() +
                    loginParams.getGameCode() + loginParams.getMac() + loginParams.getPartner() + loginParams.getPlatForm() + loginParams.getThirdPlate();
            nameValuePairs.add(new BasicNameValuePair("signature", EfunStringUtil.toMd5(sign, false)));
            PritalioLogUtil.logI("伊凡达登录url： " + url + URL_EFD_LOGIN_CHECK);
            Log.i("pritalio", "伊凡达登录url： " + url + URL_EFD_LOGIN_CHECK);
            // The POST targets the normalised base followed by partner_login.shtml, and the reply
            // is converted the same way as in registration.
            return EfunJSONUtil.efunTransformToJSONStr(EfunHttpUtil.efunExecutePostRequest(
                    url + URL_EFD_LOGIN_CHECK, nameValuePairs));
        }
    }




}
