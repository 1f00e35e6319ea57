/*
 * Hosts the login flow in one FrameLayout whose id is generated at runtime. LoginFragment is added
 * under ROOT_TAG only when there is no saved state. Each later page replaces the shown one and
 * goes on the back stack through addFragment. The activity observes an SdkManager.Response: bind
 * and password statuses pop every stacked page back to the root, and any other status finishes it.
 * Activity results go first to GooglePlusLogin and then to the root fragment.
 */
package com.pritalio.tc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;

import com.pritalio.googleSignIn.GooglePlusLogin;
import com.pritalio.tc.control.SdkManager;
import com.pritalio.tc.dao.SdkListener;
import com.pritalio.tc.ui.fragment.LoginFragment;
import com.pritalio.tools.ResourceUtil;

import java.util.Observable;
import java.util.Observer;

/**
 * The login pages' container: LoginFragment at the root and the pages it opens on a back stack.
 * A login closes it; a reset, retrieve or bind returns to the root; Back at the root cancels
 * (request type 10, code "1101").
 */
public class PageContainer extends android.support.v4.app.FragmentActivity implements Observer {

	/** Set while the login page is open; pritalioLogin opens no second one. */
	public static boolean isIntoLoginPage = false;

	/**
	 * Lets onActivityResult find the root LoginFragment again.
	 */
	private static final String ROOT_TAG = "LOGIN";

	private SdkManager mManager;
	private SdkManager.Response mResponse;
	private int containerId;
	private boolean showAnnouncement;

	/** The back stack of the login pages. */
	public class PageStack {
		public void goBack() {
			onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResourceUtil.init(getApplicationContext());
		mManager = new SdkListener();
		// This Response is created per activity. It is observed from here until onDestroy removes
		// the observer.
		mResponse = new SdkManager.Response();
		mResponse.addObserver(this);
		showAnnouncement = getIntent().getBooleanExtra("isShowAnnouncement", false);
		FrameLayout container = new FrameLayout(this);
		containerId = View.generateViewId();
		container.setId(containerId);
		setContentView(container);
		if (savedInstanceState == null) {
			// The root is added without addToBackStack, so no back-stack entry ever removes it.
			getSupportFragmentManager().beginTransaction().add(containerId, new LoginFragment(), ROOT_TAG).commit();
		}
	}

	public SdkManager getSdkManager() {
		return mManager;
	}

	/** True the first time it is asked after the page opened with an announcement wanted. */
	public boolean isShowAnnouncement() {
		boolean show = showAnnouncement;
		// Cleared on the first read, so any later call returns false.
		showAnnouncement = false;
		return show;
	}

	public void addFragment(Fragment fragment, String tag) {
		addFragment(fragment, tag, tag);
	}

	/**
	 * tag names the fragment for findFragmentByTag, and stackTag names the back-stack entry.
	 * commitAllowingStateLoss lets this run even after the state has been saved.
	 */
	public void addFragment(Fragment fragment, String tag, String stackTag) {
		getSupportFragmentManager().beginTransaction().replace(containerId, fragment, tag).addToBackStack(stackTag)
				.commitAllowingStateLoss();
	}

	/**
	 * Returns a fresh wrapper on each call. Its goBack is the same as pressing Back.
	 */
	public PageStack getCurrentStackFragment() {
		return new PageStack();
	}

	@Override
	public void onBackPressed() {
		// While any page is stacked, Back pops one. Only at the root does it send REQUEST_BACK.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack();
			return;
		}
		mManager.sdkRequest(this, new SdkManager.Request().setRequestType(SdkManager.Request.REQUEST_BACK));
	}

	@Override
	public void update(Observable observable, Object data) {
		// The choice rests on mResponse's status alone; the data argument is not read.
		switch (mResponse.getStatus()) {
		case SdkManager.Request.REQUEST_RESET_PASSWORD:
		case SdkManager.Request.REQUEST_RETRIEVE_PASSWORD:
		case SdkManager.Request.REQUEST_BIND_MAC:
		case SdkManager.Request.REQUEST_BIND_FACEBOOK:
		case SdkManager.Request.REQUEST_BIND_YAHOO:
		case SdkManager.Request.REQUEST_BIND_GOOGLE:
		case SdkManager.Request.REQUEST_BIND_EFUN:
			// A null name with INCLUSIVE pops every entry, leaving only the root, which was never
			// stacked.
			getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			break;
		default:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		GooglePlusLogin.getInstance().onActivityResult(requestCode, resultCode, data);
		LoginFragment root = (LoginFragment) getSupportFragmentManager().findFragmentByTag(ROOT_TAG);
		// GooglePlusLogin gets every result. The root fragment gets one only when it exists and
		// the result carries an Intent.
		if (root != null && data != null) {
			root.onLoginFragmentActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mResponse.deleteObserver(this);
		// isFinishing() is false when the activity is only being recreated, so the flag stays set
		// and no second login page is opened meanwhile.
		if (isFinishing()) {
			isIntoLoginPage = false;
		}
	}
}
