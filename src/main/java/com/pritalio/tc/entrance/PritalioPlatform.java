/*
 * Acts as the single entry point a game calls for login, purchases, ads, sharing, the floating
 * view and web links, mostly by forwarding to other modules. init must run first with an Activity:
 * it sets up the Facebook social network, then the core, URL, Chartboost, AdWords, Appsflyer and
 * consume-retry modules, and registers a permission request code. Login and purchase work by
 * starting activities through Intents. Login is guarded by a static flag on PageContainer, so a
 * second login call is ignored while a login page is open. The lifecycle methods forward the host
 * Activity's callbacks to Chartboost and pause, stop or resume the floating view.
 */
package com.pritalio.tc.entrance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.pritalio.ads.call.PritalioAdsPlatform;
import com.pritalio.afevent.AFEventReport;
import com.pritalio.core.AppCore;
import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.core.tools.EfunResourceUtil;
import com.pritalio.da.api.PritalioAPILoginRespond;
import com.pritalio.entrance.PritalioPlatformFloatViewManager;
import com.pritalio.fw.window.FloatingWindowManager;
import com.pritalio.googlepay.bean.WebOrderBean;
import com.pritalio.googlepay.efuntask.EfunPayUtil;
import com.pritalio.openurl.OUOpenURL;
import com.pritalio.payPageClose.PayPageCloseListener;
import com.pritalio.payPageClose.PayPageCloseReporter;
import com.pritalio.payfinish.PayReporter;
import com.pritalio.permission.GetSystemAlertWindowUtil_actResult;
import com.pritalio.platform.login.comm.bean.LoginParameters;
import com.pritalio.platform.login.comm.callback.OnPritalioLoginListener;
import com.pritalio.socialnetwork.FBSocialNetwork;
import com.pritalio.socialnetwork.SocialNetworkUtil;
import com.pritalio.tc.control.SdkManager;
import com.pritalio.tc.google.EfunWebClient;
import com.pritalio.tc.google.EfunWebGoogleActivity;
import com.pritalio.tc.google.consumeretry.GWalletConsumeRetry;
import com.pritalio.tc.identification.ChannelType;
import com.pritalio.tc.ui.PageContainer;
import com.pritalio.tc.util.EfunHelper;
import com.chartboost.sdk.Chartboost;
import com.facebook.appevents.AppEventsLogger;
import com.google.ads.conversiontracking.AdWordsConversionReporter;

public class PritalioPlatform {
	
	/**
	 * Created on first use; getInstance checks and assigns it without locking.
	 */
	private static PritalioPlatform instance;
	/**
	 * Static, so the Facebook activation in pritalioAds runs at most once for each process
	 * lifetime.
	 */
	private static boolean hadReportedFBActive = false;
	
	private PritalioPlatform(){}
	
	public static PritalioPlatform getInstance(){
		if(instance != null){
			return instance;
		}
		instance = new PritalioPlatform();
		return instance;
	}

	/**
	 * The 1111 is a request code for the permission utility; onActivityResult passes every request
	 * code on to that utility and to FBSocialNetwork.
	 */
	public void init(Activity _act){
		FBSocialNetwork.getInstance().init(_act);
		sdkInit(_act);
		GetSystemAlertWindowUtil_actResult.init(_act, 1111);
	}

	/**
	 * Takes a Context but casts it to Activity for Chartboost, Appsflyer and the pay recorder, so
	 * the caller must pass an Activity, as init does.
	 */
	private void sdkInit(Context ctx){

		// Only the application context is handed to the core and consume-retry singletons.
		AppCore.getInstance(ctx.getApplicationContext());
		OUOpenURL.init(ctx);
		/**
		 * chartboost onCreate
		 */
		PritalioLogUtil.logD("Chartboost id="+ EfunResourceUtil.findStringByName(ctx,"pritalioChartboostId"));
		Chartboost.startWithAppId((Activity)ctx,
				EfunResourceUtil.findStringByName(ctx,"pritalioChartboostId"),
				EfunResourceUtil.findStringByName(ctx,"pritalioChartboostSignature"));
		Chartboost.onCreate((Activity)ctx);
		/**
		 * AdwordsConversionReporter report
		 */
		AdWordsConversionReporter.reportWithConversionId(ctx.getApplicationContext(), EfunResourceUtil.findStringByName(ctx,"pritalioAdwordsConversionId"),
				EfunResourceUtil.findStringByName(ctx,"pritalioAdwordsConversionLabel"), "0.00", false);
		/**
		 * Appsflyer init
		 */
		AFEventReport.init((Activity)ctx);
		// Registers an AFEventReport as a recorder on the PayReporter singleton.
		PayReporter.getInstance(ctx).addRecorder(new AFEventReport((Activity)ctx));
		/**
		 * google consume repair
		 */
		GWalletConsumeRetry.getInstance(ctx.getApplicationContext());
	}

