package com.dalvenix.ships.shipper.model;

import java.io.Serializable;
import java.util.Date;

/**
 * An order as the order lists show it: short and full places, fees in VNĐ, delivery time, the
 * shop's VIP flag and phone, and whether this shipper has applied for it.
 */
public class OrderModel implements Serializable {
	/**
	 * No serialVersionUID is declared, so the JVM computes one from the class shape. It changes
	 * whenever fields change.
	 */
	private int id;
	private String fromAddress;
	private String toAddress;
	private String fullFromAddress;
	private String fullToAddress;
	/**
	 * Whole VNĐ amounts held in an int.
	 */
	private int shippingCost;
	private int prepaid;
	private Date deliveryTime;
	private boolean vip;
	private String shopPhone;
	/**
	 * This has no setter, so it only changes when the order is read again from the server.
	 */
	private boolean enrolled;
	private String remark;

	public int getId() {
		return id;
	}

	public String getFromAddress() {
		return fromAddress;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public String getToAddress() {
		return toAddress;
	}

	public void setToAddress(String toAddress) {
		this.toAddress = toAddress;
	}

	public String getFullFromAddress() {
		return fullFromAddress;
	}

	public String getFullToAddress() {
		return fullToAddress;
	}

	public int getShippingCost() {
		return shippingCost;
	}

	public void setShippingCost(int shippingCost) {
		this.shippingCost = shippingCost;
	}

	public int getPrepaid() {
		return prepaid;
	}

	public Date getDeliveryTime() {
		return deliveryTime;
	}

	public void setDeliveryTime(Date deliveryTime) {
		this.deliveryTime = deliveryTime;
	}

	public boolean isVip() {
		return vip;
	}

	public String getShopPhone() {
		return shopPhone;
	}

	public boolean isEnrolled() {
		return enrolled;
	}

	public String getRemark() {
		return remark;
	}
}
