package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

/**
 * Stand-in for Google Play services' ConnectionResult (Play services are not served here): the
 * outcome of a services check or of a client connection. It carries no resolution.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * No result of the stand-in can be resolved by starting another activity.
     */
    public boolean hasResolution() {
        return false;
    }

    /**
     * Starts nothing, as there is no resolution (see hasResolution).
     */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
    }
}
