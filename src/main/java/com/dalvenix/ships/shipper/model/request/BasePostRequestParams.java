/*
 * Abstract base for post calls. Subclasses turn the positional lists filled by these setters into
 * a URL and a body.
 */
package com.dalvenix.ships.shipper.model.request;

import com.dalvenix.ships.shipper.api.http.RequestParams;

import java.util.ArrayList;

public abstract class BasePostRequestParams {
	protected ArrayList<String> urlParams;
	protected ArrayList<String> requestParams;

	public abstract RequestParams genRequestParams();

	public abstract String genUrl();

	public void setUrlParams(String... params) {
		// A fresh list is made on every call, so values never add up across calls; before the
		// first call the field is null.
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
