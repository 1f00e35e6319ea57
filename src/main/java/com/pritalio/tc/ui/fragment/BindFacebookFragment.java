/*
 * Binds the current account to Facebook in two steps. The bind button validates the form and opens
 * FacebookActivity for a result. When a non-empty id comes back, onActivityResult sends a
 * REQUEST_BIND_FACEBOOK request to SdkManager with the form values plus that id.
 */
package com.pritalio.tc.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pritalio.platform.login.comm.utils.Area;
import com.pritalio.platform.login.comm.utils.PritalioLoginHelper;
import com.pritalio.tc.control.SdkManager;
import com.pritalio.tc.ui.FacebookActivity;
import com.pritalio.tc.ui.view.BindView;

public class BindFacebookFragment extends BaseFragment {

    private BindView mBindView;
    /**
     * Kept in a field, and in the saved state, because the form values are still needed in
     * onActivityResult, after FacebookActivity returns.
     */
    private String[] values;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the form values when the fragment is recreated during the Facebook round trip,
        // so onActivityResult does not read a null array.
        if (savedInstanceState != null) {
            values = savedInstanceState.getStringArray("values");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores null when the bind button was never pressed; onCreate then restores null.
        outState.putStringArray("values", values);
    }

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
            // Fields are checked in order, and the first failure shows its toast and stops. Index
            // 0 must be non-empty and pass verifyAccount for HK_TW, 1 and 2 must be non-empty and
            // equal, and 3 may be empty but otherwise must match the email pattern.
            values = mBindView.getInputData();
            if (TextUtils.isEmpty(values[0])) {
                toast("toast_empty_account");
                return;
            } else {
                /* 帳號判斷式 */
                if (!PritalioLoginHelper.verifyAccount(values[0], Area.HK_TW)) {
                    toast("toast_login_format_error");
                    return;
                }
            }
            if (TextUtils.isEmpty(values[1])) {
                toast("toast_empty_password");
                return;
            }
            if (TextUtils.isEmpty(values[2])) {
                toast("toast_empty_confirm_password");
                return;
            }
            if (!values[1].equals(values[2])) {
                toast("toast_frond_behind_password_different");
                return;
            }
            if (!TextUtils.isEmpty(values[3])) {
                if (!values[3].matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")) {
                    toast("toast_email_match");
                    return;
                }
            }

            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mBindView.getWindowToken(), 0);

            /* 打開facebook page */
            Intent intent = new Intent(mContext, FacebookActivity.class);
            intent.putExtra("bind", true);
            // The request code is not checked on return; only the result code decides.
            startActivityForResult(intent, 4033);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1003 with a non-null, non-empty "data" extra leads to a request; any
        // other result, including a cancel, is dropped without a message.
        if (resultCode == 1003) {
            String snsId = data.getStringExtra("data");
            if (snsId != null && !"".equals(snsId)) {
                // Five entries: the four form values in their input order, then the returned id at
                // index 4.
                String[] contentValues = {
                        values[0], values[1], values[2], values[3], snsId
                };
                SdkManager.Request request = new SdkManager.Request();
                request.setRequestType(SdkManager.Request.REQUEST_BIND_FACEBOOK);
                request.setContentValues(contentValues);
                mManager.sdkRequest(mContext, request);
            }
        }
    }
}
