/*
 * Central runtime-permission helper that the util classes share through static state. init stores
 * the context, which must be an Activity because it is cast, and replaces the single instance with
 * a fresh one whose listener is null. A caller sets a PermissionListener and then calls
 * checkPermission, which either reports true at once or requests the permission, showing a
 * rationale dialog first when Android advises it. The host Activity must forward
 * onRequestPermissionsResult to getInstance(), which maps the request code back to its permission,
 * calls the listener and shows a toast. Only one listener is held, so a newer request replaces the
 * callback of an earlier one.
 */
package com.pritalio.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.pritalio.core.tools.PritalioLogUtil;
import com.pritalio.core.tools.EfunResourceUtil;

public class MPermissionManager {
    private final static String TAG = MPermissionManager.class.getName();
    private static MPermissionManager instance;
    /**
     * Static, so every instance and caller shares the context and Activity from the most recent
     * init.
     */
    public static Context mContext;
    public static Activity mActivity;
    public static View mView;

    /**
     * Single callback for whichever request is in progress; null right after init.
     */
    private PermissionListener mPermissionListener;

    private MPermissionManager() {
    }

    /**
     * Throws ClassCastException when context is not an Activity, before any instance is created.
     * Each call discards the previous instance, so a pending request's result must reach the
     * instance returned here.
     */
    public static MPermissionManager init(Context context) {

        mContext = context;
        mActivity = (Activity) context;

        synchronized (MPermissionManager.class) {
            instance = new MPermissionManager();
        }
        instance.mPermissionListener = null;
        return instance;
    }

    public static MPermissionManager getInstance(){
        return instance;
    }

    public interface PermissionListener {
        void permissionGranted(boolean permissionGranted);
    }

    public void setPermissionListener(PermissionListener listener) {
        mPermissionListener = listener;
    }

    /**
     * Delegates to ActivityCompat.checkSelfPermission on the stored context; it needs init to have
     * run, since mContext is read directly.
     */
    public boolean checkPermissionGranted(String permission) {
        Log.i(TAG, "checkPermissionGranted: mContext = " + mContext.getClass().getSimpleName()+", permission = "+permission);
        return ActivityCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
    }


    @NonNull
    public void checkPermission(String permission) {
        Log.i(TAG, "開始檢查權限");

        if (!checkPermissionGranted(permission)) {
            // The answer is asynchronous here; the listener is called later from
            // onRequestPermissionsResult.
            requestPermission(permission);
            Log.i(TAG, "checkPermission: return false");
        } else {
            mPermissionListener.permissionGranted(true);
        }
    }

