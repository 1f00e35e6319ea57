/*
 * Shows a draggable floating button in its own overlay window through the system WindowManager,
 * and opens or closes a menu window of up to four items when the button is tapped. One shared
 * instance holds the window manager, the button, its layout params and the current menu.
 * initFloatingView must run first, because it creates the window manager and the button that the
 * other methods use. Each item click closes the menu, unlocks the button and forwards to the click
 * listener. The menu's close button disables the floating window: the button is hidden and a
 * full-screen hint overlay is added until it is tapped or the window is enabled again.
 */
package com.pritalio.fw.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.core.tools.EfunResourceUtil;
import com.pritalio.core.tools.EfunScreenUtil;
import com.pritalio.fw.listener.PritalioFloatWindowClickListener;
import com.pritalio.fw.listener.PritalioViewMoveListener;
import com.pritalio.fw.util.EfunUtils;
import com.pritalio.fw.view.PritalioFloatingBtn;
import com.pritalio.fw.view.PritalioFloatingMenu;

public class FloatingWindowManager {
	/**
	 * Pixel screen size, read again on init and on every move event; used to clamp the button and
	 * to size the hint overlay.
	 */
	public static int screenHeight,screenWidth;
	public static double screenDensityRatio = 1;

	/**
	 * Tags given to the menu items built in genMenu.
	 */
	public static final String announceTag = "announce";
	public static final String shareTag = "share";
	public static final String exchangeTag = "exchange";
	public static final String questionTag = "question";
	
	/**
	 * Lazily created shared instance; windowManagerFinish clears it, so the next getInstance call
	 * builds a new one.
	 */
	private static FloatingWindowManager wm;
	public PritalioFloatingBtn floatBtn;
	/**
	 * Menu window now shown, or null when closed; the button's click handler checks this to choose
	 * between opening and closing.
	 */
	PritalioFloatingMenu menu;
	/**
	 * Static, so values set by the three-argument getInstance outlive a finished instance and are
	 * passed to every menu built later.
	 */
	private static String userId, roleId, serverCode;
	private WindowManager mWindowManager = null;
	
	private RelativeLayout hintAnimView;
	/**
	 * Layout params of the button window; the move listener changes them in place and pushes them
	 * with updateViewLayout.
	 */
	private WindowManager.LayoutParams mWindowParams = null;
	private PritalioFloatWindowClickListener onBtnClicklistener = null;
	private Context context;
	private Activity ctx;
	/**
	 * Scaled button size, used both as its window size and as the margin when clamping its
	 * position.
	 */
	private int floatBtnW,floatBtnH;
	
	/**
	 * Returns the shared instance, creating it on first use, and leaves the stored ids unchanged.
	 */
	public static FloatingWindowManager getInstance(){
		if(wm == null){
			wm = new FloatingWindowManager();
		}
		
		return wm;
	}
	
	/**
	 * Overwrites the stored ids on every call, even when the instance already exists, so the next
	 * menu uses the latest values.
	 */
	public static FloatingWindowManager getInstance(String uid , String rid, String sid){
		userId = uid;
		roleId = rid;
		serverCode = sid;
		if(wm == null){
			wm = new FloatingWindowManager();
		}
		
		return wm;
	}
	
	public double resizeRatio;
	protected boolean isPhone,isPortrait;
	protected int mWidth;
	protected int mHeight;
	protected int marginSize;
	protected Context mContext;
	protected EfunScreenUtil mScreen;
	/**
	 * Private, so instances come only through getInstance.
	 */
	private FloatingWindowManager(){
	}
	
	/**
	 * Screen metrics, resizeRatio and the click listener are updated on every call, but the window
	 * manager and button are created only once; on a repeat call the x and y arguments are
	 * ignored.
	 */
	public void initFloatingView(Activity ctx, int x, int y, PritalioFloatWindowClickListener onBtnClicklistener){
		this.context = ctx.getApplicationContext();
		this.ctx = ctx;
		this.onBtnClicklistener = onBtnClicklistener;
		
		this.mScreen = EfunScreenUtil.getInStance(ctx);
		isPortrait = mScreen.isPortrait(ctx);
		mWidth = mScreen.getPxWidth();
		mHeight = mScreen.getPxHeight();
		isPhone = mScreen.isPhone(ctx);
		// Portrait scales by width, landscape by height; e.g. a 720px-wide portrait screen gives
		// 720/1080.0 ≈ 0.667, a 1920x1080 landscape screen gives 1.0.
		if(isPortrait){
			resizeRatio = mWidth/1080.0;
		}else{
			resizeRatio = mHeight/1080.0;
		}
		screenWidth = EfunUtils.getInStance(ctx).getPxWidth();
		screenHeight = EfunUtils.getInStance(ctx).getPxHeight();
		PritalioLogUtil.logD("FloatingWindowManager, screenWidth = " + screenWidth + ", screenHeight = " + screenHeight);
		
		if(mWindowManager != null){
			return;
		}
		// Must be set before genFloatBtn, which adds the button view to it.
		mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		//float btn
		genFloatBtn(x,y);
		
		setListener();
	}
	
