/*
 * Builds the whole login screen in code as a fixed-shape panel, where every size is a design pixel
 * on a 1080 grid multiplied by resizeRatio. init creates the panel and fills a vertical column
 * from top to bottom: a header with the logo and a settings icon, then account and password fields
 * prefilled from the local store, then the login button and an "other login" divider. Last comes
 * one horizontal row of third-party buttons followed by forgot-password and register. Which
 * third-party buttons exist is decided once in initButtonViews from ThirdPlatformControl, so it
 * must run before addThirdLogin reads map. Callers attach click handling through the getters.
 */
package com.pritalio.tc.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritalio.core.db.EfunDatabase;
import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.core.tools.EfunResourceUtil;
import com.pritalio.core.tools.EfunScreenUtil;
import com.pritalio.tc.control.ThirdPlatformControl;
import com.pritalio.tc.ui.view.base.V2_BaseInputView;
import com.pritalio.tc.util.res.drawable.BitmapUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The context must be an Activity, because init casts mContext to Activity to get screen metrics;
 * any other Context throws ClassCastException.
 */
public class LoginView extends LinearLayout {
	protected Context mContext;
	protected EfunScreenUtil mScreen;
	protected boolean isPortrait;
	protected int mWidth;
	protected int mHeight;
	protected boolean isPhone; // 是不是手机，如果不是手机就认为是平板
	protected LinearLayout registerIvLayout;
	protected LinearLayout retriveIvLayout;
	protected RelativeLayout SetIvLayout;
	protected int index;
	protected int marginSize;
	/**
	 * Scale from the 1080-pixel design grid to this screen, set once in init from the width in
	 * portrait and the height in landscape.
	 */
	public double resizeRatio;
	/** facebook */
	private ImageView mFacebookBtn;
	/** 普通登入 */
	private ImageView mLoginBtn;
	private ImageView retrieveIV;
	private ImageView registerIV;
	/** 免费游戏 */
	private ImageView mFreeBtn;
	/** google */
	private ImageView googleBtn;
	private V2_BaseInputView mInputLayoutView;
	private EditText editAccount, editPassword; 
	/**
	 * Third-party buttons keyed by display position starting at 1; LinkedHashMap keeps insertion
	 * order, which addThirdLogin follows when adding them.
	 */
	private Map<Integer, ImageView> map;

	public LoginView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		mScreen = EfunScreenUtil.getInStance((Activity) mContext);
		isPortrait = mScreen.isPortrait((Activity) mContext);
		mWidth = mScreen.getPxWidth();
		mHeight = mScreen.getPxHeight();
		PritalioLogUtil.logD("mWidth = " + mWidth + " mHeight = " + mHeight);
		isPhone = mScreen.isPhone(mContext);
		// A 720-pixel-wide portrait screen gives 720 / 1080 = 0.6667; a 1920 by 1080 landscape
		// screen gives exactly 1.0.
		if (isPortrait) {
			resizeRatio = (mWidth / 1080.0);
		} else {
			resizeRatio = mHeight / 1080.0;
		}		
		this.setGravity(Gravity.CENTER);
		LinearLayout mVlayout = new LinearLayout(getContext());
		mVlayout.setBackgroundResource(BitmapUtil.createDrawable(mContext,
				"pic_background"));
		// The panel is 979 by 815 design pixels, so at a ratio of 0.6667 it becomes 652 by 543
		// after the int casts.
		this.addView(mVlayout, new LayoutParams(
				(int) (resizeRatio * 979), (int) (resizeRatio * 815)));
		LinearLayout mMainLayout = new LinearLayout(mContext);// 纵向布局
		mMainLayout.setOrientation(LinearLayout.VERTICAL);
		// logo和右上角布局
		initTopLayout(mMainLayout);		
		// 普通账号登录部分
		initPritalioLoginArea(mMainLayout);
		
