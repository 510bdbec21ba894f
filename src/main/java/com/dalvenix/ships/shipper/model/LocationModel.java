package com.dalvenix.ships.shipper.model;

import java.io.Serializable;

/**
 * A position on the map, as the server sends it for shops, the shipper and order places.
 */
public class LocationModel implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Must stay Serializable: OrderDetailModel holds two of these and is passed as an extra.
	 */
	private double latitude;
	private double longitude;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