	/**
	 * A call made while the flag is set returns without opening a page or setting a new listener,
	 * so the first caller's listener is the one notified.
	 */
	public void pritalioLogin(Context _context,boolean isShowAnnouncement,OnPritalioLoginListener onPritalioLoginListener){
		if(PageContainer.isIntoLoginPage){
			return;
		}
		PageContainer.isIntoLoginPage = true;
		// The game's listener is wrapped before it is stored in SdkManager, so the wrapper can
		// reset the flag and close the floating window.
		SdkManager.setPritalioLoginListener(new OnPritalioLoginListener() {

			@Override
			public void onFinishLoginProcess(LoginParameters loginParameters) {
				// The flag is cleared before the game's listener runs, so that listener may open the
				// login page again, and a listener that throws leaves it cleared.
				PageContainer.isIntoLoginPage = false;
				onPritalioLoginListener.onFinishLoginProcess(loginParameters);
				// A null user id is taken as no account, and the floating window is left open.
				if (loginParameters.getUserId()!=null){
					FloatingWindowManager.getInstance().windowManagerFinish();
				}
			}
		});

		// isShowAnnouncement reaches PageContainer as an Intent extra under that same key.
		Intent intent = new Intent(_context,PageContainer.class);
		intent.putExtra("isShowAnnouncement", isShowAnnouncement);
		_context.startActivity(intent);
	}
	
