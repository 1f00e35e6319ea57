/*
 * Shows a URL from the launching intent in a WebView framed by a scaled background panel with a
 * top bar. Every size is a design value multiplied by resizeRatio, which is the screen width in
 * portrait or the height in landscape divided by 1080. The mode extra chooses the buttons and back
 * behavior. Terms mode closes at once, and normal mode steps back through web history and then
 * closes. Any other mode gets a close button at the right, and its back button only steps back.
 */
package com.pritalio.tc.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.core.tools.EfunResourceUtil;
import com.pritalio.core.tools.EfunScreenUtil;
import com.pritalio.tc.util.res.drawable.BitmapUtil;

/**
 *  WEBSITE CALLER
 */
public class PritaLioWebsit extends Activity implements View.OnClickListener {

	private WebView webView;
	private String loadURL;
	private String title;
	/**
	 * Bundle.getInt returns 0 when the extra is absent, and 0 falls into the "other" mode with a
	 * close button.
	 */
	private int mode;
	private ImageView backIV;
	private ImageView toGameIV;
	private LinearLayout baseView;
	private int mWidth;
	private int mHeight;
	private EfunScreenUtil mScreen;
	protected boolean isPhone;
	protected boolean isPortrait;
	/**
	 * Screen pixels per design pixel; every layout size below is multiplied by it and truncated to
	 * int.
	 */
	public double resizeRatio;

	protected LinearLayout mContainerLayout;
	protected LinearLayout.LayoutParams params = null;
	/**
	 * Values of the mode extra compared in genTopBar, onClick and onKeyDown.
	 */
	public static int termsMode = 1;
	public static int normalMode = 2;

