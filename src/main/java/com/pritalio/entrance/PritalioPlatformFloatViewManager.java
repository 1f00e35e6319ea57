/*
 * Shows the SDK's floating button for a game role and sends its menu clicks to SDK screens. A
 * create call stores the role's details in fields, then runs two asynchronous requests in turn:
 * the button-status request decides which menu items are on, and when the announcement item is on,
 * the announcement-URL request runs before the button is laid out. The lifecycle methods pass
 * pause, restart and destroy on to the shared FloatingWindowManager. The click callbacks build
 * intents from the stored fields, so a create call must come before any click.
 */
package com.pritalio.entrance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.pritalio.core.task.EfunCommandCallBack;
import com.pritalio.core.task.EfunCommandExecute;
import com.pritalio.core.task.command.abstracts.EfunCommand;
import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.core.tools.EfunResourceUtil;
import com.pritalio.core.tools.EfunScreenUtil;
import com.pritalio.fw.bean.FWGetGSAnnounceURLResParams;
import com.pritalio.fw.bean.FWGettBtnStatusResParams;
import com.pritalio.fw.execute.PritalioGetFloatBtnStatueCmd;
import com.pritalio.fw.execute.PritalioGetGSAnnounceURLCmd;
import com.pritalio.fw.listener.PritalioFloatWindowClickListener;
import com.pritalio.fw.util.EfunUtils;
import com.pritalio.fw.util.SwitchByMotion;
import com.pritalio.fw.window.FloatingWindowManager;
import com.pritalio.permission.GetSystemAlertWindowUtil_actResult;
import com.pritalio.tc.ui.AskQuestionWebsit;
import com.pritalio.tc.ui.GameServerAnnounceWebsit;
import com.pritalio.tc.ui.RecommCodeExchangeActivity;
import com.pritalio.tc.ui.SocialNetwork;

/**
 * 功能：sdk的浮动按钮管理</br>
 */
public class PritalioPlatformFloatViewManager implements PritalioFloatWindowClickListener {

	/**
	 * 公告是否显示
	 */
	private boolean announceEnable;

	/**
	 * 分享是否显示
	 */
	private boolean shareEnable;

	/**
	 * 礼品码是否显示
	 */
	private boolean exchangeEnable;

	/**
	 * 留言是否显示
	 */
	private boolean questionEnable;

	/**
	 * 游戏服公告Url地址
	 */
	private String gsAnnounceURL;

	/**
	 * One shared instance, so the role details stored by the latest create call are the ones every
	 * later click uses.
	 */
	private static PritalioPlatformFloatViewManager instance;

	private EfunScreenUtil mScreen;

	/**
	 * Replaced on every create call and cleared on destroy; when it fires, the floating window is
	 * enabled again.
	 */
	public SwitchByMotion switchByMotion;

	/**
	 * 是否改变浮动按钮的位置
	 */
	private boolean changeFloatButtonPosition = false;

	/**
	 * 是否竖屏
	 */
	public static boolean isPortrait;

	/**
	 * Held for the asynchronous callbacks and the click handlers; runFloatTask casts it to
	 * Activity, so it must be one.
	 */
	private Context context;

	private String uid;

	private String serverCode;

	private String roleId;

	private String level;

	private String appName;

	private String roleName;

	/**
	 * 构造函数
	 */
	private PritalioPlatformFloatViewManager() {
	}

	/**
	 * 功能描述：单一实体</br>
	 */
	public static PritalioPlatformFloatViewManager getInstance() {
		// Created lazily on the first call; every later call returns the same object.
		if (null != instance) {
			return instance;
		}
		instance = new PritalioPlatformFloatViewManager();
		return instance;
	}

