/*
 * Base activity that asks for the local password when the app comes back to the foreground.
 * onStop, once the app has left the foreground, posts a PasswordResetTask on a shared handler with
 * a one-second delay. onResume first cancels anything still pending on that handler. It then opens
 * PasswordConfirmActivity if MyApplication.checkPasswordEnabled is true and the stored password
 * state equals 1. A subclass sets passwordCheckRequired to false to skip both steps.
 */
package com.elmevan.iantilost;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.elmevan.iantilost.data.SettingsStore;
import com.elmevan.iantilost.util.AppUtils;
import com.elmevan.iantilost.ui.PasswordConfirmActivity;

public class BaseActivity extends FragmentActivity {

    /**
     * Static, so every activity shares one queue and a resumed activity can cancel a reset posted
     * by another activity's onStop.
     */
    private static Handler handler = new Handler();
    protected boolean passwordCheckRequired = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("Base-Resume","checkPassword="+ passwordCheckRequired);
        if (passwordCheckRequired) {
            // Clears every pending callback, so returning within the one-second delay drops the
            // queued PasswordResetTask and the flag keeps its current value.
            handler.removeCallbacksAndMessages(null);
            boolean check = MyApplication.getInstance().checkPasswordEnabled;
            if (check && SettingsStore.getInstance(this).getPasswordState() == 1) { // 是否需要本地验证
                Intent intent = new Intent(this, PasswordConfirmActivity.class);
                // Stores the triggering activity's class name under the extra key activity_from.
                intent.putExtra("activity_from", getClass().getName());
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("Base-Stop","checkPassword="+ passwordCheckRequired);
        if (passwordCheckRequired && !AppUtils.isAppInForeground(this)) {
            handler.postDelayed(new PasswordResetTask(this), 1000);
        }
    }

}
