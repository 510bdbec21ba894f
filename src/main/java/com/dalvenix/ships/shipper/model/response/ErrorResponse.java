package com.dalvenix.ships.shipper.model.response;

/**
 * The body of a refused request: {"message": "..."}.
 */
public class ErrorResponse {
	/**
	 * null when the refusal body has no message key.
	 */
	private String message;

	public String getMessage() {
		return message;
	}
}
