/*
 * Checks the lock-screen flow end to end, using MapResultActivity as the locked screen. The
 * helpers write the lock settings, read the next activity started, type into
 * PasswordConfirmActivity, and fake time in the background with a chosen process importance and
 * length of absence.
 */
package com.elmevan.iantilost;
import static android.app.ActivityManager.RunningAppProcessInfo.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.*;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.EditText;
import com.elmevan.iantilost.ui.*;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
@RunWith(RobolectricTestRunner.class)
public class PasswordLockTest {
    static final String P = PasswordConfirmActivity.class.getName(), M = MapResultActivity.class.getName();
    Application a = RuntimeEnvironment.getApplication();
    /**
     * commit writes synchronously, so the next resume already sees the lock switched on.
     */
    void lockOn() { a.getSharedPreferences("settings", 0).edit().putInt("password_state", 1).putString("password", "1234").commit(); }
    /**
     * getNextStartedActivity consumes the intent, so each call sees only what was started since
     * the previous call; null means nothing was started.
     */
    static String next(Activity x) { Intent i = shadowOf(x).getNextStartedActivity(); return i == null ? null : i.getComponent().getClassName(); }
    static PasswordConfirmActivity confirm(Intent i, String pw) {
        var p = Robolectric.buildActivity(PasswordConfirmActivity.class, i).setup().get();
        ((EditText) p.findViewById(R.id.password_edit)).setText(pw);
        p.findViewById(R.id.password_confirm_btn).performClick();
        return p;
    }
    String away(ActivityController<?> c, int importance, int ms) {
        // The only listed process is named after the package, which is what
        // AppUtils.isAppInForeground matches on.
        var i = new ActivityManager.RunningAppProcessInfo(a.getPackageName(), 1, null);
        i.importance = importance;
        shadowOf(a.getSystemService(ActivityManager.class)).setProcesses(List.of(i));
        c.pause().stop();
        // Under Robolectric, SystemClock.sleep advances the fake clock, so the absence costs no
        // real time.
        SystemClock.sleep(ms); TestHost.idle();
        return next(c.restart().resume().get());
    }
    /** Lock off: no ask; on: asks, right password returns, no ask while in front, asks after >1 s away. */
    @Test public void lock() {
        var c = Robolectric.buildActivity(MapResultActivity.class).setup();
        assertNull(next(c.get()));
        lockOn();
        // A pause followed by a resume is enough to bring up the prompt.
        Intent ask = shadowOf(c.pause().resume().get()).getNextStartedActivity();
        assertEquals(P, ask.getComponent().getClassName());
        assertEquals(M, next(confirm(ask, "1234")));
        // 500 ms in the background is under the limit, and 2000 ms in the foreground does not
        // count as being away. Only 1001 ms in the background, just over one second, brings the
        // prompt.
        assertNull(away(c, IMPORTANCE_CACHED, 500));
        assertNull(away(c, IMPORTANCE_FOREGROUND, 2000));
        assertEquals(P, away(c, IMPORTANCE_CACHED, 1001));
    }
    /** An empty or wrong password is refused with a message. */
    @Test public void wrongPassword() {
        lockOn();
        for (String pw : List.of("", "4321")) {
            // An intent without activity_from is fine here, because neither entry reaches the
            // redirect.
            var p = confirm(new Intent(), pw);
            assertEquals(p.getString(pw.isEmpty() ? R.string.password_empty : R.string.password_wrong), ShadowToast.getTextOfLatestToast());
            assertNull(next(p));
        }
    }
}
