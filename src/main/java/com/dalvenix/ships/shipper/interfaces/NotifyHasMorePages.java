/*
 * Callback pair that signals either that paging has ended or that more pages may follow.
 */
package com.dalvenix.ships.shipper.interfaces;

public interface NotifyHasMorePages {
    void notifyNoMorePages();
    void mayHasMorePages();
}
