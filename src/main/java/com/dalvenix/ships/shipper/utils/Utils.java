package com.dalvenix.ships.shipper.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;

import com.dalvenix.ships.shipper.model.City;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Shared formats, phone actions and list lookups.
 */
public class Utils {
    /**
     * Hour and minute of a delivery time, e.g. "14:30".
     */
    public static final SimpleDateFormat hmFormat = new SimpleDateFormat("HH:mm");

    /**
     * Calls the number straight away when the call permission is granted, else opens the dialer
     * with it.
     */
    public static void callPhone(Context context, String phoneNumber) {
        // ACTION_CALL needs the permission. ACTION_DIAL needs none, since the user still presses
        // call.
        String action = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED ? Intent.ACTION_CALL : Intent.ACTION_DIAL;
        Intent intent = new Intent(action, Uri.parse("tel:" + phoneNumber));
        context.startActivity(intent);
    }

    /**
     * Opens the messaging app with the number and the body filled in.
     */
    public static void sendSMS(Context context, String body, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
        // "sms_body" is the extra that messaging apps read for the text they fill in.
        intent.putExtra("sms_body", body);
        context.startActivity(intent);
    }

    /**
     * An elapsed time in seconds as its largest unit, e.g. 1500 gives "25 phút"; the caller adds
     * the word for "ago".
     */
    public static String getTimeFromTimeStamp(long seconds) {
        if (seconds < 60) {
            // Negative input shows as 0 giây.
            return Math.max(seconds, 0) + " giây";
        } else if (seconds < 3600) {
            // Division truncates: 3599 gives 59 phút and 86399 gives 23 giờ.
            return seconds / 60 + " phút";
        } else if (seconds < 86400) {
            return seconds / 3600 + " giờ";
        }
        return seconds / 86400 + " ngày";
    }

    /**
     * Position of the city with this name in the list, 0 when there is none.
     */
    public static int getCityPosition(String name, ArrayList<City> listCity) {
        if (listCity != null) {
            for (int i = 0; i < listCity.size(); i++) {
                if (listCity.get(i).getName() != null && listCity.get(i).getName().equals(name)) {
                    return i;
                }
            }
        }
        // A null list or an unknown name also gives 0, which selects the first city.
        return 0;
    }
}
