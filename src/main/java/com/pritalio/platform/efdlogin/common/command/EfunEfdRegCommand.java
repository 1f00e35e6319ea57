/*
 * Builds a registration request in the constructor from device identifiers, configuration values
 * and caller-supplied login data. execute posts it through EfdUserDaoImpl.registerByEfd to the
 * preferred URL and keeps the returned JSON string for getResponse. Unlike the login command, the
 * timestamp is supplied by the caller, and the password travels in the hash field.
 */
package com.pritalio.platform.efdlogin.common.command;

import android.content.Context;

import com.pritalio.core.res.EfunResConfiguration;
import com.pritalio.core.task.command.abstracts.EfunCommand;
import com.pritalio.core.tools.EfunLocalUtil;
import com.pritalio.core.tools.EfunResourceUtil;
import com.pritalio.platform.efdlogin.common.bean.EfdLoginParams;
import com.pritalio.platform.efdlogin.common.dao.impl.EfdUserDaoImpl;
import com.pritalio.platform.efdlogin.common.util.EfdUtil;

public class EfunEfdRegCommand extends EfunCommand {

    private static final long serialVersionUID = 1L;

    private EfdLoginParams params;

    private String response;

    private String preferredUrl;

    private String spareUrl;

    /**
     * 注册
     * @param ctx
     * @param loginId
     * @param username
     * @param pwd
     * @param timestamp
     * @param advertiser
     */
    public EfunEfdRegCommand(Context ctx, String loginId, String username, String pwd, String timestamp, String advertiser, String partner){
        // Built locally and assigned to params only at the end, so a constructor that throws
        // partway never leaves a half-filled params in place.
        EfdLoginParams loginParams = new EfdLoginParams();

        // mac
        String macCode = EfunLocalUtil.getLocalMacAddress(ctx);
        macCode = macCode == null ? "" : macCode;
        // imei
        String imeiCode = EfunLocalUtil.getLocalImeiAddress(ctx);
        imeiCode = imeiCode == null ? "" : imeiCode;

        // ip
        String ipAddr = EfunLocalUtil.getLocalIpAddress(ctx);
        // Null identifiers become "", so the String.valueOf calls below never produce the text
        // "null".
        ipAddr = ipAddr == null ? "" : ipAddr;

        String androidID = EfunLocalUtil.getLocalAndroidId(ctx);
        androidID = androidID == null ? "" : androidID;

        /**************************************************** 初始化接口域名地址 *********************************************/
        preferredUrl = EfunResConfiguration.getPlatformLoginPreferredUrl(ctx);
        spareUrl = EfunResConfiguration.getPlatformLoginSpareUrl(ctx);

        loginParams.setImei(String.valueOf(imeiCode));
        loginParams.setMac(String.valueOf(macCode));
        loginParams.setIp(String.valueOf(ipAddr));
        loginParams.setAndroidId(androidID);
        loginParams.setSystemVersion(EfunLocalUtil.getOsVersion());
        loginParams.setDeviceType(EfunLocalUtil.getDeviceType());
        loginParams.setGameCode(EfunResConfiguration.getGameCode(ctx));
        loginParams.setPartner(partner);
        loginParams.setGameShortName(EfunResConfiguration.getGameShortName(ctx));
        loginParams.setThirdPlate("evatar");
        loginParams.setPlatForm("android");
        loginParams.setAdvertisersName(advertiser);
        // The caller's timestamp is used as given and is also part of the signature computed in
        // registerByEfd.
        loginParams.setTimestamp(timestamp);
        loginParams.setReferrer(EfdUtil.takeReferrer(ctx, ""));
        loginParams.setUserName(username);
        loginParams.setLoginid(loginId);
        // pwd is sent as the "hash" form field and is not part of the registration signature.
        loginParams.setHash(pwd);
        loginParams.setAppKey(EfunResConfiguration.getAppKey(ctx));
        loginParams.setAppPlatform(ctx.getResources().
                getString(EfunResourceUtil.findStringIdByName(ctx, "efunAppPlatform")));

        this.params = loginParams;
    }

    /**
     * Leaves params, the URLs and response null. execute needs an object built with the full
     * constructor, because registerByEfd reads params.getLoginid() first.
     */
    public EfunEfdRegCommand(){
    }

    @Override
    public String getResponse() {
        return response;
    }

    @Override
    public void execute() throws Exception {
        // Blocking network call. The result is whatever JSON string registerByEfd returns,
        // including its fixed params_error string when loginid is empty.
        response = new EfdUserDaoImpl().registerByEfd(params, preferredUrl, spareUrl);
    }
}