	/**
	 * 场景：浮动按钮 </br>
	 * 
	 * @param context
	 * @param uid
	 * @param serverCode
	 * @param roleId
	 * @param level
	 * @param appName
	 * @param roleName
	 */
	public void pritalioCreateFloatView(Context context, String uid, String serverCode, String roleId, String level, String appName, String roleName) {
		// The role ids go to FloatingWindowManager before anything else is set up; the later steps
		// use its no-argument getInstance.
		FloatingWindowManager.getInstance(uid, roleId, serverCode);
		this.context = context;
		this.uid = uid;
		this.serverCode = serverCode;
		this.roleId = roleId;
		this.level = level;
		this.appName = appName;
		this.roleName = roleName;
		initFloatTask(context);
		// The motion trigger from an earlier create is unregistered before a new one is built, so
		// only one is listening at a time.
		releaseSwitchByMotion();
		switchByMotion = new SwitchByMotion(context, new SwitchByMotion.Listener() {
			@Override
			public void trigOn() {
				FloatingWindowManager.getInstance().windowManagerEnable();
			}
		});
	}

	/**
	 * 场景：显示浮动按钮 </br>
	 * 
	 * @param context
	 * @param uid
	 * @param serverCode
	 * @param roleId
	 * @param level
	 * @param appName
	 * @param roleName
	 * @param changeFloatButtonPosition
	 */
	public void pritalioCreateFloatView(Context context, String uid, String serverCode, String roleId, String level, String appName, String roleName, boolean changeFloatButtonPosition) {
		// Same as the other overload but also stores changeFloatButtonPosition; the other overload
		// leaves that flag as the last call set it, or false if none did.
		FloatingWindowManager.getInstance(uid, roleId, serverCode);
		this.context = context;
		this.uid = uid;
		this.serverCode = serverCode;
		this.roleId = roleId;
		this.level = level;
		this.appName = appName;
		this.roleName = roleName;
		this.changeFloatButtonPosition = changeFloatButtonPosition;
		initFloatTask(context);
		releaseSwitchByMotion();
		switchByMotion = new SwitchByMotion(context, new SwitchByMotion.Listener() {
			@Override
			public void trigOn() {
				FloatingWindowManager.getInstance().windowManagerEnable();
			}
		});
	}

	/**
	 * 初始化浮动按钮
	 */
	private void initFloatTask(final Context context) {
		PritalioLogUtil.logD("pritalioCreateFloatView initFloatTask");
		// 浮动按钮
		Activity activity = (Activity) context;
		// The cast above needs an Activity; any other Context throws ClassCastException before a
		// request is sent.
		mScreen = EfunScreenUtil.getInStance(activity);
		// Orientation goes into a static field, so it reflects the Activity of the latest create
		// call.
		isPortrait = mScreen.isPortrait(activity);
		// 获取接口参数
		PritalioGetFloatBtnStatueCmd directMail = new PritalioGetFloatBtnStatueCmd(context);
		directMail.setCallback(new EfunCommandCallBack() {
			@Override
			public void cmdCallBack(EfunCommand command) {
				PritalioLogUtil.logD("pritalioCreateFloatView PritalioGetFloatBtnStatueCmd cmdCallBack");
				try {
					String response = command.getResponse();
					FWGettBtnStatusResParams gsgSubmitSuccResParams = new FWGettBtnStatusResParams(response);
					// An empty code is treated as a network failure: only a timeout toast is shown
					// and the button is not created.
					if (null == gsgSubmitSuccResParams || "".equals(gsgSubmitSuccResParams.getCode())) {
						Toast.makeText(context, EfunResourceUtil.findStringIdByName(context, "notify_internet_time_out"), Toast.LENGTH_SHORT).show();
					} else {
						String code = gsgSubmitSuccResParams.getCode();
						String message = gsgSubmitSuccResParams.getMessage();
						// Only code 1000 with status 1 goes on; any other code or status leaves
						// the button uncreated with no message.
						if ("1000".equals(code) && gsgSubmitSuccResParams.getStatus().equals("1")) { // 请求成功
							// An item is off only for the exact string 0; any other value, such as
							// 1 or 2, turns it on.
							announceEnable = gsgSubmitSuccResParams.getAnnounce().equals("0") ? false : true;
							shareEnable = gsgSubmitSuccResParams.getShare().equals("0") ? false : true;
							exchangeEnable = gsgSubmitSuccResParams.getExchange().equals("0") ? false : true;
							questionEnable = gsgSubmitSuccResParams.getQuestion().equals("0") ? false : true;
							// 正确性逻辑判断
							if (announceEnable) {
								// With announcements on, layout waits for the announcement URL so
								// the announce click has a URL to open.
								getAnnouncURLThenRunFloatTask(context);
							} else {
								runFloatTask();
							}
						}
					}
				} catch (Exception e) {
					PritalioLogUtil.logE(e);
				}
			}
		});
		// Runs in the background, so the enable flags are not yet set when this method returns.
		EfunCommandExecute.getInstance().asynExecute(activity, directMail);

	}

