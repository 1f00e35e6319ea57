/*
 * Shows one web page in a custom view that has a close button and a back button, loading the
 * address passed in the intent. Close finishes the activity at once. The back button and the
 * hardware Back key both go through goBack(), which steps back through the page's history and
 * finishes only when none is left.
 */
package com.pritalio.tc.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.tc.ui.view.GameServerAnnounceView;

/**
 * The game server's announcement page (extra "loadURL"; nothing is loaded when it is null).
 */
public class GameServerAnnounceWebsit extends Activity implements View.OnClickListener {

	private GameServerAnnounceView view;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = new GameServerAnnounceView(this);
		setContentView(view);
		view.getCloseIV().setOnClickListener(this);
		view.getGoBackBtn().setOnClickListener(this);
		WebView webView = view.getWebView();
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to another app, and that is what gives goBack() a history to walk.
		webView.setWebViewClient(new WebViewClient());
		webView.setBackgroundColor(Color.TRANSPARENT);
		String url = getIntent().getStringExtra("loadURL");
		PritalioLogUtil.logD("GameServerAnnounceWebsit loadURL=" + url);
		if (url != null) {
			webView.loadUrl(url);
		}
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
	}

	@Override
	public void onClick(View v) {
		if (v == view.getCloseIV()) {
			finish();
		} else if (v == view.getGoBackBtn()) {
			goBack();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			// Returning true consumes Back, so the default finish() does not skip the web history.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void goBack() {
		if (view.getWebView().canGoBack()) {
			view.getWebView().goBack();
		} else {
			finish();
		}
	}
}
