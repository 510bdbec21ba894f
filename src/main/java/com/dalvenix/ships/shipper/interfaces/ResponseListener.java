/*
 * Two overloads receive a response string; one also receives a numeric response code.
 */
package com.dalvenix.ships.shipper.interfaces;

public interface ResponseListener {
	public void processResponse(int responseCode, String response);
	public void processResponse(String response);
}
