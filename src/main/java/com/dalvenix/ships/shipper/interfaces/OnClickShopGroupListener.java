/*
 * A group click callback that carries the group's position and a check-all flag.
 */
package com.dalvenix.ships.shipper.interfaces;

public interface OnClickShopGroupListener {
    void onClickGroup(int position, boolean isCheckAll);
}
