/*
 * Runs the forgot-password screen: it prefills the saved account name, requires an account and an
 * email, and sends both as a retrieve request through mManager.
 */
package com.pritalio.tc.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pritalio.core.db.EfunDatabase;
import com.pritalio.tc.control.SdkManager;
import com.pritalio.tc.ui.view.RetrievePasswordView;

public class RetrievePasswordFragment extends BaseFragment {

	private RetrievePasswordView mRetrievePasswordView;
	
	@Override
	protected View getContentView() {
		return new RetrievePasswordView(mContext);
	}

	@Override
	protected void initViews() {
		mRetrievePasswordView = (RetrievePasswordView) mView;
	}

	@Override
	protected void initData() {
		
		// Reads the same database key as the reset screen, so both show whatever name the login
		// flow last stored.
		String account = EfunDatabase.getSimpleString(mContext, "PritaLio.db", "LOGIN_USERNAME");
		mRetrievePasswordView.getInputLayoutView().setContentValues(new String[]{account});
	}

	@Override
	protected void initListeners() {
		mRetrievePasswordView.getBackIV().setOnClickListener(this);
		mRetrievePasswordView.getRetrieveBtn().setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v == mRetrievePasswordView.getBackIV()){
			finishFragment();
		}
		else if(v == mRetrievePasswordView.getRetrieveBtn()){
			// Index order is account then email; only emptiness is checked here, with no email
			// format check as registration has.
			String data[] = mRetrievePasswordView.getInputLayoutView().getContentValues();
			if(TextUtils.isEmpty(data[0])){
				toast("toast_empty_account");
			}else if(TextUtils.isEmpty(data[1])){
				toast("toast_empty_email");
			}else{
				// Hide the soft keyboard before sending the request.
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(getActivity().INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mRetrievePasswordView.getWindowToken(), 0);
				SdkManager.Request r = new SdkManager.Request();
				r.setRequestType(SdkManager.Request.REQUEST_RETRIEVE_PASSWORD);
				r.setContentValues(data);
				mManager.sdkRequest(mContext, r);
			}
		}
	}
	
	
}
