/*
 * Builds, entirely in code, a vertical form panel: a fixed-size background box that holds a title
 * bar with a back image, a four-field input view and a bind image. Every pixel size is a design
 * value on a 1080-unit scale multiplied by resizeRatio, so init must compute the ratio before it
 * sizes any child. The constructor does all the building. Afterwards callers only fetch the input
 * view, bind image and back image through the getters. The context passed in must be an Activity,
 * because init casts it.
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

public class BindFreeView extends LinearLayout{

	/**
	 * Converts 1080-unit design sizes to pixels; it comes from the screen width in portrait and
	 * the screen height in landscape.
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
	 * Scratch params reused by init; a new object is made before each addView, because the
	 * previous one stays attached to the child it was added with.
	 */
	protected LinearLayout.LayoutParams params = null;
	protected int index;
	protected int marginSize;
	private ImageView closeIV, mBindBtn;
	private V2_BaseInputView mInputLayoutView;

	public BindFreeView(Context context) {
		super(context);
		mContext = context;
		init();
	}
	public BindFreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	private void init(){
		// A non-Activity context, such as an application context, makes this cast throw
		// ClassCastException.
		mScreen = EfunScreenUtil.getInStance((Activity)mContext);
		isPortrait = mScreen.isPortrait((Activity)mContext);
		mWidth = mScreen.getPxWidth();
		mHeight = mScreen.getPxHeight();
		PritalioLogUtil.logD("mWidth = "+mWidth+" mHeight = "+mHeight);
		isPhone = mScreen.isPhone(mContext);
		// Example: portrait on a 720 px wide screen gives 720/1080 ≈ 0.667, so the 983-unit panel
		// becomes (int) 655.3 = 655 px; the int casts truncate rather than round.
		if(isPortrait){
			resizeRatio = mWidth/1080d;
		}else{
			resizeRatio = mHeight/1080d;
		}
		// The alpha is 00, so the view itself is fully transparent and only the panel background
		// shows.
		setBackgroundColor(Color.parseColor("#00000000"));
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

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

		// Fills the panel and stacks the title bar, inputs and button top to bottom in the order
		// they are added.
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
		
		mInputLayoutView = getInputLayout();
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.setMargins(0, (int) (20*resizeRatio), 0, 0);	
		mContainerLayout.addView(mInputLayoutView, params);
	
		initButtonViews();
		// At ratio 1.0 the button is 814 by 92 px and sits 112 px below the inputs.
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
	 * The four overrides return arrays that line up by index: field 0 is plain text with the
	 * account hint, fields 1 and 2 are password-typed, and field 3 takes the email hint and the
	 * DONE action; inputNums returns 4 to match.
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
				return new boolean[]{false,true,true,false};
			}
			
			@Override
			public int inputNums() {
				return 4;
			}
		};
	}
	
	/**
	 * Also assigns closeIV as a side effect, which is why getBackIV has a view to return once init
	 * has run.
	 */
	private RelativeLayout genTopBar(){
		RelativeLayout bar = new RelativeLayout(mContext);
		
		TextView titleTV = new TextView(mContext);
		titleTV.setText(EfunResourceUtil.findStringByName(mContext, "title_binding"));
		titleTV.setTextColor(Color.parseColor("#FE9A2C"));
		// The int overload takes scaled pixels, so the title follows the user's font size instead
		// of resizeRatio.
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
	
	/**
	 * Returns the instance that is attached to the layout, so reads and listeners act on the
	 * visible fields.
	 */
	public V2_BaseInputView getInputLayoutView() {
		return mInputLayoutView;
	}
	
	public ImageView getBindBtn(){
		return mBindBtn;
	}
	
	public ImageView getBackIV(){
		return closeIV;
	}
}