	private boolean announceEnable = true;
	private boolean shareEnable = true;
	private boolean exchangeEnable = true;
	private boolean questionEnable = true;
	private boolean show = true;
	private boolean enable = true;
	
	/**
	 * Builds a new menu on each call, adding items in the fixed order announce, share, exchange,
	 * question and skipping any whose flag is false. Each item handler does nothing when no click
	 * listener was given.
	 */
	private PritalioFloatingMenu genMenu(){

		
		PritalioFloatingMenu menu = new PritalioFloatingMenu(ctx, userId,roleId,serverCode);

		//announce
		if(announceEnable){
			PritalioFloatingMenu.Item item = new PritalioFloatingMenu.Item();
			item.tag = announceTag;
			item.setDrawableId(EfunResourceUtil.findDrawableIdByName(context.getApplicationContext(), "v2_menu_bulletin"));
			menu.addItem(item);

			item.setListener(new PritalioFloatingMenu.PritalioFloatingMenuItemClickListener(){
				@Override
				public void onClick() {
					if(onBtnClicklistener != null) {
						// The menu is removed and the button unlocked before the callback runs, so
						// the callback starts with no menu open.
						closeMenu();
						floatBtn.unlockPosition();
						onBtnClicklistener.onClickedAnnounce();
					}
				}
			});
		}
		
		//share
		if(shareEnable){
			PritalioFloatingMenu.Item item = new PritalioFloatingMenu.Item();
			item.tag = shareTag;
			item.setDrawableId(EfunResourceUtil.findDrawableIdByName(context.getApplicationContext(), "v2_menu_gift"));
			menu.addItem(item);
			item.setListener(new PritalioFloatingMenu.PritalioFloatingMenuItemClickListener(){
				@Override
				public void onClick() {
					if(onBtnClicklistener != null) {
						closeMenu();
						floatBtn.unlockPosition();
						onBtnClicklistener.onClickedShare();
					}
				}
			});
		}

		//exchange
		if(exchangeEnable){
			PritalioFloatingMenu.Item item = new PritalioFloatingMenu.Item();
			item.tag = exchangeTag;
			item.setDrawableId(EfunResourceUtil.findDrawableIdByName(context.getApplicationContext(), "v2_menu_exchange"));
			menu.addItem(item);
			item.setListener(new PritalioFloatingMenu.PritalioFloatingMenuItemClickListener(){
				@Override
				public void onClick() {
					if(onBtnClicklistener != null) {
						closeMenu();
						floatBtn.unlockPosition();
						onBtnClicklistener.onClickedExchange();
					}
				}
			});
		}
		
		//question
		if(questionEnable){
			PritalioFloatingMenu.Item item = new PritalioFloatingMenu.Item();
			item.tag = questionTag;
			item.setDrawableId(EfunResourceUtil.findDrawableIdByName(context.getApplicationContext(), "v2_menu_service"));
			menu.addItem(item);
			item.setListener(new PritalioFloatingMenu.PritalioFloatingMenuItemClickListener(){
				@Override
				public void onClick() {
					if(onBtnClicklistener != null) {
						closeMenu();
						floatBtn.unlockPosition();
						onBtnClicklistener.onClickedAskQuestion();
					}
				}
			});
		}
		
		// Runs after all items are added; displayMenu then reads the menu's width and height to
		// size its window.
		menu.genLayout();
		
		return menu;
	}
	
