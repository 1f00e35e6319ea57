/*
 * Builds a binding form: a scaled background panel holding a title bar with a back image, a
 * four-field input view and a bind button. Sizes are values in a 1080-unit design space multiplied
 * by resizeRatio, taken from the screen width in portrait and the height in landscape. The view
 * reads no input and handles no clicks itself. Callers reach the fields through getInputLayoutView
 * and the buttons through getBindBtn and getBackIV. The Context must be an Activity, because init
 * casts it.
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

public class BindFacebookView extends LinearLayout {

    private ImageView mBindBtn;
    
	private ImageView closeIV;
	private V2_BaseInputView mInputLayoutView;
	protected int mWidth;
	protected int mHeight;
	protected boolean isPhone;
	protected int marginSize, index;
	protected LinearLayout mContainerLayout;
	protected LayoutParams params = null;
	protected EfunScreenUtil mScreen;
	protected boolean isPortrait;
	protected Context mContext;
	public double resizeRatio;

	public BindFacebookView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public BindFacebookView(Context context, AttributeSet attrs) {
		super(context, attrs);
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

		if (isPortrait) {
            resizeRatio = mWidth / 1080D;
        } else {
            resizeRatio = mHeight / 1080D;
        };
		setBackgroundColor(Color.parseColor("#00000000"));
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout bgLayout = new LinearLayout(getContext());
		bgLayout.setOrientation(LinearLayout.VERTICAL);
		
		// Both orientations use the same background; only size and top margin change. Portrait is
		// 983x990 with a 150-unit margin, and landscape is 980x815 with 60.
		if(isPortrait)
		{
		    params = new LinearLayout.LayoutParams((int) (resizeRatio * 983), (int) (resizeRatio * 990));
		    params.topMargin = (int) (resizeRatio * 150);
		    bgLayout.setBackgroundResource(BitmapUtil.createDrawable(mContext, "pic_background"));
		}
        else
        {
            params = new LinearLayout.LayoutParams((int) (resizeRatio * 980), (int) (resizeRatio * 815));
            params.topMargin = (int) (resizeRatio * 60);
            bgLayout.setBackgroundResource(BitmapUtil.createDrawable(mContext, "pic_background"));
        }
		
		params.gravity = Gravity.CENTER_HORIZONTAL;
		this.addView(bgLayout, params);
		mContainerLayout = new LinearLayout(mContext);
		mContainerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		mContainerLayout.setOrientation(LinearLayout.VERTICAL);
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		bgLayout.addView(mContainerLayout, params);
		

		RelativeLayout topbar = genTopBar();
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = (int) (resizeRatio * 20);
		mContainerLayout.addView(topbar, params);
		// The input view is added before the button, so the bind button ends up below the fields.
		// initButtonViews must run before mBindBtn is added, otherwise addView would receive null.
		mInputLayoutView = getInputLayout();
        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.setMargins(0, (int) (resizeRatio * 20), 0, 0);
        mContainerLayout.addView(mInputLayoutView, params);

        initButtonViews();
        // The bind button is 814x92 units with a 112-unit gap above it.
        params = new LinearLayout.LayoutParams((int) (resizeRatio * 814), (int) (resizeRatio * 92));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = (int) (resizeRatio * 112);
        mContainerLayout.addView(mBindBtn, params);
    }

    private void initButtonViews() {
        mBindBtn = new ImageView(mContext);
        mBindBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext, "btn_binding"));
    }

    /**
     * Returns an anonymous V2_BaseInputView whose overrides describe the fields position by
     * position. Every array must keep the length inputNums returns, 4, and index i in each array
     * refers to the same field.
     */
    private V2_BaseInputView getInputLayout() {
        return new V2_BaseInputView(mContext) {

            @Override
            public int[] setInputImeOptions() {
                // The keyboard action is Next on the first three fields and Done on the last.
                return new int[] { EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_NEXT,
                        EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_DONE };
            }

            @Override
            public String[] setInputHints() {
                // These are string resource names, not display text.
                return new String[] { "hint_account_v2", "hint_password_v2", "hint_confirn_password", "hint_email" };
            }

            @Override
            public boolean[] passwordTypes() {
                // Entries 1 and 2 are masked, matching the two password hint names.
                return new boolean[] { false, true, true, false };
            }


            @Override
            public int inputNums() {
                return 4;
            }
        };
    }

	private RelativeLayout genTopBar() {
		android.widget.RelativeLayout.LayoutParams params;
		RelativeLayout topView = new RelativeLayout(mContext);

		TextView titleIV = new TextView(mContext);

		// findStringByName returns text, unlike the id lookup in the account panel. Size 18 is in
		// scaled pixels and ignores resizeRatio.
		titleIV.setText(EfunResourceUtil.findStringByName(mContext, "title_binding"));
		titleIV.setTextColor(Color.parseColor("#FE9A2C"));
		titleIV.setTextSize(18);
		params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		topView.addView(titleIV, params);

		closeIV = new ImageView(mContext);
        closeIV.setBackgroundResource(BitmapUtil.createDrawable(mContext, "btn_back"));

		// The back image is 74x73 units, left-aligned 40 units in and vertically centred.
		params = new RelativeLayout.LayoutParams((int) (resizeRatio * 74), (int) (resizeRatio * 73));
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.setMargins((int) (resizeRatio * 40), 0, 0, 0);
		topView.addView(closeIV, params);

		return topView;
	}
	
	/**
	 * These getters return views created in init, so callers can read the fields and attach
	 * listeners.
	 */
	public V2_BaseInputView getInputLayoutView() {
		return mInputLayoutView;
	}

    public ImageView getBindBtn() {
        return mBindBtn;
    }
    
	public ImageView getBackIV() {
		return closeIV;
	}
}
