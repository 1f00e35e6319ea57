package com.pritalio.googlepay.efuntask;

import android.content.Context;
import android.content.Intent;

import com.pritalio.googlepay.bean.WebOrderBean;

public class EfunPayUtil {

	public static final String WEB_ORDER_BEAN = "WebOrderBean";

	/** Opens the wallet page the intent names, with the order in its extras. */
	public static void startOtherWallet(Context context, WebOrderBean bean, Intent intent) {
		intent.putExtra(WEB_ORDER_BEAN, bean);
		context.startActivity(intent);
	}
}
