/*
 * A list of OrderModel items for a district order lookup.
 */
package com.dalvenix.ships.shipper.model.response;

import com.dalvenix.ships.shipper.model.OrderModel;

import java.util.ArrayList;

public class GetOrderByDistrictResponse extends ArrayList<OrderModel> {
	private static final long serialVersionUID = 1L;
}