		// Must run here, because it creates mLoginBtn, which is added just below, and fills map,
		// which addThirdLogin reads.
		initButtonViews();
		LinearLayout.LayoutParams mLoginBtnLayoutparem = new LinearLayout.LayoutParams(
				(int) (resizeRatio * 805),(int) (resizeRatio * 85));
		mLoginBtnLayoutparem.setMargins(0, marginSize, 0, marginSize);
		mLoginBtnLayoutparem.gravity = Gravity.CENTER_HORIZONTAL;
		// Set after setMargins, so it replaces the top margin given there, while the bottom margin
		// stays marginSize.
		mLoginBtnLayoutparem.topMargin = (int) (resizeRatio * 30);
		mMainLayout.addView(mLoginBtn, mLoginBtnLayoutparem);
		initOtherLoginText(mMainLayout);
		
		// 第三方登录,没有开启则不显示
		LinearLayout thridLoginLayout = new LinearLayout(mContext);
		// Does nothing when map is empty, so the row then holds only the forgot-password and
		// register images added at the end of init.
		addThirdLogin(thridLoginLayout, map);	
		LinearLayout.LayoutParams thridLoginParem = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		thridLoginParem.gravity = Gravity.CENTER_HORIZONTAL;
		thridLoginParem.topMargin = 5;
		mMainLayout.addView(thridLoginLayout, thridLoginParem);
		
