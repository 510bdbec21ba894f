/*
 * Builds a post call to a fixed deregister URL, sending the first request parameter as "deviceId".
 */
package com.dalvenix.ships.shipper.model.request;

import com.dalvenix.ships.shipper.api.http.RequestParams;

public class RemoveDeviceSubcription extends BasePostRequestParams {

	@Override
	public RequestParams genRequestParams() {
		RequestParams requestParams = new RequestParams();
		// setRequsetParams must have run with at least one value, otherwise this line throws.
		requestParams.put("deviceId", this.requestParams.get(0));
		return requestParams;
	}

	@Override
	public String genUrl() {
		return "https://api.delivery-service.example/api/subscriptions/deregister";
	}

}
