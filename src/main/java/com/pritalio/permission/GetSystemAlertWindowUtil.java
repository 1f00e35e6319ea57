/*
 * Checks whether the app may draw over other apps and, when it may not, leads the user to the
 * system overlay settings screen. init stores the context in a single shared instance used by
 * getInstance. canDrawOverlays asks Settings only when both the device and the app's target SDK
 * are M or higher; toOpenSystemAlertWindowPremission shows an explanatory dialog before opening
 * the settings screen, while askDrawOverlaysPermission opens that screen directly. No result is
 * collected after the screen closes.
 */
package com.pritalio.permission;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.pritalio.core.tools.EfunResourceUtil;

public class GetSystemAlertWindowUtil {
    private static GetSystemAlertWindowUtil instance;

    private Context mContext;
    /**
     * True while the explanatory dialog is showing, so repeated calls do not stack dialogs.
     */
    private boolean isOpen = false;

    private GetSystemAlertWindowUtil(Context context) {
        mContext = context;
    }


    public static void init(final Context context){
        synchronized (GetSystemAlertWindowUtil.class){
            Log.i("pritalio", "GetSystemAlertWindowUtil instance is NULL. Make New One");
            instance = new GetSystemAlertWindowUtil(context);
        }
    }

    public static GetSystemAlertWindowUtil getInstance(){
        return instance;
    }


    /**
     * Example: a device on API 26 with an app targeting 22 returns true without asking Settings;
     * the same device with target 26 returns Settings.canDrawOverlays. A target version read as 0
     * also returns true.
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

    public void toOpenSystemAlertWindowPremission () {
        Log.v("pritalio", "run toOpenSystemAlertWindowPremission()");

        // isOpen is cleared only by the positive button; since the dialog is not cancelable, that
        // button is the only way it closes.
        if (!isOpen) {
            isOpen = true;
            new AlertDialog.Builder(mContext)
                    .setMessage(EfunResourceUtil.findStringByName(mContext, ("system_alert_window_dialog_message")))
                    .setTitle(EfunResourceUtil.findStringByName(mContext, ("system_alert_window_dialog_title")))
                    .setCancelable(false)
                    .setPositiveButton("前往", new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            isOpen = false;
                            dialog.dismiss();
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + mContext.getPackageName()));
                            mContext.startActivity(intent);
                        }
                    }).show();
        }
    }

    /**
     * Opens the overlay settings screen for this package with no dialog and without touching
     * isOpen.
     */
    public void askDrawOverlaysPermission () {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + mContext.getPackageName()));
        mContext.startActivity(intent);
    }

    /**
     * Settings.canDrawOverlays exists from API 23 on, so this is only called behind the version
     * check in canDrawOverlays.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean canOverlays() {
        Log.v("pritalio", "Settings.canDrawOverlays(mContext) = "+Settings.canDrawOverlays(mContext));
        return Settings.canDrawOverlays(mContext);
    }

    /**
     * Reads targetSdkVersion from the package's ApplicationInfo; on any exception it logs and
     * returns 0.
     */
    private int getAppTargetVersion() {
        PackageManager manager = mContext.getPackageManager();
        int targetVersion=0;
        try {
            ApplicationInfo info = manager.getApplicationInfo(mContext.getPackageName(),0);
            if (info!=null)
                targetVersion = info.targetSdkVersion;
        } catch (Exception e) {
            Log.e("pritalio", e.getMessage(),e);
        }
        return targetVersion;
    }

}
