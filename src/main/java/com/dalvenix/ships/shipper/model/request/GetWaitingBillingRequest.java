/*
 * Builds the URL for the pending order list. Params 0 to 2 hold page, size and search text, and
 * only the search text is encoded.
 */
package com.dalvenix.ships.shipper.model.request;

import com.dalvenix.ships.shipper.utils.StringUtility;

import java.io.UnsupportedEncodingException;

public class GetWaitingBillingRequest extends BaseGetRequest {

	@Override
	public String genUrl() {
		String url;
		try {
			url = "https://api.delivery-service.example/api/shipper/orders/pending?page="
					+ this.params.get(0) + "&size=" + this.params.get(1)
					+ "&search=" + StringUtility.encode(this.params.get(2));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// When encoding throws, the search value is left blank; e.g. params [2, 15, x] give
			// "...?page=2&size=15&search=".
			url = "https://api.delivery-service.example/api/shipper/orders/pending?page="
					+ this.params.get(0) + "&size=" + this.params.get(1)
					+ "&search=";
		}
		return url;
	}
}
