/*
 * A click callback that hands over the clicked OrderModel itself rather than its position.
 */
package com.dalvenix.ships.shipper.interfaces;

import com.dalvenix.ships.shipper.model.OrderModel;

public interface OnClickItemShipperAdapter {
    void onClickItem(OrderModel orderModel);
}
