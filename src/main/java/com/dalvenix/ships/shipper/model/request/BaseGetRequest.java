package com.dalvenix.ships.shipper.model.request;

import java.util.ArrayList;

/**
 * Base for GET requests: subclasses build the URL from the list that setParams fills, reading it
 * by index, so argument order is part of each contract.
 */
public abstract class BaseGetRequest {
	/**
	 * null until setParams is first called.
	 */
	protected ArrayList<String> params;

	public abstract String genUrl();

	/**
	 * Replaces any earlier list; each argument keeps its position.
	 */
	public void setParams(String... params) {
		// A fresh list is built each time, copying the caller's array. null arguments are kept at
		// their index.
		this.params = new ArrayList<String>();
		for (String param : params) {
			this.params.add(param);
		}
	}
}
