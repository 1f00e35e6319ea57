/*
 * Shows the customer-service question page in a WebView, at the configured CS base URL plus
 * "question.do?" and query parameters. onCreate assembles the URL with buildUrlParams, which signs
 * it through appendMd5Str, and exposes a JavaScript object so the page can close the activity. SSL
 * errors show a dialog whose only button cancels the load and closes the screen. The back key
 * walks web history first, and the system bars stay hidden in immersive mode.
 */
package com.pritalio.tc.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pritalio.core.AppCore;
import com.pritalio.core.PritalioSDKConfig;
import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.core.tools.EfunScreenUtil;
import com.pritalio.core.tools.EfunStringUtil;
import com.pritalio.entrance.PritalioPlatformFloatViewManager;
import com.pritalio.tc.ui.view.AskQuestionView;
import com.pritalio.tools.ResourceUtil;

public class AskQuestionWebsit extends Activity{
   private String loadURL;
   private Bundle bundle;
   
    private AskQuestionView baseView;
    
    /**
     * Name under which PritalioAndroidJS is visible to page script, so the page calls close on
     * this object to leave.
     */
    public static final String BAPLAYANDROIDOBJECT = "play8888func";
    private PritalioAndroidJS pritalioJS;
    protected EfunScreenUtil mScreen;
    protected boolean isPortrait;
    
   @SuppressLint({ "SetJavaScriptEnabled"})
   @Override
   protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       mScreen = EfunScreenUtil.getInStance(this);
       isPortrait = mScreen.isPortrait(this);
       PritalioLogUtil.logD("AskQuestionWebsit");
       // The extras supply userId, roleId, roleName and serverCode for buildUrlParams. A missing
       // string is appended as the text null, both in the URL and in the token input.
       bundle = this.getIntent().getExtras();
       // The base ends with "question.do?" and every parameter starts with "&", so the result
       // reads like base + "question.do?&userId=42&roleId=7...".
       loadURL = PritalioSDKConfig.getInstance().getCsPreferredUrl() + "question.do?";
       PritalioLogUtil.logD("baplaylog", "PritaLioWebsit.loadURL=[" + loadURL + "]");
       baseView = new AskQuestionView(this);
       this.setContentView(baseView);
       final WebView webView = baseView.getWebView();
       webView.getSettings().setJavaScriptEnabled(true);
       webView.setWebViewClient(new WebViewClient() {
    	   @Override
    	public void onReceivedSslError(WebView view, final SslErrorHandler handler,SslError error) {
    		   // The default implementation cancels the load, so the dialog only explains the
    		   // error and offers a way out; there is no option to proceed.
    		   super.onReceivedSslError(view, handler, error);
    		   
    		   AlertDialog.Builder builder = new AlertDialog.Builder(AskQuestionWebsit.this);
    		   String message;
    		   // Each primary error code picks a localized message resource; any other code falls
    		   // back to SSL_INVALID.
    		   switch (error.getPrimaryError()) {
    	       case SslError.SSL_UNTRUSTED:
    	          message = ResourceUtil.getString("SSL_UNTRUSTED");
    	          break;
    	       case SslError.SSL_EXPIRED:
    	           message = ResourceUtil.getString("SSL_EXPIRED");
    	           break;
    	       case SslError.SSL_IDMISMATCH:
    	           message = ResourceUtil.getString("SSL_IDMISMATCH");
    	           break;
    	       case SslError.SSL_NOTYETVALID:
    	    	    message = ResourceUtil.getString("SSL_NOTYETVALID");
    	           break;
    	       case SslError.SSL_DATE_INVALID:
    	           message = ResourceUtil.getString("SSL_DATE_INVALID");
    	           break;
    	       default:
    	    	   message = ResourceUtil.getString("SSL_INVALID");
    	          break;
    	    }
    		   
    		   builder.setTitle(ResourceUtil.getString("SSL_ERROR"));
    	       builder.setMessage(message);
    	       builder.setNegativeButton(ResourceUtil.getString("SSL_CANCEL"), new DialogInterface.OnClickListener() {
    	            public void onClick(DialogInterface dialog, int which) {
    	                // Cancelling and finishing leaves the page; the dialog has no positive
    	                // button.
    	                handler.cancel();
    	                finish();
    	            }
    	        });
    	        final AlertDialog dialog = builder.create();
    	        dialog.show();
    	   }
    	   
           @Override
           public boolean shouldOverrideUrlLoading(WebView view, String url) {
               // Returning false lets the WebView load every link itself instead of handing it to
               // another app.
               return false;
           }
           
       });
       PritalioLogUtil.logD("AskQuestionUrl = " + loadURL + buildUrlParams());
       // Zero alpha, so whatever is behind the WebView shows through.
       webView.setBackgroundColor(Color.parseColor("#00000000"));
       String url = loadURL + buildUrlParams();
       webView.loadUrl(url);
       
