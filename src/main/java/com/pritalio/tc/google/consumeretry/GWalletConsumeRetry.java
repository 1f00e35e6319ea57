/*
 * Retries consuming Google Play purchases that were left unconsumed, driven by a three-state
 * machine guarded by one lock. retry() moves the machine from Stop to Doing by setting up the
 * billing helper and querying inventory for the known SKUs. When the query callback reports that
 * it is done, the helper is replaced, and the task then sleeps 60 seconds and queries again, or
 * stops if a stop was requested or nothing was left to consume. stop() records a listener that is
 * told once when the machine reaches Stop. The SKU list is kept as JSON in SharedPreferences and
 * refreshed from the server when the singleton is built.
 */
package com.pritalio.tc.google.consumeretry;

import android.content.Context;
import android.content.SharedPreferences;

import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.googlepay.bean.EfunQueryInventoryState;
import com.pritalio.googlepay.bean.GoogleOrderBean;
import com.pritalio.gwallet.googleWalletPayment.APIUtil;
import com.pritalio.gwallet.googleWalletPayment.PostFormProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GWalletConsumeRetry {
	
	private static GWalletConsumeRetry instance;
	
	/**
	 * Stop is idle, Doing means an inventory query is running, and Sleep means a 60-second wait
	 * before the next query.
	 */
	private enum TaskState { 
	    Doing, 
	    Sleep,
	    Stop
	}
	
	/**
	 * The first context given is the one kept; later calls return the same instance whatever
	 * context they pass. The no-argument form returns null until this has run.
	 */
	public static GWalletConsumeRetry getInstance(Context context){
		if (instance!=null){
			return instance;
		}
		
		instance = new GWalletConsumeRetry(context);
		return instance;
	}
	
	public static GWalletConsumeRetry getInstance(){
		return instance;
	}
	
	private Context ctx;
	/**
	 * set_skus replaces this list object rather than refilling it.
	 */
	private List<String> _skus;
	private GWalletHelper mHelper;
	private TaskState taskState;
	/**
	 * Set by stop() while Doing; taskDone reads it to choose Stop over Sleep. retry() and
	 * sleepDone clear it.
	 */
	private boolean stopFlag;
	private Lock taskStateLock;
	/**
	 * Thread of the current 60-second wait; breakSleep interrupts it.
	 */
	private Thread sleepThread;
	/**
	 * Notified once when the machine reaches Stop, then set to null so it is not notified twice.
	 */
	private TaskStateListener taskStateListener;
	private GoogleOrderBean googleOrderBean;
	private EfunQueryInventoryState queryInventoryState;
	
	public GWalletConsumeRetry(Context _context){
		
		taskStateLock = new ReentrantLock();
		ctx = _context;
		_skus = new ArrayList<String>();
		read_skus();
		// googleOrderBean stays null; this null and the same inventory state object are given to
		// every helper built here and in renewHelper.
		googleOrderBean = null;
		queryInventoryState = new EfunQueryInventoryState();
		
		mHelper = new GWalletHelper(ctx, googleOrderBean, queryInventoryState);
		
		taskState = TaskState.Stop;
		stopFlag = false;
		taskStateListener = null;
		// The stored SKUs are refreshed from the pay server's goods list, a JSON array of SKUs.
		new APIUtil(ctx).getGoogleGoodsId(new PostFormProxy() {
			@Override
			public void PostSuccess(String response) {
				try {
					JSONArray goods = new JSONArray(response);
					List<String> skus = new ArrayList<String>();
					// The server sends a plain array of SKU strings, not the object form that
					// read_skus parses.
					for (int n = 0; n < goods.length(); n++) {
						skus.add(goods.getString(n));
					}
					set_skus(skus);
				} catch (JSONException e) {
					PritalioLogUtil.logE(e);
				}
			}

			@Override
			public void PostFailed(Exception error) {
				PritalioLogUtil.logE(error);
			}
		});
	}
	
	public void retry(){
		// With no SKUs the call returns without taking the lock or clearing stopFlag.
		if(_skus.size() == 0){
			return;
		}
		
		taskStateLock.lock();
		try {
			// Clearing stopFlag cancels a stop() that is still waiting on the running pass, so
			// that pass goes on to sleep and query again.
			stopFlag = false;
			switch (taskState) {
			case Stop:
				helperSetUp();
				taskState = TaskState.Doing;
				break;
			// In Doing and Sleep a pass is already running or scheduled, so nothing new starts.
			case Doing:
				break;
			case Sleep:
				break;
			}
		} finally{
			taskStateLock.unlock();
		}
		
	}
	
 	/**
 	 * The listener hears of the stop at once if already stopped, after the running query if Doing,
 	 * or from the sleeping thread once it is interrupted.
 	 */
 	public void stop(TaskStateListener _taskStateListener){
		taskStateListener = _taskStateListener;
		
		taskStateLock.lock();
		try {
			switch (taskState) {
			case Stop:
				if(taskStateListener!=null){
					taskStateListener.stop();
					taskStateListener = null;
				}
				break;
			case Doing:
				stopFlag = true;
				break;
			case Sleep:
				breakSleep();
				break;
			}
		} finally{
			taskStateLock.unlock();
		}
	}
	
	/**
	 * An interrupt from breakSleep ends the wait in Stop and notifies the listener; otherwise
	 * sleepDone starts the next pass on this thread.
	 */
	private void sleep(){
		sleepThread = new Thread(){
			@Override
			public void run() {
				
				try {
					Thread.sleep(60000);
				} catch (InterruptedException e) {
					taskState = TaskState.Stop;
					if(taskStateListener!=null){
						taskStateListener.stop();
						taskStateListener = null;
					}
					return;
				}
				sleepDone();
			}
		};
		sleepThread.start();
	}
	
	private void breakSleep(){
		// Only reached from stop() in the Sleep state, which taskDone sets just before sleep()
		// assigns sleepThread.
		sleepThread.interrupt();
	}

	private void sleepDone(){
		taskStateLock.lock();
		try {
			stopFlag = false;
			helperSetUp();
			taskState = TaskState.Doing;
		} finally{
			taskStateLock.unlock();
		}
	}
	
	/**
	 * Reached through the callback's taskFinish: a pending stop ends in Stop, otherwise the next
	 * pass is scheduled 60 seconds later.
	 */
	private void taskDone(){
		taskStateLock.lock();
		try {
			if(stopFlag){
				taskState = TaskState.Stop;
				if(taskStateListener!=null){
					taskStateListener.stop();
					taskStateListener = null;
				}
			}
			else{
				taskState = TaskState.Sleep;
				sleep();
			}
		} finally{
			taskStateLock.unlock();
		}
	}
	
	/**
	 * Having nothing to consume ends the cycle in Stop whatever stopFlag holds, so another pass
	 * starts only on the next retry().
	 */
	private void taskDoneAndNoPurchases(){
		taskStateLock.lock();
		try {
			taskState = TaskState.Stop;
			if(taskStateListener!=null){
				taskStateListener.stop();
				taskStateListener = null;
			}
		} finally{
			taskStateLock.unlock();
		}
	}
	
	/**
	 * The helper is disposed and rebuilt after each pass, so the next helperSetUp works on a new
	 * helper.
	 */
	private void renewHelper(){
		mHelper.dispose();
		mHelper = new GWalletHelper(ctx, googleOrderBean, queryInventoryState);
	}
	
	private GWalletQueryInventoryFinished.Callback queryInventoryFinishedCallback = 
		new GWalletQueryInventoryFinished.Callback() {
			
			@Override
			public void taskFinish() {
				PritalioLogUtil.logD("GWalletConsumeRetry, taskFinish");
				renewHelper();
				taskDone();
			}

			@Override
			public void noPurchasesForConsume() {
				PritalioLogUtil.logD("GWalletConsumeRetry, noPurchasesForConsume");
				renewHelper();
				taskDoneAndNoPurchases();
			}
		};
	
	/**
	 * On setup failure the pass ends as one with nothing to consume, so a later retry() starts
	 * again.
	 */
	protected void helperSetUp() {
		// The else pairs with the inner if, so a null helper makes neither branch run.
		if(mHelper != null)
		if(mHelper.isSetupDone() == false){
		     mHelper.startSetup(new GWalletHelper.OnGWalletSetupFinishedListener() {
		    	 @Override
		    	 public void onGWalletSetupFinished(GWalletResult result) {
		    		PritalioLogUtil.logI("startSetup onIabSetupFinished.");
		    	     if (!result.isSuccess()) {
		    	         PritalioLogUtil.logI("您所在的地區不支持google錢包 ");
		    	         // Setup failure goes through the no-purchases path, which also renews the
		    	         // helper and ends in Stop.
		    	         queryInventoryFinishedCallback.noPurchasesForConsume();
		    	         return;
		    	     }
		    	PritalioLogUtil.logI("开始检查有没有消费的商品");
		    	mHelper.queryInventoryAsync(new GWalletQueryInventoryFinished(ctx, mHelper, _skus, queryInventoryState, queryInventoryFinishedCallback));
		    	 }
		    });
		}	        
		else{
			PritalioLogUtil.logI("开始检查有没有消费的商品");
			mHelper.queryInventoryAsync(new GWalletQueryInventoryFinished(ctx, mHelper, _skus, queryInventoryState, queryInventoryFinishedCallback));
		}
	}
    
    public interface TaskStateListener{
    	public void stop();
    }
	
	/**
	 * Expects a JSON array of objects, each with a "skus" field. An empty string leaves the list
	 * empty, and a parse error keeps any entries added before it.
	 */
	private void read_skus(){
		SharedPreferences prefs = ctx.getSharedPreferences(
				"GWalletConsumeRetry.db", Context.MODE_PRIVATE);
		String SKUS = prefs.getString("GWalletConsumeRetry_SKUS", "");
		
		PritalioLogUtil.logD("GWalletConsumeRetry_SKUS : " + SKUS);
		if(SKUS.length() == 0){
			_skus.clear();
			return;
		}
		
		try {
			_skus.clear();
			JSONArray arrayJson = new JSONArray(SKUS);
			for(int n=0; n<arrayJson.length(); n++){
				JSONObject objectJson = arrayJson.getJSONObject(n);
				_skus.add(objectJson.getString("skus"));
			}
			PritalioLogUtil.logD("GWalletConsumeRetry_SKUS, _skus : " + _skus);
		} catch (JSONException e) {
			PritalioLogUtil.logE(e);
		}
	}
	
	/**
	 * Replaces the list, then writes it back in the shape read_skus expects: for example ["a","b"]
	 * is stored as [{"skus":"a"},{"skus":"b"}].
	 */
	public void set_skus(List<String> skus){
		_skus = skus;
		
		SharedPreferences prefs = ctx.getSharedPreferences(
				"GWalletConsumeRetry.db", Context.MODE_PRIVATE);
		JSONArray arrayJson = new JSONArray();
		try {
			for(int n=0; n<skus.size(); n++){
				JSONObject objectJson = new JSONObject();
				objectJson.put("skus", skus.get(n));
				arrayJson.put(objectJson);
			}
		} catch (JSONException e) {
			PritalioLogUtil.logE(e);
		}

		PritalioLogUtil.logD("GWalletConsumeRetry_SKUS, write : " + arrayJson.toString());
		// commit writes synchronously on the calling thread, so the stored list is updated before
		// this method returns.
		prefs.edit().putString("GWalletConsumeRetry_SKUS", arrayJson.toString()).commit();
	}
}
