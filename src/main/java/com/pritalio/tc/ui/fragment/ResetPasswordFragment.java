/*
 * Runs the change-password screen: it prefills the account saved by the login flow, checks four
 * inputs in order, and sends them as a reset request through mManager.
 */
package com.pritalio.tc.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pritalio.core.db.EfunDatabase;
import com.pritalio.tc.control.SdkManager;
import com.pritalio.tc.ui.view.ResetPasswordView;

public class ResetPasswordFragment extends BaseFragment {

	private ResetPasswordView mResetPasswordView;
	
	@Override
	protected View getContentView() {
		return new ResetPasswordView(mContext);
	}

	@Override
	protected void initViews() {
		mResetPasswordView = (ResetPasswordView) mView;
		
	}

	@Override
	protected void initData() {
		
		// An empty or absent saved name leaves the account field to be typed by hand.
		String account = EfunDatabase.getSimpleString(mContext, "PritaLio.db", "LOGIN_USERNAME");
		mResetPasswordView.getInputLayoutView().setContentValues(new String[]{account});
	}

	@Override
	protected void initListeners() {
		mResetPasswordView.getBackIV().setOnClickListener(this);
		mResetPasswordView.getResetPasswordBtn().setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v == mResetPasswordView.getBackIV()){
			finishFragment();
		}
		else if(v == mResetPasswordView.getResetPasswordBtn()){
			// Index order is account, old password, new password, confirmation; only the last two
			// are compared with each other.
			String data[] = mResetPasswordView.getInputLayoutView().getContentValues();
			if(TextUtils.isEmpty(data[0])){
				toast("toast_empty_account");
			}else if(TextUtils.isEmpty(data[1])){
				toast("toast_empty_old_password");
			}else if(TextUtils.isEmpty(data[2])){
				toast("toast_empty_new_password");
			}else if(TextUtils.isEmpty(data[3])){
				toast("toast_empty_confirm_new_password");
			}else if(!data[2].equals(data[3])){
				// The old password is not compared with the new one; equal values still pass.
				toast("toast_frond_behind_password_different");
			}else{
				// Hide the soft keyboard before sending the request.
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(getActivity().INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mResetPasswordView.getWindowToken(), 0);
				SdkManager.Request r = new SdkManager.Request();
				r.setRequestType(SdkManager.Request.REQUEST_RESET_PASSWORD);
				r.setContentValues(data);
				mManager.sdkRequest(mContext, r);
			}
		}
	}
	
	
}
