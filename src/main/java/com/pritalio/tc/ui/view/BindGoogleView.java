/*
 * Builds in code the same scaled form panel as BindFreeView: a background box holding a title bar
 * with a back image, a four-field V2_BaseInputView and a bind image. init first turns the screen
 * size into resizeRatio and then sizes every child from 1080-unit design values. Callers use the
 * three getters to reach the inputs, the bind image and the back image. The context must be an
 * Activity, because init casts it.
 */
package com.pritalio.tc.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.core.tools.EfunResourceUtil;
import com.pritalio.core.tools.EfunScreenUtil;
import com.pritalio.tc.ui.view.base.V2_BaseInputView;
import com.pritalio.tc.util.res.drawable.BitmapUtil;

public class BindGoogleView extends LinearLayout{

	/**
	 * Pixels per design unit: screen width / 1080 in portrait, screen height / 1080 in landscape.
	 */
	public double resizeRatio;
	protected boolean isPortrait;
	protected EfunScreenUtil mScreen;
	protected int mWidth;
	protected int mHeight;
	protected Context mContext;
	protected LinearLayout mContainerLayout;
	protected boolean isPhone;
	/**
	 * Each addView keeps the params object it receives, so init assigns a fresh object before
	 * every add rather than editing the previous one.
	 */
	protected LinearLayout.LayoutParams params = null;
	protected int index;
	protected int marginSize;
	private ImageView closeIV, mBindBtn;
	private V2_BaseInputView mInputLayoutView;

	public BindGoogleView(Context context) {
		super(context);
		mContext = context;
		init();
	}
	public BindGoogleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	/**
	 * Runs from both constructors, so XML inflation and code construction give the same hierarchy.
	 */
	private void init(){
		mScreen = EfunScreenUtil.getInStance((Activity)mContext);
		isPortrait = mScreen.isPortrait((Activity)mContext);
		mWidth = mScreen.getPxWidth();
		mHeight = mScreen.getPxHeight();
		PritalioLogUtil.logD("mWidth = "+mWidth+" mHeight = "+mHeight);
		isPhone = mScreen.isPhone(mContext);
		if(isPortrait){
			resizeRatio = mWidth/1080d;
		}else{
			// Example: landscape with a 1440 px tall screen gives 1.333, so the 980-unit panel
			// width becomes (int) 1306.6 = 1306 px.
			resizeRatio = mHeight/1080d;
		}
		setBackgroundColor(Color.parseColor("#00000000"));
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		// The outer box has a fixed scaled size; portrait uses a taller box and a larger top
		// margin than landscape.
		LinearLayout helpLL = new LinearLayout(getContext());
		helpLL.setOrientation(LinearLayout.VERTICAL);
		if(isPortrait){
			params = new LinearLayout.LayoutParams((int) (983*resizeRatio), (int) (990*resizeRatio));
			params.topMargin = (int) (150*resizeRatio);
			helpLL.setBackgroundResource(BitmapUtil.createDrawable(mContext, "pic_background"));
		}else{
			params = new LinearLayout.LayoutParams((int) (980*resizeRatio), (int) (815*resizeRatio));
			params.topMargin = (int) (60*resizeRatio);
			helpLL.setBackgroundResource(BitmapUtil.createDrawable(mContext, "pic_background"));
		}
		params.gravity = Gravity.CENTER_HORIZONTAL;
		addView(helpLL,params);

		mContainerLayout = new LinearLayout(mContext);
		mContainerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		mContainerLayout.setOrientation(LinearLayout.VERTICAL);
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		helpLL.addView(mContainerLayout, params);

		RelativeLayout topBar = genTopBar();
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = (int) (20*resizeRatio);
		mContainerLayout.addView(topBar, params);
		
		// The field count, order and types all come from getInputLayout.
		mInputLayoutView = getInputLayout();
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.setMargins(0, (int) (20*resizeRatio), 0, 0);	
		mContainerLayout.addView(mInputLayoutView, params);
	
		initButtonViews();
		params = new LinearLayout.LayoutParams((int) (814*resizeRatio), (int) (92*resizeRatio));
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.topMargin = (int) (112*resizeRatio);
		mContainerLayout.addView(mBindBtn, params);
	}
	
	private void initButtonViews(){
		mBindBtn = new ImageView(mContext);
		mBindBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext,"btn_binding"));
	}
	
	/**
	 * Hints are passed as resource names, the same names BindView resolves with
	 * findStringIdByName; the arrays must stay in step so that index i describes the same field in
	 * each.
	 */
	private V2_BaseInputView getInputLayout(){
		return new V2_BaseInputView(mContext) {
			@Override
			public int[] setInputImeOptions() {
				return new int[]{EditorInfo.IME_ACTION_NEXT,
						EditorInfo.IME_ACTION_NEXT, 
						EditorInfo.IME_ACTION_NEXT,
						EditorInfo.IME_ACTION_DONE};
			}
			
			@Override
			public String[] setInputHints() {
				return new String[]{"hint_account_v2",
						"hint_password_v2",
						"hint_confirn_password",
						"hint_email"};
			}
			
			@Override
			public boolean[] passwordTypes() {
				// Only the second and third fields are password-typed.
				return new boolean[]{false,true,true,false};
			}
			
			@Override
			public int inputNums() {
				return 4;
			}
		};
	}
	
	/**
	 * The title is centred in the bar, while the back image is pinned to the left edge, vertically
	 * centred and inset by 40 design units.
	 */
	private RelativeLayout genTopBar(){
		RelativeLayout bar = new RelativeLayout(mContext);
		
		TextView titleTV = new TextView(mContext);
		titleTV.setText(EfunResourceUtil.findStringByName(mContext, "title_binding"));
		titleTV.setTextColor(Color.parseColor("#FE9A2C"));
		// This size is in scaled pixels and ignores resizeRatio, unlike the other sizes here.
		titleTV.setTextSize(18);
		RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		bar.addView(titleTV, titleParam);
		
		closeIV = new ImageView(mContext);
		closeIV.setBackgroundResource(BitmapUtil.createDrawable(mContext,"btn_back"));
		RelativeLayout.LayoutParams titleBtnParam = new RelativeLayout.LayoutParams((int) (74*resizeRatio), (int) (73*resizeRatio));
		titleBtnParam.addRule(RelativeLayout.CENTER_VERTICAL);
		titleBtnParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleBtnParam.setMargins((int) (40*resizeRatio), 0, 0, 0);
		bar.addView(closeIV, titleBtnParam);
		
		return  bar;
	}
	
	public V2_BaseInputView getInputLayoutView() {
		return mInputLayoutView;
	}
	
	/**
	 * Callers attach the bind action to this image; it is created in init, so it exists after
	 * construction.
	 */
	public ImageView getBindBtn(){
		return mBindBtn;
	}
	
	public ImageView getBackIV(){
		return closeIV;
	}
}
