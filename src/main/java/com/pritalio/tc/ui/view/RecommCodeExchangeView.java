/*
 * Builds, in code only, a vertical panel for entering a recommendation code. From top to bottom it
 * holds a title bar with a back image, a dashed divider, a prompt, a boxed input field, a reminder
 * header, two numbered reminder rows and an exchange button image. Both constructors store the
 * context and call init, which reads screen size and orientation from EfunScreenUtil, derives two
 * scale factors and then builds the nested layouts. init calls genTopBar, which depends on
 * resizeRatio already being set. No click handling is attached here; callers fetch the input,
 * exchange button and back image through the getters and wire them up themselves.
 */
package com.pritalio.tc.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritalio.core.tools.EfunResourceUtil;
import com.pritalio.core.tools.EfunScreenUtil;
import com.pritalio.tc.util.res.drawable.BitmapUtil;

public class RecommCodeExchangeView extends LinearLayout {

	private EditText RecommCodeInput;
	private TextView chTxt,chTxt0,chTxt1,chTxt2;
	private ImageView exchangeBtn,closeIV;
	
	/**
	 * Reference size of 1080 design pixels; resizeRatio divides by it in both orientations, and
	 * scale divides by it in landscape.
	 */
	private final int designH_L=1080;
	/**
	 * Reference height used only for scale in portrait.
	 */
	private final int designH_P=1920;
	
	/**
	 * Only the imagW values are read below, as the width of the reminder header row multiplied by
	 * scale.
	 */
	private final int imagW_L = 1460;
	private final int imagH_L = 100;
	private final int imagW_P = 990;
	private final int imagH_P = 110;

	private final int btnW_L = 408;
	private final int btnH_L = 140;
	private final int btnW_P = 990;
	private final int btnH_P = 155;
	
	protected Context mContext;

	protected EfunScreenUtil mScreen;
	protected boolean isPortrait,isPhone;
	protected int  mWidth, mHeight; 
	protected int index;
	
	private LinearLayout.LayoutParams params;
	
	/**
	 * Converts design pixels to screen pixels for box sizes and margins: screen width over 1080 in
	 * portrait, screen height over 1080 in landscape. Example: a portrait screen 720 px wide gives
	 * 0.6667, so the 983 px panel width becomes 655 px.
	 */
	public double resizeRatio;
	
