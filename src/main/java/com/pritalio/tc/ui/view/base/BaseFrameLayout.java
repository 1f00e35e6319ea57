/*
 * Builds the whole page in the constructor. It reads the pixel size and orientation from
 * EfunScreenUtil, then stacks the subclass's title view over a vertical container that takes the
 * rest of the height. Subclasses add their content to mContainerLayout.
 */
package com.pritalio.tc.ui.view.base;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pritalio.core.tools.EfunScreenUtil;

/**
 * A page with the title bar of getTitleView() on top and a vertical container below it.
 */
public abstract class BaseFrameLayout extends FrameLayout {

	protected Context mContext;
	protected int mWidth;
	protected int mHeight;
	protected int index;
	protected int marginSize;
	protected LinearLayout mContainerLayout;
	protected LinearLayout.LayoutParams params;

	public BaseFrameLayout(Context context) {
		super(context);
		build(context);
	}

	public BaseFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		build(context);
	}

	/**
	 * Called from the base constructor, before the subclass's own field initialisers have run. An
	 * implementation must build its view from the context and the base fields already set above it
	 * in build().
	 */
	public abstract BaseTitleView getTitleView();

	private void build(Context context) {
		mContext = context;
		// The context must be an Activity; any other Context fails this cast.
		EfunScreenUtil screen = EfunScreenUtil.getInStance((Activity) context);
		mWidth = screen.getPxWidth();
		mHeight = screen.getPxHeight();
		index = screen.isPortrait((Activity) context) ? 0 : 1;
		// One-thirtieth of the shorter side, e.g. 720 × 1280 px gives 24 px.
		marginSize = Math.min(mWidth, mHeight) / 30;
		LinearLayout page = new LinearLayout(context);
		page.setOrientation(LinearLayout.VERTICAL);
		page.addView(getTitleView(), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mContainerLayout = new LinearLayout(context);
		mContainerLayout.setOrientation(LinearLayout.VERTICAL);
		// Height 0 with weight 1 lets the container fill whatever the title bar leaves.
		page.addView(mContainerLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(page, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
}
