/*
 * Holds one inbox notification and carries it between components as a Parcelable. The top-level
 * fields are set through the constructors and setters, and bindDataFromJson fills action and
 * orderId from the nested "data" object. writeToParcel and the private Parcel constructor form one
 * contract: they write and read the same eight values in the same order and types. CREATOR calls
 * that constructor when an extra is rebuilt.
 */
package com.dalvenix.ships.shipper.model.shipper;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvenix.ships.shipper.utils.ParserUtility;

import org.json.JSONObject;

/**
 * A notification of the shipper's inbox. Its "data" object says what it is about: "action"
 * (APPROVE, BROADCAST, ...) and the "orderId" it concerns. Parcelable, because a push message
 * reaches MainActivity as the "push_message" extra.
 */
public class ShipInbox implements Parcelable {
	private int id;
	private String shopName;
	private String time;
	private String message;
	private String alertMessage;
	/** Seconds since the epoch. */
	private long timeInbox;
	private String action;
	private int orderId;

	public ShipInbox() {
	}

	/**
	 * Leaves alertMessage, timeInbox, action and orderId at null or 0.
	 */
	public ShipInbox(int id, String shopName, String time, String message) {
		this.id = id;
		this.shopName = shopName;
		this.time = time;
		this.message = message;
	}

	/**
	 * Reads the keys of the notification's "data" object.
	 */
	public void bindDataFromJson(JSONObject data) {
		action = ParserUtility.getStringValue(data, "action");
		orderId = ParserUtility.getIntValue(data, "orderId");
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getAlertMessage() {
		return alertMessage;
	}

	public void setAlertMessage(String alertMessage) {
		this.alertMessage = alertMessage;
	}

	public long getTimeInbox() {
		return timeInbox;
	}

	public void setTimeInbox(long timeInbox) {
		this.timeInbox = timeInbox;
	}

	public String getAction() {
		return action;
	}

	public int getOrderId() {
		return orderId;
	}

	@Override
	public int describeContents() {
		// 0 because none of the fields is a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must match the reads in ShipInbox(Parcel). A new field goes into both at the
		// same position; otherwise every later value is read into the wrong field.
		dest.writeInt(id);
		dest.writeString(shopName);
		dest.writeString(time);
		dest.writeString(message);
		dest.writeString(alertMessage);
		dest.writeLong(timeInbox);
		dest.writeString(action);
		dest.writeInt(orderId);
	}

	private ShipInbox(Parcel in) {
		id = in.readInt();
		shopName = in.readString();
		time = in.readString();
		message = in.readString();
		alertMessage = in.readString();
		timeInbox = in.readLong();
		action = in.readString();
		orderId = in.readInt();
	}

	/**
	 * The framework finds this field by the name CREATOR to rebuild instances, and newArray makes
	 * arrays of them.
	 */
	public static final Parcelable.Creator<ShipInbox> CREATOR = new Parcelable.Creator<ShipInbox>() {
		@Override
		public ShipInbox createFromParcel(Parcel in) {
			return new ShipInbox(in);
		}

		@Override
		public ShipInbox[] newArray(int size) {
			return new ShipInbox[size];
		}
	};
}