		retrieveIV = new ImageView(mContext);
		retrieveIV.setBackgroundResource(BitmapUtil.createDrawable(mContext, "btn_forget_password"));
		registerIV = new ImageView(mContext);
		registerIV.setBackgroundResource(BitmapUtil.createDrawable(mContext, "btn_register"));
		LinearLayout mVlayout3 = new LinearLayout(mContext);
		mVlayout3.setOrientation(LinearLayout.HORIZONTAL);
		mVlayout3.setGravity(Gravity.CENTER_VERTICAL);
		retriveIvLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams retriveIVLP = new LinearLayout.LayoutParams(
				(int) (resizeRatio * 228), (int) (resizeRatio * 114));
		retriveIVLP.gravity = Gravity.CENTER_VERTICAL;
		retriveIVLP.leftMargin = (int) (resizeRatio * 25);
		// getRetrieveIV hands out this wrapper, not the image, so a tap anywhere in its 228 by 114
		// area is forwarded to whatever click listener the image has.
		retriveIvLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				retrieveIV.performClick();
			}
		});
		mVlayout3.addView(retriveIvLayout, retriveIVLP);
		
		registerIvLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams registerIVLP = new LinearLayout.LayoutParams(
				(int) (resizeRatio * 185), (int) (resizeRatio * 114));
		registerIVLP.gravity = Gravity.CENTER_VERTICAL;
		registerIVLP.leftMargin = (int) (resizeRatio * 25);
		// Same forwarding as the forgot-password wrapper, over a 185 by 114 area returned by
		// getRegisterIV.
		registerIvLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				registerIV.performClick();
			}
		});
		mVlayout3.addView(registerIvLayout, registerIVLP);
		LinearLayout.LayoutParams retriveParem = new LinearLayout.LayoutParams(
				(int) (resizeRatio * 228), (int) (resizeRatio * 46));
		retriveParem.gravity = Gravity.CENTER_VERTICAL;
		retriveIvLayout.addView(retrieveIV, retriveParem);
		LinearLayout.LayoutParams registerParem = new LinearLayout.LayoutParams(
				(int) (resizeRatio * 185), (int) (resizeRatio * 46));
		registerParem.gravity = Gravity.CENTER_VERTICAL;
		registerIvLayout.addView(registerIV, registerParem);
		LinearLayout.LayoutParams vlayout3Parem = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		vlayout3Parem.gravity = Gravity.CENTER_VERTICAL;
		// The forgot-password and register row goes into the third-party row after any third-party
		// buttons, so they all share one horizontal line.
		thridLoginLayout.addView(mVlayout3, vlayout3Parem);
		// The column is attached to the panel only after all of its children are in place.
		mVlayout.addView(mMainLayout);
	}
	
	/**
	 * Builds a header 136 design pixels tall: the logo sits 338 in from the left, and a 136-square
	 * hit area is pinned to the right with a 60-square icon in its top-right corner.
	 */
	private void initTopLayout(LinearLayout mMainLayout) {		
		RelativeLayout topLayout = new RelativeLayout(mContext);
		LinearLayout.LayoutParams topLayoutParem = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, (int) (resizeRatio * 136));
		topLayoutParem.topMargin = (int) (resizeRatio * 20);
		mMainLayout.addView(topLayout, topLayoutParem);
		ImageView logoImageView = new ImageView(mContext);
		logoImageView.setImageResource(BitmapUtil.createDrawable(mContext,
				"pic_logo"));
		RelativeLayout.LayoutParams logoParem = new RelativeLayout.LayoutParams(
				(int) (resizeRatio * 302), (int) (resizeRatio * 136));
		logoParem.leftMargin = (int) (resizeRatio * 338);
		topLayout.addView(logoImageView, logoParem);
		RelativeLayout rightLayout = new RelativeLayout(mContext);
		rightLayout.setGravity(Gravity.END);
		RelativeLayout.LayoutParams rightLayoutParem = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		rightLayoutParem.rightMargin = (int) (resizeRatio*40);
		topLayout.addView(rightLayout, rightLayoutParem);
	    // getSetIV returns this wrapper, not the icon, so the whole 136 square responds to taps.
	    SetIvLayout = new RelativeLayout(mContext);        
		RelativeLayout.LayoutParams SetIvParem = new RelativeLayout.LayoutParams(
				(int) (resizeRatio * 136), (int) (resizeRatio * 136));
		rightLayout.addView(SetIvLayout, SetIvParem);
    	ImageView SetIV = new ImageView(mContext);
    	SetIV.setImageResource(BitmapUtil.createDrawable(mContext,
    	            "btn_enactment"));
    	RelativeLayout.LayoutParams SetIVLP = new RelativeLayout.LayoutParams((int)(resizeRatio*60),(int)(resizeRatio*60));
    	SetIVLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	SetIVLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    	SetIvLayout.addView(SetIV, SetIVLP);
	}
	
	/**
	 * Adds two label-and-field rows, with each field limited to 60 characters and prefilled from
	 * the local PritaLio.db store so the last saved login reappears.
	 */
	private void initPritalioLoginArea(LinearLayout mMainLayout){
		LinearLayout editLayer = new LinearLayout(mContext);
		editLayer.setOrientation(LinearLayout.VERTICAL);
		mMainLayout.addView(editLayer);
		LinearLayout mAccountLayout = new LinearLayout(mContext);
		TextView textAccount = new TextView(mContext);
		textAccount.setText(EfunResourceUtil.findStringByName(mContext, "text_login_account"));
		textAccount.setTextColor(Color.parseColor("#FE9A2C"));
		mAccountLayout.addView(textAccount);
		editAccount = new EditText(mContext);
		editAccount.setHint(EfunResourceUtil.findStringByName(mContext, "hint_account"));
		// The NEXT action lets the keyboard move focus from the account field to the password
		// field.
		editAccount.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		editAccount.setSingleLine(true);
		editAccount.setTextColor(Color.parseColor("#212121"));
		editAccount.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (resizeRatio * 36));
		editAccount.setHintTextColor(Color.parseColor("#AAAAAA"));
		editAccount.setBackgroundResource(BitmapUtil.createDrawable(mContext,
				"bg_edittext"));
		editAccount.setPadding((int) (resizeRatio * 50), 0, 0, 0);
		editAccount.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(60)
		});
		// 初始化用户名
		String UserName = EfunDatabase.getSimpleString(
				mContext, "PritaLio.db",
				"LOGIN_USERNAME");
		editAccount.setText(UserName);
		LinearLayout.LayoutParams editAccountParem = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, (int) (resizeRatio * 75));
		mAccountLayout.addView(editAccount, editAccountParem);
		LinearLayout.LayoutParams AccountParem = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		AccountParem.setMargins((int) (resizeRatio * 70),
				(int) (resizeRatio * 42), (int) (resizeRatio * 80), 0);
		editLayer.addView(mAccountLayout, AccountParem);
		LinearLayout mPasswordLayout = new LinearLayout(mContext);
		TextView textPassword = new TextView(mContext);
		textPassword.setText(EfunResourceUtil.findStringByName(mContext, "text_login_password"));
		textPassword.setTextColor(Color.parseColor("#FE9A2C"));
		mPasswordLayout.addView(textPassword);
		editPassword = new EditText(mContext);
		editPassword.setBackgroundResource(BitmapUtil.createDrawable(mContext,
				"bg_edittext"));
		editPassword.setHint(EfunResourceUtil.findStringByName(mContext, "hint_password"));
		editPassword.setSingleLine(true);
		// The DONE action on the last field closes input instead of moving on.
		editPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
		editPassword.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		editPassword.setTextColor(Color.parseColor("#212121"));
		editPassword.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (resizeRatio * 36));
		editPassword.setHintTextColor(Color.parseColor("#AAAAAA"));
		editPassword.setPadding((int) (resizeRatio * 50), 0, 0, 0);
		editPassword.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(60)
		});
		// 初始化密码
		String UserPassword = EfunDatabase
				.getSecretString(mContext,
						"PritaLio.db",
						"LOGIN_PASSWORD");
		// The password is read with getSecretString, while the user name above is read with
		// getSimpleString.
		editPassword.setText(UserPassword);		
		// Reuses the account row's LayoutParams for both the field and the row, so the two rows
		// share the same size and margins.
		mPasswordLayout.addView(editPassword, editAccountParem);
		editLayer.addView(mPasswordLayout, AccountParem);
		
	}
	
	/**
	 * Builds a divider of dashed line, label, and dashed line; both lines get weight 1, so they
	 * split whatever width the label leaves.
	 */
	private void initOtherLoginText(LinearLayout mMainLayout) {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		View lineView = new View(mContext);
		lineView.setBackgroundResource(BitmapUtil.createDrawable(mContext, "v2_dash"));
		lineView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// Line height is a fixed 5 pixels and is not scaled by resizeRatio.
		LinearLayout.LayoutParams lineLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 5, 1.0f);
		lineLP.gravity = Gravity.CENTER_VERTICAL;
		layout.addView(lineView, lineLP);

		TextView otherLoginText = new TextView(mContext);
		// Passes the string's resource id, which setText(int) resolves.
		otherLoginText.setText(EfunResourceUtil.findStringIdByName(mContext, "label_other_login"));
		otherLoginText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (resizeRatio * 30));
		otherLoginText.setTextColor(Color.parseColor("#D8D9DA"));
		LinearLayout.LayoutParams otherLoginTextParem = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		otherLoginTextParem.gravity = Gravity.CENTER;
		layout.addView(otherLoginText, otherLoginTextParem);
		
		View lineView1 = new View(mContext);
		lineView1.setBackgroundResource(BitmapUtil.createDrawable(mContext, "v2_dash"));
		lineView1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		LinearLayout.LayoutParams lineLP1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 5, 1.0f);
		lineLP1.gravity = Gravity.CENTER_VERTICAL;
		layout.addView(lineView1, lineLP1);
		LinearLayout.LayoutParams LayoutParem = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		LayoutParem.topMargin = (int) (resizeRatio * 38);
		LayoutParem.bottomMargin = (int) (resizeRatio * 54);
		LayoutParem.leftMargin = (int) (resizeRatio * 40);
		LayoutParem.rightMargin = (int) (resizeRatio * 40);
		mMainLayout.addView(layout, LayoutParem);
	}
	/**
	 * 创建不同的第三方登录按钮
	 * 
	 */
	private void addThirdLogin(LinearLayout mVlayout1, Map<Integer, ImageView> map) {
		// A null or empty map means no third-party option is shown, so the layout is left
		// untouched.
		if (map == null || map.isEmpty())
			return;
		mVlayout1.setOrientation(LinearLayout.HORIZONTAL);
		// One 114-square params object is shared by every button, so all of them get the same size
		// and left margin.
		LinearLayout.LayoutParams mFacebookParem = new LinearLayout.LayoutParams(
				(int) (resizeRatio * 114), (int) (resizeRatio * 114));
		if (isPhone) {
			mFacebookParem.setMargins((int) (resizeRatio * 35), 0,
					0, 0);

		} else {
			mFacebookParem.setMargins((int) (resizeRatio * 35), 0, 0, 0);
		}
		mVlayout1.setOrientation(LinearLayout.HORIZONTAL);
		for(Map.Entry<Integer, ImageView> entry :map.entrySet()){
			// Null values are skipped, and entries are added in map order: Facebook, then Google,
			// then free login, for whichever of them exist.
			if(entry.getValue()!=null)
				mVlayout1.addView(entry.getValue(), mFacebookParem);
		}
	}
	
	
	/**
	 * Creates the login button, plus a button for each third-party option that
	 * ThirdPlatformControl reports as 0, stored in map under its display position.
	 */
	private void initButtonViews() {
		mLoginBtn = new ImageView(mContext);
		mLoginBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext,
				"btn_login"));
		// row counts the shown third-party buttons. A shown Facebook button takes key 1; if it is
		// hidden, row drops to 0, so the next shown button still gets key 1. With Facebook hidden
		// and Google and free login shown, the keys are 1 and 2 and row ends at 2.
		int row = 1;
		map = new LinkedHashMap<Integer, ImageView>();
		// 0 表示显示该按钮
		if (ThirdPlatformControl.instance().getIsFacebookBtnVisible() == 0) {
			mFacebookBtn = new ImageView(mContext);
			mFacebookBtn.setBackgroundResource(BitmapUtil.createDrawable(
					mContext, "btn_fb_login"));
			map.put(1, mFacebookBtn);
		} else {
			row = 0;
		}
		// google
		if (ThirdPlatformControl.instance().getIsGoogleBtnVisible() == 0) {
			row++;
			googleBtn = new ImageView(mContext);
			googleBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext,
					"btn_google_login"));
			map.put(row, googleBtn);
		}

		if (ThirdPlatformControl.instance().getIsMacBtnVisible() == 0) {
			row++;
			mFreeBtn = new ImageView(mContext);
			mFreeBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext,
					"btn_free_login"));
			map.put(row, mFreeBtn);
		}

		// row now equals the number of third-party buttons shown, from 0 to 3.
		PritalioLogUtil.logD("显示的第三方登录按钮： " + row);
	}
	
	public V2_BaseInputView getInputLayoutView() {
		return mInputLayoutView;
	}
	
	public ImageView getLoginBtn() {
		return mLoginBtn;
	}

	/**
	 * Returns null when Facebook is hidden, since initButtonViews creates only the buttons that
	 * are shown.
	 */
	public ImageView getFacebookBtn() {
		return mFacebookBtn;
	}

	/**
	 * Returns null when the free-login option is hidden.
	 */
	public ImageView getFreeBtn() {
		return mFreeBtn;
	}
	
	/**
	 * Returns the tap wrapper around the forgot-password image, not the image itself.
	 */
	public View getRetrieveIV() {
		return retriveIvLayout;
	}
	public View getRegisterIV(){
		return registerIvLayout;
	}
	/**
	 * Returns null when Google is hidden.
	 */
	public ImageView getGoogleBtn() {
		return googleBtn;
	}
	public View getSetIV() {
		return SetIvLayout;
	}
	public EditText getEditAccount(){
		return editAccount;
	}
	public EditText getEditPassword(){
		return editPassword;
	}
}
