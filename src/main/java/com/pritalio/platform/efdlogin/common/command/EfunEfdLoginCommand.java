/*
 * Builds a login request in the constructor from device identifiers, game configuration and the
 * caller's credentials. execute later posts it through EfdUserDaoImpl.loginByEFD to the configured
 * preferred URL. getResponse returns the resulting JSON string, and it stays null until execute
 * has run.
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

public class EfunEfdLoginCommand extends EfunCommand {

    private static final long serialVersionUID = 1L;

    private String response;

    private EfdLoginParams loginParams = new EfdLoginParams();

    private String preferredUrl;

    private String spareUrl;

    /**
     * 构造伊凡达登录命令
     *
     * @param ctx                     上下文
     */
    public EfunEfdLoginCommand(Context ctx, String userName, String userPwd, String advertiser, String partner) {

        // mac
        String macCode = EfunLocalUtil.getLocalMacAddress(ctx);
        // Device identifiers that come back null are replaced with "" so the request carries empty
        // values rather than nulls.
        macCode = macCode == null ? "" : macCode;

        String imeiCode = EfunLocalUtil.getLocalImeiAddress(ctx);
        imeiCode = imeiCode == null ? "": imeiCode;

        String serialID = EfunLocalUtil.getLocalSerialID(ctx);
        serialID = serialID == null ? "" : serialID;
        String androidID = EfunLocalUtil.getLocalAndroidId(ctx);
        androidID = androidID == null ? "" : androidID;

        /**************************************************** 初始化接口域名地址 *********************************************/
        preferredUrl = EfunResConfiguration.getPlatformLoginPreferredUrl(ctx);
        spareUrl = EfunResConfiguration.getPlatformLoginSpareUrl(ctx);

        loginParams.setSerialID(serialID);
        loginParams.setMac(macCode);
        loginParams.setAndroidId(androidID);
        loginParams.setSystemVersion(EfunLocalUtil.getOsVersion());
        loginParams.setDeviceType(EfunLocalUtil.getDeviceType());
        loginParams.setUserName(userName);
        loginParams.setPassword(userPwd);
        loginParams.setGameCode(EfunResConfiguration.getGameCode(ctx));
        loginParams.setAdvertisersName(advertiser);
        loginParams.setPartner(partner);
        loginParams.setReferrer(EfdUtil.takeReferrer(ctx, ""));
        // The timestamp is taken at construction, not at execute time, and the DAO signs with this
        // same value.
        loginParams.setTimestamp(System.currentTimeMillis() + "");
        loginParams.setThirdPlate("evatar");
        loginParams.setPlatForm("android");
        loginParams.setAppKey(EfunResConfiguration.getAppKey(ctx));
        loginParams.setAppPlatform(ctx.getResources().
                getString(EfunResourceUtil.findStringIdByName(ctx, "efunAppPlatform")));
    }

    @Override
    public String getResponse() {
        return response;
    }

    @Override
    public void execute() throws Exception {
        // Runs the HTTP post on the calling thread. The RuntimeException thrown for an empty
        // preferred URL propagates out of execute, and response stays unset.
        response = new EfdUserDaoImpl().loginByEFD(loginParams, preferredUrl, spareUrl);
    }

}
