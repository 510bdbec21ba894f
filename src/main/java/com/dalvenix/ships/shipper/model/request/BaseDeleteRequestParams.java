/*
 * Abstract base for delete calls. Subclasses build the URL and the body from urlParams and
 * requestParams, which the two setters fill in argument order.
 */
package com.dalvenix.ships.shipper.model.request;

import com.dalvenix.ships.shipper.api.http.RequestParams;

import java.util.ArrayList;

public abstract class BaseDeleteRequestParams {

	protected ArrayList<String> urlParams;
	protected ArrayList<String> requestParams;

	public abstract RequestParams genRequestParams();

	public abstract String genUrl();

	public void setUrlParams(String... params) {
		// Each call swaps in a new list instead of appending, so values from an earlier call are
		// dropped; until a setter runs, the field stays null.
		urlParams = new ArrayList<String>();
		for (String param : params) {
			urlParams.add(param);
		}
	}

	public void setRequsetParams(String... params) {
		requestParams = new ArrayList<String>();
		for (String param : params) {
			requestParams.add(param);
		}
	}
}
