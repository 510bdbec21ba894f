package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for Google Play services' GooglePlayServicesUtil (Play services are not served here).
 * The stand-in services are always present.
 */
public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /**
     * There is nothing to install or update here, so no error is one the user can fix.
     */
    public static boolean isUserRecoverableError(int errorCode) {
        return false;
    }

    /**
     * A plain dialog naming the error code; the request code is unused as nothing is started.
     */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Dịch vụ Google Play không khả dụng (mã lỗi " + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
