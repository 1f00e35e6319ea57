/*
 * Stand-in for the iFlytek speech SDK's init listener (only the members this project calls).
 */
package com.iflytek.cloud;

public interface InitListener {

	void onInit(int code);
}
