package com.dalvenix.ships.shipper.model;

/**
 * Route distance read from a Directions answer, in metres.
 */
public class DistanceModel {
	/**
	 * Boxed, so null means no distance was read, which differs from 0 m.
	 */
	private Double distance;

	public Double getDistance() {
		return distance;
	}

	public void setDistance(Double distance) {
		this.distance = distance;
	}
}
