/*
 * Asks the server whether this device is already bound for the game, sending the game code, device
 * identifiers and language. Unlike the activation and announcement commands, these parameters
 * carry no timestamp or signature. At least one base URL must be set before execute. execute
 * appends the endpoint path to the URL fields in place, sends the request through EfunTcUiRequest
 * and keeps the reply for getResponse.
 */
package com.pritalio.command;

import android.content.Context;
import android.text.TextUtils;

import com.pritalio.core.AppCore;
import com.pritalio.core.res.EfunResConfiguration;
import com.pritalio.core.task.command.abstracts.EfunCommand;
import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.core.tools.EfunLocalUtil;
import com.pritalio.core.tools.EfunStringUtil;
import com.pritalio.network.EfunTcUiRequest;
import com.pritalio.tc.constant.ParamsConstant;

import java.util.HashMap;
import java.util.Map;

public class EfunCheckActivationCmd extends EfunCommand implements ParamsConstant {
    private static final long serialVersionUID = 1L;
    private String preferedUrl;
    private String spareUrl;
    private Map<String, String> params;
    private String result;
    private Context con;

    public EfunCheckActivationCmd(Context context) {
        this.con = context;
        String gameCode = EfunResConfiguration.getGameCode(context);
        String equipmentCode = EfunLocalUtil.getLocalAndroidId(context);
        String mac = EfunLocalUtil.getLocalMacAddress(context);
        String imei = EfunLocalUtil.getLocalImeiAddress(context);
        String currenLanguage = AppCore.getInstance(context).getLanguage();
        params = new HashMap<String, String>();
        params.put("gameCode", gameCode);
        params.put("equipmentCode", equipmentCode);
        params.put("mac", mac);
        params.put("imei", imei);
        params.put("language", currenLanguage);
        PritalioLogUtil.logI("params:" + params.toString());
    }

    @Override
    public void execute() throws Exception {
        if (params == null || params.isEmpty()) {
            return;
        }
        // If both URLs are empty, the request is skipped and getResponse returns null.
        if (EfunStringUtil.isEmpty(getPreferedUrl()) && EfunStringUtil.isEmpty(getSpareUrl())) {
            PritalioLogUtil.logE("ActivationBound Urls are all empty");
            return;
        }
        if (!TextUtils.isEmpty(preferedUrl) && !preferedUrl.endsWith("/")) {
            preferedUrl += "/";
        }
        if (!TextUtils.isEmpty(preferedUrl)) {
            preferedUrl += "standard_checkIsBound.shtml";
        }

        if (!TextUtils.isEmpty(spareUrl) && !spareUrl.endsWith("/")) {
            spareUrl += "/";
        }
        if (!TextUtils.isEmpty(spareUrl)) {
            spareUrl += "standard_checkIsBound.shtml";
        }

        PritalioLogUtil.logI("CHECK_ACTIVATION_BOUND  preurl:" + preferedUrl + "    CHECK_ACTIVATION_BOUND:" + spareUrl);
        // Both built URLs go to EfunTcUiRequest, and its reply is stored as the result. An empty
        // URL is passed on unchanged.
        result = EfunTcUiRequest.doEfunTcUiRequest(params, preferedUrl, spareUrl);
    }

    @Override
    public String getResponse() {
        return result;
    }

    public String getPreferedUrl() {
        return preferedUrl;
    }

    /**
     * Call this before execute, because execute reads this field and rewrites it.
     */
    public void setPreferedUrl(String preferedUrl) {
        this.preferedUrl = preferedUrl;
    }

    public String getSpareUrl() {
        return spareUrl;
    }

    public void setSpareUrl(String spareUrl) {
        this.spareUrl = spareUrl;
    }
}
