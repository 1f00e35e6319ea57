/*
 * Gives each subclass the screen facts before its constructor body runs. Each of the three
 * constructors calls measureScreen right after super.
 */
package com.pritalio.tc.ui.view.base;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.pritalio.core.tools.EfunScreenUtil;

/**
 * Base of the login pages' relative views, with the same screen facts as BaseLinearLayout.
 */
public abstract class BaseRelativeLayout extends RelativeLayout {

	protected Context mContext;
	protected EfunScreenUtil mScreen;
	protected boolean isPortrait;
	protected int mWidth;
	protected int mHeight;
	protected int marginSize;
	protected int index;

	public BaseRelativeLayout(Context context) {
		super(context);
		measureScreen(context);
	}

	public BaseRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		measureScreen(context);
	}

	public BaseRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		measureScreen(context);
	}

	private void measureScreen(Context context) {
		mContext = context;
		// The context must be an Activity; the cast fails otherwise.
		mScreen = EfunScreenUtil.getInStance((Activity) context);
		isPortrait = mScreen.isPortrait((Activity) context);
		mWidth = mScreen.getPxWidth();
		mHeight = mScreen.getPxHeight();
		// index picks the portrait (0) or landscape (1) entry of size tables such as
		// Constant.TextFontSize.COMMON_BTN_TITLE.
		index = isPortrait ? 0 : 1;
		// e.g. 1080 × 1920 px gives 1080 / 30 = 36 px.
		marginSize = Math.min(mWidth, mHeight) / 30;
	}
}