	/**
	 * Size comes from integer resources times resizeRatio, truncated; e.g. a value of 150 with a
	 * ratio of 0.667 gives (int) 100.05 = 100.
	 */
	private void genFloatBtn(int x,int y){
		floatBtn = new PritalioFloatingBtn(context.getApplicationContext());
		floatBtn.setAlpha(225);
		floatBtn.setClickable(true);

		Bitmap d = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("v2_floating_btn_icon", "drawable", context.getPackageName()));
		floatBtnW = (int) (EfunResourceUtil.findIntegerByName(context, "float_window_btn_width") * resizeRatio);
		floatBtnH = (int) (EfunResourceUtil.findIntegerByName(context, "float_window_btn_height") * resizeRatio);
		BitmapDrawable bmd = new BitmapDrawable(context.getResources(), d);
		bmd.setAlpha(225);
		floatBtn.setBackground(bmd);
		// Kept in a field so the move listener updates this same params object.
		mWindowParams = getCircleButtonParams(x, y);
		mWindowManager.addView(floatBtn, mWindowParams);
	}
	
	/**
	 * Does nothing when no menu is open; clearing the field lets the next button click open a menu
	 * again.
	 */
	private void closeMenu(){
		if(menu != null){
			mWindowManager.removeView(menu);
			menu = null;
		}
	}
	
	/**
	 * Removes any menu window already shown before adding a newly built one at the top-left
	 * corner, sized to the menu.
	 */
	private void displayMenu(){
		if(menu != null){
			
			mWindowManager.removeView(menu);
		}
		menu = genMenu();
		
		PritalioLogUtil.logD("menu.getMenuWidth() = " + menu.getMenuWidth());
		
		mWindowManager.addView(menu, getMenuParams(0, 0, menu.getMenuWidth(), menu.getMenuHeight()));
		// The close button disables the whole floating window rather than only closing the menu.
		menu.setCloseBtnListener(new PritalioFloatingMenu.PritalioFloatingMenuItemClickListener(){
			@Override
			public void onClick() {
				windowManagerDisable();
			}
			
		});
	}
	
	private void setFloatBtnOnPritalioMoveListener(){
		floatBtn.setOnPritalioMoveListener(new PritalioViewMoveListener(){

			@Override
			public void move(PritalioFloatingBtn v, int x, int y,
					boolean isActionUpAciton) {

				// Read again on each event, so clamping follows the current screen size.
				screenWidth = EfunUtils.getInStance(ctx).getPxWidth();
				screenHeight = EfunUtils.getInStance(ctx).getPxHeight();
				// on release x/y are the final position, while dragging they are deltas
				if (isActionUpAciton) {
					Log.i("pritalioLog","imageview end move:" + x);
					mWindowParams.x = x;
					mWindowParams.y = y;
				} else {
					mWindowParams.x = mWindowParams.x + x;
					mWindowParams.y = mWindowParams.y + y;
				}
				// Keeps the button fully on screen; e.g. with screenWidth 1080, floatBtnW 100 and
				// x 1050, 1150 > 1080 so x becomes 980.
				if (mWindowParams.x < 0) {
					mWindowParams.x = 0;
				}
				if (mWindowParams.x + floatBtnW > screenWidth) {
					mWindowParams.x = screenWidth - floatBtnW;
				}
				if (mWindowParams.y < 0) {
					mWindowParams.y = 0;
				}
				if (mWindowParams.y + floatBtnH > screenHeight) {
					mWindowParams.y = screenHeight - floatBtnH;
				}
				mWindowManager.updateViewLayout(v, mWindowParams);	
			}

			
		});
		
	}

	/**
	 * A tap toggles the menu: opening it locks the button's position, closing it unlocks it.
	 */
	private void setListener(){
		floatBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				if(menu != null){
					closeMenu();
					floatBtn.unlockPosition();
				}else{
					displayMenu();
					floatBtn.lockPosition();
				}
			}
			
		});
		setFloatBtnOnPritalioMoveListener();
	}
	
	/**
	 * Start/top gravity makes x and y offsets from the top-left corner. The window type depends on
	 * the API level. Not focusable and not touch-modal, so touches outside the button reach the
	 * windows behind it.
	 */
	private WindowManager.LayoutParams getCircleButtonParams(int x,int y){
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.x = x;
		params.y = y;
		params.width = floatBtnW;
		params.height = floatBtnH;
		params.format = PixelFormat.RGBA_8888;
		params.gravity = Gravity.START | Gravity.TOP;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		}
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

    	return params;
	}

	private WindowManager.LayoutParams getMenuParams(int x,int y,int width,int height){
		return getWindowParams(x,y,width,height);
	}
	
	/**
	 * Same setup as the button params, but with an explicit size and TYPE_PHONE below Android O.
	 */
	private WindowManager.LayoutParams getWindowParams(int x,int y,int width,int height){
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.x = x;
		params.y = y;
		params.width = width;
		params.height = height;
		params.format = PixelFormat.RGBA_8888;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			params.type = WindowManager.LayoutParams.TYPE_PHONE;
		}
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

		return params;
	}

	
	/**
	 * Removes the menu, the button and any hint overlay, then drops the references and the shared
	 * instance. Exceptions are swallowed; if a removal throws, the later reset steps are skipped.
	 */
	public void windowManagerFinish() {
		try{
		if(mWindowManager != null){
			closeMenu();
			if(floatBtn != null){
				mWindowManager.removeView(floatBtn);
			}
			if(hintAnimView != null){
				mWindowManager.removeView(hintAnimView);
				hintAnimView = null;
			}
		}
		mWindowManager = null;
		floatBtn = null;
		if(wm != null) wm = null;
		}catch(Exception e){
		}
	}
	
	/**
	 * Sets show to false; setFloatBtnVisible combines it with enable, so a stop hides the button
	 * whatever the enable state.
	 */
	public void windowManagerStop(){
		show = false;
		if(floatBtn != null){
			closeMenu();
			floatBtn.unlockPosition();
		}
		setFloatBtnVisible();
	}
	
	/**
	 * Showing again still requires enable to be true.
	 */
	public void windowManagerRestart(Context context){
		show = true;
		setFloatBtnVisible();
	}
	
	/**
	 * Also removes any hint overlay left by windowManagerDisable.
	 */
	public void windowManagerEnable() {
		enable = true;
		setFloatBtnVisible();
		if(hintAnimView != null){
			mWindowManager.removeView(hintAnimView);
			hintAnimView = null;
		}
	}

	public void windowManagerDisable() {
		enable = false;
		closeMenu();
		floatBtn.unlockPosition();
		setFloatBtnVisible();
		startHintAnim();
	}
	
	/**
	 * The button is visible only when both flags are true; e.g. after a disable, a restart alone
	 * keeps it hidden until windowManagerEnable runs.
	 */
	private void setFloatBtnVisible(){
		if(floatBtn != null) {
			if(show && enable){
				floatBtn.setVisibility(View.VISIBLE);
			} else{
				floatBtn.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Adds a full-screen overlay sized from the current screenWidth and screenHeight, with a
	 * centered animation square half the shorter side; e.g. 1080x1920 gives 540. Tapping the
	 * overlay removes it.
	 */
	private void startHintAnim(){

		hintAnimView = new RelativeLayout(context);
		hintAnimView.setBackgroundColor(EfunResourceUtil.findColorByName(context, "float_window_hint_bg"));

		
		ImageView p=  new ImageView(context);
		p.setBackgroundResource(EfunResourceUtil.getResourcesIdByName(context, "drawable", "v2_floating_hint_anim"));
		// The cast throws ClassCastException unless the drawable resource is an animation list.
		AnimationDrawable pp = (AnimationDrawable) p.getBackground();
		
		int size = screenWidth > screenHeight ? screenHeight/2 : screenWidth/2;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size,size );
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		hintAnimView.addView(p, lp);

		WindowManager.LayoutParams params = getWindowParams(0, 0, screenWidth, screenHeight);
		mWindowManager.addView(hintAnimView, params);
		
		hintAnimView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(hintAnimView != null){
					mWindowManager.removeView(hintAnimView);
					hintAnimView = null;
				}
			}
			
		});
		// Started only after the overlay has been added to the window manager.
		pp.start();
	}

	/**
	 * The enable flags are read only in genMenu, so a change takes effect the next time the menu
	 * opens.
	 */
	public boolean isAnnounceEnable() {
		return announceEnable;
	}

	public void setAnnounceEnable(boolean announceEnable) {
		this.announceEnable = announceEnable;
	}

	public boolean isShareEnable() {
		return shareEnable;
	}

	public void setShareEnable(boolean shareEnable) {
		this.shareEnable = shareEnable;
	}

	public boolean isExchangeEnable() {
		return exchangeEnable;
	}

	public void setExchangeEnable(boolean exchangeEnable) {
		this.exchangeEnable = exchangeEnable;
	}

	public boolean isQuestionEnable() {
		return questionEnable;
	}

	public void setQuestionEnable(boolean questionEnable) {
		this.questionEnable = questionEnable;
	}

}
