/*
 * Process-wide holder of third-party login settings: a service-share flag, integer visibility
 * values for the back image and the login and bind buttons, and a list of platform names. Callers
 * get the shared object through instance(), which also creates the list. Every field is plain
 * state that is stored and returned without any checks.
 */
package com.pritalio.tc.control;

import java.util.ArrayList;

public class ThirdPlatformControl {

	/**
	 * 決定第三方登入狀態用
	 * */
	private boolean isServiceShare;
	
	/**
	 * imageView 是否顯示
	 * */
	private int isBackIVVisible;
	
	/**
	 * 	決定導到google sdk去登入
	 * */
	private int isGoogleBtnVisible;
	
	/**
	 * 	決定導到mac註冊
	 * */
	private int isMacBtnVisible;
	
	/**
	 * 	是否要看到facebook的登入畫面
	 * */
	private int isFacebookBtnVisible;
	
	/**
	 * 	是否要看到bind facebook的畫面
	 * */
	private int isBindFacebookBtnVisible;
	
	/**
	 * 	是否要看到bind mac的畫面
	 * */
	private int isBindMacBtnVisible;
	
	/**
	 * 	是否要看到bind google的畫面
	 * */
	private int isBindGoogleBtnVisible;
	
	/**
	 * Created lazily by instance(); stays null until the first call.
	 */
	private static ThirdPlatformControl control;
	
	/**
	 * The list is static and created only inside instance(), so instance() must run before
	 * setPlatformList or getPlatformList.
	 */
	private  static ArrayList<String> platformList;
	
	public  static ThirdPlatformControl  instance(){
	     if(control == null ){
	       control = new ThirdPlatformControl();
	       platformList=new ArrayList<String>();
	     }
	      return control;
	}

	public  void  setPlatformList(ArrayList<String> list){
		// Clearing first replaces the contents instead of appending to them. Example: after
		// setting ["a","b"], passing null leaves the list empty.
		platformList.clear();
		  if(list != null){
			  // Copies the elements, so later changes to the caller's list don't reach this one.
			  platformList.addAll(list);
		  }
		 
		
	}
	
	public ArrayList<String> getPlatformList(){
			
		// Returns the live shared list, so any edit the caller makes changes what every other
		// caller sees.
		return	platformList;
	
	}
	
	public boolean isServiceShare() {
		return isServiceShare;
	}

	public void setServiceShare(boolean isServiceShare) {
		this.isServiceShare = isServiceShare;
	}
	
	
	/**
	 * The int fields start at 0 and return whatever value was last set, with no range checks.
	 */
	public int getIsBackIVVisible() {
		return this.isBackIVVisible;
	}

	public void setIsBackIVVisible(int isBackIVVisible) {
		this.isBackIVVisible = isBackIVVisible;
	}


	public int getIsGoogleBtnVisible() {
		return this.isGoogleBtnVisible;
	}

	public void setIsGoogleBtnVisible(int isGoogleBtnVisible) {
		this.isGoogleBtnVisible = isGoogleBtnVisible;
	}

	public int getIsMacBtnVisible() {
		return this.isMacBtnVisible;
	}

	public void setIsMacBtnVisible(int isMacBtnVisible) {
		this.isMacBtnVisible = isMacBtnVisible;
	}

	public int getIsFacebookBtnVisible() {
		return this.isFacebookBtnVisible;
	}

	public void setIsFacebookBtnVisible(int isFacebookBtnVisible) {
		this.isFacebookBtnVisible = isFacebookBtnVisible;
	}
	
	public int getIsBindFacebookBtnVisible() {
		return this.isBindFacebookBtnVisible;
	}
	
	public void setIsBindFacebookBtnVisible(int isBindFacebookBtnVisible) {
		this.isBindFacebookBtnVisible = isBindFacebookBtnVisible;
	}
	
	public int getIsBindMacBtnVisible() {
		return this.isBindMacBtnVisible;
	}
	
	public void setIsBindMacBtnVisible(int isBindMacBtnVisible) {
		this.isBindMacBtnVisible = isBindMacBtnVisible;
	}
	
	
	public int getIsBindGoogleBtnVisible() {
		return this.isBindGoogleBtnVisible;
	}

	public void setIsBindGoogleBtnVisible(int isBindGoogleBtnVisible) {
		this.isBindGoogleBtnVisible = isBindGoogleBtnVisible;
	}
	
}
