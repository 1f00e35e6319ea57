/*
 * Binds the current account through the free-bind form: the bind button validates the four inputs
 * and, if all pass, sends them unchanged to SdkManager as a REQUEST_BIND_MAC request.
 */
package com.pritalio.tc.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pritalio.platform.login.comm.utils.Area;
import com.pritalio.platform.login.comm.utils.PritalioLoginHelper;
import com.pritalio.tc.control.SdkManager;
import com.pritalio.tc.ui.view.BindView;

public class BindFreeFragment extends BaseFragment {

    private BindView mBindView;

    @Override
    protected View getContentView() {
        return new BindView(mContext);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        mBindView = (BindView) mView;
    }

    @Override
    protected void initListeners() {
        mBindView.getBackIV().setOnClickListener(this);
        mBindView.getBindBtn().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mBindView.getBackIV() == v) {
            finishFragment();
        } else if (mBindView.getBindBtn() == v) {
            // Same checks in the same order as the Facebook bind form; each failure toasts and
            // returns, so at most one message shows per press and nothing is sent.
            String[] contentValues = mBindView.getInputData();
            if (TextUtils.isEmpty(contentValues[0])) {
                toast("toast_empty_account");
                return;
            } else {
                /* 帳號判斷式 */
                if (!PritalioLoginHelper.verifyAccount(contentValues[0], Area.HK_TW)) {
                    toast("toast_login_format_error");
                    return;
                }
            }
            if (TextUtils.isEmpty(contentValues[1])) {
                toast("toast_empty_password");
                return;
            }
            if (TextUtils.isEmpty(contentValues[2])) {
                toast("toast_empty_confirm_password");
                return;
            }
            if (!contentValues[1].equals(contentValues[2])) {
                toast("toast_frond_behind_password_different");
                return;
            }
            // The email is optional; an empty value skips the pattern check and is sent as it is.
            if (!TextUtils.isEmpty(contentValues[3])) {
                if (!contentValues[3].matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")) {
                    toast("toast_email_match");
                    return;
                }
            }
            // The keyboard is hidden only once every check has passed.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mBindView.getWindowToken(), 0);
            SdkManager.Request request = new SdkManager.Request();
            request.setRequestType(SdkManager.Request.REQUEST_BIND_MAC);
            // The array from getInputData is passed straight through, so its index order is what
            // the manager receives.
            request.setContentValues(contentValues);
            mManager.sdkRequest(mContext, request);
        }
    }
}
