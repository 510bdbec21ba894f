/*
 * Copies the latitude and longitude strings from a received broadcast into shared preferences as
 * the last known position. LocationService sends these broadcasts using the same two extra keys.
 */
package com.dalvenix.ships.shipper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalvenix.ships.shipper.store.ShipSSharePreference;

public class LocationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ShipSSharePreference.getInstance(context).putStringValue(ShipSSharePreference.SHIPS_LAST_LAT, intent.getStringExtra("SHIPS_LAST_LAT"));
        ShipSSharePreference.getInstance(context).putStringValue(ShipSSharePreference.SHIPS_LAST_LNG, intent.getStringExtra("SHIPS_LAST_LNG"));
    }
}
