package com.dalvenix.ships.shipper.api.http;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

/**
 * Named values of a request, sent as an application/x-www-form-urlencoded body in UTF-8, in the
 * order they were put.
 */
public class RequestParams {
	/**
	 * Duplicate keys are kept and sent as repeated pairs; nothing is replaced. No values give an
	 * empty body.
	 */
	private final ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();

	public void put(String key, String value) {
		values.add(new BasicNameValuePair(key, value));
	}

	/**
	 * The form body of these values.
	 */
	public HttpEntity getEntity() {
		// Each call builds a new entity, so one RequestParams can feed several requests.
		return new UrlEncodedFormEntity(values, Consts.UTF_8);
	}
}