	/**
	 * 获取公告URL
	 */
	private void getAnnouncURLThenRunFloatTask(final Context context) {
		// Asks for the announcement URL of the stored serverCode.
		PritalioGetGSAnnounceURLCmd directMail = new PritalioGetGSAnnounceURLCmd(context, serverCode);
		directMail.setCallback(new EfunCommandCallBack() {
			@Override
			public void cmdCallBack(EfunCommand command) {
				try {
					String response = command.getResponse();
					FWGetGSAnnounceURLResParams gsgSubmitSuccResParams = new FWGetGSAnnounceURLResParams(response);
					if (null == gsgSubmitSuccResParams || "".equals(gsgSubmitSuccResParams.getCode())) {
						Toast.makeText(context, EfunResourceUtil.findStringIdByName(context, "notify_internet_time_out"), Toast.LENGTH_SHORT).show();
					} else {
						String code = gsgSubmitSuccResParams.getCode();
						String message = gsgSubmitSuccResParams.getMessage();
						// On any non-empty code the button is still created; if the code isn't
						// 1000, gsAnnounceURL keeps its earlier value, null if never set.
						if ("1000".equals(code)) { // 请求成功
							gsAnnounceURL = gsgSubmitSuccResParams.getUrl();
						}
						runFloatTask();
					}
				} catch (Exception e) {
					PritalioLogUtil.logE(e);
				}
			}
		});
		EfunCommandExecute.getInstance().asynExecute(((Activity) context), directMail);

	}

	/**
	 * 执行浮动按钮任务
	 */
	private void runFloatTask() {
		// Without the overlay permission the button cannot be shown: ask for it instead.
		GetSystemAlertWindowUtil_actResult overlay = GetSystemAlertWindowUtil_actResult.getInstance();
		// Without overlay permission a permission request starts and this call returns without
		// showing the button; if the permission helper has no instance, the check is skipped.
		if (overlay != null && !overlay.canDrawOverlays()) {
			overlay.checkAndGet();
			return;
		}
		// The four enable flags are handed over before the view is initialised.
		FloatingWindowManager.getInstance().setAnnounceEnable(announceEnable);
		FloatingWindowManager.getInstance().setShareEnable(shareEnable);
		FloatingWindowManager.getInstance().setExchangeEnable(exchangeEnable);
		FloatingWindowManager.getInstance().setQuestionEnable(questionEnable);
		if (changeFloatButtonPosition) {
			final DisplayMetrics displayMetrics = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			// Resource sizes are scaled by half the screen density: for density 3.0, sr is 1.5.
			final double sr = displayMetrics.density / 2f;
			Log.v("baplaylog", "screenDensityRatio = " + sr + "displayMetrics.density = " + displayMetrics.density);

			final int screenWidth = EfunUtils.getInStance((Activity) context).getPxWidth();
			final int screenHeight = EfunUtils.getInStance((Activity) context).getPxHeight();
			// Places the button at the right edge, centred vertically: for a 1080×1920 px screen,
			// a 120×120 button and sr 1.5, left is 1080 - 180 = 900 and top is 960 - 90 = 870.
			final int screenLeft = screenWidth - (int) (sr * EfunResourceUtil.findIntegerByName(context, "float_window_btn_width"));
			final int screenTop = screenHeight / 2 - (int) (sr * EfunResourceUtil.findIntegerByName(context, "float_window_btn_height")) / 2;
			FloatingWindowManager.getInstance().initFloatingView(((Activity) context), screenLeft, screenTop, PritalioPlatformFloatViewManager.this);
			FloatingWindowManager.getInstance().windowManagerEnable();
		} else {
			// Without the position flag the view is given 0,0 as its position.
			FloatingWindowManager.getInstance().initFloatingView(((Activity) context), 0, 0, PritalioPlatformFloatViewManager.this);
			FloatingWindowManager.getInstance().windowManagerEnable();
		}
	}

