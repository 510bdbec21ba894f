/*
 * A click callback that receives only the clicked item's position, not the item object.
 */
package com.dalvenix.ships.shipper.interfaces;

public interface OnClickItemDeleteAdapter {
    void onClick(int position);
}
