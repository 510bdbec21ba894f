/*
 * Abstract base for put calls. Subclasses read the positional lists that these setters fill to
 * build the URL and the body.
 */
package com.dalvenix.ships.shipper.model.request;

import com.dalvenix.ships.shipper.api.http.RequestParams;

import java.util.ArrayList;

public abstract class BasePutRequestParams {
	protected ArrayList<String> urlParams;
	protected ArrayList<String> requestParams;

	public abstract RequestParams genRequestParams();

	public abstract String genUrl();

	public void setUrlParams(String... params) {
		// Calling a setter again drops the old values; an empty varargs leaves an empty list, not
		// null.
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
