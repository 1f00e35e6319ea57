/*
 * Builds a transparent, vertical Android panel for recovering a password: a scaled background card
 * holding a top bar with a title and back image, a two-field input view, and an image used as the
 * submit button. All building happens once in init(), which both constructors call, and every
 * pixel size is a design number multiplied by resizeRatio so the panel follows the screen size. No
 * listeners are attached here; the getters hand out the back image, input view and button so
 * outside code can wire their behaviour.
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
import com.pritalio.tc.constant.Constant;
import com.pritalio.tc.ui.view.base.V2_BaseInputView;
import com.pritalio.tc.util.res.drawable.BitmapUtil;

public class RetrievePasswordView extends LinearLayout{
	protected LinearLayout.LayoutParams params = null;
	protected Context mContext;
	
    protected int marginSize;
    public double resizeRatio;
    
    protected int mHeight;
    protected int mWidth;
    
    protected EfunScreenUtil mScreen;
    
    protected boolean isPortrait;
    protected boolean isPhone;
    
    protected LinearLayout mContainerLayout;//整个布局组合容器
    
    protected int index;
    
    private ImageView closeIV, mRetrieveBtn;
    private V2_BaseInputView mInputLayoutView;
    
	/**
	 * The context must be an Activity, because init() casts it to one to query the screen; any
	 * other Context throws ClassCastException before the view is built.
	 */
	public RetrievePasswordView(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	public RetrievePasswordView(Context context, AttributeSet attr){
		super(context, attr);
		mContext = context;
		init();
	}
	
    private void init(){
    	mScreen = EfunScreenUtil.getInStance((Activity) mContext);
    	isPortrait = mScreen.isPortrait((Activity)mContext);
        mWidth = mScreen.getPxWidth();
        mHeight = mScreen.getPxHeight();
        PritalioLogUtil.logD("mWidth = " + mWidth + " mHeight = " + mHeight);
        isPhone = mScreen.isPhone(mContext);
        
        // Layout sizes are designed against a 1080px reference edge
        if(isPortrait) {
			// In portrait, a 720 px wide screen gives 720 / 1080 = 0.667, so the 983 x 705 card
			// below becomes 655 x 470 px with a 100 px top margin, each value truncated by the int
			// cast.
			resizeRatio = mWidth * 1.0 / 1080;
        } else {
			resizeRatio = mHeight * 1.0 / 1080;
        }

        // Fully transparent, so only the background card shows over whatever lies behind the
        // panel.
        setBackgroundColor(Color.parseColor("#00000000"));
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        
        LinearLayout backgroundLayout = new LinearLayout(getContext());
        backgroundLayout.setOrientation(LinearLayout.VERTICAL);
        if(isPortrait) {
      	    backgroundLayout.setBackgroundResource(BitmapUtil.createDrawable(mContext, "pic_background"));
			params = new LinearLayout.LayoutParams((int)(983 * resizeRatio), (int)(705 * resizeRatio));
			params.topMargin = (int)(150 * resizeRatio);
			
        } else {
      	    backgroundLayout.setBackgroundResource(BitmapUtil.createDrawable(mContext, "pic_background"));
			params = new LinearLayout.LayoutParams((int)(1030 * resizeRatio), (int)(681 * resizeRatio));
			params.topMargin = (int)(60 * resizeRatio);
        }
        params.gravity = Gravity.CENTER_HORIZONTAL;
		// This view holds only the card; the bar, inputs and button all go into mContainerLayout
		// inside it.
		addView(backgroundLayout,params);
        
        mContainerLayout = new LinearLayout(mContext);
        mContainerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mContainerLayout.setOrientation(LinearLayout.VERTICAL);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        backgroundLayout.addView(mContainerLayout,params);
        
        RelativeLayout topBarLayout = genTopBar();
        
        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = (int)(20 * resizeRatio);
        mContainerLayout.addView(topBarLayout, params);    
        
        mInputLayoutView = getInputLayout();
        // Inside the constructor, index still holds its default 0, so this reads element 0 of
        // INPUT_ITEM_HEIGHT.
        int height = mHeight - (int)(Constant.ViewSize.INPUT_ITEM_HEIGHT[index] * resizeRatio);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        if (!isPortrait) {
        	params.topMargin = (int)(30 * resizeRatio);
        }
        mContainerLayout.addView(mInputLayoutView, params);   
        
        // A plain ImageView serves as the submit button; callers reach it through getRetrieveBtn()
        // to handle clicks.
        mRetrieveBtn = new ImageView(mContext);
        mRetrieveBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext, "btn_found_password"));
        // Fixed 814 x 92 design size with a 105 design-unit gap above it in both orientations.
        params = new LinearLayout.LayoutParams((int)(814 * resizeRatio), (int)(92 * resizeRatio));
        if (isPortrait) {
            params.setMargins(0, (int)(105 * resizeRatio), 0, 0);
        } else {
        	params.setMargins(0, (int)(105 * resizeRatio), 0, 0);
        }
        
        params.gravity = Gravity.CENTER_HORIZONTAL;
        mContainerLayout.addView(mRetrieveBtn, params);
	}
	
    /**
     * Anonymous subclass describing two visible fields: neither is a password field, the first
     * offers the keyboard's Next action and the second Done, and each returned array has two
     * entries to match inputNums().
     */
    private V2_BaseInputView getInputLayout(){
    	V2_BaseInputView inputLayout = new V2_BaseInputView(mContext) {

			@Override
			public int[] setInputImeOptions() {
				return new int[] {EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_DONE};
			}

			@Override
			public String[] setInputHints() {
				return new String[] {"hint_account_v2", "hint_forget_email"};
			}

			@Override
			public boolean[] passwordTypes() {
				return new boolean[] {false, false};
			}

			@Override
			public int inputNums() {
				return 2;
			}
			
		};
    	return inputLayout;
    }
    
    /**
     * Builds the top bar: a centred title looked up by resource name and a back image pinned to
     * the left edge, vertically centred with a 40 design-unit left margin. The image is kept in
     * closeIV so getBackIV() can return it.
     */
    private RelativeLayout genTopBar() {
    	RelativeLayout topBarLayout = new RelativeLayout(mContext);
    	topBarLayout.setBackgroundColor(0x00000000);
    	
    	TextView titleTV = new TextView(mContext);
		titleTV.setText(EfunResourceUtil.findStringByName(mContext,"title_view_retrieve_password"));
		titleTV.setTextColor(Color.parseColor("#FE9A2C"));
		// Size 18 is in scaled pixels and is not multiplied by resizeRatio, unlike the image
		// sizes.
		titleTV.setTextSize(18);
		RelativeLayout.LayoutParams tmp_lls = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tmp_lls.addRule(RelativeLayout.CENTER_IN_PARENT);
		topBarLayout.addView(titleTV, tmp_lls);
		
		closeIV = new ImageView(mContext);
		closeIV.setBackgroundResource(BitmapUtil.createDrawable(mContext, "btn_back"));
		tmp_lls = new RelativeLayout.LayoutParams((int)(74 * resizeRatio), (int)(73 * resizeRatio));
		tmp_lls.addRule(RelativeLayout.CENTER_VERTICAL);
		tmp_lls.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tmp_lls.setMargins((int)(40 * resizeRatio), 0, 0, 0);
		topBarLayout.addView(closeIV, tmp_lls);
		
		return topBarLayout;
    }
    
    /**
     * Returns objects built in init(); since both constructors run init(), these are non-null once
     * construction finishes.
     */
    public V2_BaseInputView getInputLayoutView(){
    	return mInputLayoutView;
    }

	public ImageView getRetrieveBtn() {
		return mRetrieveBtn;
	}
	
	public ImageView getBackIV() {
		return closeIV;
	}
}
