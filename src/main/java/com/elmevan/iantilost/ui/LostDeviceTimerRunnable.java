package com.elmevan.iantilost.ui;

import android.util.Log;

/**
 * Repeats the alarm every 5 s while any device is lost. It reposts itself even when the list is
 * empty.
 */
class LostDeviceTimerRunnable implements Runnable {

    final MainActivity activity;

    LostDeviceTimerRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.lostAddresses.size() > 0) {
            Log.d("MainActivity", "timingRunnable-----lostDeviceAddress:" + activity.lostAddresses);
            activity.bleService.setAlarm(true);
        }
        activity.timerHandler.postDelayed(this, 5000);
    }
}
