/*
 * Test helpers that make BleService bindable and start MainActivity on top of it.
 */
package com.elmevan.iantilost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.elmevan.iantilost.ble.BleService;
import com.elmevan.iantilost.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part that Android does and Robolectric does not: a bound BleService.
 */
public final class TestHost {

    public static BleService bindBleService() {
        Application app = RuntimeEnvironment.getApplication();
        BleService service = Robolectric.setupService(BleService.class);
        // Any bindService call for BleService's component is answered with this instance's binder,
        // so the activity and the test share one service object.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class),
                service.onBind(null));
        return service;
    }

    public static MainActivity startMain() {
        // The service is bound before the activity is built, because setup runs onCreate through
        // onResume at once.
        bindBleService();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        // Runs everything already due on the main looper, such as posted service connection
        // callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
