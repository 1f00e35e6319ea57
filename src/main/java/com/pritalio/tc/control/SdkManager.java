/*
 * Abstract hub between the app and the login SDK: subclasses route a Request in sdkRequest and
 * supply clause text, while the nested Request and Response objects register themselves in static
 * fields when constructed. sdkNotifyChange then copies the current request's type into the
 * response status, which notifies the response's observers. A Request and a Response must both
 * exist before sdkNotifyChange has any effect, and the most recently constructed of each is the
 * one used. Login listeners are kept in static fields, so they are shared by every subclass and
 * instance.
 */
package com.pritalio.tc.control;

import android.content.Context;

import com.pritalio.platform.login.comm.callback.OnPritalioLoginListener;
import com.pritalio.platform.login.comm.callback.OnPritalioLoginNoUserListener;
import com.pritalio.platform.login.comm.callback.OnEfunLoginListener;

import java.util.Observable;

/**
 * @description : 與SDK 的通訊管理中心
 */
public abstract class SdkManager {

	/**
	 * @description : 首先決定 SDK 要使用的登入方式，再由此方法連接進實作方法
	 * @param c
	 *            : 上下文
	 * @param request
	 *            : 請求內容
	 */
	public abstract void sdkRequest(Context c, Request request);

	/**
	 * @description : 將目前請求的類型設為回應狀態，並通知觀察者
	 */
	public void sdkNotifyChange() {
		// If either object has not been constructed yet, nothing happens and no observer is told.
		// Example: a Request typed REQUEST_LOGIN_FACEBOOK sets the status to 3 and notifies
		// observers.
		if (mResponse != null && mRequest != null) {
			mResponse.setStatus(mRequest.getRequestType());
		}
	}
	/**
	 * @description : 回傳條款的內容
	 */
	 public abstract String sdkClauseContent(Context c);
	
	/**
	 * @description : 回應結果類別 實作方向 : 第三方，種類，結果
	 */
	public static class Response extends Observable {
		/**
		 * Starts at -1, which matches none of the request type constants (1 to 20), so observers
		 * can tell that no status has been set yet.
		 */
		private int status = -1;

		public Response() {
			// Each new Response replaces the shared one, so observers added to an earlier Response
			// stop receiving notifications.
			mResponse = this;
		}
		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
			// Observable.notifyObservers does nothing unless the changed flag is set first. It
			// also clears that flag, so every call here notifies again, even when the status value
			// is the same.
			setChanged();
			notifyObservers();
		}

		public Response newstance() {
			// Returns this same instance, not a new one.
			return this;
		}
	}

	/**
	 * @description : 請求類別 實作方向 : 第三方，包含資料
	 */
	public static class Request {
		/**
		 * These values become the Response status through sdkNotifyChange, so observers compare
		 * the status against them.
		 */
		public static final int REQUEST_LOGIN_PRITALIO = 1;
		public static final int REQUEST_LOGIN_MAC = 2;
		public static final int REQUEST_LOGIN_FACEBOOK = 3;
		public static final int REQUEST_LOGIN_BIG_PLAYER = 4;
		public static final int REQUEST_REGISTER = 5;
		public static final int REQUEST_RESET_PASSWORD = 6;
		public static final int REQUEST_RETRIEVE_PASSWORD = 7;
		public static final int REQUEST_BIND_MAC = 8;
		public static final int REQUEST_BIND_FACEBOOK = 9;
		public static final int REQUEST_BACK = 10;
		public static final int REQUEST_LOGIN_YAHOO = 11;
		public static final int REQUEST_BIND_YAHOO = 12;
		public static final int REQUEST_LOGIN_GOOGLE = 13;
		public static final int REQUEST_BIND_GOOGLE = 14;
		public static final int REQUEST_ANNOUNCEMENT = 15;
		public static final int REQUEST_BIND_BAHA = 16;
		public static final int REQUEST_LOGIN_BAHA = 17;
		public static final int  REQUEST_ACTIVATION = 18;
		public static final int  REQUEST_LOGIN_EFUN = 19;
		public static final int  REQUEST_BIND_EFUN = 20;
		/**
		 * The array is stored as passed, so later changes the caller makes to it show up here.
		 */
		private String[] contentValues;
		private int requestType;

		public Request() {
			// Like Response, the newest Request becomes the one sdkNotifyChange reads.
			mRequest = this;
		}

		public Request setContentValues(String[] contentValue) {
			this.contentValues = contentValue;
			// Returns this so setters can be chained onto the constructor.
			return this;
		}

		public String[] getContentValues() {
			return contentValues;
		}

		public Request setRequestType(int requestType) {
			this.requestType = requestType;
			return this;
		}

		public int getRequestType() {
			return requestType;
		}
	}

	/**
	 * These listener fields are static and stay null until their setter is called; each set
	 * replaces the previous listener.
	 */
	private static OnPritalioLoginListener mPritalioLoginListener;
	
	public static OnPritalioLoginListener getPritalioLoginListener() {
		return mPritalioLoginListener;
	}
	public static void setPritalioLoginListener(OnPritalioLoginListener pritalioLoginListener) {
		SdkManager.mPritalioLoginListener = pritalioLoginListener;
	}
	
	private static OnEfunLoginListener mEfunLoginListener;
	
	public static OnEfunLoginListener getEfunLoginListener() {
		return mEfunLoginListener;
	}
	public static void setEfunLoginListener(OnEfunLoginListener efunLoginListener) {
		SdkManager.mEfunLoginListener = efunLoginListener;
	}
	
	private static OnPritalioLoginNoUserListener mPritalioLoginNoUserListener;
	
	public static OnPritalioLoginNoUserListener getPritalioLoginNoUserListener() {
		return mPritalioLoginNoUserListener;
	}

	public static void setPritalioLoginNoUserListener(OnPritalioLoginNoUserListener pritalioLoginNoUserListener) {
		SdkManager.mPritalioLoginNoUserListener = pritalioLoginNoUserListener;
	}	
	
	/**
	 * These two are assigned only by the nested constructors.
	 */
	private static Response mResponse;
	private static Request mRequest;
}
