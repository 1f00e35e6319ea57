/*
 * Builds a signed request that submits an activation code with device identifiers, then sends it
 * to a preferred or a spare server. The constructor computes every parameter once. At least one
 * base URL must be set before execute. execute appends the endpoint path to the URL fields in
 * place, sends the request and stores the server reply for getResponse. If execute returns early,
 * getResponse stays null.
 */
package com.pritalio.command;

import android.content.Context;
import android.text.TextUtils;

import com.pritalio.core.res.EfunResConfiguration;
import com.pritalio.core.task.command.abstracts.EfunCommand;
import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.core.tools.EfunLocalUtil;
import com.pritalio.core.tools.EfunStringUtil;
import com.pritalio.network.EfunTcUiRequest;
import com.pritalio.tc.constant.ParamsConstant;

import java.util.HashMap;
import java.util.Map;

public class EfunActivationCmd extends EfunCommand implements ParamsConstant {
    private static final long serialVersionUID = 1L;
    private String preferedUrl;
    private String spareUrl;
    private Map<String, String> params;
    private String result;
    private Context con;

    public EfunActivationCmd(Context context, String activation) {
        this.con = context;
        String gameCode = EfunResConfiguration.getGameCode(context);
        String language = EfunResConfiguration.getLanguage(context);
        String timestamp = System.currentTimeMillis() + "";
        // The activity code comes from the game code: for example, game code "xy" gives
        // "xywhitelist".
        String activityCode = gameCode + "whitelist";
        String equipmentCode = EfunLocalUtil.getLocalAndroidId(context);
        String mac = EfunLocalUtil.getLocalMacAddress(context);
        String imei = EfunLocalUtil.getLocalImeiAddress(context);
        String appKey = EfunResConfiguration.getAppKey(context);
        // The signature is an MD5 of appKey, timestamp, equipment code, activation, activity code
        // and game code, joined in that order. The receiver must join the same fields the same
        // way. The timestamp sent with the request is the one hashed here.
        String signature = EfunStringUtil.toMd5(appKey + timestamp + equipmentCode + activation + activityCode + gameCode, false);
        params = new HashMap<String, String>();
        params.put("signature", signature);
        params.put("timestamp", timestamp);
        params.put("gameCode", gameCode);
        params.put("activityCode", activityCode);
        params.put("activaTion", activation);
        params.put("equipmentCode", equipmentCode);
        params.put("mac", mac);
        params.put("imei", imei);
        params.put("language", language);
        PritalioLogUtil.logI("params:" + params.toString());
    }

    @Override
    public void execute() throws Exception {
        if (params == null || params.isEmpty()) {
            return;
        }
        // If neither URL is set, nothing is sent and the result stays null.
        if (EfunStringUtil.isEmpty(getPreferedUrl()) && EfunStringUtil.isEmpty(getSpareUrl())) {
            PritalioLogUtil.logE("ActivationOpen Urls are all empty");
            return;
        }
        if (!TextUtils.isEmpty(preferedUrl) && !preferedUrl.endsWith("/")) {
            preferedUrl += "/";
        }
        if (!TextUtils.isEmpty(preferedUrl)) {
            preferedUrl += "standard_preheatUsers.shtml";
        }

        if (!TextUtils.isEmpty(spareUrl) && !spareUrl.endsWith("/")) {
            spareUrl += "/";
        }
        if (!TextUtils.isEmpty(spareUrl)) {
            spareUrl += "standard_preheatUsers.shtml";
        }
        PritalioLogUtil.logI("ACHIEVE_ACTIVATION_OPEN  preurl:" + preferedUrl + "    ACHIEVE_ACTIVATION_OPEN sraUrl:" + spareUrl);
        // Both built URLs go to EfunTcUiRequest, and its reply becomes the value that getResponse
        // returns.
        result = EfunTcUiRequest.doEfunTcUiRequest(params, preferedUrl, spareUrl);
    }

    public String getPreferedUrl() {
        return preferedUrl;
    }

    @Override
    public String getResponse() {
        return result;
    }

    public String getSpareUrl() {
        return spareUrl;
    }

    public void setPreferedUrl(String preferedUrl) {
        this.preferedUrl = preferedUrl;
    }

    public void setSpareUrl(String spareUrl) {
        this.spareUrl = spareUrl;
    }
}
