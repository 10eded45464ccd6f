package com.elmevan.iantilost.ui;

import android.content.DialogInterface;

/**
 * Any button of the exit dialog closes the activity.
 */
class ExitDialogClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    ExitDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
