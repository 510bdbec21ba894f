package com.dalvenix.ships.shipper.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * Device and app values read once by getConfigs: the device id sent with the push subscription,
 * the app version, the screen size in pixels and the tallest bar of the income chart.
 */
public class ConfigUtility {
    public static String deviceId;
    public static String version;
    public static int scrWidth;
    public static int scrHeight;
    /**
     * Height in pixels of the largest month bar; half the screen height.
     */
    public static int maxHeightGrapth;

    /**
     * Call this before any field here is read. They are static and keep their defaults (null or 0)
     * until then.
     */
    public static void getConfigs(Context context) {
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId == null || deviceId.isEmpty()) {
            // READ_PHONE_STATE is asked at login for this id
            try {
                // When the permission is refused, the exception is only logged and deviceId keeps
                // the null or empty value read above.
                deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        scrWidth = metrics.widthPixels;
        scrHeight = metrics.heightPixels;
        // A screen 1920 px high gives bars of up to 960 px.
        maxHeightGrapth = scrHeight / 2;
    }

    public static int dpToPixel(int dp) {
        // Uses the system density, not a context's. At density 2.0, 16 dp gives 32 px; fractions
        // are cut off.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