       Log.d("Pritalio","讀取客服網頁：" + url);
       // for javascript interaction
       pritalioJS = new PritalioAndroidJS();
       // Only methods annotated with JavascriptInterface, here close, can be called from the page.
       webView.addJavascriptInterface(pritalioJS, BAPLAYANDROIDOBJECT);
       // hide the status bar and the navigation bar
       getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN);
      
   }
   
   /**
    * Back steps through the WebView history; when there is none, the key falls to the default
    * Activity handling.
    */
   public boolean onKeyDown(int keyCode, KeyEvent event) {
       if (keyCode == KeyEvent.KEYCODE_BACK
               && baseView.getWebView().canGoBack()) {
    	   baseView.getWebView().goBack();
           return true;
       }
       return super.onKeyDown(keyCode, event);
   }

   final public class PritalioAndroidJS {
       
       @JavascriptInterface
       public void close() {
    	   PritalioLogUtil.logD("AskQuestionWebsit.finishActivity");
    	   finish();
       }
   }
   private String buildUrlParams()
   {
       // Only roleName is URL-encoded; the other values are appended as they are. The layout digit
       // is 1 or 2, taken from PritalioPlatformFloatViewManager.isPortrait, not from this
       // activity's own isPortrait field.
       StringBuffer sb = new StringBuffer();
       // One timestamp feeds both the timestamp parameter and the token, so the two carry the same
       // value.
       Long timestamp = System.currentTimeMillis();
       sb.append("&userId=" + bundle.getString("userId"));
       sb.append("&roleId=" + bundle.getString("roleId"));
       sb.append("&roleName=" + Uri.encode(bundle.getString("roleName")));
       sb.append("&gameCode=" + AppCore.getInstance().getGameCode());
       sb.append("&serverCode=" + bundle.getString("serverCode"));
       sb.append("&timestamp=" + timestamp);
       sb.append("&layout=" + (PritalioPlatformFloatViewManager.isPortrait? "1":"2"));
       sb.append("&language=" + AppCore.getInstance().getLanguage());
       appendMd5Str(sb,timestamp); 
       return sb.toString();
   }
   private void appendMd5Str(StringBuffer sb,Long timestamp) {
       // The token is the MD5 of appKey, userId, roleId, gameCode, serverCode, timestamp and
       // layout digit joined with no separator. For example, key K, user 42, role 7, game g,
       // server s1, time 1000 and portrait hash "K427gs110001". Role name and language are not
       // part of it.
       sb.append("&token=" + EfunStringUtil.toMd5(AppCore.getInstance().getAppKey() + bundle.getString("userId") + bundle.getString("roleId") + AppCore.getInstance().getGameCode() + bundle.getString("serverCode") + timestamp + (PritalioPlatformFloatViewManager.isPortrait? "1":"2"),false));
   }
   
   // 当前窗口焦点改变时触发
   
   public void onWindowFocusChanged(boolean hasFocus) {
       
       super.onWindowFocusChanged(hasFocus);
       
       // The system clears the hide flags when the user touches the screen. Re-applying them with
       // IMMERSIVE_STICKY whenever focus returns keeps the bars hidden, and the LAYOUT flags lay
       // content out as if the bars were gone.
       if (hasFocus) {
           
           getWindow().getDecorView().setSystemUiVisibility(
                   
                   View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                   
                   | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION // hide
                                                                  // nav bar
                   
                   | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                   
                   | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide
                                                                  // nav
                                                                  // bar
                   
                   | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                   
                   | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
           
       }
       
   }
}
