package com.dalvenix.ships.shipper.model.shipper;

/**
 * A note of the sample list: the shop it comes from, its message and when it came.
 */
public class ShipNotify {
	private int id;
	private String shopName;
	private String message;
	private String time;

	/**
	 * time is kept as a string, unlike ShipInbox's timeInbox in seconds.
	 */
	public ShipNotify(int id, String shopName, String message, String time) {
		this.id = id;
		this.shopName = shopName;
		this.message = message;
		this.time = time;
	}
}
