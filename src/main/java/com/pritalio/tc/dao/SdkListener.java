/*
 * Turns login, registration, binding and password requests from the SDK's pages into asynchronous
 * server commands, and reports their outcomes. sdkRequest reads the request type and its
 * positional string arguments, then calls a small wrapper that adds the cached advertiser and
 * partner names. Each command-building method follows the same order: construct the command, set
 * the progress message, attach a callback, then run it with EfunCommandExecute against the context
 * cast to an Activity. Each callback turns the response into LoginParameters and reacts to its
 * code. On success it saves account data, tells the login listener, calls sdkNotifyChange and, for
 * most logins, retries pending Google Wallet consumes.
 */
package com.pritalio.tc.dao;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.pritalio.core.AppCore;
import com.pritalio.core.db.EfunDatabase;
import com.pritalio.core.task.EfunCommandCallBack;
import com.pritalio.core.task.EfunCommandExecute;
import com.pritalio.core.task.command.abstracts.EfunCommand;
import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.core.tools.EfunResourceUtil;
import com.pritalio.platform.efdlogin.common.command.EfunEfdLoginCommand;
import com.pritalio.platform.efdlogin.common.command.EfunEfdRegCommand;
import com.pritalio.platform.login.comm.bean.LoginParameters;
import com.pritalio.platform.login.comm.execute.PritalioEfunLoginCmd;
import com.pritalio.platform.login.comm.execute.PritalioUserLoginCmd;
import com.pritalio.platform.login.comm.execute.EfunBindCmd;
import com.pritalio.platform.login.comm.execute.EfunChangePasswordCmd;
import com.pritalio.platform.login.comm.execute.EfunForgetPasswordCmd;
import com.pritalio.platform.login.comm.execute.EfunThirdPlatLoginOrRegCmd;
import com.pritalio.platform.login.comm.execute.EfunThirdPlatLoginOrRegCmd2;
import com.pritalio.platform.login.comm.execute.EfunUserRegisterCmd;
import com.pritalio.tc.control.SdkManager;
import com.pritalio.tc.google.consumeretry.GWalletConsumeRetry;
import com.pritalio.tc.ui.PageContainer;
import com.pritalio.tc.ui.fragment.BindFreeFragment;
import com.pritalio.tc.util.EfunHelper;
import com.pritalio.tc.util.FreeAccountHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Every server call here is asynchronous, so sdkRequest returns before any result is known. The
 * context passed in must be an Activity, because every execute call casts it, and the mac login
 * path also casts it to PageContainer.
 */
public class SdkListener extends SdkManager {
	
	/**
	 * Cached the first time sdkRequest sees it empty, then forwarded to every command that takes
	 * an advertiser name.
	 */
	private String advertisersName;
	/**
	 * Loaded lazily like advertisersName. It stays empty for as long as the database holds no
	 * value, so the lookup repeats on each request until one exists.
	 */
	private String partnerName;

