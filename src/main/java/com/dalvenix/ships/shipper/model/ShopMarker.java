package com.dalvenix.ships.shipper.model;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;

/**
 * A shop near the shipper: its account, position, VIP flag and level (1 to 5), and its open
 * orders. The map marker drawn for it is kept here and is not part of the JSON.
 */
public class ShopMarker {
	private String userName;
	private String fullName;
	private String email;
	private String phoneNumber;
	private String remark;
	private boolean vip;
	/**
	 * Documented as 1 to 5, but nothing here checks the range.
	 */
	private int level;
	/**
	 * This flag is read separately from orders, so it can be true while orders is null or empty.
	 */
	private boolean hasOrders;
	private LocationModel location;
	private ArrayList<OrderModel> orders;
	/**
	 * transient: Gson neither reads nor writes it, so a parsed shop has no marker until setMarker.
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

	public String getRemark() {
		return remark;
	}

	public boolean isVip() {
		return vip;
	}

	public int getLevel() {
		return level;
	}

	public boolean isHasOrders() {
		return hasOrders;
	}

	public LocationModel getLocation() {
		return location;
	}

	public ArrayList<OrderModel> getOrders() {
		return orders;
	}

	public Marker getMarker() {
		return marker;
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}
}
