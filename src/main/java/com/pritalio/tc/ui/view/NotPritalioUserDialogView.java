/*
 * Builds a popup in code: a dark overlay covering mWidth by mHeight, and centered on it a column
 * holding a picture box with a text image and an overlaid link button, followed by an OK button.
 * Every size comes from the inherited mHeight times a per-index height entry in Constant.ViewSize,
 * and the matching width entry multiplies that height to give the width. Callers attach behavior
 * through getEfunLoingView and getOkView.
 */
package com.pritalio.tc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pritalio.core.tools.EfunResourceUtil;
import com.pritalio.tc.constant.Constant;
import com.pritalio.tc.ui.view.base.BaseButtonView;
import com.pritalio.tc.ui.view.base.BaseRelativeLayout;
import com.pritalio.tc.util.res.drawable.BitmapUtil;

public class NotPritalioUserDialogView extends BaseRelativeLayout {
	private ImageView efunLogin;
	private BaseButtonView btnBg;

	public NotPritalioUserDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NotPritalioUserDialogView(Context context) {
		super(context);
		init();
	}

	private void init() {
		View bgView = new View(mContext);
		// The high alpha byte darkens whatever lies beneath the popup without hiding it fully.
		bgView.setBackgroundColor(0xCD000000);

		ImageView bgBoxView = new ImageView(mContext);
		bgBoxView.setBackgroundResource(BitmapUtil.createDrawable(mContext, "pop_bg_box"));

		btnBg = new BaseButtonView(mContext);
		btnBg.setTitleText(EfunResourceUtil.findStringByName(mContext, "btn_title_ok"));
		btnBg.setBackgroundResource(BitmapUtil.createDrawable(mContext, "pop_btn_bg"));
		btnBg.invalidateView();

		ImageView txt = new ImageView(mContext);
		txt.setBackgroundResource(BitmapUtil.createDrawable(mContext, "pop_txt"));

		efunLogin = new ImageView(mContext);
		efunLogin.setBackgroundResource(BitmapUtil.createDrawable(mContext, "no_user_pop_efun_login_selecter"));

		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(mWidth, mHeight);
		lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(bgView, lp1);

		LinearLayout linearLayout = new LinearLayout(mContext);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout infoLayout = new RelativeLayout(mContext);
		// Width is derived from height: with mHeight 1000, a height entry of 0.5 and a width entry
		// of 1.4, the box is 500 tall and 700 wide.
		int tempHeight = (int) (mHeight * Constant.ViewSize.POP_BG_BOX_HEIGHT[index]);
		int tempWidth = (int) (tempHeight * Constant.ViewSize.POP_BG_BOX_WIDTH[index]);
		lp1 = new RelativeLayout.LayoutParams(tempWidth, tempHeight);
		lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
		infoLayout.addView(bgBoxView, lp1);

		tempHeight = (int) (mHeight * Constant.ViewSize.POP_TXT_HEIGHT[index]);
		tempWidth = (int) (tempHeight * Constant.ViewSize.POP_TXT_WIDTH[index]);
		lp1 = new RelativeLayout.LayoutParams(tempWidth, tempHeight);
		lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
		infoLayout.addView(txt, lp1);

		// Recomputes the box size the same way, including the int cast before the multiply, so the
		// link button is positioned against the box's exact size.
		int tempBgWidth = (int) ((int) (mHeight * Constant.ViewSize.POP_BG_BOX_HEIGHT[index])
				* Constant.ViewSize.POP_BG_BOX_WIDTH[index]);
		int tempBgHeight = (int) (mHeight * Constant.ViewSize.POP_BG_BOX_HEIGHT[index]);
		int tempBtnHeight = (int) (mHeight * Constant.ViewSize.POP_LINK_EFUN_LOGIN_HEIGHT[index]);
		int tempBtnWidth = (int) (tempBtnHeight * Constant.ViewSize.POP_LINK_EFUN_LOGIN_WIDTH[index]);
		lp1 = new RelativeLayout.LayoutParams(tempBtnWidth, tempBtnHeight);
		// With no alignment rule, the button is placed from infoLayout's top-left corner; for a
		// 700 by 500 box it starts 434 across and 290 down.
		lp1.setMargins((int) (tempBgWidth * 0.62), (int) (tempBgHeight * 0.58), 0, 0);
		infoLayout.addView(efunLogin, lp1);

		int tempHeight1 = (int) (mHeight * Constant.ViewSize.POP_BG_BOX_HEIGHT[index]);
		int tempWidth1 = (int) (tempHeight1 * Constant.ViewSize.POP_BG_BOX_WIDTH[index]);
		// infoLayout gets the box's own size, so the centered box fills it and the link button's
		// margins line up with the box.
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(tempWidth1, tempHeight1);
		linearLayout.addView(infoLayout, lp2);

		tempHeight1 = (int) (mHeight * Constant.ViewSize.POP_BTN_BG_HEIGHT[index]);
		tempWidth1 = (int) (tempHeight1 * Constant.ViewSize.POP_BTN_BG_WIDTH[index]);
		lp2 = new LinearLayout.LayoutParams(tempWidth1, tempHeight1);
		linearLayout.addView(btnBg, lp2);
		lp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(linearLayout, lp1);
	}

	public View getEfunLoingView() {
		return efunLogin;
	}

	public View getOkView() {
		return btnBg;
	}
}