	/**
	 * The argument layout depends on the request type. A bind request takes username, password,
	 * email and auth code in args[0..3]; for fb, yahoo, google and efun the id to bind is in
	 * args[4], and mac uses the stored free account instead. If args is too short, an
	 * ArrayIndexOutOfBoundsException is thrown here on the caller's thread, not inside a callback.
	 */
	@Override
	public void sdkRequest(Context context, Request request) {
		if(TextUtils.isEmpty(advertisersName)){
			advertisersName = EfunDatabase.getSimpleString(context, "Efun.db", "ADS_ADVERTISERS_NAME");
		}
		if(TextUtils.isEmpty(partnerName)){
			partnerName = EfunDatabase.getSimpleString(context, "Efun.db", "ADS_PARTNER_NAME");
		}
		// request.getContentValues() is read before the switch, so even REQUEST_BACK and
		// REQUEST_LOGIN_MAC, which use no arguments, still fetch it.
		String[] args = request.getContentValues();
		switch (request.getRequestType()) {
		case SdkManager.Request.REQUEST_LOGIN_PRITALIO:
			loginWithPritalio(context, args[0], args[1]);
			break; 
		case SdkManager.Request.REQUEST_LOGIN_MAC:
			loginWithMac(context);
			break;
		case SdkManager.Request.REQUEST_LOGIN_FACEBOOK:
			loginWithFacebook(context, args[0]);
			break;
		case SdkManager.Request.REQUEST_LOGIN_BIG_PLAYER:
			// args[0] tells whether this is a registration or a login
			if(Boolean.parseBoolean(args[0])){
				// In the registration branch the arguments shift by one: args[1..4] are account,
				// username, password and email, because args[0] holds the flag.
				registerWithEventer(context, args[1], args[2], args[3], args[4]);
			}else{
				loginWithEventer(context, args[1], args[2]);
			}
			break;
		case SdkManager.Request.REQUEST_REGISTER:
			register(context, args[0], args[1], args[2], args[3]);
			break;
		case SdkManager.Request.REQUEST_RESET_PASSWORD:
			resetPassword(context, args[0], args[1], args[2], args[3]);
			break;
		case SdkManager.Request.REQUEST_RETRIEVE_PASSWORD:
			retrievePassword(context, args[0], args[1]);
			break;
		case SdkManager.Request.REQUEST_BIND_MAC:
			// A mac bind needs no id from the caller. It binds the device's stored free account.
			bindAccount(context, "mac", FreeAccountHandler.getFreeAccount(context), args[0], args[1], args[2], args[3]);
			break;
		case SdkManager.Request.REQUEST_BIND_FACEBOOK:
			bindAccount(context, "fb", args[4], args[0], args[1], args[2], args[3]);
			break;
		case SdkManager.Request.REQUEST_BACK:
			back(context);
			break;
		case SdkManager.Request.REQUEST_LOGIN_YAHOO:
			loginWithYahoo(context, args[0]);
			break;
		case SdkManager.Request.REQUEST_BIND_YAHOO:
			bindAccount(context, "yahoo", args[4], args[0], args[1], args[2], args[3]);
			break;
		case SdkManager.Request.REQUEST_LOGIN_GOOGLE:
			loginWithGoogle(context, args[0]);
			break;
		case SdkManager.Request.REQUEST_BIND_GOOGLE:
			   bindAccount(context, "google", args[4], args[0], args[1], args[2], args[3]);
			break;
		case SdkManager.Request.REQUEST_LOGIN_EFUN:
			loginWithEfun(context, args[0], args[1], args[2], args[3], args[4]);
			break;
		case SdkManager.Request.REQUEST_BIND_EFUN:
			   bindAccount(context, "efun", args[4], args[0], args[1], args[2], args[3]);
			break;
		// Unknown request types are ignored with no callback or toast, so the caller gets no
		// response at all.
		default:
			break;
		}
	}

	private void loginWithGoogle(Context context, String id) {
		efunThirdPlatformLoginOrReg(context, id, advertisersName, partnerName, "android", "google");		
	}

	/**
	 * Cancels the flow without a server call: it sends the listener a LoginParameters whose only
	 * field set is code "1101".
	 */
	private void back(Context context) {
		LoginParameters loginParameters = new LoginParameters();
		loginParameters.setCode("1101");
		// The change notice is sent before the listener call, so observers update even if the
		// listener throws. That exception is only logged.
		sdkNotifyChange();
		try {
			getPritalioLoginListener().onFinishLoginProcess(loginParameters);
		} catch (Exception e) {
			PritalioLogUtil.logE(e);
		}
	}
	
	private void loginWithPritalio(Context context, String account, String password) {
		pritalioLogin(context, account, password, advertisersName, partnerName);		
	}

	/**
	 * The partner argument is the fixed string "evatar", not the cached partnerName.
	 */
	private void loginWithEfun(Context context, String openId, String loginType, String deviceId, String timestamp, String sign) {
		efunLogin(context, openId, loginType, deviceId, timestamp, sign, advertisersName ,"evatar");
	}
	
	/**
	 * A mac login is a third-party login whose id is the stored free account, so it goes through
	 * the mac login counter in efunThirdPlatformLoginOrReg.
	 */
	private void loginWithMac(Context context) {
		efunThirdPlatformLoginOrReg(context, FreeAccountHandler.getFreeAccount(context), advertisersName, partnerName, "android", "mac");

	}