	/**
	 * 買點道具 channel=google=> google pay , channel=efun=>Web pay 	
	 */
	public void pritalioGooglePlay(Context _context, String userId,
            final String creditId, final String serverCode,
            final String efunRole, final String efunLevel, final String remark,final String roleId){
		// An empty channel string takes the Google path, the same as Efun_Google; any other value
		// that is not Efun_Efun falls through both branches and the call does nothing.
		String _channel = EfunHelper.getChannel(_context);
		if(_channel.equals("") || _channel.equals(ChannelType.Efun_Google.toString())){
			// Each argument is put in the bundle under its own parameter name for
			// EfunWebGoogleActivity to read.
			Intent intent = new Intent(_context, EfunWebGoogleActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("userId", userId);
			bundle.putString("creditId", creditId);
			bundle.putString("serverCode", serverCode);
			bundle.putString("efunRole", efunRole);
			bundle.putString("efunLevel", efunLevel);
			bundle.putString("remark", remark);
			bundle.putString("roleId", roleId);
			intent.putExtras(bundle);
			_context.startActivity(intent);
		}else if(_channel.equals(ChannelType.Efun_Efun.toString())){
			// roleId is not passed on to the web pay path.
			pritalioMorePay(_context, userId, creditId, serverCode, efunRole, efunLevel, remark);
		}
	}
	
	public void pritalioAds(Activity _act){
		// S2S ad reporting is set up on every call; only the Facebook activation below is limited
		// to once.
		PritalioAdsPlatform.initPritalioAdsS2S(_act);
		if (!hadReportedFBActive) { // 只在app第一次open的時候向facebook報一次。
			hadReportedFBActive = true;
			AppEventsLogger.activateApp(_act.getApplication());
		}		
	}

	/**
	 * Builds the web order with a fixed platform code and hands it to EfunPayUtil, which starts
	 * EfunWebClient.
	 */
	private void pritalioMorePay(Context _context, String userId,
            final String creditId, final String serverCode,
            final String efunRole, final String efunLevel, final String remark){
		WebOrderBean _bean = new WebOrderBean();
		_bean.setUserId(userId);
		_bean.setCreditId(creditId);
		_bean.setServerCode(serverCode);
		_bean.setEfunLevel(efunLevel);
		_bean.setEfunRole(efunRole);
		_bean.setRemark(remark);
		_bean.setAppPlatFrom("e00000");
		EfunPayUtil.startOtherWallet(_context, _bean, new Intent(_context, EfunWebClient.class));
	}
	
	/**
	 * Saves the channel that pritalioGooglePlay later reads to pick a pay path.
	 */
	public void pritalioSetIdentification(Context _context,ChannelType _type){
		Log.i("pritalio", "type: "+_type.toString());
		EfunHelper.saveChannel(_context, _type.toString());
	}
	
	/**
	 * After the float view is created, a login response request is sent asynchronously with the
	 * credit id, user id, server code and remark.
	 */
	public void pritalioCreateFloatView(Context _act, String userId,
            final String creditId, final String serverCode,
            final String efunRole, final String efunLevel, final String remark){
		PritalioPlatformFloatViewManager.getInstance()
			.pritalioCreateFloatView(_act, userId, creditId, serverCode, efunRole, efunLevel, remark);
        PritalioAPILoginRespond _login = new PritalioAPILoginRespond(_act,creditId,userId,serverCode,remark);
        _login.asyncExecute();
	}

	/**
	 * Works like the overload above, and also passes isCapture on to the float view manager.
	 */
	public void pritalioCreateFloatView(Context _act, String userId,
											 final String creditId, final String serverCode,
											 final String efunRole, final String efunLevel, final String remark,
											 boolean isCapture){
		PritalioPlatformFloatViewManager.getInstance()
				.pritalioCreateFloatView(_act, userId, creditId, serverCode, efunRole, efunLevel, remark, isCapture);
		PritalioAPILoginRespond _login = new PritalioAPILoginRespond(_act,creditId,userId,serverCode,remark);
		_login.asyncExecute();
	}
	
	public void fbShare(Activity _activity, String _title, String _description, String _imageUrl, String _url){  
		SocialNetworkUtil.getInstance().doShare(_activity, _title, _description, _imageUrl, _url);
	}
	
	public void fbShare(Activity _activity, String _title, String _description, String _imageUrl, String _url, SocialNetworkUtil.Listener _listener){  
		SocialNetworkUtil.getInstance().doShare(_activity, _title, _description, _imageUrl, _url, _listener);
	}

	public void pritalioOnStart(Context _activty){
		Chartboost.onStart((Activity)_activty);
	}
	
	/**
	 * Pause, stop and destroy all hide the float view through the same call; only resume shows it
	 * again.
	 */
	public void pritalioOnPause(Context _activty){
		Chartboost.onPause((Activity)_activty);
		PritalioPlatformFloatViewManager.getInstance().pritalioPauseAndStopFloatView(_activty);
	}
	
	public void pritalioOnStop(Context _activty){
		Chartboost.onStop((Activity)_activty);
		PritalioPlatformFloatViewManager.getInstance().pritalioPauseAndStopFloatView(_activty);
	}
	
	public void pritalioOnResume(Context _activty){
		Chartboost.onResume((Activity)_activty);
		PritalioPlatformFloatViewManager.getInstance().pritalioResumeFloatView(_activty);
		Log.v("pritalio", "pritalioOnResume");
	}
	
	public void pritalioOnDestroy(Context _activty){
		Chartboost.onDestroy((Activity)_activty);
		PritalioPlatformFloatViewManager.getInstance().pritalioPauseAndStopFloatView(_activty);
	}

	/**
	 * Hands the URL to the system with ACTION_VIEW, so an external app opens it.
	 */
	private void gotoWebPage(Context _context, String _url){
		Intent intent = new Intent(Intent.ACTION_VIEW); 
		Uri content_url = Uri.parse(_url); 
		intent.setData(content_url); 
		_context.startActivity(intent);
	}
	
	/**
	 * An empty URL ends the call without opening anything; the other three goto methods follow the
	 * same pattern with their own URL type.
	 */
	public void gotoFunsPage(Context _context) {
		String url=OUOpenURL.getUrl(OUOpenURL.Type.funs);
		if(url.length()==0) return;
		gotoWebPage(_context, url);
	}
	public void gotoBahamutPage(Context _context) {
		String url=OUOpenURL.getUrl(OUOpenURL.Type.bahamut);
		if(url.length()==0) return;
		gotoWebPage(_context, url);
	}
	public void gotoPritalioPage(Context _context) {
		String url = OUOpenURL.getUrl(OUOpenURL.Type.pritalio);
		if(url.length()==0) return;
		gotoWebPage(_context, url);
	}
	public void gotoServicePage(Context _context) {
		String url =OUOpenURL.getUrl(OUOpenURL.Type.service);
		if(url.length()==0) return;
		gotoWebPage(_context, url);
    }
	/**
	 * Defaults to the square picture type.
	 */
	public void GetMyPicture(FBSocialNetwork.GetMyPictureListener _listener){
		 GetMyPicture(_listener, FBSocialNetwork.PictureType.square);
	}

	public void GetMyPicture(FBSocialNetwork.GetMyPictureListener _listener, FBSocialNetwork.PictureType pictureType){
		FBSocialNetwork.getInstance().GetMyPicture(_listener, pictureType);
	}

	public void setPayPageCloseListener(Context _activty, PayPageCloseListener pageClsoeListener){
		PayPageCloseReporter.getInstance(_activty).setListener(pageClsoeListener);
	}
	
	/**
	 * Makes the same float view call as pritalioOnPause, without the Chartboost step.
	 */
	public void hideFloatView(Context _albumActivity){
		PritalioPlatformFloatViewManager.getInstance().pritalioPauseAndStopFloatView(_albumActivity);
	}
	
	public void showFloatView(Context _albumActivity){
		PritalioPlatformFloatViewManager.getInstance().pritalioResumeFloatView(_albumActivity);
	}
	
	/**
	 * Finishes the floating window manager outright, unlike hideFloatView; the login wrapper does
	 * the same after a login that returns a user id.
	 */
	public void destroyFloatView(){
		FloatingWindowManager.getInstance().windowManagerFinish();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data){
		FBSocialNetwork.getInstance().onActivityResult(requestCode, resultCode, data);
		GetSystemAlertWindowUtil_actResult.getInstance().onActivityResult(requestCode);
	}
}
