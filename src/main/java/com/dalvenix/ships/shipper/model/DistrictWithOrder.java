package com.dalvenix.ships.shipper.model;

import java.util.ArrayList;

/**
 * A district of the chosen province with its first orders and the count of all its open orders.
 */
public class DistrictWithOrder {
	private int districtId;
	private String districtName;
	/**
	 * Counts all open orders of the district, so it can be larger than orders.size().
	 */
	private int total;
	private boolean expanded;
	private ArrayList<OrderModel> orders;

	public int getDistrictId() {
		return districtId;
	}

	public String getDistrictName() {
		return districtName;
	}

	public int getTotal() {
		return total;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public ArrayList<OrderModel> getOrders() {
		return orders;
	}

	/**
	 * Replaces the list reference; the list itself is not copied.
	 */
	public void setOrders(ArrayList<OrderModel> orders) {
		this.orders = orders;
	}
}
