package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play services' fused location provider (Play services are not served here).
 * It hands on the fixes of Android's LocationManager: a request listens to the GPS and network
 * providers on the main looper, and each fix goes to the app's listener, no sooner than the
 * request's fastest interval after the previous one.
 */
public class FusedLocationProviderApi {

    private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

    FusedLocationProviderApi() {
    }

    public void requestLocationUpdates(GoogleApiClient client, final LocationRequest request,
                                       final LocationListener listener) {
        // Play services throws IllegalStateException when the client is not connected, but this
        // runs regardless. The request's priority is never read.
        LocationManager manager = manager(client);
        removeLocationUpdates(client, listener);
        android.location.LocationListener forward = new android.location.LocationListener() {
            long lastTime = -1;

            @Override
            public void onLocationChanged(Location location) {
                long now = android.os.SystemClock.elapsedRealtime();
                if (lastTime >= 0 && now - lastTime < request.fastestInterval) {
                    return;
                }
                lastTime = now;
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, android.os.Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        listeners.put(listener, forward);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager.getAllProviders().contains(provider)) {
                manager.requestLocationUpdates(provider, request.interval, 0f, forward, Looper.getMainLooper());
            }
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forward = listeners.remove(listener);
        if (forward != null) {
            manager(client).removeUpdates(forward);
        }
    }

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
