/*
 * Account management menu: each button opens a bind page or the password-reset page in the host
 * container, and the Facebook, free and Google bind buttons are hidden according to
 * ThirdPlatformControl.
 */
package com.pritalio.tc.ui.fragment;

import android.view.View;

import com.pritalio.tc.control.ThirdPlatformControl;
import com.pritalio.tc.ui.view.AccountManagerView;

public class AccountManagerFragment extends BaseFragment {

    private AccountManagerView mAccountManagerView;

    @Override
    protected View getContentView() {
        return new AccountManagerView(mContext);
    }

    @Override
    protected void initViews() {
        mAccountManagerView = (AccountManagerView) mView;
    }

    @Override
    protected void initListeners() {
        mAccountManagerView.getBackIV().setOnClickListener(this);
        mAccountManagerView.getResetPasswordBtn().setOnClickListener(this);
        mAccountManagerView.getFacebookBindBtn().setOnClickListener(this);
        mAccountManagerView.getFreeBindBtn().setOnClickListener(this);
        mAccountManagerView.getGoogleBindBtn().setOnClickListener(this);
        // A bind button stays shown only when the control reports exactly View.VISIBLE; INVISIBLE
        // or any other value collapses it with GONE, so the remaining buttons close up.
        if(ThirdPlatformControl.instance().getIsBindFacebookBtnVisible() != View.VISIBLE){
            mAccountManagerView.getFacebookBindBtn().setVisibility(View.GONE);
        }
        if(ThirdPlatformControl.instance().getIsBindMacBtnVisible() != View.VISIBLE) {
            mAccountManagerView.getFreeBindBtn().setVisibility(View.GONE);
        }
        if(ThirdPlatformControl.instance().getIsBindGoogleBtnVisible() != View.VISIBLE) {
            mAccountManagerView.getGoogleBindBtn().setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity; each option pushes a new fragment under its own tag, and
        // the back button pops the current page through finishFragment.
        if (mAccountManagerView.getBackIV() == v) {
            finishFragment();
        } else if (mAccountManagerView.getResetPasswordBtn() == v) {
            startFragment(new ResetPasswordFragment(), "RESET_PASSWORD");
        } else if (mAccountManagerView.getFacebookBindBtn() == v) {
            startFragment(new BindFacebookFragment(), "BIND_FB");
        } else if (mAccountManagerView.getFreeBindBtn() == v) {
            startFragment(new BindFreeFragment(), "BIND");
        } else if (mAccountManagerView.getGoogleBindBtn() == v) {
            startFragment(new BindGoogleFragment(), "BIND_GOOGLE");
        }
    }

    /**
     * No data to prepare; the base class still calls this between initViews and initListeners.
     */
    @Override
    protected void initData() {
    }
}
