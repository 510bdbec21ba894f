/*
 * A single no-argument callback; no time value travels with it.
 */
package com.dalvenix.ships.shipper.interfaces;

public interface OnTimeSettedListener {
    public void onTimeSetted();
}
