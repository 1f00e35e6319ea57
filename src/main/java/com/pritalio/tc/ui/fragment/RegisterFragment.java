/*
 * Runs the registration screen: onClick either opens a terms page in PritaLioWebsit, forwards the
 * checkbox tap, or validates the four inputs and sends a register request through mManager.
 * Validation stops at the first failing check and shows its toast.
 */
package com.pritalio.tc.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pritalio.core.tools.EfunResourceUtil;
import com.pritalio.platform.login.comm.utils.Area;
import com.pritalio.platform.login.comm.utils.PritalioLoginHelper;
import com.pritalio.tc.control.SdkManager;
import com.pritalio.tc.ui.PritaLioWebsit;
import com.pritalio.tc.ui.view.BaCheckBox;
import com.pritalio.tc.ui.view.RegisterView;

public class RegisterFragment extends BaseFragment {
	
	private RegisterView mRegisterView;
	private BaCheckBox checkBox;
	@Override
	protected View getContentView() {
		return new RegisterView(mContext);
	}

	@Override
	protected void initViews() {
		mRegisterView = (RegisterView) mView;
		// Same object as getCheckCB(); its isChecked() state gates submission.
		checkBox = mRegisterView.getCheckCB();
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initListeners() {
		mRegisterView.getBackIV().setOnClickListener(this);
		mRegisterView.getProtorlIV().setOnClickListener(this);
		mRegisterView.getPrivacyIV().setOnClickListener(this);
		mRegisterView.getRegisterBtn().setOnClickListener(this);
		mRegisterView.getCheckCB().setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v == mRegisterView.getBackIV()){
			finishFragment();
		}
		// Open the member terms page.
		else if(v == mRegisterView.getProtorlIV()){
			Bundle bundle = new Bundle();
			// The URL is looked up by resource name; the title is passed as a resource name
			// string, not as resolved text.
			bundle.putString("loadURL", EfunResourceUtil.findStringByName(mContext, "url_trems_member"));
			bundle.putInt("mode", PritaLioWebsit.termsMode);
			bundle.putString("title", "title_service_contract");
			Intent intent = new Intent(mContext, PritaLioWebsit.class);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
		}
		// Open the privacy terms page.
		else if(v == mRegisterView.getPrivacyIV()){
			Bundle bundle = new Bundle();
			bundle.putString("loadURL", EfunResourceUtil.findStringByName(mContext, "url_trems_privacy"));
			bundle.putInt("mode", PritaLioWebsit.termsMode);
			bundle.putString("title", "title_privacy_contract");
			Intent intent = new Intent(mContext, PritaLioWebsit.class);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
		}else if(v == mRegisterView.getCheckCB()){
			// Taps on the checkbox view are forwarded explicitly to click(); submission later
			// reads only isChecked().
			checkBox.click();
		}
		else if(v == mRegisterView.getRegisterBtn()){
			// Index order is account, password, confirmation, email; the whole array, email
			// included, becomes the request content.
			String data[] = mRegisterView.getInputData();
			if(TextUtils.isEmpty(data[0])){
				toast("toast_empty_account");
			}
			else if(!PritalioLoginHelper.verifyAccount(data[0], Area.HK_TW)){
				toast("toast_login_format_error");
			}else if(TextUtils.isEmpty(data[1])){
				toast("toast_empty_password");
			}else if(TextUtils.isEmpty(data[2])){
				toast("toast_empty_confirm_password");
			}else if(!data[1].equals(data[2])){
				toast("toast_frond_behind_password_different");
			}else if(!TextUtils.isEmpty(data[3]) &&
					!data[3].matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")){
				toast("toast_email_match");
			}else if(!checkBox.isChecked()){
				toast("toast_empty_clause");
			}else{
				// Hide the soft keyboard before sending the request.
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(getActivity().INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mRegisterView.getWindowToken(), 0);
				SdkManager.Request r = new SdkManager.Request();
				r.setRequestType(SdkManager.Request.REQUEST_REGISTER);
				r.setContentValues(data);
				mManager.sdkRequest(mContext, r);
			}
		}
	}
	
}
