/*
 * Builds in code the same scaled form panel as the other bind views, but creates its four EditText
 * fields directly instead of using V2_BaseInputView. init computes resizeRatio from the screen
 * size, then adds the title bar, the edit-text column and the bind image in that order. The
 * edit-text column also assigns the field references that getInputData reads later. Callers take
 * the bind and back images from the getters to attach handling and read the form through
 * getInputData. The context must be an Activity, because init casts it.
 */
package com.pritalio.tc.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.core.tools.EfunResourceUtil;
import com.pritalio.core.tools.EfunScreenUtil;
import com.pritalio.tc.util.res.drawable.BitmapUtil;

public class BindView extends LinearLayout {
	
	/**
	 * Design-unit to pixel factor: width/1080 in portrait, height/1080 in landscape; it is used
	 * for sizes, margins, padding and text size.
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
	 * Reused scratch params; a new object is created before each addView, because the child keeps
	 * the one it was added with.
	 */
	protected LinearLayout.LayoutParams params = null;
	
	/**
	 * Assigned only by genEditTextLayout; getInputData reads them in this declaration order.
	 */
	private EditText editAccount, editPassword, editConfirmPassword, editEmail;
	private ImageView mBindBtn, closeIV;
	
	public BindView(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	/**
	 * Called from the only constructor, so every field below is set once construction returns.
	 */
	private void init(){
		mScreen = EfunScreenUtil.getInStance((Activity)mContext);
		isPortrait = mScreen.isPortrait((Activity)mContext);
		mWidth = mScreen.getPxWidth();
		mHeight = mScreen.getPxHeight();
		PritalioLogUtil.logD("mWidth = "+mWidth+" mHeight = "+mHeight);
		isPhone = mScreen.isPhone(mContext);
		if(isPortrait){
			// Example: portrait at 1080 px wide gives 1.0, so the sizes below are used as plain
			// pixels.
			resizeRatio = mWidth/1080d;
		}else{
			resizeRatio = mHeight/1080d;
		}
		setBackgroundColor(Color.parseColor("#00000000"));
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		LinearLayout helpLL = new LinearLayout(getContext());
		helpLL.setOrientation(LinearLayout.VERTICAL);
		// Portrait gives a taller panel (990 vs 815 units) with a 150-unit top margin; landscape
		// uses 60.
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
		
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.setMargins(0, (int) (20*resizeRatio), 0, 0);	
		// This call also fills editAccount through editEmail, so it must run before anything calls
		// getInputData.
		mContainerLayout.addView(genEditTextLayout(), params);
	
		mBindBtn = new ImageView(mContext);
		mBindBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext,"btn_binding"));
		// 814 by 92 design units, with 112 units of space above it.
		params = new LinearLayout.LayoutParams((int) (814*resizeRatio), (int) (92*resizeRatio));
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.topMargin = (int) (112*resizeRatio);
		mContainerLayout.addView(mBindBtn, params);
	}

	// Rejects any input containing characters other than letters or digits
	private InputFilter filter = new InputFilter() {  
	    
	    // Under the InputFilter contract, null keeps the inserted text as typed, and "" replaces
	    // the whole inserted range with nothing. Pasting "ab-c" therefore drops all four
	    // characters, not just the hyphen. Deletions pass, because start equals end and the loop
	    // never runs.
	    public CharSequence filter(CharSequence source, int start, int end,  
	            Spanned dest, int dstart, int dend) {  
	        for (int i = start; i < end; i++) {  
	            if (!Character.isLetterOrDigit(source.charAt(i))) {  
	                return "";  
	            }  
	        }  
	        return null;  
	    }  
	};	
	
	private RelativeLayout genTopBar(){
		RelativeLayout bar = new RelativeLayout(mContext);
		
		TextView titleTV = new TextView(mContext);
		titleTV.setText(EfunResourceUtil.findStringByName(mContext, "title_binding"));
		titleTV.setTextColor(Color.parseColor("#FE9A2C"));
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
	 * Builds the four inputs top to bottom: account, password, confirm password, email. Each one
	 * shares the same background, colours, padding and 60-character cap, and they differ only in
	 * hint, input type, IME action and filters.
	 */
	private LinearLayout genEditTextLayout(){
		LinearLayout editTextLayout = new LinearLayout(mContext);
		editTextLayout.setOrientation(LinearLayout.VERTICAL);
		
		// This single params object is passed to all four addView calls, so every field is 690 by
		// 75 units with 30 units above it, and any change here affects all four.
		LinearLayout.LayoutParams editParam = new LayoutParams((int) (690*resizeRatio), (int) (75*resizeRatio));
		editParam.gravity = Gravity.CENTER_HORIZONTAL;
		editParam.setMargins(0, (int) (30*resizeRatio), 0, 0);
		
		editAccount = new EditText(mContext);
		editAccount.setBackgroundResource(BitmapUtil.createDrawable(mContext, "bg_edittext"));
		// setHint receives a resource id looked up by name, not literal text.
		editAccount.setHint(EfunResourceUtil.findStringIdByName(mContext, "hint_account_v2"));
		editAccount.setSingleLine(true);
		editAccount.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		editAccount.setTextColor(Color.parseColor("#212121"));
		// The size is in raw pixels so that text scales with the layout; at a ratio of 0.667 it is
		// 36 × 0.667 ≈ 24 px.
		editAccount.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (36*resizeRatio));
		editAccount.setHintTextColor(Color.parseColor("#AAAAAA"));
		editAccount.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		editAccount.setPadding((int) (50*resizeRatio), 0, 0, 0);
		// Filters run in array order, so text is first capped at 60 chars and then checked for
		// letters and digits; only the account field gets the character check.
		editAccount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(60),filter});
		editTextLayout.addView(editAccount, editParam);
		
		editPassword = new EditText(mContext);
		editPassword.setBackgroundResource(BitmapUtil.createDrawable(mContext, "bg_edittext"));
		editPassword.setHint(EfunResourceUtil.findStringIdByName(mContext, "hint_password_v2"));
		editPassword.setSingleLine(true);
		editPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		editPassword.setTextColor(Color.parseColor("#212121"));
		editPassword.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (36*resizeRatio));
		editPassword.setHintTextColor(Color.parseColor("#AAAAAA"));
		editPassword.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		editPassword.setPadding((int) (50*resizeRatio), 0, 0, 0);
		editPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(60)});
		// The password variation combined with the text class masks what is typed; the account
		// field has no input type set, so it shows text plainly.
		editPassword.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
		editTextLayout.addView(editPassword, editParam);
		
		editConfirmPassword = new EditText(mContext);
		editConfirmPassword.setBackgroundResource(BitmapUtil.createDrawable(mContext, "bg_edittext"));
		editConfirmPassword.setHint(EfunResourceUtil.findStringIdByName(mContext, "hint_confirn_password"));
		editConfirmPassword.setSingleLine(true);
		editConfirmPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		editConfirmPassword.setTextColor(Color.parseColor("#212121"));
		editConfirmPassword.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (36*resizeRatio));
		editConfirmPassword.setHintTextColor(Color.parseColor("#AAAAAA"));
		editConfirmPassword.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		editConfirmPassword.setPadding((int) (50*resizeRatio), 0, 0, 0);
		editConfirmPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(60)});
		editConfirmPassword.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
		editTextLayout.addView(editConfirmPassword, editParam);
		
		editEmail = new EditText(mContext);
		editEmail.setBackgroundResource(BitmapUtil.createDrawable(mContext, "bg_edittext"));
		editEmail.setHint(EfunResourceUtil.findStringIdByName(mContext, "hint_email"));
		editEmail.setSingleLine(true);
		// The last field uses DONE while the three above use NEXT, so the keyboard steps through
		// the fields in the order they were added.
		editEmail.setImeOptions(EditorInfo.IME_ACTION_DONE);
		editEmail.setTextColor(Color.parseColor("#212121"));
		editEmail.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (36*resizeRatio));
		editEmail.setHintTextColor(Color.parseColor("#AAAAAA"));
		editEmail.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		editEmail.setPadding((int) (50*resizeRatio), 0, 0, 0);
		editEmail.setFilters(new InputFilter[]{new InputFilter.LengthFilter(60)});
		// The email variation can give a keyboard suited to addresses, but it does not check the
		// format.
		editEmail.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		editTextLayout.addView(editEmail, editParam);
		
		return editTextLayout;
	}
	
	public ImageView getBindBtn(){
		return mBindBtn;
	}
	
	public ImageView getBackIV(){
		return closeIV;
	}
	
	/**
	 * Returns a snapshot of the current text in fixed order: account, password, confirm password,
	 * email. Empty fields come back as "". Nothing here compares the two passwords or checks any
	 * value, so callers must do that.
	 */
	public String[] getInputData(){
		return new String[]{editAccount.getText().toString(),editPassword.getText().toString()
				,editConfirmPassword.getText().toString(),editEmail.getText().toString()};
	}
}
