/*
 * Builds a post call to the fixed locations URL, sending request parameters 0 and 1 as latitude
 * and longitude.
 */
package com.dalvenix.ships.shipper.model.request;

import com.dalvenix.ships.shipper.api.http.RequestParams;

public class UpdateLocationRequest extends BasePostRequestParams {

	@Override
	public RequestParams genRequestParams() {
		RequestParams requestParams = new RequestParams();
		// The "" prefix makes each value a string, so a null element is sent as the text "null".
		requestParams.put("latitude", "" + this.requestParams.get(0));
		requestParams.put("longitude", "" + this.requestParams.get(1));
		return requestParams;
	}

	@Override
	public String genUrl() {
		return "https://api.delivery-service.example/api/locations";
	}

}
