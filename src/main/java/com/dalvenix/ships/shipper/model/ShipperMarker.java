package com.dalvenix.ships.shipper.model;

import com.google.android.gms.maps.model.Marker;

/**
 * The signed-in shipper on the map: account and last known position. The map marker drawn for it
 * is kept here and is not part of the JSON.
 */
public class ShipperMarker {
	private String userName;
	private String fullName;
	private String email;
	private String phoneNumber;
	private LocationModel location;
	/**
	 * transient: Gson skips it both ways. A parsed object always starts with a null marker, and
	 * serializing one never touches the map object.
	 */
	private transient Marker marker;

	public String getUserName() {
		return userName;
	}

	public String getFullName() {
		return fullName;
	}

	public String getEmail() {
		return email;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public LocationModel getLocation() {
		return location;
	}

	/**
	 * Replaces the stored position only; the marker is not moved here.
	 */
	public void setLocation(LocationModel location) {
		this.location = location;
	}

	public Marker getMarker() {
		return marker;
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}
}