	/**
	 * Converts design pixels for text sizes and the reminder header width: height over 1920 in
	 * portrait, height over 1080 in landscape. Example: a portrait height of 1280 gives 0.6667, so
	 * the 35 px prompt text becomes 23 px.
	 */
	private float scale;
protected int marginSize;
	/**
	 * This constructor is used when the view is inflated from XML; as with the other constructor,
	 * the context must be an Activity because init casts it.
	 */
	public RecommCodeExchangeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.mContext = context;
		init();
	}

	public RecommCodeExchangeView(Context context) {
		super(context);
		
		this.mContext = context;
		init();
	}

	/**
	 * Centres the title in a transparent RelativeLayout and pins the back image to the left,
	 * vertically centred, with a 30 design px left margin. It must run after resizeRatio is
	 * computed, since a ratio still at 0.0 would size the image 0 by 0.
	 */
	private RelativeLayout genTopBar(){
		RelativeLayout rl = new RelativeLayout(mContext);
		rl.setBackgroundColor(Color.TRANSPARENT);
		
		TextView tv = new TextView(mContext);
		
		tv.setText(EfunResourceUtil.findStringByName(mContext, "title_exchange"));
		tv.setTextColor(Color.parseColor("#FE9A2C"));
		tv.setTextSize(18);
		RelativeLayout.LayoutParams tvLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tvLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		rl.addView(tv,tvLp);
		
		closeIV = new ImageView(mContext);
		closeIV.setBackgroundResource(BitmapUtil.createDrawable(mContext, "btn_back"));
		
		// The back image is 74 by 73 design px; at a ratio of 0.6667 this truncates to 49 by 48.
		RelativeLayout.LayoutParams ivLp = new RelativeLayout.LayoutParams((int)(74*resizeRatio), (int)(73*resizeRatio));
		
		ivLp.addRule(RelativeLayout.CENTER_VERTICAL);
		ivLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		ivLp.setMargins((int)(30*resizeRatio), 0, 0, 0);
		rl.addView(closeIV, ivLp);
		return rl;
	}
	@SuppressWarnings("deprecation")
	private void init() {
		// The cast throws ClassCastException if the view was created with a context that is not an
		// Activity.
		mScreen = EfunScreenUtil.getInStance((Activity)mContext);
		isPortrait=mScreen.isPortrait((Activity)mContext);
		mWidth=mScreen.getPxWidth();
		mHeight=mScreen.getPxHeight();
		isPhone=mScreen.isPhone(mContext);
		// Portrait scales by width and landscape by height, so the same 1080 design axis is used
		// either way.
		if(isPortrait){
			resizeRatio=(mWidth/(double)designH_L);
		}else{
			resizeRatio=(mHeight/(double)designH_L);
		}
		
		setBackgroundColor(Color.parseColor("#00000000"));
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		LinearLayout main_Linear = new LinearLayout(getContext());
		main_Linear.setOrientation(LinearLayout.VERTICAL);
		if(isPortrait){
			main_Linear.setBackgroundResource(BitmapUtil.createDrawable(mContext, "pic_background"));
		// The portrait panel is 983 by 791 design px with a 150 px top margin; landscape uses 1030
		// by 769 with a 60 px margin.
		params = new LinearLayout.LayoutParams((int) (983*resizeRatio), (int)(791*resizeRatio));
		params.topMargin = (int) (150*resizeRatio);
		}else{
			main_Linear.setBackgroundResource(BitmapUtil.createDrawable(mContext, "pic_background"));
			params = new LinearLayout.LayoutParams((int) (1030*resizeRatio), (int)(769*resizeRatio));
			params.topMargin = (int) (60*resizeRatio);
		}
		
		params.gravity = Gravity.CENTER_HORIZONTAL;
		addView(main_Linear, params);
		// scale must be set here, before any text size or header width below reads it.
		if(isPortrait){
			scale = (float)mHeight/designH_P;
		}else{
			scale = (float)mHeight/designH_L;
		}
		marginSize=(int)(40*scale);
		//top bar
		main_Linear.addView(genTopBar(), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(110*resizeRatio)));
		View v1 = new View(mContext);
		v1.setBackgroundResource(BitmapUtil.createDrawable(mContext, "v2_dash"));
		// The divider height is a fixed 5 screen pixels and is not scaled.
		LinearLayout.LayoutParams v1Lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 5);
		v1Lp.setMargins((int)(40*resizeRatio), 0, (int)(40*resizeRatio), 0);
		main_Linear.addView(v1, v1Lp);
		
		// Content column that holds the rest of the rows in the order they are added; it wraps its
		// content and sits centred with 30 design px side margins.
		LinearLayout fLayout = new LinearLayout(mContext);
		fLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams fLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fLayoutParams.setMargins((int)(30*resizeRatio), 0, (int)(30*resizeRatio), 0);
		fLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		setOrientation(LinearLayout.VERTICAL);
		main_Linear.addView(fLayout,fLayoutParams);
		
		LinearLayout infoLinear = new LinearLayout(mContext);
		chTxt = new TextView(mContext);
		chTxt.setPadding(0, 0, 0, 0);
		// Sizes are given in raw pixels, so the text follows scale rather than the user's font
		// size setting; the int cast truncates fractions.
		chTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(35*scale));
		chTxt.setTextColor(Color.parseColor("#989286"));
		
		
		LinearLayout.LayoutParams paramsinfoLinear;
		if(isPortrait){
			paramsinfoLinear = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			paramsinfoLinear.setMargins(0, (int)(40*resizeRatio), 0, (int)(40*resizeRatio));
			 
		}else{
			paramsinfoLinear = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT , LayoutParams.WRAP_CONTENT);
			paramsinfoLinear.setMargins(0, (int)(40*resizeRatio), 0, (int)(40*resizeRatio));
			 
		}
		
		
		
		chTxt.setMaxLines(1);
		chTxt.setGravity(Gravity.CENTER_VERTICAL |Gravity.LEFT);
		chTxt.setText(EfunResourceUtil.findStringByName(mContext, "input_recommend_code_plz"));
		fLayout.addView(infoLinear,paramsinfoLinear);	
		infoLinear.addView(chTxt);
		
		
		// The 900 by 118 design px box and the 40 px bottom margin belong to this wrapper layout.
		// The EditText is added to it without params, so it gets the wrapper's default
		// wrap-content params.
		LinearLayout reCodeInputLayout = new LinearLayout(mContext);
		RecommCodeInput = new EditText(mContext);
		LinearLayout.LayoutParams LpReCodeInputLayout;
		if(isPortrait){
			RecommCodeInput.setBackgroundResource(BitmapUtil.createDrawable(mContext, "bg_edittext"));
			LpReCodeInputLayout = new LinearLayout.LayoutParams((int)(900*resizeRatio), (int)(118*resizeRatio));
		}else{
			RecommCodeInput.setBackgroundResource(BitmapUtil.createDrawable(mContext, "bg_edittext"));
			LpReCodeInputLayout = new LinearLayout.LayoutParams((int)(900*resizeRatio), (int)(118*resizeRatio));
		}
	 
		// The input text is 48 design px scaled by scale, centred, with no padding, so it sits in
		// the middle of the edit-text background.
		RecommCodeInput.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(48*scale));
		RecommCodeInput.setGravity(Gravity.CENTER);
		RecommCodeInput.setPadding(0, 0, 0, 0);
		LpReCodeInputLayout.gravity=Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
		LpReCodeInputLayout.setMargins(0, 0, 0, (int)(40*resizeRatio));
		fLayout.addView(reCodeInputLayout,LpReCodeInputLayout);
		reCodeInputLayout.addView(RecommCodeInput);
			
		
		//warn

		LinearLayout RecommCodeMsgLayout  = new LinearLayout(mContext);
		chTxt0 = new TextView(mContext);
		chTxt0.setPadding(0, 0, 0, 0);
		chTxt0.setText(EfunResourceUtil.findStringByName(mContext, "warm_remind"));
		chTxt0.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(30*scale));
		chTxt0.setTextColor(Color.parseColor("#A0A0A0"));
		
		chTxt0.setMaxLines(1);
		LinearLayout.LayoutParams paramsReChTxt0;
		if(isPortrait){
			// Header width follows the orientation: 990 times scale in portrait (660 px at 0.6667)
			// or 1460 times scale in landscape.
			paramsReChTxt0 = new LinearLayout.LayoutParams((int) (imagW_P * scale),LayoutParams.WRAP_CONTENT);
		}else{
			paramsReChTxt0 = new LinearLayout.LayoutParams((int) (imagW_L * scale),LayoutParams.WRAP_CONTENT);
		}
		paramsReChTxt0.gravity=Gravity.CENTER_VERTICAL|Gravity.LEFT;
		fLayout.addView(chTxt0,paramsReChTxt0);
		
		// Second reminder row. Like the first, it pairs a numeral label with a full-width text.
		LinearLayout RecommCodeMsgLayout3  = new LinearLayout(mContext);
		
		TextView chTxt01 = new TextView(mContext);
		TextView chTxt00 = new TextView(mContext);
		// The numerals are literal strings, while the reminder texts come from string resources.
		chTxt01.setText("1.");
		chTxt00.setText("2.");
		chTxt01.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(30*scale));
		chTxt01.setTextColor(Color.parseColor("#A0A0A0"));
		
		chTxt00.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(30*scale));
		chTxt00.setTextColor(Color.parseColor("#A0A0A0"));
		
		chTxt1 = new TextView(mContext);
	chTxt1.setText(EfunResourceUtil.findStringByName(mContext, "remind_rewards_send_to_mail"));
		chTxt1.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(30*scale));
		chTxt1.setTextColor(Color.parseColor("#A0A0A0"));
		chTxt2 = new TextView(mContext);
		chTxt2.setText(EfunResourceUtil.findStringByName(mContext, "remind_to_care_mail_full"));
		chTxt2.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(30*scale));
		chTxt2.setTextColor(Color.parseColor("#A0A0A0"));
		// Unlike the single-line header and prompt, the second reminder text may wrap across
		// several lines.
		chTxt2.setSingleLine(false);
		
		
		LinearLayout.LayoutParams paramsReCodeMsg1Layout;
		if(isPortrait){
			// Weight 1 in the vertical content column lets this row share leftover height with the
			// other weighted row.
			paramsReCodeMsg1Layout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,1);
		}else{
			paramsReCodeMsg1Layout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,1);
		}
		paramsReCodeMsg1Layout.gravity=Gravity.CENTER_VERTICAL|Gravity.LEFT;
		
		fLayout.addView(RecommCodeMsgLayout,paramsReCodeMsg1Layout);
		LinearLayout.LayoutParams paramsReChTxt1;
		RecommCodeMsgLayout.addView(chTxt01);
		
		paramsReChTxt1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		RecommCodeMsgLayout.addView(chTxt1,paramsReChTxt1);
		
		LinearLayout.LayoutParams paramsReCodeMsg3Layout;
		if(isPortrait){
			paramsReCodeMsg3Layout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,1);
		}else{
			paramsReCodeMsg3Layout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,1);
		}
		paramsReCodeMsg3Layout.gravity=Gravity.CENTER_VERTICAL|Gravity.LEFT;
		
		fLayout.addView(RecommCodeMsgLayout3,paramsReCodeMsg3Layout);
	
		RecommCodeMsgLayout3.addView(chTxt00);
		LinearLayout.LayoutParams paramsReChTxt2;
			
			paramsReChTxt2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			RecommCodeMsgLayout3.addView(chTxt2,paramsReChTxt2);
			
			
			// Both orientations add the same 814 by 92 design px button with a 40 px top margin,
			// centred as the last row of the content column.
			if(isPortrait){
				
				exchangeBtn = new ImageView(mContext);
				exchangeBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext, "btn_exchange"));
				
				LinearLayout.LayoutParams exchangeParams = new LinearLayout.LayoutParams((int)(814*resizeRatio),(int)(92*resizeRatio));
				exchangeParams.setMargins(0, (int)(40*resizeRatio), 0, 0);
				exchangeParams.gravity = Gravity.CENTER_HORIZONTAL;
				fLayout.addView(exchangeBtn, exchangeParams);
			}else{
				exchangeBtn = new ImageView(mContext);
				exchangeBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext, "btn_exchange"));
				LinearLayout.LayoutParams exchangeParams = new LinearLayout.LayoutParams((int)(814*resizeRatio),(int)(92*resizeRatio));
				exchangeParams.setMargins(0, (int)(40*resizeRatio), 0, 0);
				exchangeParams.gravity = Gravity.CENTER_HORIZONTAL;
				fLayout.addView(exchangeBtn, exchangeParams);
			}
	}
	
	/**
	 * Each getter returns a view created during construction, so it is non-null once a constructor
	 * has returned.
	 */
	public ImageView getExchangeBtn() {
		return exchangeBtn;
	}
	public EditText getRecommCodeInput() {
		return RecommCodeInput;
	}

	public ImageView getCloseIV() {
		return closeIV;
	}
}