	/**
	 * 场景：销毁浮动按钮视图</br>
	 * 功能描述：浮动按钮的销毁</br>
	 */
	public void pritalioDestroyFloatView(Context context) {
		PritalioLogUtil.logD("===floatingOnDestory()");
		// The window is finished and the motion trigger unregistered, so the trigger can no longer
		// enable it.
		FloatingWindowManager.getInstance().windowManagerFinish();
		releaseSwitchByMotion();
	}

	/** The motion trigger of the button being replaced or destroyed stops listening. */
	private void releaseSwitchByMotion() {
		if (switchByMotion != null) {
			switchByMotion.unregister();
			switchByMotion = null;
		}
	}

	/**
	 * 场景：暂停、隐藏浮动按钮视图</br>
	 * 功能描述：浮动按钮的暂停处理</br>
	 * 功能描述：浮动按钮的隐藏处理</br>
	 */
	public void pritalioPauseAndStopFloatView(Context context) {
		PritalioLogUtil.logD("===floatingOnPause()");
		// Only stops the window; the motion trigger stays registered and can enable it again.
		FloatingWindowManager.getInstance().windowManagerStop();
	}

	/**
	 * 场景：浮动按钮恢复重用</br>
	 */
	public void pritalioOnReStartFloatView(Context context) {
		PritalioLogUtil.logD("===floatingOnReStart()");
		// Restart and resume make the same call.
		FloatingWindowManager.getInstance().windowManagerRestart(context);
	}

	/**
	 * 场景：浮动按钮恢复重用</br>
	 */
	public void pritalioResumeFloatView(Context context) {
		PritalioLogUtil.logD("===floatingOnResume()");
		FloatingWindowManager.getInstance().windowManagerRestart(context);
	}

	/**
	 * 场景：公告点击</br>
	 * 功能描述：公告点击处理  </br>
	 */
	@Override
	public void onClickedAnnounce() {
		Intent intent = new Intent(context, GameServerAnnounceWebsit.class);
		// gsAnnounceURL is null here if the announcement request failed or never ran.
		intent.putExtra("loadURL", gsAnnounceURL);
		context.startActivity(intent);
	}

	/**
	 * 场景：分享点击</br>
	 * 功能描述：分享点击处理 </br>
	 */
	@Override
	public void onClickedShare() {
		// The click handlers read the fields stored by the latest create call.
		Intent intent = new Intent(context, SocialNetwork.class);
		intent.putExtra("userId", uid);
		intent.putExtra("roleId", roleId);
		intent.putExtra("serverCode", serverCode);
		intent.putExtra("appName", appName);
		context.startActivity(intent);
	}

	/**
	 * 场景：礼品码点击</br>
	 * 功能描述：礼品码点击处理  </br>
	 */
	@Override
	public void onClickedExchange() {
		Intent intentExchange = new Intent(context, RecommCodeExchangeActivity.class);
		intentExchange.putExtra("userId", uid);
		intentExchange.putExtra("roleId", roleId);
		intentExchange.putExtra("serverCode", serverCode);
		context.startActivity(intentExchange);
	}

	/**
	 * 场景：自由留言点击</br>
	 * 功能描述：自由留言点击处理   </br>
	 */
	@Override
	public void onClickedAskQuestion() {
		Intent intent = new Intent(context, AskQuestionWebsit.class);
		intent.putExtra("userId", uid);
		intent.putExtra("roleId", roleId);
		intent.putExtra("serverCode", serverCode);
		intent.putExtra("roleName", roleName);
		context.startActivity(intent);
	}

	/**
	 * A plain button click does nothing here.
	 */
	@Override
	public void onClicked() {
	}
}