    /**
     * These request codes must match the branches in onRequestPermissionsResult. A permission not
     * listed has no code and no result branch, so it is not requested and the listener gets false.
     */
    private void requestPermission(final String permission){
        int permissionReqCode = -1;
        String permissionRationale = "";

        Log.i(TAG, "permission has NOT been granted. Requesting permission.");

        Log.i(TAG , "mActivity : " + mActivity.toString());

        // Provide an additional rationale to the user if the permission was not granted
        // and the user would benefit from additional context for the use of the permission.
        // If we should, meaning user has denied this permission before,
        // show a dialog explaining why user needs this permission and what it can be used for.

        switch (permission) {
            case Manifest.permission.READ_PHONE_STATE:
                permissionReqCode = 101;
                permissionRationale = EfunResourceUtil.findStringByName(mContext, ("permission_read_phone_state_rationale"));
                break;
            case Manifest.permission.GET_ACCOUNTS:
                permissionReqCode = 102;
                permissionRationale = EfunResourceUtil.findStringByName(mContext, ("permission_get_accounts_rationale"));
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                permissionReqCode = 104;
                permissionRationale = EfunResourceUtil.findStringByName(mContext, ("permission_write_external_storage_rationale"));
                break;
            case Manifest.permission.CAMERA:
                permissionReqCode = 105;
                permissionRationale = EfunResourceUtil.findStringByName(mContext, ("permission_camera"));
                break;
            default:
                mPermissionListener.permissionGranted(false);
                return;
        }

        // True when the user has refused this permission before and Android advises showing a
        // reason.
        if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission)) {
            Log.i(TAG, "permission rationale to provide additional context.");

            // Copied into a final local because the click handler cannot capture the reassigned
            // permissionReqCode.
            final int permissionReqCode0 = permissionReqCode;
            new AlertDialog.Builder(mContext)
                    .setMessage(permissionRationale)
                    .setTitle(EfunResourceUtil.findStringByName(mContext, "need_permission"))
                    .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The system request is made only when the user taps the button, so
                            // the result arrives after the dialog.
                            ActivityCompat.requestPermissions(mActivity, new String[]{permission}, permissionReqCode0);
                            dialog.dismiss();
                        }
                    }).show();

        } else {
            Log.i(TAG, "permission has not been granted yet. Request it directly.");
            // Example: a first CAMERA request goes straight here with code 105, and the result
            // comes back through onRequestPermissionsResult.
            ActivityCompat.requestPermissions(mActivity, new String[]{permission}, permissionReqCode);
        }
    }

    /**
     * Maps the request code set in requestPermission back to its permission; an unknown code calls
     * no listener. mPermissionListener is used without a null check, so a listener must have been
     * set on this instance.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PritalioLogUtil.logD("權限請求的視窗跳出後，按下允許或拒絕，會回EVMain的onRequestPermissionsResult，然後再導回此處");

        if (requestCode == 101) {
            // 101: READ_PHONE_STATE
            // Received permission result for READ_PHONE_STATE permission.
            Log.i(TAG, "Received response for READ_PHONE_STATE permission request.");
            // Logs the first pair only when both arrays have entries; an interrupted request may
            // deliver empty arrays.
            if (permissions.length > 0 && grantResults.length > 0) {
                Log.i(TAG, "requestCode = " + requestCode + ", permissions = " + permissions[0] + ", grantResults = " + grantResults[0]);
            }

            // Check if the only required permission has been granted
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Log.i(TAG, "READ_PHONE_STATE permission has now been granted.");

                mPermissionListener.permissionGranted(true);
                Toast.makeText(mContext, EfunResourceUtil.findStringByName(mContext, ("permission_available_read_phone_state")), Toast.LENGTH_SHORT).show();

            } else {
                Log.i(TAG, "READ_PHONE_STATE permission was NOT granted.");
                mPermissionListener.permissionGranted(false);
                Toast.makeText(mContext, EfunResourceUtil.findStringByName(mContext, ("permissions_not_granted")), Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == 102) {

            Log.i(TAG, "Received response for GET_ACCOUNTS permissions request.");
            if (permissions.length > 0 && grantResults.length > 0) {
                Log.i(TAG, "requestCode = " + requestCode + ", permissions = " + permissions[0] + ", grantResults = " + grantResults[0]);
            }

            // Check if the only required permission has been granted
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Account Permissions granted
                mPermissionListener.permissionGranted(true);

                Toast.makeText(mContext, EfunResourceUtil.findStringByName(mContext, ("permission_available_get_accounts")), Toast.LENGTH_SHORT).show();
            } else {
                Log.i(TAG, "GET_ACCOUNTS permissions were NOT granted.");
                mPermissionListener.permissionGranted(false);

                Toast.makeText(mContext, EfunResourceUtil.findStringByName(mContext, ("google_signIn_failed_by_permission")), Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == 104) {

                Log.i(TAG, "Received response for GET_ACCOUNTS permissions request.");
                // Check if the only required permission has been granted
                    if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Log.i(TAG, "WRITE_EXTERNAL_STORAGE permission has now been granted.");
                        mPermissionListener.permissionGranted(true);
                        Toast.makeText(mContext, EfunResourceUtil.findStringByName(mContext, ("permission_available_write_external_storage")), Toast.LENGTH_SHORT).show();

                    } else {
                        Log.i(TAG, "WRITE_EXTERNAL_STORAGE permission was NOT granted.");
                        mPermissionListener.permissionGranted(false);
                        Toast.makeText(mContext, EfunResourceUtil.findStringByName(mContext, ("download_app_failed_by_permission")), Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == 105) {

                Log.i(TAG, "Received response for CAMERA permissions request.");
                    // Code 105 is CAMERA; a denial shows a toast saying the camera cannot be used.
                    if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Log.i(TAG, "CAMERA permission has now been granted.");
                        mPermissionListener.permissionGranted(true);
                        Toast.makeText(mContext, EfunResourceUtil.findStringByName(mContext, ("permission_available_camera")), Toast.LENGTH_SHORT).show();

                    } else {
                        Log.i(TAG, "CAMERA permission was NOT granted.");
                        mPermissionListener.permissionGranted(false);
                        Toast.makeText(mContext, EfunResourceUtil.findStringByName(mContext, ("camera_use_failed_by_permission")), Toast.LENGTH_SHORT).show();
                }

        }
    }

}
