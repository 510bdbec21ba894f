package com.dalvenix.ships.shipper.model;

/**
 * A contact of the sample list: a name and an email.
 */
public class ContactInfo {
	private String name;
	private String email;

	/**
	 * Both values are stored as given; null is accepted.
	 */
	public ContactInfo(String name, String email) {
		this.name = name;
		this.email = email;
	}
}