	@SuppressLint({ "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mode = 0;
		Bundle mbundle = this.getIntent().getExtras();
		loadURL = mbundle.getString("loadURL");
		title = mbundle.getString("title");

		// A missing loadURL falls back to a fixed default page.
		if (loadURL == null) {
			loadURL = "https://www.google.com.tw";
		}

		PritalioLogUtil.logD("baplaylog", "PritaLioWebsit.loadURL=[" + loadURL + "]");
		// Mode must be read before genTopBar runs below, because it decides whether toGameIV is
		// created.
		mode = mbundle.getInt("mode");
		mScreen = EfunScreenUtil.getInStance(this);
		isPortrait = mScreen.isPortrait(this);
		mWidth = mScreen.getPxWidth();
		mHeight = mScreen.getPxHeight();

		PritalioLogUtil.logD("mWidth = " + mWidth + " mHeight = " + mHeight);
		isPhone = mScreen.isPhone(this);
		if (isPortrait) {
			// A 540-px-wide portrait screen gives 0.5, so the 983 by 1489 panel becomes 491 by 744
			// px with a 75 px top margin. A 540-px-tall landscape screen gives 515 by 481 px with
			// a 30 px margin.
			resizeRatio = mWidth / 1080.0;
		} else {
			resizeRatio = mHeight / 1080.0;
		}
		LinearLayout container = new LinearLayout(this);
		// Zero alpha, so the outer container is transparent.
		container.setBackgroundColor(Color.parseColor("#00FFFFFF"));
		container.setOrientation(LinearLayout.VERTICAL);
		container.setGravity(Gravity.CENTER_HORIZONTAL);

		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		this.setContentView(container, params);

		LinearLayout bg = new LinearLayout(this);
		bg.setOrientation(LinearLayout.VERTICAL);
		// Both orientations use the same background drawable; only size and top margin differ.
		if (isPortrait) {
			// 直向
			params = new LinearLayout.LayoutParams((int) (983.0 * resizeRatio),
					(int) (1489.0 * resizeRatio));
			params.topMargin = (int) (150.0 * resizeRatio);
			bg.setBackgroundResource(BitmapUtil.createDrawable(this,
					"pic_background"));
		} else {
			// 横向
			params = new LinearLayout.LayoutParams((int) (1030.0 * resizeRatio),
					(int) (962.0 * resizeRatio));
			params.topMargin = (int) (60.0 * resizeRatio);
			bg.setBackgroundResource(BitmapUtil.createDrawable(this,
					"pic_background"));
		}

		params.gravity = Gravity.CENTER_HORIZONTAL;
		container.addView(bg, params);

		mContainerLayout = new LinearLayout(this);
		mContainerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		mContainerLayout.setOrientation(LinearLayout.VERTICAL);
		// mContainerLayout fills the panel and stacks the top bar above the web content.
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		bg.addView(mContainerLayout, params);


		// genTopBar also creates backIV and, outside terms and normal mode, toGameIV. The
		// listeners attached at the end of onCreate rely on this call having run.
		RelativeLayout topBar = genTopBar();
		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = (int) (20.0*resizeRatio);
		params.bottomMargin = (int) (20.0 * resizeRatio);
		mContainerLayout.addView(topBar, params);

		baseView = new LinearLayout(this);
		baseView.setOrientation(LinearLayout.VERTICAL);
		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mContainerLayout.addView(baseView, params);

		webView = new WebView(this);
		webView.setBackgroundColor(Color.parseColor("#00000000"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false keeps every link inside this WebView.
				return false;
			}
		});

		webView.loadUrl(loadURL);

		// The web area is 1325 design px tall in portrait and 824 in landscape, with 20 px
		// margins; a ratio of 0.5 gives 662 px with 10 px margins.
		if (isPortrait) {
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					(int) (1325.0 * resizeRatio));
		} else {
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					(int) (824.0 * resizeRatio));
		}
		params.setMargins((int) (20.0 * resizeRatio),
				(int) (20.0 * resizeRatio), (int) (20.0 * resizeRatio),
				(int) (20.0 * resizeRatio));
		baseView.addView(webView, params);
		backIV.setOnClickListener(this);
		// Same condition as in genTopBar; toGameIV is null in terms and normal mode, so its
		// listener is only set when the view exists.
		if (mode != termsMode && mode != normalMode) {
			toGameIV.setOnClickListener(this);
		}
		// hide the status bar and the navigation bar
		getWindow()
				.getDecorView()
				.setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_FULLSCREEN);

	}

	private RelativeLayout genTopBar() {
		RelativeLayout topBar = new RelativeLayout(this);
		topBar.setBackgroundColor(Color.TRANSPARENT);
		ImageView titleIV = new ImageView(this);
		// title names both a drawable for titleIV and a string resource for titleTV. Both are
		// centered, and the text is added later, so it is drawn on top.
		titleIV.setBackgroundResource(BitmapUtil.createDrawable(this, title));

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				(int) (220.0 * resizeRatio), (int) (56.0 * resizeRatio));
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		topBar.addView(titleIV, layoutParams);

		TextView titleTV = new TextView(this);
		titleTV.setText(EfunResourceUtil.findStringByName(this,title));
		titleTV.setTextSize(18.0f);
		titleTV.setTextColor(Color.parseColor("#FE9A2C"));
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		topBar.addView(titleTV, titleParams);

		backIV = new ImageView(this);
		backIV.setBackgroundResource(BitmapUtil.createDrawable(this, "btn_back"));
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
				(int) (74.0 * resizeRatio), (int) (73.0 * resizeRatio));
		backParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backParams.setMargins((int) (40.0 * resizeRatio), 0, 0, 0);
		topBar.addView(backIV, backParams);
		if (mode != termsMode && mode != normalMode) {
			// Pages in any other mode also get a button back to the game, at the right.
			toGameIV = new ImageView(this);
			toGameIV.setBackgroundResource(BitmapUtil.createDrawable(this, "btn_close"));
			RelativeLayout.LayoutParams toGameParams = new RelativeLayout.LayoutParams(
					(int) (74.0 * resizeRatio), (int) (73.0 * resizeRatio));
			toGameParams.addRule(RelativeLayout.CENTER_VERTICAL);
			toGameParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			toGameParams.setMargins(0, 0, (int) (40.0 * resizeRatio), 0);
			topBar.addView(toGameIV, toGameParams);
		}
		return topBar;
	}

	@Override
	public void onClick(View v) {
		// In other modes, back with no history does nothing; only toGameIV closes the page.
		if (v == backIV) {
			if (this.mode == termsMode) {
				this.finish();
			} else if (this.mode == normalMode) {
				if (this.webView.canGoBack()) {
					this.webView.goBack();
				} else {
					this.finish();
				}
			} else {
				if (this.webView.canGoBack()) {
					this.webView.goBack();
				}
			}
		} else if (v == toGameIV) {
			this.finish();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With history, terms mode finishes and still passes through super.onKeyDown, while other
		// modes step back and consume the key. Without history, every mode falls to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && this.webView.canGoBack()) {
			if (this.mode == termsMode) {
				this.finish();
			} else {
				this.webView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Re-applies the immersive flags each time focus returns, because the system clears the
		// hide flags when the user touches the screen.
		if (hasFocus) {

			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION // hide
																			// nav
																			// bar
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav
																	// bar
							| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

		}
	}
}
