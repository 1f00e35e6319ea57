/*
 * Posts the game code from a string resource to a goods-id endpoint whose base URL also comes from
 * a string resource. The reply or failure reaches the caller's PostFormProxy through an
 * HttpService.PostFormToUrl task, which runs off the main thread.
 */
package com.pritalio.gwallet.googleWalletPayment;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.pritalio.core.tools.EfunResourceUtil;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class APIUtil {
	private static final String TAG = APIUtil.class.getName();
	Context mContext;
	private int count = 0;
	int currentapiVersion;
	String deviceModel = Build.MODEL;
	String deviceBrand = Build.BRAND;	

	public APIUtil(Context c) {
		this.mContext =  c;
		currentapiVersion = android.os.Build.VERSION.SDK_INT;
	}
		
	public void getGoogleGoodsId( PostFormProxy postformproxy) {		
		Log.v("pritalio","getGoogleGoodsId url = " + getXmlResource(mContext, "efunPayPreferredUrl") + "googlePlay_getGoodsId.shtml");
		HttpService service = new HttpService();
		HttpService.PostFormToUrl task = service.new PostFormToUrl(getXmlResource(mContext, "efunPayPreferredUrl") + "googlePlay_getGoodsId.shtml", "", postformproxy);

		ArrayList<String> name =  new ArrayList<String>();
		name.add("gameCode");
		ArrayList<String> value = new ArrayList<String>();
		value.add(getXmlResource(mContext, "efunGameCode"));

		// Above API level 10, a new cached thread pool is created on each call, so this task does
		// not wait behind other AsyncTasks; older levels use plain execute().
		if (currentapiVersion > 10) {
			task.executeOnExecutor(Executors.newCachedThreadPool(), name, value);
		} else {
			task.execute(name, value);
		}
	}

	/**
	 * Resolves a string resource by name at runtime. If the lookup or getString throws, it logs
	 * the name and returns the empty default, so callers get a blank URL part or game code rather
	 * than an exception.
	 */
	private static String getXmlResource(Context c, String resName){
		String strVal = "";
		try {
			int res_Int = EfunResourceUtil.findStringIdByName(c, resName);
			strVal = c.getResources().getString(res_Int);
		} catch (Exception e) {
			Log.w("pritalio", "String is not find:" + resName);
			e.printStackTrace();
		}
		return strVal;
	}	
}
