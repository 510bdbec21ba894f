/*
 * Callback pair that lets a caller react separately to accepting or cancelling.
 */
package com.dalvenix.ships.shipper.interfaces;

public interface ConfirmListener {

    void doAccept();

    void doCancel();
}
