/** Stand-in for Google Play services' ConnectionResult: the outcome of a connect. */
package com.google.android.gms.common;

import android.app.PendingIntent;

public class ConnectionResult {
    public static final int INTERNAL_ERROR = 8;

    private final int statusCode;

    public ConnectionResult(int statusCode, PendingIntent resolution) {
        this.statusCode = statusCode;
    }

    public int getErrorCode() {
        return statusCode;
    }
}
