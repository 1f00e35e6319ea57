/*
 * Binds the current account through Google sign-in: the bind button validates the same four inputs
 * as the other bind forms and, if they pass, hands them to GooglePlusLogin with the host activity.
 * No SdkManager request is made from this fragment.
 */
package com.pritalio.tc.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pritalio.googleSignIn.GooglePlusLogin;
import com.pritalio.platform.login.comm.utils.Area;
import com.pritalio.platform.login.comm.utils.PritalioLoginHelper;
import com.pritalio.tc.ui.view.BindView;

public class BindGoogleFragment extends BaseFragment {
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
            String[] values;
            // Index 0 is the account, checked for emptiness and by verifyAccount for HK_TW; 1 and
            // 2 must be non-empty and equal; 3 is optional but must match the email pattern when
            // given.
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
            // Receives the host activity rather than this fragment, together with all four
            // validated values, including a possibly empty email.
            GooglePlusLogin.getInstance().startGooglePlusBind(
                    getActivity(), values);
        }
    }
}
