package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Stand-in for Google Maps' CameraUpdate (Play services are not served here): a move of the
 * camera, made by CameraUpdateFactory and applied by GoogleMap.moveCamera / animateCamera.
 */
public abstract class CameraUpdate {

    CameraUpdate() {
    }

    /**
     * The camera after this move, from the current one on a map of the given size in pixels.
     */
    abstract CameraPosition apply(CameraPosition current, int width, int height, float density);
}
