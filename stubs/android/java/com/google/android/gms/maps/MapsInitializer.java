package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for Google Maps' MapsInitializer (Play services are not served here). The stand-in map
 * needs no setting up.
 */
public final class MapsInitializer {

    private MapsInitializer() {
    }

    /**
     * Always SUCCESS, unlike Google Maps, which can report errors.
     */
    public static int initialize(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
