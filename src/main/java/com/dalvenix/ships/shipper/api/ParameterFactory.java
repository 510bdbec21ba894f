/*
 * Builds request inputs for the delivery API and one map search: form parameter sets for account
 * and device calls, URL strings with ids or paging values spliced in for order and notification
 * calls, and a JSON body for login. Every method is static and no state is kept. Free-text values
 * placed in a URL pass through encode, which turns null into an empty string.
 */
package com.dalvenix.ships.shipper.api;

import com.dalvenix.ships.shipper.api.http.RequestParams;
import com.dalvenix.ships.shipper.utils.StringUtility;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

public final class ParameterFactory {
	
	/**
	 * Keys must match the server's field names exactly; this set uses fullName and phonenumber,
	 * which differs from the casing in createUpdateProfileParams.
	 */
	public static RequestParams createRegisterParams(
													 final String username,
													 final String password,
													 final String confirmPassword,
													 final String email,
													 final String phonenumber,
													 final String fullName) {
		final RequestParams params = new RequestParams();
		params.put("username", username);
		params.put("password", password);
		params.put("confirmPassword", confirmPassword);
		params.put("email", email);
		params.put("phonenumber", phonenumber);
		params.put("fullName", fullName);
		return params;
	}
	public static RequestParams createSubcribtionParams(
													 final String deviceId,
													 final String deviceToken) {
		final RequestParams params = new RequestParams();
		params.put("deviceId", deviceId);
		// The device type is always sent as "1".
		params.put("deviceType", "1");
		params.put("deviceToken", deviceToken);
		return params;
	}
	
	public static RequestParams createUpdateProfileParams(
			 final String fullname,
			 final String email,
			 final String phoneNumber,
			 final String password) {
		final RequestParams params = new RequestParams();
		// Here the keys are fullname and phoneNumber.
		params.put("fullname", fullname);
		params.put("email", email);
		params.put("phoneNumber", phoneNumber);
		params.put("password", password);
		return params;
	}
	
	public static RequestParams createChangePasswordParams(final String currentPassword, final String newPassword,final String confirmNewPassword) {
		final RequestParams params = new RequestParams();
		params.put("currentPassword", currentPassword);
		params.put("newPassword", newPassword);
		params.put("confirmNewPassword", confirmNewPassword);
		return params;
	}
	
	public static RequestParams createForgotPasswordParams(final String email) {
		final RequestParams params = new RequestParams();
		params.put("email", email);
		return params;
	}
	
	public static String createShopLikeUrl(final int userId) {
		final String url = "http://api.delivery-service.example/api/orders/" + userId + "/like";
		return url;
	}

	public static String createShopDisLikeUrl(final int userId) {
		final String url = "http://api.delivery-service.example/api/orders/" + userId + "/dislike";
		return url;
	}

	/**
	 * status=1 selects this list, with 2 and -1 used by the finished and cancelled variants; e.g.
	 * page 2, size 10 and a null search give page=2&size=10 and an empty search value.
	 */
	public static String createGetListStateOrderProcess(final int page,final int size,final String keySearch) throws UnsupportedEncodingException {
		final String url = "http://api.delivery-service.example/api/orders/state/?status=1&page="
				+ page + "&size=" + size + "&search=" + encode(keySearch);
		return url;
	}
	
	public static String createGetListStateOrderFinish(final int page,final int size,final String keySearch) throws UnsupportedEncodingException {
		final String url = "http://api.delivery-service.example/api/orders/state/?status=2&page="
				+ page + "&size=" + size + "&search=" + encode(keySearch);
		return url;
	}
	
	public static String createGetListStateOrderCancel(final int page,final int size,final String keySearch) throws UnsupportedEncodingException {
		final String url = "http://api.delivery-service.example/api/orders/state/?status=-1&page="
				+ page + "&size=" + size + "&search=" + encode(keySearch);
		return url;
	}
	
	/**
	 * Accepting goes through the shipper path's enroll endpoint, while cancelling uses the general
	 * orders path.
	 */
	public static String createShipAcceptBillingUrl(final int billId) {
		final String url = "http://api.delivery-service.example/api/shipper/orders/" + billId + "/enroll";
		return url;
	}
	
	public static String createShipCancelBillingUrl(final int billId) {
		final String url = "http://api.delivery-service.example/api/orders/" + billId + "/abort";
		return url;
	}
	
	public static String createShipGetBillingDetailUrl(final int billId) {
		final String url = "http://api.delivery-service.example/api/shipper/orders/" + billId;
		return url;
	}
	public static String createShipGetInboxUrl(final int page,final int size) {
		final String url = "http://api.delivery-service.example/api/notifications?page=" + page + "&size=" + size;
		return url;
	}
	/**
	 * Builds the same notifications URL as createShipGetInboxUrl.
	 */
	public static String createShipGetNoteUrl(final int page,final int size) {
		final String url = "http://api.delivery-service.example/api/notifications?page=" + page + "&size=" + size;
		return url;
	}
	/**
	 * The shipper id goes in as the enrollmentId query value; createShopAcceptShipperParams
	 * carries the same id as a form field.
	 */
	public static String createShopAcceptShipperUrl(final int billId,final int shipId) {
		final String url = "http://api.delivery-service.example/api/orders/" + billId + "/approve" + "?enrollmentId=" + shipId;
		return url;
	}
	public static RequestParams createShopAcceptShipperParams(final int shipId) {
		final RequestParams params = new RequestParams();
		// Appending an empty string turns the int id into its decimal text.
		params.put("enrollmentId", shipId+"");
		return params;
	}
	
	public static HttpEntity createHttpEntity(
			 final String username,
			 final String password) {
		
		// Stays null if building the JSON or encoding its bytes fails, so callers must handle a
		// null entity.
		HttpEntity entity = null;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("username", username);
			jsonObject.put("password", password);
			// Serializes a JSON object with username and password fields and tags the body as
			// application/json.
			entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF8"));
			((ByteArrayEntity)entity).setContentType("application/json");
		} catch (JSONException e) {
			
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return entity;
	}
	
	/**
	 * Only the types value is encoded; radius and coordinates are appended in Java's default
	 * number format, e.g. 21.0 and 105.8 give location=21.0,105.8.
	 */
	public static String createGetPlacesUrl(String keyTypes,int radius,double lat,double lng) throws UnsupportedEncodingException {
		final String url = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?types="
				+ encode(keyTypes)
				+ "&sensor=true&radius=" + radius
				+ "&location=" + lat + "," + lng
				+ "&key=YOUR_MAPS_API_KEY";
		return url;
	}
	
	/**
	 * Null maps to an empty string, so a null search adds nothing after search=; other values go
	 * to StringUtility.encode.
	 */
	public static String encode(final String paramToCode) throws UnsupportedEncodingException {
		if (paramToCode != null) {

			return StringUtility.encode(paramToCode);
		}

		return "";
	}
}
