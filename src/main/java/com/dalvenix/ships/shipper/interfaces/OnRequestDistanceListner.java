package com.dalvenix.ships.shipper.interfaces;

/**
 * Result of a distance request, passed back as the distance in metres.
 */
public interface OnRequestDistanceListner {
    void onFinish(double distance);
}
