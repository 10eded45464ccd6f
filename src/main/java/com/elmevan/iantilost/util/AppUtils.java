/*
 * Static helpers over system services. One reports whether this app's process is in the
 * foreground. The other registers a broadcast receiver with the export setting that newer
 * platforms require.
 */
package com.elmevan.iantilost.util;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import java.util.List;

public final class AppUtils {

    /**
     * True while the app's process is the one in front.
     */
    public static boolean isAppInForeground(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named exactly after the package counts. A null list, or no such
            // process, returns false.
            if (process.processName.equals(ctx.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * Registers a receiver for the app's own broadcasts.
     */
    public static void registerReceiver(Context ctx, BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33 the flag marks the receiver as not exported, so only broadcasts from this
        // app reach it. Older levels have no such flag.
        if (Build.VERSION.SDK_INT >= 33) {
            ctx.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ctx.registerReceiver(receiver, filter);
        }
    }
}
