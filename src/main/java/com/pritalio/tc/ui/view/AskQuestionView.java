package com.pritalio.tc.ui.view;

import android.content.Context;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * The customer-service page: one full-screen WebView (the page closes itself through its script).
 */
public class AskQuestionView extends FrameLayout {

	private final WebView webView;

	public AskQuestionView(Context context) {
		super(context);
		webView = new WebView(context);
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public WebView getWebView() {
		return webView;
	}
}
