package com.dalvenix.ships.shipper.model;

import java.io.Serializable;
import java.util.Date;

/**
 * One order in full, for the detail screen; Serializable because the detail screen hands it to
 * the route screen as an extra. fromLocation and toLocation are the two places of the route.
 */
public class OrderDetailModel implements Serializable {
	/**
	 * A fixed id keeps extras readable if fields are added.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Money is held as int. prepaid and amount are kept as sent, not derived from shippingCost
	 * here.
	 */
	private int shippingCost;
	private int prepaid;
	private int amount;
	private String fromAddress;
	private String toAddress;
	private String fullFromAddress;
	private String fullToAddress;
	/**
	 * These stay null when the JSON omits a place.
	 */
	private LocationModel fromLocation;
	private LocationModel toLocation;
	private String shopName;
	private String shopPhone;
	private String receiver;
	private String phoneNumber;
	/**
	 * java.util.Date is Serializable, so it can travel inside the extra.
	 */
	private Date deliveryTime;
	private String remark;

	public int getShippingCost() {
		return shippingCost;
	}

	public int getPrepaid() {
		return prepaid;
	}

	public int getAmount() {
		return amount;
	}

	public String getFromAddress() {
		return fromAddress;
	}

	public String getToAddress() {
		return toAddress;
	}

	public String getFullFromAddress() {
		return fullFromAddress;
	}

	public String getFullToAddress() {
		return fullToAddress;
	}

	public LocationModel getFromLocation() {
		return fromLocation;
	}

	public LocationModel getToLocation() {
		return toLocation;
	}

	public String getShopName() {
		return shopName;
	}

	public String getShopPhone() {
		return shopPhone;
	}

	public String getReceiver() {
		return receiver;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public Date getDeliveryTime() {
		return deliveryTime;
	}

	public String getRemark() {
		return remark;
	}
}
