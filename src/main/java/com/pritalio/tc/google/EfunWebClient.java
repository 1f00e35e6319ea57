/*
 * onCreate gets PayReporter for this activity, sets up a JavaScript-enabled WebView with
 * PayReportAndroidJS exposed to page scripts, reads the WebOrderBean put in the intent under
 * EfunPayUtil.WEB_ORDER_BEAN, and loads the webWallet page with the order's fields as query
 * values. Back walks the page history before leaving. onDestroy asks PayReporter to check MOL
 * payments and PayPageCloseReporter to report the close, then destroys the WebView.
 */
package com.pritalio.tc.google;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pritalio.core.res.EfunResConfiguration;
import com.pritalio.core.tools.EfunResourceUtil;
import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.googlepay.bean.WebOrderBean;
import com.pritalio.googlepay.efuntask.EfunPayUtil;
import com.pritalio.payPageClose.PayPageCloseReporter;
import com.pritalio.payfinish.PayReportAndroidJS;
import com.pritalio.payfinish.PayReporter;

import java.net.URLEncoder;

/**
 * The web wallet page for the order EfunPayUtil put in the intent. Its script reports through
 * PayReportAndroidJS; closing checks the MOL orders it started and reports the close.
 */
public class EfunWebClient extends Activity {

	/**
	 * The page's script reaches the bridge object under this name.
	 */
	public static final String JS_NAME = "PayReportAndroidJS";

	private WebView webView;

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PayReporter.getInstance(this);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.addJavascriptInterface(new PayReportAndroidJS(), JS_NAME);
		setContentView(webView);
		WebOrderBean bean = (WebOrderBean) getIntent().getSerializableExtra(EfunPayUtil.WEB_ORDER_BEAN);
		// Each value goes through enc, so a null field is sent as an empty value and reserved
		// characters cannot break the query.
		String url = EfunResourceUtil.findStringByName(this, "efunPayPreferredUrl") + "webWallet.shtml?gameCode="
				+ enc(EfunResConfiguration.getGameCode(this)) + "&userId=" + enc(bean.getUserId()) + "&creditId="
				+ enc(bean.getCreditId()) + "&serverCode=" + enc(bean.getServerCode()) + "&efunRole="
				+ enc(bean.getEfunRole()) + "&efunLevel=" + enc(bean.getEfunLevel()) + "&remark=" + enc(bean.getRemark())
				+ "&appPlatFrom=" + enc(bean.getAppPlatFrom());
		PritalioLogUtil.logD("web wallet: " + url);
		webView.loadUrl(url);
	}

	/**
	 * Null becomes "", and "a b&c" becomes "a+b%26c"; should encoding fail, the value is dropped
	 * as "".
	 */
	private static String enc(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public void onBackPressed() {
		// Back steps through the wallet's own pages first and closes the activity only at the
		// first page.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The two reports run after super.onDestroy but before the WebView is destroyed.
		PayReporter.getInstance(this).checkMolPay();
		PayPageCloseReporter.getInstance(this).report();
		webView.destroy();
	}
}
