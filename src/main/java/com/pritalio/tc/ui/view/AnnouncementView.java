/*
 * Shows a web page inside a scaled panel, with a title image on top and a confirm button beneath
 * the page. init builds the layout from values in a 1080-unit design space multiplied by
 * resizeRatio, picks portrait or landscape backgrounds and sizes, and finally loads the gameCode
 * argument as the page URL. The WebViewClient keeps all link navigation out of this view: marked
 * links go to the system browser and the rest open in PritaLioWebsit. Callers get the confirm
 * button through getSureBtn to react to it. The Context must be an Activity, because init casts it
 * and the SSL dialog finishes it.
 */
package com.pritalio.tc.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.core.tools.EfunScreenUtil;
import com.pritalio.tc.ui.PritaLioWebsit;
import com.pritalio.tc.util.res.drawable.BitmapUtil;
import com.pritalio.tools.ResourceUtil;

public class AnnouncementView extends LinearLayout {
	
    protected int mWidth;
    protected int mHeight;
    private WebView webView = null;
    protected boolean isPhone;
    protected int marginSize, index;
    private ImageView mSureBtn;
    protected LinearLayout mContainerLayout;
    protected LayoutParams params = null;
    protected EfunScreenUtil mScreen;
    protected boolean isPortrait;
    protected Context mContext;
    public double resizeRatio;

    public AnnouncementView(Context context, String gameCode) {
        super(context);
        mContext = context;
        init(gameCode);
    }

    public AnnouncementView(Context context, String gameCode, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(gameCode);
    }

    /**
     * gameCode is passed unchanged to loadUrl at the end of this method.
     */
    private void init(String gameCode) {
        mScreen = EfunScreenUtil.getInStance((Activity) mContext);
        isPortrait = mScreen.isPortrait((Activity) mContext);
        mWidth = mScreen.getPxWidth();
        mHeight = mScreen.getPxHeight();
        PritalioLogUtil.logD("mWidth = " + mWidth + " mHeight = " + mHeight);
        isPhone = mScreen.isPhone(mContext);
        // Portrait scales by width and landscape by height. On a 1920x1080 landscape screen
        // resizeRatio is 1.0, so the panel is 1030x962 px.
        if (isPortrait) {
            resizeRatio = mWidth / 1080D;
        } else {
            resizeRatio = mHeight / 1080D;
        };
        setBackgroundColor(Color.parseColor("#00000000"));
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        LinearLayout bgLayout = new LinearLayout(getContext());
        bgLayout.setOrientation(LinearLayout.VERTICAL);

        if (isPortrait) {
            bgLayout.setBackgroundResource(BitmapUtil.createDrawable(mContext, "v2_announcment_bg_p"));
            params = new LinearLayout.LayoutParams((int) (resizeRatio * 983), (int) (resizeRatio * 990));
        } else {
            bgLayout.setBackgroundResource(BitmapUtil.createDrawable(mContext, "v2_announcment_bg_l"));
            params = new LinearLayout.LayoutParams((int) (resizeRatio * 1030), (int) (resizeRatio * 962));
        }
        params.gravity = Gravity.CENTER;
        addView(bgLayout, params);
        mContainerLayout = new LinearLayout(mContext);
        mContainerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mContainerLayout.setOrientation(LinearLayout.VERTICAL);
        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        bgLayout.addView(mContainerLayout, params);
        RelativeLayout topbar = genTopBar();
        topbar.setGravity(Gravity.CENTER);
        // The title bar has a fixed 110-unit height. Together with the 850-unit body below it, it
        // fills 960 of the 990 (portrait) or 962 (landscape) units of panel height.
        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (resizeRatio * 110));
        mContainerLayout.addView(topbar, params);
        String toLoadURL = gameCode;

