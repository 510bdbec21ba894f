package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Part of the Google Maps stand-in: the Web Mercator sums the stand-in map draws with. The whole
 * world is 256 dp wide at zoom 0 and doubles with each zoom step; bearing and tilt are not drawn.
 */
final class Mercator {
    static final float MAX_ZOOM = 21;

    private Mercator() {
    }

    /** Longitude as a fraction of the world's width, 0 at -180 degrees. */
    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Latitude as a fraction of the world's height, 0 at the top (about 85 degrees north). */
    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    /** Pixels across the whole world at this zoom. */
    static double worldSize(float zoom, float density) {
        return 256 * density * Math.pow(2, zoom);
    }

    static float fitZoom(LatLngBounds bounds, int width, int height, float density) {
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        if (lngSpan < 0) {
            lngSpan += 360;
        }
        double xFraction = lngSpan / 360;
        double yFraction = y(bounds.southwest.latitude) - y(bounds.northeast.latitude);
        double zoom = Math.min(log2(Math.max(width, 1) / (256 * density * xFraction)),
                log2(Math.max(height, 1) / (256 * density * yFraction)));
        return (float) Math.max(0, Math.min(MAX_ZOOM, zoom));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
