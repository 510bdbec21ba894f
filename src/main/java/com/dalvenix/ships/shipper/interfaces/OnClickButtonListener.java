/*
 * A no-argument click callback; the implementer decides what the click does.
 */
package com.dalvenix.ships.shipper.interfaces;

public interface OnClickButtonListener {
    void onClick();
}
