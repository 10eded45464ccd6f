/*
 * One shared reader over the private "alarm" preferences; BleService uses it for the alarm
 * distance.
 */
package com.elmevan.iantilost.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The anti-loss distance and what a tag's alarm press does, read from the "alarm" preferences.
 */
public class AlarmSettings {
    private static AlarmSettings instance;
    private final Context context;
    private final SharedPreferences prefs;

    private AlarmSettings(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("alarm", Context.MODE_PRIVATE);
    }

    public static synchronized AlarmSettings getInstance(Context ctx) {
        Context app = ctx.getApplicationContext();
        // The instance is rebuilt only when a different application context is passed.
        if (instance == null || instance.context != app) {
            instance = new AlarmSettings(app);
        }
        return instance;
    }

    public int getAlarmDistance() {
        // An unset value gives 10; BleService copies it into distanceFactor when it is created.
        return prefs.getInt("alarm_distance", 10);
    }

    /**
     * 0 raises the find alarm; any other mode records audio.
     */
    public int getAlarmMode() {
        // An unset value gives 0, the find alarm.
        return prefs.getInt("alarm_mode", 0);
    }
}
