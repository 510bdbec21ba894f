package com.dalvenix.ships.shipper.interfaces;

/**
 * Result of a distance request, passed back as a duration.
 */
public interface OnRequestDistanceListner {
    void onFinish(double duration);
}
