/*
 * A single no-argument callback, invoked through doAfter(), that passes no data.
 */
package com.dalvenix.ships.shipper.interfaces;

public interface ShowHideListener {

    void doAfter();
}