        webView = new WebView(mContext);
		WebSettings webSettings = webView.getSettings();
		// JavaScript is enabled so the loaded page can run its scripts.
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient(){
			
			 // Always returns true, so the WebView never follows a link itself; each link it hands
			 // to this method starts a new activity instead. The redirect=open test is a plain
			 // substring match anywhere in the URL.
			 @Override
	         public boolean shouldOverrideUrlLoading(WebView view, String url) 
			 {
				 // links marked for external opening go to the system browser
				 if(url.contains("redirect=open"))
				 {
					 Intent openOutsidelink = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					 mContext.startActivity(openOutsidelink);
					 return true;
				 }
				 // Other links open in PritaLioWebsit in normal mode. The title extra is a resource
				 // name, not display text.
				 Bundle bundle = new Bundle();
				 bundle.putString("loadURL", url);
				 bundle.putInt("mode", PritaLioWebsit.normalMode);
				 bundle.putString("title", "v2_announcment_title");
				Intent intent = new Intent(mContext, PritaLioWebsit.class);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				return true;
	         }
			 
			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
		          super.onReceivedSslError(view, handler, error);
		          AlertDialog.Builder builder = new AlertDialog.Builder(mContext);  
		          String message;  
		                // Maps the primary SslError code to a string resource key, falling back to
		                // SSL_INVALID for any code not listed.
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
		                }  
		                builder.setTitle(ResourceUtil.getString("SSL_ERROR"));  
		                builder.setMessage(message);  
		                // The dialog cannot be dismissed by back or by an outside touch. Its only
		                // button cancels the handler and finishes the hosting Activity.
		                builder.setCancelable(false);
		                builder.setNegativeButton(ResourceUtil.getString("SSL_CANCEL"), new DialogInterface.OnClickListener() {  
		                    @Override  
		                    public void onClick(DialogInterface dialog, int which) {  
		                        handler.cancel();
		                        ((Activity)mContext).finish();
		                    }  
		                });  
		                final AlertDialog dialog = builder.create();  
		                dialog.show();
		    } 
			
		});
		
        
        // The confirm button is exposed through getSureBtn; no listener is attached here.
        mSureBtn = new ImageView(mContext);
        mSureBtn.setBackgroundResource(BitmapUtil.createDrawable(mContext, "v2_announcment_btn"));
        
        LinearLayout web_btn_bg = new LinearLayout(mContext);
        web_btn_bg.setOrientation(VERTICAL);
        web_btn_bg.setBackgroundColor(Color.parseColor("#00000000"));
        
        // The web view gets a fixed height plus weight 1, so inside the 850-unit column the weight
        // absorbs any shortfall. In portrait, 680+15 for the page and 123+15+50 for the button
        // need 883 units, so the page gives up about 33. In landscape, 650 gives 853 and the page
        // gives up about 3.
        if(isPortrait)
			params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (resizeRatio * 680));
		else 
			params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (resizeRatio * 650));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.weight = 1;
        params.setMargins(0, (int) (resizeRatio * 15), 0, 0);
        web_btn_bg.addView(webView, params);
        params = new LinearLayout.LayoutParams((int) (resizeRatio * 904), (int) (resizeRatio * 123));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.setMargins(0, (int) (resizeRatio * 15), 0, (int) (resizeRatio * 50));
        web_btn_bg.addView(mSureBtn, params);
        
        // Both orientations use the same 850-unit height.
        if(isPortrait)
			params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (resizeRatio * 850));
		else 
			params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (resizeRatio * 850));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        
        mContainerLayout.addView(web_btn_bg, params);
        
        // Loading starts only after the client is attached, so links on the first page already go
        // through the overriding handler.
        webView.loadUrl(toLoadURL);
    }

    /**
     * Holds only a centred 219x56-unit title image; this bar has no back image, unlike the account
     * and binding panels.
     */
    private RelativeLayout genTopBar() {
        android.widget.RelativeLayout.LayoutParams params;
        RelativeLayout topView = new RelativeLayout(mContext);
        topView.setBackgroundColor(Color.TRANSPARENT);
        ImageView title = new ImageView(mContext);
        title.setBackgroundResource(BitmapUtil.createDrawable(mContext, "v2_announcment_title"));
        params = new RelativeLayout.LayoutParams((int) (resizeRatio * 219), (int) (resizeRatio * 56));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        topView.addView(title, params);

        return topView;
    }
    
    /**
     * Returns the confirm button built in init.
     */
    public ImageView getSureBtn() {
    	return mSureBtn;
    }
}
