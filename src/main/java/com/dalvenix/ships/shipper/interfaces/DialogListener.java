/*
 * A single no-argument callback, invoked through after(), that passes no data.
 */
package com.dalvenix.ships.shipper.interfaces;

public interface DialogListener {
    void after();
}
