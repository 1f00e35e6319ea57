/*
 * Checks the GET_ACCOUNTS runtime permission and, when it is missing, requests it through
 * MPermissionManager, reporting the user's decision to a GetAccoutnsListener. init creates the
 * shared instance that getInstance returns, so it has to be called first. The request itself is
 * asynchronous: getAccountsPermission returns false straight away and the listener receives the
 * outcome once the manager gets the permission result.
 */
package com.pritalio.permission;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class GetAccountsUtil {
    private static final String TAG = GetAccountsUtil.class.getName();
    private static GetAccountsUtil instance;

    private Context mContext;
    private GetAccoutnsListener mGetAccountsListener;
    private Lock lock = new ReentrantLock();
    private List<GetAccoutnsListener> listenerList = new ArrayList<GetAccoutnsListener>();

    private GetAccountsUtil(Context context) {
        mContext = context;
        MPermissionManager.init(mContext);
    }

    /**
     * Every call builds a new instance, and the constructor also reinitialises MPermissionManager
     * with this context.
     */
    public static void init(final Context context){
        synchronized (GetAccountsUtil.class){
            instance = new GetAccountsUtil(context);
        }
    }

    public static GetAccountsUtil getInstance(){
        return instance;
    }

    public interface GetAccoutnsListener {
        void getAccounts(boolean hasPermission);
    }

    /**
     * Holds the reentrant lock for the duration of the check and the start of the request. True
     * means GET_ACCOUNTS is granted now, or that no listener was passed on a device below M; false
     * means either a pending request whose answer goes to listener.getAccounts, a denial with no
     * listener on M and above, or an exception.
     */
    public boolean getAccountsPermission(final GetAccoutnsListener listener) {
        lock.lock();
        Log.i(TAG, "getAccountsPermission, LOCKED!");

        try {
            // init resets the manager's listener to null, so setPermissionListener must follow it
            // before checkPermission runs.
            MPermissionManager mPermissionManager = MPermissionManager.init(mContext);

            if (mPermissionManager.checkPermissionGranted(Manifest.permission.GET_ACCOUNTS)) {
                Log.i(TAG, "GET_ACCOUNTS權限已開");
                return true;
            } else {
                if (listener != null) {
                    Log.i(TAG, "調用PermissionListener:GET_ACCOUNTS");
                    mPermissionManager.setPermissionListener(new MPermissionManager.PermissionListener() {
                        @Override
                        public void permissionGranted(boolean permissionGranted) {
                            if (permissionGranted) {
                                Log.i(TAG, "GET_ACCOUNTS 權限已獲得.");
                                listener.getAccounts(permissionGranted);
                            } else {
                                Log.i(TAG, "GET_ACCOUNTS 權限被拒絕.");
                                listener.getAccounts(permissionGranted);
                            }
                        }
                    });
                    // Starts the request when needed; if the grant turns out to be present, the
                    // listener is called with true synchronously.
                    mPermissionManager.checkPermission(Manifest.permission.GET_ACCOUNTS);
                } else {
                    Log.i(TAG, "getAccoutnsListener is null");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Log.i(TAG, "手機版本為M以上");
                        return false;
                    } else {
                        Log.i(TAG, "手機版本低於M版");
                        return true;
                    }
                }
                return false;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            lock.unlock();
            Log.i(TAG, "getAccountsPermission, UN-LOCKED!");
        }


    }

}
