/*
 * Guards the return to a locked screen with the stored password. An empty or wrong entry only
 * shows a toast and the screen stays. The right entry clears the application's
 * checkPasswordEnabled flag, brings back the activity whose class name arrived in activity_from,
 * and finishes this screen.
 */
package com.elmevan.iantilost.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.elmevan.iantilost.BaseActivity;
import com.elmevan.iantilost.MyApplication;
import com.elmevan.iantilost.R;
import com.elmevan.iantilost.data.SettingsStore;

/**
 * Asks for the lock password; the right one returns to the screen named by extra activity_from.
 */
public class PasswordConfirmActivity extends BaseActivity implements View.OnClickListener {

    private EditText passwordEdit;

    public PasswordConfirmActivity() {
        // The flag is cleared in the constructor, before any BaseActivity lifecycle callback can
        // read it.
        passwordCheckRequired = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        passwordEdit = (EditText) findViewById(R.id.password_edit);
        findViewById(R.id.password_confirm_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String password = passwordEdit.getText().toString();
        // Empty input gets its own message and is never compared with the stored password.
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.password_empty, Toast.LENGTH_SHORT).show();
        } else if (!password.equals(SettingsStore.getInstance(this).getPassword())) {
            Toast.makeText(this, R.string.password_wrong, Toast.LENGTH_SHORT).show();
        } else {
            // The flag is cleared before the return so the resumed screen does not ask again at
            // once; PasswordLockTest expects no second prompt here.
            MyApplication.getInstance().checkPasswordEnabled = false;
            Intent back = new Intent();
            back.setClassName(this, getIntent().getStringExtra("activity_from"));
            // CLEAR_TOP together with SINGLE_TOP reuses an existing instance of the target
            // activity and finishes the activities above it, instead of stacking a new one.
            back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(back);
            finish();
        }
    }
}
