/*
 * Checks the overlay permission for an Activity and, when it is missing, shows a dialog that opens
 * the overlay settings screen with startActivityForResult. checkAndGet is the entry point; the
 * asking flag stops a second dialog until the host Activity forwards its onActivityResult here
 * with the matching request code. On return, unless told otherwise at init, devices on exactly
 * Android O restart the app through KillSelfService. init must run first, since getInstance
 * otherwise returns null.
 */
package com.pritalio.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.pritalio.core.tools.EfunResourceUtil;

public class GetSystemAlertWindowUtil_actResult {
    private static GetSystemAlertWindowUtil_actResult instance;

    private Activity mActivity;
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult; -1 until init
     * sets it.
     */
    public int reqCode = -1;
    /**
     * Set by checkAndGet when the dialog is shown and cleared only by a matching onActivityResult.
     */
    private boolean asking = false;
    /**
     * When true, returning from the settings screen never triggers the restart through
     * KillSelfService.
     */
    private boolean donotKillSelf = false;

    private GetSystemAlertWindowUtil_actResult(Activity activity, int requestCode, boolean donotKillApp) {
        mActivity = activity;
        reqCode = requestCode;
        donotKillSelf = donotKillApp;
    }


    /**
     * Defaults donotKillApp to false, so the restart on Android O stays enabled.
     */
    public static void init(final Activity activity, int requestCode) {
        init(activity, requestCode, false);
    }

    public static void init(final Activity activity, int requestCode, boolean donotKillApp) {
        synchronized (GetSystemAlertWindowUtil_actResult.class) {
            Log.i("pritalio", "GetSystemAlertWindowUtil instance is NULL. Make New One");
            instance = new GetSystemAlertWindowUtil_actResult(activity, requestCode, donotKillApp);
        }
    }

    public static GetSystemAlertWindowUtil_actResult getInstance() {
        return instance;
    }

    /**
     * Does nothing while a request is pending or when the permission is already available.
     */
    public void checkAndGet() {
        if (!canDrawOverlays() && !asking) {
            asking = true;
            toOpenSystemAlertWindowPermission();
        }
    }

    /**
     * Asks Settings only when both the device and the app's target SDK are M or higher; otherwise,
     * including a target read as 0, returns true.
     */
    public boolean canDrawOverlays() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getAppTargetVersion()>=Build.VERSION_CODES.M) {
            Log.i("pritalio", "手機版本為M以上");
            return canOverlays();
        } else {
            Log.i("pritalio", "手機版本低於M版");
            return true;
        }

    }

    /**
     * The host Activity must forward its onActivityResult here. Example: after init with code 7, a
     * call with 7 clears asking and, on API 26 with the restart enabled, relaunches the app; a
     * call with 8 is ignored. The permission is not re-checked here.
     */
    public void onActivityResult(int requestCode) {
        if (requestCode == reqCode) {
            asking = false;
            if (!donotKillSelf) {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) KillSelfService.kill(mActivity);
            }
        }
    }

    /**
     * Has no guard of its own; checkAndGet and the asking flag keep it from being shown twice.
     */
    public void toOpenSystemAlertWindowPermission () {
        Log.v("pritalio", "run toOpenSystemAlertWindowPermission()");

            new AlertDialog.Builder(mActivity)
                    .setMessage(EfunResourceUtil.findStringByName(mActivity, ("system_alert_window_dialog_message")))
                    .setTitle(EfunResourceUtil.findStringByName(mActivity, ("system_alert_window_dialog_title")))
                    .setCancelable(false)
                    .setPositiveButton("前往", new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + mActivity.getPackageName()));
                            mActivity.startActivityForResult(intent, reqCode);
                            dialog.dismiss();
                        }
                    }).show();

    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean canOverlays() {
        Log.v("pritalio", "Settings.canDrawOverlays(mContext) = " + Settings.canDrawOverlays(mActivity));
        return Settings.canDrawOverlays(mActivity);
    }

    /**
     * Returns 0 if the package info cannot be read.
     */
    private int getAppTargetVersion() {
        PackageManager manager = mActivity.getPackageManager();
        int targetVersion = 0;
        try {
            ApplicationInfo info = manager.getApplicationInfo(mActivity.getPackageName(), 0);
            if (info != null)
                targetVersion = info.targetSdkVersion;
        } catch (Exception e) {
            Log.e("pritalio", e.getMessage(), e);
        }
        return targetVersion;
    }

}
