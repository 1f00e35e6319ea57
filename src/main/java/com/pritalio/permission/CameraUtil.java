/*
 * Checks the CAMERA runtime permission and, when it is missing, asks for it through
 * MPermissionManager and passes the user's later answer to a CameraListener. init builds the
 * shared instance and must run before getInstance, which otherwise returns null.
 * getCameraPermission answers at once when the grant is already held; otherwise it starts the
 * request and returns false, so the caller has to wait for the listener.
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

public class CameraUtil {
    private static final String TAG = CameraUtil.class.getName();
    private static CameraUtil instance;

    private Context mContext;
    private CameraListener mCameraListener;
    private Lock lock = new ReentrantLock();
    private List<CameraListener> listenerList = new ArrayList<CameraListener>();

    private CameraUtil(Context context) {
        mContext = context;
        MPermissionManager.init(mContext);
    }

    public static void init(final Context context){
        synchronized (CameraUtil.class){
            instance = new CameraUtil(context);
        }
    }

    public static CameraUtil getInstance(){
        return instance;
    }

    public interface CameraListener {
        void getCamera(boolean hasPermission);
    }

    /**
     * Returns true only when CAMERA is already granted, or when no listener is given on a device
     * below M. With a listener and no grant it returns false, and the real answer arrives later
     * through listener.getCamera. Any exception, such as the Activity cast in
     * MPermissionManager.init failing, also yields false.
     */
    public boolean getCameraPermission(final CameraListener listener) {
        lock.lock();
        Log.i(TAG, "CameraPermission, LOCKED!");

        try {
            // Calling init again replaces the manager's shared instance and clears its listener,
            // so the listener set below belongs to the instance that must later receive
            // onRequestPermissionsResult.
            MPermissionManager mPermissionManager = MPermissionManager.init(mContext);

            if (mPermissionManager.checkPermissionGranted(Manifest.permission.CAMERA)) {
                Log.i(TAG, "Camera權限已開");
                return true;
            } else {
                if (listener != null) {
                    Log.i(TAG, "調用PermissionListener:Camera");
                    mPermissionManager.setPermissionListener(new MPermissionManager.PermissionListener() {
                        @Override
                        public void permissionGranted(boolean permissionGranted) {
                            if (permissionGranted) {
                                Log.i(TAG, "CAMERA 權限已獲得.");
                                listener.getCamera(permissionGranted);
                            } else {
                                Log.i(TAG, "CAMERA 權限被拒絕.");
                                listener.getCamera(permissionGranted);
                            }
                        }
                    });
                    // The lock is released as soon as this method returns, well before the user
                    // answers the system prompt.
                    mPermissionManager.checkPermission(Manifest.permission.CAMERA);
                } else {
                    Log.i(TAG, "getCameraListener is null");
                    // Below M, permissions are granted at install time, hence true; on M and above
                    // there is no grant and no listener to report a later answer.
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
            Log.i(TAG, "getCameraPermission, UN-LOCKED!");
        }


    }
}
