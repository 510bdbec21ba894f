/*
 * Builds a notification delete call whose path ends with the first request parameter, sending an
 * empty parameter set.
 */
package com.dalvenix.ships.shipper.model.request;

import com.dalvenix.ships.shipper.api.http.RequestParams;

public class DeleteNotification extends BaseDeleteRequestParams {

	@Override
	public RequestParams genRequestParams() {
		return new RequestParams();
	}

	@Override
	public String genUrl() {
		return "https://api.delivery-service.example/api/notifications/" + this.requestParams.get(0);
	}
}
