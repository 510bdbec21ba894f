package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' LatLngBounds (Play services are not served here): the box from the
 * south-west corner to the north-east one.
 */
public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        // South above north is kept; Google Maps' LatLngBounds throws IllegalArgumentException
        // then.
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /**
     * The middle of the box; a box crossing the 180th meridian has its middle on the short side.
     */
    public LatLng getCenter() {
        double lat = (southwest.latitude + northeast.latitude) / 2;
        double east = northeast.longitude;
        if (east < southwest.longitude) {
            east += 360;
        }
        double lng = (southwest.longitude + east) / 2;
        return new LatLng(lat, lng > 180 ? lng - 360 : lng);
    }

    /**
     * Grows the smallest box holding every included point (without crossing the 180th meridian).
     */
    public static final class Builder {
        private double south = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double west = Double.POSITIVE_INFINITY;
        private double east = Double.NEGATIVE_INFINITY;

        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            west = Math.min(west, point.longitude);
            east = Math.max(east, point.longitude);
            return this;
        }

        /**
         * Throws IllegalStateException when no point was included, as there is no box then.
         */
        public LatLngBounds build() {
            if (south > north) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
