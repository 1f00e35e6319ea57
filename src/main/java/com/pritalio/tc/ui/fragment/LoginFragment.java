/*
 * Runs the sign-in screen: it builds a LoginView, wires its buttons to onClick, and turns each
 * click into a move to another fragment, a popup dismissal, or an SdkManager request handed to
 * mManager. Account login, guest login and the Facebook token returned through
 * onLoginFragmentActivityResult all end in mManager.sdkRequest with a request type and a string
 * array. On resume it may fetch an announcement and show its URL in a popup. A no-user result
 * arrives through onPritalioLoginNoUser, which shows a second popup; both popups send their
 * buttons back to onClick, which dismisses them.
 */
package com.pritalio.tc.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import com.pritalio.command.EfunAnnouncementOpenCmd;
import com.pritalio.core.db.EfunDatabase;
import com.pritalio.core.task.EfunCommandCallBack;
import com.pritalio.core.task.EfunCommandExecute;
import com.pritalio.core.task.command.abstracts.EfunCommand;
import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.googleSignIn.GooglePlusLogin;
import com.pritalio.platform.login.comm.callback.OnPritalioLoginNoUserListener;
import com.pritalio.tc.control.SdkManager;
import com.pritalio.tc.control.ThirdPlatformControl;
import com.pritalio.tc.ui.FacebookActivity;
import com.pritalio.tc.ui.PageContainer;
import com.pritalio.tc.ui.view.AnnouncementView;
import com.pritalio.tc.ui.view.LoginView;
import com.pritalio.tc.ui.view.NotPritalioUserDialogView;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends BaseFragment implements OnPritalioLoginNoUserListener{
	
	/**
	 * Cast from mView in initViews; every other method dereferences it, so all of them rely on
	 * initViews having run first.
	 */
	private LoginView mLoginView;
	
	private PopupWindow mNoUserPopWindow;
	
	/**
	 * Non-null only while the no-user popup is up; onClick checks for null before comparing its OK
	 * view, and clears it on dismiss. mAnnouncementView follows the same pattern.
	 */
	private NotPritalioUserDialogView mNoUserPopView = null;
	
	private PopupWindow mAnnouncementPopWindow;
	
	private AnnouncementView mAnnouncementView = null;
	
	@Override
	protected View getContentView() {
		return new LoginView(getActivity());
	}

	@Override
	protected void initViews() {
		mLoginView = (LoginView) mView;
	}

	@Override
	protected void initListeners() {
		mLoginView.getLoginBtn().setOnClickListener(this);
		mLoginView.getRegisterIV().setOnClickListener(this);
		mLoginView.getRetrieveIV().setOnClickListener(this);
		mLoginView.getSetIV().setOnClickListener(this);
		// Each third-party button gets a listener only when its ThirdPlatformControl flag equals
		// 0; with any other value the button stays inert, though onClick still has a branch for
		// it.
		if(ThirdPlatformControl.instance().getIsMacBtnVisible() == 0){
			mLoginView.getFreeBtn().setOnClickListener(this);
		}
		if(ThirdPlatformControl.instance().getIsFacebookBtnVisible() == 0){
			mLoginView.getFacebookBtn().setOnClickListener(this);
		}
		if(ThirdPlatformControl.instance().getIsGoogleBtnVisible() == 0){
			mLoginView.getGoogleBtn().setOnClickListener(this);
		}
	}

	/**
	 * Database file and keys shared with the reset and retrieve fragments, which read the same
	 * "PritaLio.db" / "LOGIN_USERNAME" pair, so renaming one side breaks their prefill.
	 */
	private static final String pritalioDBName = "PritaLio.db";
	
	private static final String loginUserNamedName = "LOGIN_USERNAME";
	
	private static final String loginPasswordName = "LOGIN_PASSWORD";
	
	@Override
	protected void initData() {
		boolean isFacebook = false;
		// Writes false for IS_FACEBOOK_LOGIN in the shared database every time data is
		// initialised.
		EfunDatabase.saveSimpleInfo(mContext, pritalioDBName, "IS_FACEBOOK_LOGIN", isFacebook);
		String mUsername = EfunDatabase.getSimpleString(mContext, pritalioDBName, loginUserNamedName);
		String mPassword = EfunDatabase.getSecretString(mContext, pritalioDBName, loginPasswordName);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Ask the server for an announcement when the container wants one shown.
		PageContainer pc = (PageContainer) mContext;
		// Checked on every resume, so coming back to this fragment requests the announcement again
		// while the container keeps the flag set.
		if(pc.isShowAnnouncement()){
			EfunAnnouncementOpenCmd announcementCmd = new EfunAnnouncementOpenCmd(mContext);
			announcementCmd.setCallback(new EfunCommandCallBack() {
				@Override
				public void cmdCallBack(EfunCommand command) {
					String re = command.getResponse();
					JSONObject json;
					try {
						json = new JSONObject(re);
						// Only code "1000" shows the popup; any other or missing code is ignored
						// silently, and a missing activityUrl passes "" on. Unparseable JSON is
						// only logged.
						String code = json.optString("code", "");
						if("1000".equals(code)){
							String url = json.optString("activityUrl", "");
							showAnnouncement(url);
						}
					} catch (JSONException e) {
						Log.e("pritalioLog", e.getMessage(), e);
						e.printStackTrace();
					}
				}
			});
			// mContext is cast to PageContainer above and to Activity here, so the host context
			// must be both or a ClassCastException follows.
			EfunCommandExecute.getInstance().asynExecute((Activity) mContext, announcementCmd);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		// Views are matched by identity, in order; the popup branches test for null first because
		// those views exist only while their popup shows.
		if(v == mLoginView.getLoginBtn()){
			String account = mLoginView.getEditAccount().getText().toString();
			String password = mLoginView.getEditPassword().getText().toString();
			// Checked in order, so an empty account is reported first; nothing is trimmed, so " "
			// counts as filled.
			if(account.equals("")){
				toast("toast_empty_account");
			}else if(password.equals("")){
				toast("toast_empty_password");
			}else{
				// Hide the soft keyboard before sending the request.
				String[] data = {account, password};
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(getActivity().INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mLoginView.getWindowToken(), 0);
				// Registered before the request so a no-user result reaches onPritalioLoginNoUser
				// here. Content order is account, then password.
				SdkManager.setPritalioLoginNoUserListener(this);
				SdkManager.Request r = new SdkManager.Request();
				r.setRequestType(SdkManager.Request.REQUEST_LOGIN_PRITALIO);
				r.setContentValues(data);
				mManager.sdkRequest(mContext, r);
				
			}
		}else if(v == mLoginView.getRegisterIV()){
			startFragment(new RegisterFragment(), "REGISTER");
		}else if(v == mLoginView.getRetrieveIV()){
			startFragment(new RetrievePasswordFragment(), "FORGET_PASSWORD");
		}else if(v==mLoginView.getFacebookBtn()){
			PritalioLogUtil.logD("FB Login Btn Click");
			Intent intent = new Intent(mContext, FacebookActivity.class);
			// The token comes back through onLoginFragmentActivityResult, which keys on result
			// code 1002, not on this request code 4031.
			startActivityForResult(intent, 4031);
		}else if(v == mLoginView.getFreeBtn()){
			SdkManager.Request r = new SdkManager.Request();
			r.setRequestType(SdkManager.Request.REQUEST_LOGIN_MAC);
			mManager.sdkRequest(mContext, r);
		// Google Sign in
		}else if(v == mLoginView.getGoogleBtn()){
			GooglePlusLogin.getInstance().startGooglePlusLogin(getActivity());
		}else if(mNoUserPopView!=null &&  v ==mNoUserPopView.getOkView()){
			mNoUserPopWindow.dismiss();
			mNoUserPopView = null;
		} else if(mAnnouncementView!=null && v ==mAnnouncementView.getSureBtn()){
			mAnnouncementPopWindow.dismiss();
			mAnnouncementView = null;
		}else if(v == mLoginView.getSetIV()){
			startFragment(new AccountManagerFragment(), "MANAGER");
		}
	}
	
	/**
	 * Only resultCode 1002 with a non-empty "data" extra is forwarded, as a Facebook login whose
	 * single content value is that token.
	 */
	public void onLoginFragmentActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("pritalio", "pritalioLogin LoginFragment onLoginFragmentActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == 1002){
			String tk = data.getStringExtra("data");
			if(tk != null && !"".equals(tk)){
				String[] contents = {tk};
				SdkManager.Request r = new SdkManager.Request();
				r.setRequestType(SdkManager.Request.REQUEST_LOGIN_FACEBOOK);
				r.setContentValues(contents);
				mManager.sdkRequest(mContext, r);
				Log.i("pritalio", "pritalioLogin fb callback");
			}
		}
	}
	
	
	
	/**
	 * Prefixes the name, e.g. "abc" gives "HAD_HINT_BIND_EFUN_abc".
	 */
	private String hadHintBindEfunDBFieldName(String efunPlayerName){
		return "HAD_HINT_BIND_EFUN_"+efunPlayerName;
	}
	
	@Override
	public void onPritalioLoginNoUser() {
		// popwindow
		mNoUserPopView = new NotPritalioUserDialogView(mContext);
		mNoUserPopView.getOkView().setOnClickListener(this);
		mNoUserPopView.getEfunLoingView().setOnClickListener(this);
		// The popup takes mLoginView's current width and height, centred over it, so it covers the
		// login form.
		mNoUserPopWindow = new PopupWindow(mNoUserPopView,mLoginView.getWidth(),mLoginView.getHeight());
		mNoUserPopWindow.showAtLocation(mLoginView, Gravity.CENTER, 0, 0);
	}
	
	private void showAnnouncement(String url) {
		Log.i("pritalioLog", "showAnnouncement:["+url+"]");
		mAnnouncementView = new AnnouncementView(mContext, url);
		mAnnouncementView.getSureBtn().setOnClickListener(this);
        mAnnouncementPopWindow = new PopupWindow(mAnnouncementView,mLoginView.getWidth(),mLoginView.getHeight());
		mAnnouncementPopWindow.showAtLocation(mLoginView, Gravity.CENTER, 0, 0);
	}
	
}
