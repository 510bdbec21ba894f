/*
 * A mutable holder for one shipper marker, a list of shop markers and an update cycle value, with
 * plain getters and setters. Fields start null, or 0 for the cycle, until their setters run.
 */
package com.dalvenix.ships.shipper.model.response;

import com.dalvenix.ships.shipper.model.ShipperMarker;
import com.dalvenix.ships.shipper.model.ShopMarker;

import java.util.ArrayList;

public class GetShipLocationResponse {
    private ShipperMarker shipper;
    private ArrayList<ShopMarker> shops;
    private int updateCycle;

    public ShipperMarker getShipper() {
        return shipper;
    }

    public void setShipper(ShipperMarker shipper) {
        this.shipper = shipper;
    }

    /**
     * Returns the stored list itself, so changes made by a caller show up in this object.
     */
    public ArrayList<ShopMarker> getShops() {
        return shops;
    }

    public void setShops(ArrayList<ShopMarker> shops) {
        this.shops = shops;
    }

    public int getUpdateCycle() {
        return updateCycle;
    }

    public void setUpdateCycle(int updateCycle) {
        this.updateCycle = updateCycle;
    }
}