	private void loginWithEventer(Context context, String account, String password){
		efunEvatarLogin(context, account, password, advertisersName, "evatar");
	}
	
	private void registerWithEventer(Context context, String account, String username, String password, String email){
		efunEvatarRegister(context, account, username,password, email, advertisersName, "evatar");
	}

	private void loginWithFacebook(Context context, String id) {
		efunFbLoginOrReg(context, id, advertisersName, partnerName, "android","fb");
	}
	
	private void loginWithYahoo(Context context, String id) {
		efunThirdPlatformLoginOrReg(context, id, advertisersName, partnerName, "android", "yahoo");
	}

	private void register(Context context, String account, String password, String confirmPassword, String email) {
		// The value sent in the password slot is confirmPassword, and the password argument itself
		// is not forwarded.
		efunRegister(context, account, confirmPassword, email, advertisersName, partnerName, "android");
	}

	private void resetPassword(Context context, String account, String oldPassword, String newPassword, String flag) {
		efunResetPassword(context, account, oldPassword, newPassword);
	}

	private void retrievePassword(Context context, String account, String email) {
		efunRetrievePassword(context, account, email);
		
	}

	/**
	 * Reorders the request arguments into the order that EfunBindCmd's parameters expect, and adds
	 * "android" as the source plus the cached names.
	 */
	private void bindAccount(Context context, String bindType, String bindId, String username, String password, String email,
			String authCode) {
		efunBindMacOrAccount(context, bindId, username, password, authCode, bindType,
				"android", advertisersName, partnerName);		
	}

