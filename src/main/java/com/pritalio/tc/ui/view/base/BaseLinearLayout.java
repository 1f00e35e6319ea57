package com.pritalio.tc.ui.view.base;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.pritalio.core.tools.EfunScreenUtil;

/**
 * Base of the login pages' linear views: the screen size in pixels, its orientation, the layout
 * index (0 portrait, 1 landscape) and the margin, all known from the constructor on.
 */
public abstract class BaseLinearLayout extends LinearLayout {

	protected Context mContext;
	protected EfunScreenUtil mScreen;
	protected boolean isPortrait;
	protected int mWidth;
	protected int mHeight;
	protected int marginSize;
	protected int index;

	public BaseLinearLayout(Context context) {
		super(context);
		measureScreen(context);
	}

	public BaseLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		measureScreen(context);
	}

	private void measureScreen(Context context) {
		mContext = context;
		mScreen = EfunScreenUtil.getInStance((Activity) context);
		isPortrait = mScreen.isPortrait((Activity) context);
		mWidth = mScreen.getPxWidth();
		mHeight = mScreen.getPxHeight();
		index = isPortrait ? 0 : 1;
		marginSize = Math.min(mWidth, mHeight) / 30;
	}
}
