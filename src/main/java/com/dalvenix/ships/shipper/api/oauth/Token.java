package com.dalvenix.ships.shipper.api.oauth;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The token endpoint's answer: the bearer token and the signed-in account's roles, user name and
 * phone number. Stored as JSON (Gson) after sign-in and read back for each request.
 */
public class Token {
	/**
	 * Only this key is snake_case. roles, userName and phoneNumber are matched by their field
	 * names.
	 */
	@SerializedName("access_token")
	private String accessToken;
	/**
	 * null, not an empty list, when the answer has no roles.
	 */
	private List<String> roles;
	private String userName;
	private String phoneNumber;

	public String getAccessToken() {
		return accessToken;
	}

	public List<String> getRoles() {
		return roles;
	}

	public String getUserName() {
		return userName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}
}
