/*
 * Builds an announcement dialog: a centred panel holding a top bar (back button, orange title,
 * close button) above a WebView. init reads the screen's size and orientation, then turns design
 * sizes into pixels with resizeRatio. It creates the close and back images, so their getters
 * return them only once the constructor has finished. No listeners or page are set here; callers
 * fetch the WebView and buttons through the getters.
 */
package com.pritalio.tc.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritalio.core.tools.EfunResourceUtil;
import com.pritalio.core.tools.EfunScreenUtil;
import com.pritalio.tc.ui.view.base.BaseLinearLayout;
import com.pritalio.tc.util.res.drawable.BitmapUtil;

public class GameServerAnnounceView extends BaseLinearLayout {

	protected Context mContext;
	private ImageView closeIV;
	private WebView webView;
	private ImageView goBackBtn;
	/**
	 * Pixels per design unit, on a 1080-unit design base.
	 */
	public double resizeRatio;
	protected EfunScreenUtil mScreen;
	protected boolean isPortrait;
	// 宽度
	protected int mWidth;
	// 高度
	protected int mHeight;
	protected int index;
	protected boolean isPhone;

	private LinearLayout.LayoutParams params;

	public GameServerAnnounceView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public void init() {
		// The context is cast to Activity here, so building this view from any other kind of
		// Context throws ClassCastException.
		mScreen = EfunScreenUtil.getInStance((Activity) mContext);

		isPortrait = mScreen.isPortrait((Activity) mContext);
		mWidth = mScreen.getPxWidth();
		mHeight = mScreen.getPxHeight();
		isPhone = mScreen.isPhone(mContext);

		if (isPortrait) {
			// The short side is scaled to 1080: in portrait a 720 px width gives 720 / 1080 =
			// 0.667, so the 983-unit panel becomes 655 px.
			this.resizeRatio = mWidth / 1080.0;
		} else {
			this.resizeRatio = mHeight / 1080.0;
		}

		setBackgroundColor(Color.parseColor("#00000000"));
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		LinearLayout middleLayout = new LinearLayout(getContext());
		middleLayout.setOrientation(VERTICAL);
		if (isPortrait) {
			middleLayout
					.setBackgroundResource(BitmapUtil.createDrawable(mContext, "pic_background"));
			// Portrait height: 110 bar + 20 gap + 900 web view = 1030 of the 1060-unit panel.
			// Landscape: 110 + 20 + 800 = 930 of 962.
			params = new LinearLayout.LayoutParams((int) (983 * resizeRatio), (int) (1060 * resizeRatio));
			params.topMargin = (int) (150 * resizeRatio);
		} else {
			middleLayout
					.setBackgroundResource(BitmapUtil.createDrawable(mContext, "pic_background"));
			params = new LinearLayout.LayoutParams((int) (1030 * resizeRatio), (int) (962 * resizeRatio));
			params.topMargin = (int) (60 * resizeRatio);
		}
		params.gravity = Gravity.CENTER_HORIZONTAL;
		addView(middleLayout, params);

		setOrientation(VERTICAL);
		middleLayout.addView(genTopBar(), new LayoutParams(LayoutParams.MATCH_PARENT, (int)(110 * resizeRatio)));
		
		webView = new WebView(mContext);
		LinearLayout.LayoutParams webParams;
		if(isPortrait) {
			webParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int)(900 * resizeRatio));
		}else {
			webParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int)(800 * resizeRatio));
		}
		webParams.topMargin = (int) (20 * resizeRatio);
		webParams.leftMargin = (int) (15 * resizeRatio);
		webParams.rightMargin = (int) (15 * resizeRatio);
		middleLayout.addView(webView, webParams);
	}

	private RelativeLayout genTopBar() {
		RelativeLayout ll = new RelativeLayout(mContext);

		// The bar is transparent, so the panel's background shows behind the title and icons.
		ll.setBackgroundColor(Color.TRANSPARENT);
		TextView title = new TextView(mContext);
		title.setText(EfunResourceUtil.findStringByName(mContext, "title_announce"));
		title.setTextColor(Color.parseColor("#FE9A2C"));
		// With no unit given, this size is taken as sp and is not scaled by resizeRatio.
		title.setTextSize(18);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		ll.addView(title, params);

		closeIV = new ImageView(mContext);
		closeIV.setBackgroundResource(BitmapUtil.createDrawable(mContext, "btn_close"));
		RelativeLayout.LayoutParams exitParams = new RelativeLayout.LayoutParams((int)(74 * resizeRatio),
				(int)(73 * resizeRatio));
		exitParams.addRule(RelativeLayout.CENTER_VERTICAL);
		exitParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The close button sits 30 units in from the right; the back button mirrors it on the
		// left.
		exitParams.setMargins(0, 0, (int)(30 * resizeRatio), 0);
		ll.addView(closeIV, exitParams);

		goBackBtn = new ImageView(mContext);
		goBackBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext, "btn_back"));
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams((int)(74 * resizeRatio),
				(int)(73 * resizeRatio));
		backParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backParams.setMargins((int)(30 * resizeRatio), 0, 0, 0);
		ll.addView(goBackBtn, backParams);

		return ll;
	}

	public ImageView getCloseIV() {
		return closeIV;
	}

	public WebView getWebView() {
		return webView;
	}

	public ImageView getGoBackBtn() {
		return goBackBtn;
	}

}
