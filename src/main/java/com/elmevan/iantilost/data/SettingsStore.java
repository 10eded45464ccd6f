/*
 * Gives one shared reader over the private "settings" preferences for the app lock and the map
 * provider.
 */
package com.elmevan.iantilost.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The lock and map settings, read from the "settings" preferences.
 */
public class SettingsStore {
    private static SettingsStore instance;
    private final Context context;
    private final SharedPreferences prefs;

    private SettingsStore(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static synchronized SettingsStore getInstance(Context ctx) {
        Context app = ctx.getApplicationContext();
        // The instance is built on the application context and is rebuilt only if a different
        // application context is passed.
        if (instance == null || instance.context != app) {
            instance = new SettingsStore(app);
        }
        return instance;
    }

    /**
     * 1 when the app is locked with the password.
     */
    public int getPasswordState() {
        // An unset value gives 0, which means unlocked.
        return prefs.getInt("password_state", 0);
    }

    public String getPassword() {
        return prefs.getString("password", "");
    }

    /**
     * 1 locates through Baidu, anything else through Google.
     */
    public int getMapType() {
        // An unset value gives 1, so Baidu is the default.
        return prefs.getInt("map_type", 1);
    }
}
