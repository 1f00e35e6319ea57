/*
 * Callback handed the LoginParameters result when a login process finishes.
 */
package com.pritalio.platform.login.comm.callback;

import com.pritalio.platform.login.comm.bean.LoginParameters;

public interface OnEfunLoginListener {

	void onFinishLoginProcess(LoginParameters loginParameters);
}
