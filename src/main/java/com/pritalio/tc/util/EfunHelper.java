/*
 * Turns JSON login and bind responses into LoginParameters and HadBindResParams objects. Also
 * stores and reads the account name, password and channel through EfunDatabase in PritaLio.db.
 * Both parsers return null for a null or empty result, or when a first extra argument is given
 * that is a non-null String. In the parsed objects, empty or missing JSON fields become null, and
 * numeric fields are parsed with Long.parseLong.
 */
package com.pritalio.tc.util;

import android.content.Context;
import android.util.Log;

import com.pritalio.core.db.EfunDatabase;
import com.pritalio.core.tools.EfunJSONUtil;
import com.pritalio.platform.login.comm.bean.HadBindResParams;
import com.pritalio.platform.login.comm.bean.LoginParameters;

import org.json.JSONException;
import org.json.JSONObject;

public class EfunHelper {


    private static final String TAG = EfunHelper.class.getCanonicalName();
    private static final String EUFN_USER_NAME = "EUFN_USER_NAME";
    private static final String EFUN_CHANNEL_KEY = "CHANNEL_KEY";

    public static LoginParameters StrToLoginParameters(String result, Object... params) {
        String msg = null;
        if (result == null || "".equals(result)) {
            return null;
        }
        // Only params[0] is read, and it is cast to String, so a value of another type throws
        // ClassCastException. Any non-null value, even "", makes the method return null.
        if (params.length > 0) {
            msg = (String) params[0];
        }
        if (msg != null) {
            return null;
        }
        LoginParameters loginParameters = null;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(result);
            // Fields are read only when efunVerificationRequest accepts the object; otherwise null
            // is returned without a log.
            if (EfunJSONUtil.efunVerificationRequest(jsonObject)) {
                loginParameters = new LoginParameters();
                String code = jsonObject.optString("code", "");
                String message = jsonObject.optString("message", "");
                String sign = jsonObject.optString("sign", "");
                String tempTimeStamp = jsonObject.optString("timestamp", "");
                String userid = jsonObject.optString("userid", "");
                String isNew = jsonObject.optString("isNew", "");

                loginParameters.setCode("".equals(code) ? null : code);
                loginParameters.setMessage("".equals(message) ? null : message);
                loginParameters.setSign("".equals(sign) ? null : sign);
                // Example: "timestamp":"1500" gives 1500L, and a missing key gives null. A value
                // that is present but not numeric throws NumberFormatException, which the
                // JSONException catch does not handle, so it reaches the caller.
                loginParameters.setTimestamp("".equals(tempTimeStamp) ? null : Long.parseLong(tempTimeStamp));
                loginParameters.setUserId("".equals(userid) ? null : Long.parseLong(userid));
                loginParameters.setIsNew("".equals(isNew) ? null : Long.parseLong(isNew));


                Log.i(TAG, "code: " + code + "    message:" + message);
            }
        } catch (JSONException e) {
            // For malformed JSON, loginParameters is still null, so the caller gets null.
            Log.i(TAG, "jsonObject exception");
            e.printStackTrace();
        }
        return loginParameters;
    }

    public static HadBindResParams StrToHadBindResParams(String result, Object... params) {
        String msg = null;
        if (result == null || "".equals(result)) {
            return null;
        }
        if (params.length > 0) {
            msg = (String) params[0];
        }
        if (msg != null) {
            return null;
        }
        HadBindResParams hadBindResParams = null;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(result);
            // The object is created before any check, so any well-formed JSON yields a
            // HadBindResParams, with null fields for missing keys. Malformed JSON returns null.
            hadBindResParams = new HadBindResParams();
            String code = jsonObject.optString("code", "");
            String message = jsonObject.optString("message", "");
            String tempTimeStamp = jsonObject.optString("timestamp", "");
            String userName = jsonObject.optString("username", "");
            hadBindResParams.setCode("".equals(code) ? null : code);
            hadBindResParams.setMessage("".equals(message) ? null : message);
            hadBindResParams.setTimestamp("".equals(tempTimeStamp) ? null : Long.parseLong(tempTimeStamp));
            hadBindResParams.setUserName("".equals(userName) ? null : userName);
            Log.i(TAG, "code: " + code + "    message:" + message);

        } catch (JSONException e) {
            Log.i(TAG, "jsonObject exception");
            e.printStackTrace();
        }
        return hadBindResParams;
    }

    public static void saveAccountInfo(Context mContext, String username, String password) {
        EfunDatabase.saveSimpleInfo(mContext, "PritaLio.db", "LOGIN_USERNAME", username);
        // The password goes through saveSecretInfo and the username through saveSimpleInfo.
        // LOGIN_USERNAME is a different key from EUFN_USER_NAME, which saveUserName and
        // takeUserName use.
        EfunDatabase.saveSecretInfo(mContext, "PritaLio.db", "LOGIN_PASSWORD", password);
    }

    public static void saveUserName(Context mContext, String username) {
        EfunDatabase.saveSimpleInfo(mContext, "PritaLio.db", EUFN_USER_NAME, username);
    }
    public static String takeUserName(Context context) {
       return EfunDatabase.getSimpleString(context, "PritaLio.db", EUFN_USER_NAME);
    }


    public static void saveChannel(Context context, String channel) {
        EfunDatabase.saveSimpleInfo(context, "PritaLio.db", EFUN_CHANNEL_KEY, channel);
    }
    public static String getChannel(Context context) {
       return EfunDatabase.getSimpleString(context, "PritaLio.db", EFUN_CHANNEL_KEY);
    }
}
