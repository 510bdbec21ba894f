/*
 * Static, app-wide constants and one shared mutable province list.
 */
package com.dalvenix.ships.shipper.store;

import com.dalvenix.ships.shipper.model.City;

import java.util.ArrayList;

public final class GlobalValue {
    public static final String SHIPS_SHIPPER_PREFERENCES = "SHIPS_SHIPPER_PREFERENCES";
    /**
     * Starts null; this class never fills it.
     */
    public static ArrayList<City> listProcinces;
    public static String APP_NAME = "ShipS";
}
