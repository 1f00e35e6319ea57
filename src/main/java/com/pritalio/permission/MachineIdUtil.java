/*
 * Resolves the device IMEI behind the Android READ_PHONE_STATE runtime permission and also reports
 * the SIM operator. init stores a single static instance holding the Context, and getInstance
 * returns it. getPermissionToAccessIMEI checks the app's target SDK, the device SDK and the
 * current grant. When the permission is missing and a listener is given, it registers a callback
 * with MPermissionManager and starts the permission check. That callback reads the id through
 * getIMEIGranted, saves it (or "") under EFUN_DEVICE_IMEI in Efun.db, and hands it to the caller's
 * listener.
 */
package com.pritalio.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.pritalio.core.db.EfunDatabase;
import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.core.tools.EfunLocalUtil;
import com.pritalio.core.tools.EfunStringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MachineIdUtil {

    /**
     * Receives the device id string from the permission callback, which passes "" when the
     * permission is denied or no id could be read.
     */
    public interface MachineIdListener{
        void getMachineID(String imei);
    }

    /**
     * Stays null until init runs, and each later init call replaces it with a new object.
     */
    private static MachineIdUtil instance = null;
    private Context mContext;

    private static final String TAG = "pritalio";

    /**
     * Shared by getIMEIGranted and the permission callback, both of which overwrite it, so it
     * holds the most recently read value.
     */
    private String imei = "";
    /**
     * Held for the whole body of getPermissionToAccessIMEI and released in the finally block on
     * every return path, including the exception path.
     */
    private Lock lock = new ReentrantLock();
    private List<MachineIdListener> listenerList = new ArrayList<>();


    private MachineIdUtil(Context mContext){
        this.mContext = mContext;
        MPermissionManager.init(mContext);
    }

    /**
     * Calling this again does not reuse the old object: it always builds a new one, and
     * MPermissionManager.init runs here and again inside the constructor.
     */
    public static void init(Context mContext) {

        MPermissionManager.init(mContext);
        synchronized (MachineIdUtil.class) {
            Log.i(TAG, "MachineIdUtil instance is NULL. Make New One");
            instance = new MachineIdUtil(mContext);
        }
    }

    /**
     * Returns null if init has not been called, so callers must call init first.
     */
    public static MachineIdUtil getInstance() {
        return instance;
    }

    /**
     * 取得手機IMEI<br>
     * 由於Android Permission問題，<br>
     * 故需要外部提供Listener，當手機授權授權成功回去callback手機裝置碼
     */
    public boolean getPermissionToAccessIMEI(final MachineIdListener machineIdListener){
            // A final copy is kept so the anonymous PermissionListener below can capture it.
            final MachineIdListener finalMachineIdListener = machineIdListener;

        lock.lock();
        Log.i(TAG, "getPermissionToAccessIMEI, LOCKED!");
        try{
            MPermissionManager permissionManager = MPermissionManager.init(mContext);
            // All three conditions must hold to take the already-granted path. For example, on an
            // API 30 device with targetSdkVersion 22, getAppTargetVersion returns 22, which is
            // below M (23), so the else branch runs even if the permission is granted. This path
            // returns true without reading the IMEI or calling the listener.
            if( getAppTargetVersion() >= Build.VERSION_CODES.M &&
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    permissionManager.checkPermissionGranted(Manifest.permission.READ_PHONE_STATE)){
                Log.i(TAG, "READ_PHONE_STATE 權限已開");
            }
            else {
                if(machineIdListener != null) {
                    permissionManager.setPermissionListener(new MPermissionManager.PermissionListener() {
                        @Override
                        public void permissionGranted(boolean isGranted) {
                            if (isGranted) {
                                Log.i(TAG, "READ_PHOHE_STATE 權限已獲得.");
                                // Both branches below write the current imei value to the
                                // database, so a denial or a missing id leaves "" stored rather
                                // than an older value.
                                imei = getIMEIGranted();
                                if (imei.equals("")){
                                    EfunDatabase.saveSimpleInfo(mContext, "Efun.db", "EFUN_DEVICE_IMEI", "");
                                } else {
                                    EfunDatabase.saveSimpleInfo(mContext, "Efun.db", "EFUN_DEVICE_IMEI", imei);
                                }
                            }
                            else {
                                Log.i(TAG, "READ_PHOHE_STATE 權限被拒絕. 存入空字串");
                                imei = "";
                                EfunDatabase.saveSimpleInfo(mContext, "Efun.db", "EFUN_DEVICE_IMEI", "");
                            }

                            // The listener is called in both the granted and the denied cases, and
                            // only after the database write.
                            finalMachineIdListener.getMachineID(imei);
                        }
                    });
                    Log.i(TAG, "調用PermissionListener:READ_PHONE_STATE");
                    permissionManager.checkPermission(Manifest.permission.READ_PHONE_STATE);
                    // This returns false before the user answers. The listener fires later and
                    // receives the IMEI, or "" on denial.
                    return false;
                }
                else {
                    Log.i(TAG, "machineIdListener is null");

                    // With no listener, the result depends only on versions: false when both the
                    // device and the target are M or higher, otherwise execution falls through to
                    // return true.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getAppTargetVersion() >= Build.VERSION_CODES.M){
                        Log.i(TAG, "手機版本為M以上");
                        return false;
                    }
                    else {
                        Log.i(TAG, "手機版本低於M版");
                    }
                }

            }
        }
        catch (Exception e){
            e.printStackTrace();
            Log.i("TAG", "MachineIdUtil: getPermissionToAccessIMEI has EXCEPTION!!");
            // Any exception yields false, and the finally block still releases the lock.
            return false;
        }
        finally {
            lock.unlock();
            Log.i(TAG, "getPermissionToAccessIMEI, UN-LOCKED!");
        }

        // Reached when the permission was already granted under the M conditions, or when there is
        // no listener and the device or the target is below M.
        return true;
    }

    /**
     * Does not check the permission itself. A null id or any thrown exception, such as one raised
     * when the permission is missing, leaves the field and the return value as "".
     */
    public String getIMEIGranted(){
        try{
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
            if (imei == null){
                Log.i(TAG, "權限已獲得，但此裝制無IMEI碼, 回傳空字串");
                imei = "";
            }
        }
        catch (Exception e){
            Log.e(TAG, "權限已獲得，但出現例外狀況，回傳空字串");
            imei = "";
        }

        Log.i(TAG, "IMEI = " + imei);
        return imei;
    }



    /**
     * When EfunLocalUtil reports Wi-Fi as available, this returns the fixed "-111111" without
     * querying the SIM. Otherwise it returns getSimOperator, with an empty result or any exception
     * turned into "".
     */
    public String getSimOperatorGranted(){
        String operator  = "";
        try{
            if(EfunLocalUtil.isWifiAvailable(mContext)) {
                operator = "-111111";
            }else{
                TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                operator = telephonyManager.getSimOperator();
                operator = EfunStringUtil.isEmpty(operator) ? "" : operator;
            }
        }
        catch (Exception e){
            PritalioLogUtil.logE("getSimOperatorGranted() error " + e.getMessage());
            operator = "";
        }
        return operator;
    }

    /**
     * Returns 0 on any failure, which makes every ">= M" check in getPermissionToAccessIMEI fail.
     */
    private int getAppTargetVersion(){

        PackageManager pm = mContext.getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(this.getPackageName(), 0);

            return null != ai ? ai.targetSdkVersion : 0;
        } catch (Exception e) {
            Log.e(TAG,e.getMessage(),e);
        }
        return 0;
    }

    private String getPackageName() {
        return mContext.getApplicationContext().getPackageName();
    }
}
