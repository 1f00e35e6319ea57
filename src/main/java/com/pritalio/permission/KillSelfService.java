/*
 * Restarts the app: kill, called from an Activity, starts this service with the package name and
 * the current process id, and onStartCommand kills that process, opens the package's launch
 * Activity and stops the service.
 */
package com.pritalio.permission;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;
import android.support.annotation.Nullable;

public class KillSelfService extends Service {

    public static void kill(Activity activity) {
        Intent intent = new Intent(activity, KillSelfService.class);
        intent.putExtra("PackageName", activity.getPackageName());
        intent.putExtra("pid", Process.myPid());
        activity.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String packageName = intent.getStringExtra("PackageName");
        // -1 means no pid was supplied, in which case nothing is killed or launched.
        int pid = intent.getIntExtra("pid", -1);
        if (pid != -1) {
            Process.killProcess(pid);
            startActivity(getPackageManager().getLaunchIntentForPackage(packageName));
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
