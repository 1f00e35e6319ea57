/*
 * Builds a terms-of-service screen: a scrolling black text area above a centred row with confirm
 * and cancel buttons, plus a title bar. Sizes come from the inherited screen height, picked from
 * Constant.ViewSize arrays by the inherited index. Both constructors run init, which has
 * initButtonViews create the buttons first so they exist when the row is filled. The class sets no
 * clause text and no click handlers; callers reach the text view and buttons through the getters.
 */
package com.pritalio.tc.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pritalio.core.tools.EfunResourceUtil;
import com.pritalio.tc.constant.Constant;
import com.pritalio.tc.ui.view.base.BaseButtonView;
import com.pritalio.tc.ui.view.base.BaseFrameLayout;
import com.pritalio.tc.ui.view.base.BaseTitleView;
import com.pritalio.tc.util.res.drawable.BitmapUtil;

public class ClauseView extends BaseFrameLayout {

	// 确定
	private BaseButtonView mSureBtn;
	// 取消
	private BaseButtonView mCannelBtn;
	// 滚动
	private ScrollView mScrollView = null;
	// 内容view
	private TextView mClauseContentView;

	public ClauseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ClauseView(Context context) {
		super(context);
		init();
	}

	/**
	 * 初始化view
	 */
	private void init() {
		initButtonViews();
		// Example: if mHeight is 1000 and the height ratio is 0.08, a button is 80 px tall; a
		// width ratio of 3 gives 80 * 3 / 2 = 120 px wide.
		int commonBtnHeight = (int) (mHeight * Constant.ViewSize.COMMON_BUTTON_HEIGHT[index]);

		int commonBtnWidth = (int) (commonBtnHeight * Constant.ViewSize.COMMON_BUTTON_WIDTH[index] / 2);

		mContainerLayout.setOrientation(LinearLayout.VERTICAL);
		// scroll layout
		mScrollView = new ScrollView(mContext);
		// A weight of 1 with WRAP_CONTENT lets the scroll area take all height the button row
		// leaves, which keeps the buttons at the bottom however long the text is.
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
		mContainerLayout.addView(mScrollView, params);

		// 按钮布局
		LinearLayout btnLayout = new LinearLayout(mContext);
		btnLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Both buttons share this one params object, so they get the same size and half-margins;
		// changing it later would change both.
		params = new LinearLayout.LayoutParams(commonBtnWidth, commonBtnHeight);
		params.setMargins(marginSize / 2, marginSize / 2, marginSize / 2, marginSize / 2);
		btnLayout.addView(mSureBtn, params);
		btnLayout.addView(mCannelBtn, params);

		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		mContainerLayout.addView(btnLayout, params);

		LinearLayout contentLayout = new LinearLayout(mContext);
		// The content column is 80% of the view width and is centred inside the scroll view.
		FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams((int) (mWidth * 0.8),
				ViewGroup.LayoutParams.MATCH_PARENT);
		fParams.gravity = Gravity.CENTER_HORIZONTAL;
		mScrollView.addView(contentLayout, fParams);
		// content view
		mClauseContentView = new TextView(mContext);
		mClauseContentView.setTextColor(Color.BLACK);
		mClauseContentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		// Full margins here against half margins on the buttons keep the text inset from the
		// clause background's edges.
		params.setMargins(marginSize, marginSize, marginSize, marginSize);

		contentLayout.addView(mClauseContentView, params);
		
		// The background goes on the scroll view, so it frames only the text area and not the
		// button row.
		mScrollView.setBackgroundResource(BitmapUtil.createDrawable(mContext, "efun_clause_bg"));
	}

	/**
	 * 初始化操作按钮
	 */
	private void initButtonViews() {
		// This halved height and both width values are worked out but never applied; the real
		// button size is set in init.
		int commonBtnHeight = (int) (mHeight * Constant.ViewSize.COMMON_BUTTON_HEIGHT[index]);
		commonBtnHeight /= 2;
		double sureWidth = Constant.ViewSize.COMMON_BUTTON_CLAUSE_SURE_WIDTH[index];
		mSureBtn = new BaseButtonView(mContext);
		mSureBtn.setTitleText(EfunResourceUtil.findStringByName(mContext , "btn_title_ok"));
		mSureBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext, "btn_bg"));
		// Called after the title and background are set, so the button draws with both.
		mSureBtn.invalidateView();

		// 获取尺寸
		double cannelWidth = Constant.ViewSize.COMMON_BUTTON_CLAUSE_CANNEL_WIDTH[index];
		mCannelBtn = new BaseButtonView(mContext);
		mCannelBtn.setTitleText(EfunResourceUtil.findStringByName(mContext , "btn_title_cancel"));
		mCannelBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext, "btn_bg"));
		mCannelBtn.invalidateView();
	}

	@Override
	public BaseTitleView getTitleView() {
		// The shared width and height fields are overwritten by each size method, so they hold
		// only the last size computed.
		BaseTitleView titleView = new BaseTitleView(mContext) {
			int width = 0;
			int height = 0;

			@Override
			public String titleText() {
				return EfunResourceUtil.findStringByName(mContext ,"title_view_clause");
			}

			@Override
			public int[] getTitleSize() {
				height = (int) (mHeight * Constant.ViewSize.TITLE_NAME_HEIGHT[index]);
				// The title width follows from its height, so the title keeps its shape across
				// screen sizes.
				width = (int) (height * Constant.ViewSize.TITLE_CLAUSE_WIDTH[index]);
				return new int[] { width, height };
			}

			@Override
			public String titleName() {
				// Unlike titleText, this returns no name, and hasSetButton below turns off the set
				// button, although getSetSize still gives a size.
				return null;
			}

			@Override
			public int[] getBackSize() {
				height = (int) (mHeight * Constant.ViewSize.TITLE_BACK_HEIGHT[index]);
				width = height;
				return new int[] { width, height };
			}

			@Override
			public boolean hasSetButton() {
				return false;
			}

			@Override
			public int[] getSetSize() {
				height = (int) (mHeight * Constant.ViewSize.TITLE_SET_HEIGHT[index]);
				width = height;
				return new int[] { width, height };
			}

		};
		return titleView;
	}

	public BaseButtonView getSureBtn() {
		return mSureBtn;
	}

	public BaseButtonView getCannelBtn() {
		return mCannelBtn;
	}

	public TextView getClauseContentView() {
		return mClauseContentView;
	}

}