	/**
	 * 综合bind mac和bind account
	 */
	private void efunBindMacOrAccount(final Context mContext,String bindId, final String username, final String password,
			String authCode, String bindType, String source,String advertisersName,String partnerName){
		EfunBindCmd cmd = new EfunBindCmd(mContext,bindId, username, password, authCode, bindType, source, advertisersName, partnerName);
		// Shows the localized "progress_msg" string while the command runs. A missing resource
		// would make getString throw here, before anything is executed.
		cmd.setCommandMsg(mContext.getString(EfunResourceUtil.findStringIdByName(mContext, "progress_msg")));
		cmd.setCallback(new EfunCommandCallBack() {
			
			@Override
			public void cmdCallBack(EfunCommand cmd) {
				try {
					LoginParameters lp = EfunHelper.StrToLoginParameters(cmd.getResponse());
					// A null parse result or an empty code counts as a network or system failure.
					// A null code passes this check, fails the "1000" test and ends up as a toast
					// of the message.
					if(lp == null || "".equals(lp.getCode())){
						showToastSysError(mContext);
					}else{
						String result = lp.getCode();
						String msg = lp.getMessage();
					    // Any code with a non-empty value, success included, ends in a toast of
					    // the server message. On success the bound credentials are saved first, so
					    // later logins can use them.
					    if("1000".equals(result)){//绑定成功
					    	EfunHelper.saveAccountInfo(mContext, username, password);
					    	sdkNotifyChange();
					    }
					    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// This call only queues the command. The callback above runs once the response arrives,
		// and any exception inside it is swallowed and printed.
		EfunCommandExecute.getInstance().asynExecute((Activity) mContext, cmd);
	}
	
	private void efunResetPassword(final Context mContext,final String username,String oldPassword,final String newPassword) {
		EfunChangePasswordCmd cmd = new EfunChangePasswordCmd(mContext,username,oldPassword,newPassword);
		cmd.setCommandMsg(mContext.getString(EfunResourceUtil.findStringIdByName(mContext, "progress_msg")));
		cmd.setCallback(new EfunCommandCallBack() {
			
			@Override
			public void cmdCallBack(EfunCommand cmd) {
				try {
					LoginParameters lp = EfunHelper.StrToLoginParameters(cmd.getResponse());
					if(lp == null || "".equals(lp.getCode())){
						showToastSysError(mContext);
					}else{
						String result = lp.getCode();
						String msg = lp.getMessage();
					    if("1000".equals(result)){
					    	// The new password, not the old one, is stored with the account, so
					    	// saved credentials match the server after the change.
					    	EfunHelper.saveAccountInfo(mContext, username, newPassword);
					    	sdkNotifyChange();
					    }
					    	Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		EfunCommandExecute.getInstance().asynExecute((Activity) mContext, cmd);
	}
	
	/**
	 * Account and password login. Only code "1000" counts as success here; "1006" is not accepted
	 * on this path.
	 */
	private void pritalioLogin(final Context mContext,final String username, final String password,String advertisersName,String partnerName) {
		PritalioUserLoginCmd mAccountLogin = new PritalioUserLoginCmd(mContext,username, password,advertisersName, partnerName);
		mAccountLogin.setCommandMsg(mContext.getString(EfunResourceUtil.findStringIdByName(mContext, "progress_msg")));
		mAccountLogin.setCallback(new EfunCommandCallBack() {
			
			@Override
			public void cmdCallBack(EfunCommand cmd) {
				try {
					LoginParameters lp = EfunHelper.StrToLoginParameters(cmd.getResponse());
					if(lp == null || lp.getCode() == null || "".equals(lp.getCode())){
						showToastSysError(mContext);
					}else{
						String result = lp.getCode();
						String msg = lp.getMessage();
					    if("1000".equals(result)){//登录成功
							//记录帐号信息
							EfunHelper.saveAccountInfo(mContext, username, password);
							// The listener is called before saveUserName and sdkNotifyChange. If
							// the listener throws, the catch below skips both and the retry of
							// pending consumes.
							getPritalioLoginListener().onFinishLoginProcess(lp);
							EfunHelper.saveUserName(mContext, username);
							sdkNotifyChange();
							// The retry is skipped when no GWalletConsumeRetry instance exists
							// yet.
							if(GWalletConsumeRetry.getInstance() != null) {
								GWalletConsumeRetry.getInstance().retry();
							}
						}else if("1001".equals(result) || "1004".equals(result)){
							Toast.makeText(mContext, EfunResourceUtil.findStringByName(mContext, "account_or_passed_error"),
									Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(mContext, msg,Toast.LENGTH_SHORT).show();
						}}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		EfunCommandExecute.getInstance().asynExecute((Activity) mContext, mAccountLogin);
	}

	/**
	 * Signed login that uses openId, deviceId, timestamp and sign. Its result goes to the Efun
	 * login listener, not the Pritalio one, and nothing is saved locally, no change is notified
	 * and no consume retry runs.
	 */
	private void efunLogin(final Context mContext, final String openId,
			final String loginType, final String deviceId,
			final String timestamp, final String sign, String advertisersNames,String partnName) {
		PritalioEfunLoginCmd mAccountLogin = new PritalioEfunLoginCmd(mContext, openId, loginType, deviceId, timestamp, sign , advertisersNames, partnName);
		// The progress dialog is turned off, so the message set on the next line may never be
		// shown.
		mAccountLogin.setShowProgress(false);
		mAccountLogin.setCommandMsg(mContext.getString(EfunResourceUtil.findStringIdByName(mContext, "progress_msg")));
		mAccountLogin.setCallback(new EfunCommandCallBack() {
			
			@Override
			public void cmdCallBack(EfunCommand cmd) {
				try {
					LoginParameters lp = EfunHelper.StrToLoginParameters(cmd.getResponse());
					if(lp == null || lp.getCode() == null || "".equals(lp.getCode())){
						showToastSysError(mContext);
					}else{
						String result = lp.getCode();
						String msg = lp.getMessage();
					    // Both "1000" and "1006" count as success. Any other non-empty code shows
					    // the server message.
					    if("1000".equals(result) || "1006".equals(result)){
					    	getEfunLoginListener().onFinishLoginProcess(lp);
						  }else
					    	Toast.makeText(mContext, msg,Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		EfunCommandExecute.getInstance().asynExecute((Activity) mContext, mAccountLogin);		
	}

	/**
	 * Shared by the google, yahoo and mac logins. On success, a new account (isNew == 1) first
	 * fires the AppsFlyer registration event, then the id is saved as the user name.
	 */
	private void efunThirdPlatformLoginOrReg(final Context mContext, final String uuid,String avertisersname,String partname,
			String source,final String accountType){
		EfunThirdPlatLoginOrRegCmd efunThirdPlatLoginOrReg = new EfunThirdPlatLoginOrRegCmd(mContext, uuid, avertisersname, partname, 
				source, accountType);
		efunThirdPlatLoginOrReg.setCommandMsg(mContext.getString(EfunResourceUtil.findStringIdByName(mContext, "progress_msg")));
		efunThirdPlatLoginOrReg.setCallback(new EfunCommandCallBack() {
			
			@Override
			public void cmdCallBack(EfunCommand cmd) {
				try {
					LoginParameters lp = EfunHelper.StrToLoginParameters(cmd.getResponse());
					if(lp == null || lp.getCode() == null || "".equals(lp.getCode())){
						showToastSysError(mContext);
					}else{
						String result = lp.getCode();
						String msg = lp.getMessage();
					    if("1000".equals(result) || "1006".equals(result)){//第三方登录成功
						    	if(lp.getIsNew() == 1){
						    		doAppsFlyerEventTrace(mContext,lp);
						    	}
						    	EfunHelper.saveUserName(mContext, uuid);
						    	//防止恶意游戏，判断mac登录数是否超过3次
						    	int count = EfunDatabase.getSimpleInteger(mContext, "Efun.db", "MAC_LOGIN_COUNT");
						    	if(accountType.equals("mac")){
									EfunDatabase.saveSimpleInteger(mContext, "Efun.db", "MAC_LOGIN_COUNT", count+1);
									// On this branch the method returns before the listener or
									// sdkNotifyChange runs, so the login does not finish; the user
									// sees the bind page instead.
									if(count > 3){
										//mac用户超过3次直接跳转到绑定页面
										PageContainer pageContainer = (PageContainer)mContext;
										pageContainer.addFragment(new BindFreeFragment(), "BIND");
										Toast.makeText(mContext,EfunResourceUtil.findStringByName(mContext, "over_mac_count_and_goto_bind_page"),Toast.LENGTH_SHORT).show();
										return ;
									}else if (count > 1){
										Toast.makeText(mContext,EfunResourceUtil.findStringByName(mContext, "remind_account_safe"),Toast.LENGTH_SHORT).show();
								    }
						    	}
						    	// Google and yahoo logins skip the counter entirely and arrive
						    	// here directly.
						    	getPritalioLoginListener().onFinishLoginProcess(lp);
						    	sdkNotifyChange();
						if(GWalletConsumeRetry.getInstance() != null) {
							GWalletConsumeRetry.getInstance().retry();
						}
					  }else{
						  Toast.makeText(mContext, msg,Toast.LENGTH_SHORT).show();
					  }
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("error", " "+ e.getMessage());
				}
			}
		});
		EfunCommandExecute.getInstance().asynExecute((Activity) mContext, efunThirdPlatLoginOrReg);
	}
	
	/**
	 * Facebook variant of the third-party login. It uses EfunThirdPlatLoginOrRegCmd2 and also
	 * sends the business ids stored in "Efun.db".
	 */
	private void efunFbLoginOrReg(final Context mContext, final String uuid,String avertisersname,String partname,
			String source,final String accountType){
		String businessId = EfunDatabase.getSimpleString(mContext,"Efun.db","EFUN_APP_BUSINESS_IDS");
		Log.d("Pritalio", "BUSINESS_IDS: " + businessId);
		EfunThirdPlatLoginOrRegCmd2 efunThirdPlatLoginOrReg = new EfunThirdPlatLoginOrRegCmd2(mContext, uuid, avertisersname, partname, 
				source, accountType,businessId);
		efunThirdPlatLoginOrReg.setCommandMsg(mContext.getString(EfunResourceUtil.findStringIdByName(mContext, "progress_msg")));
		efunThirdPlatLoginOrReg.setCallback(new EfunCommandCallBack() {
			
			@Override
			public void cmdCallBack(EfunCommand cmd) {
				try {
					LoginParameters lp = EfunHelper.StrToLoginParameters(cmd.getResponse());
					if(lp == null || lp.getCode() == null || "".equals(lp.getCode())){
						showToastSysError(mContext);
					}else{
						String result = lp.getCode();
						String msg = lp.getMessage();
					    if("1000".equals(result) || "1006".equals(result)){//第三方登陆成功
					    	EfunHelper.saveUserName(mContext, uuid);
					    	// Unlike efunThirdPlatformLoginOrReg, the listener runs before the
					    	// AppsFlyer event, and no mac counter applies.
					    	getPritalioLoginListener().onFinishLoginProcess(lp);
					    	if(lp.getIsNew() == 1){
					    		doAppsFlyerEventTrace(mContext,lp);
					    	}
					    	sdkNotifyChange();
							if(GWalletConsumeRetry.getInstance() != null) {
								GWalletConsumeRetry.getInstance().retry();
							}
					    }else{
					    	Toast.makeText(mContext, msg,Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		EfunCommandExecute.getInstance().asynExecute((Activity) mContext, efunThirdPlatLoginOrReg);
	}
	
	/**
	 * Asks the server to handle a forgotten password for the account and email given.
	 */
	private void efunRetrievePassword(final Context mContext,final String username,final String email) {
		EfunForgetPasswordCmd cmd = new EfunForgetPasswordCmd(mContext, username, email);
		cmd.setCommandMsg(mContext.getString(EfunResourceUtil.findStringIdByName(mContext, "progress_msg")));
		cmd.setCallback(new EfunCommandCallBack() {
			
			@Override
			public void cmdCallBack(EfunCommand cmd) {
				try {
					LoginParameters lp = EfunHelper.StrToLoginParameters(cmd.getResponse());
					if(lp == null || "".equals(lp.getCode())){
						showToastSysError(mContext);
					}else{
						String result = lp.getCode();
						String msg = lp.getMessage();
					    if("1000".equals(result)){//发送邮件成功
					    	// On success the account is saved with an empty password, which
					    	// replaces any stored password for it.
					    	EfunHelper.saveAccountInfo(mContext, username, "");
					    	sdkNotifyChange();
					    }
					    	Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		EfunCommandExecute.getInstance().asynExecute((Activity) mContext, cmd);
	}
	
	/**
	 * Registration success is handled like a login: credentials and user name are saved, the
	 * listener finishes the login, and the AppsFlyer registration event fires on every success
	 * without an isNew check.
	 */
	private void efunRegister(final Context mContext,final String username,final String password,
			final String email,String advertisersName,String partnerName,String flag) {
		EfunUserRegisterCmd cmd = new EfunUserRegisterCmd(mContext,username, password, email ,advertisersName
				,partnerName,flag);
		cmd.setCommandMsg(mContext.getString(EfunResourceUtil.findStringIdByName(mContext, "progress_msg")));
		cmd.setCallback(new EfunCommandCallBack() {
			
			@Override
			public void cmdCallBack(EfunCommand cmd) {
				try {
					LoginParameters lp = EfunHelper.StrToLoginParameters(cmd.getResponse());
					if(lp == null || "".equals(lp.getCode())){
						showToastSysError(mContext);
					}else {
						String result = lp.getCode();
						String msg = lp.getMessage();
					    if("1000".equals(result)){//注册成功
					    	EfunHelper.saveAccountInfo(mContext, username, password);
					    	EfunHelper.saveUserName(mContext, username);
					    	getPritalioLoginListener().onFinishLoginProcess(lp);
					    	sdkNotifyChange();
					    	// This runs after the listener and sdkNotifyChange, so a throw in
					    	// either one skips this event and the consume retry.
					    	doAppsFlyerEventTrace(mContext, lp);
							if(GWalletConsumeRetry.getInstance() != null) {
								GWalletConsumeRetry.getInstance().retry();
							}
					    }else{
					    	Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		EfunCommandExecute.getInstance().asynExecute((Activity) mContext, cmd);
	}
	
	/**
	 * evatar register
	 * @param mContext
	 * @param from_openid
	 * @param username
	 * @param password
	 * @param email
	 * @param advertisers_name_
	 * @param partner_name_
	 */
	public void efunEvatarRegister(final Context mContext,final String from_openid,final String username, final String password,
			final String email, String advertisers_name_, String partner_name_) {
		// The fourth command argument is the current time in milliseconds as a string; the email
		// parameter is not passed to the command.
		EfunEfdRegCommand cmd = new EfunEfdRegCommand(mContext,from_openid, username, password, System.currentTimeMillis() + "" ,advertisers_name_
				,partner_name_);
		cmd.setCommandMsg(mContext.getString(EfunResourceUtil.findStringIdByName(mContext, "progress_msg")));
		cmd.setCallback(new EfunCommandCallBack() {
			@Override
			public void cmdCallBack(EfunCommand cmd) {
				try {
					LoginParameters lp = EfunHelper.StrToLoginParameters(cmd.getResponse());
					if(lp == null || lp.getCode() == null || "".equals(lp.getCode())){
						showToastSysError(mContext);
					}else{
						String result = lp.getCode();
						String msg = lp.getMessage();
					    if("1000".equals(result) || "1006".equals(result)){//登陆成功
					    	EfunHelper.saveUserName(mContext, username);
							getPritalioLoginListener().onFinishLoginProcess(lp);
							sdkNotifyChange();
							if(GWalletConsumeRetry.getInstance() != null) {
								GWalletConsumeRetry.getInstance().retry();
							}
							((Activity) mContext).finish();
						}else{
							Toast.makeText(mContext, msg,Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		EfunCommandExecute.getInstance().asynExecute((Activity) mContext, cmd);
	}

	/**
	 * Login against the evatar account system. "1000" and "1006" both count as success.
	 */
	public void efunEvatarLogin(final Context mContext, final String username, final String password,
			String advertisers_name_, String partner_name_) {
		EfunEfdLoginCommand cmd = new EfunEfdLoginCommand(mContext, username, password, advertisers_name_, partner_name_);
		cmd.setCommandMsg(mContext.getString(EfunResourceUtil.findStringIdByName(mContext, "progress_msg")));
		cmd.setCallback(new EfunCommandCallBack() {
			
			@Override
			public void cmdCallBack(EfunCommand cmd) {
				try {
					LoginParameters lp = EfunHelper.StrToLoginParameters(cmd.getResponse());
					if(lp == null || lp.getCode() == null || "".equals(lp.getCode())){
						showToastSysError(mContext);
					}else{
						String result = lp.getCode();
						String msg = lp.getMessage();
					    if("1000".equals(result) || "1006".equals(result)){//登录成功
					    	// The name is saved with saveSimpleInfo and the password with
					    	// saveSecretInfo, both in "PritaLio.db" and not in "Efun.db".
					    	EfunDatabase.saveSimpleInfo(mContext, "PritaLio.db", "THIRD_PLATFORM_EVATAR_NAME", username);
					    	EfunDatabase.saveSecretInfo(mContext, "PritaLio.db", "THIRD_PLATFORM_EVATAR_PASSWORD", password);
					    	EfunHelper.saveUserName(mContext, username);
					    	getPritalioLoginListener().onFinishLoginProcess(lp);
					    	sdkNotifyChange();
					    	if(GWalletConsumeRetry.getInstance() != null) {
								GWalletConsumeRetry.getInstance().retry();
							}
					    }else{
					    	Toast.makeText(mContext, msg,Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		EfunCommandExecute.getInstance().asynExecute((Activity) mContext, cmd);
	}

	/**
	 * Toasts the localized "notify_internet_time_out" text for an unparseable response or an empty
	 * response code.
	 */
	private void showToastSysError(Context context) {
         // This passes a resource id, so the Toast.makeText overload that takes an int resource id
         // is used, not the CharSequence overload.
         Toast.makeText(context, EfunResourceUtil.findStringIdByName(context, "notify_internet_time_out"), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Returns the localized "efun_protocol" string as the clause text.
	 */
	@Override
	public String sdkClauseContent(Context context) {
		return context.getString(EfunResourceUtil.findStringIdByName(context, "efun_protocol"));
	}

	//use appsflyer event trace
	private void doAppsFlyerEventTrace(Context context,LoginParameters param){
		PritalioLogUtil.logD("AppsFlyerLib trackEvent");
		// The event carries two values: the user id from the response and the game code from
		// AppCore.
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("uid", param.getUserId());
		eventValue.put("gameCode", AppCore.getInstance().getGameCode());
		// Every registration path sends the same event name, "af_registered", no matter which
		// login type created the account.
		AppsFlyerLib.getInstance().trackEvent(context, "af_registered", eventValue);
	}
}
