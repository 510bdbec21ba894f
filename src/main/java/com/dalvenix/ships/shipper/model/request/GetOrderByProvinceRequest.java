/*
 * Builds the URL for orders grouped by province. It reads province id, top and search text from
 * params positions 0 to 2 and encodes only the search text.
 */
package com.dalvenix.ships.shipper.model.request;

import com.dalvenix.ships.shipper.utils.StringUtility;

import java.io.UnsupportedEncodingException;

public class GetOrderByProvinceRequest extends BaseGetRequest {

	@Override
	public String genUrl() {
		String url;
		try {
			url = "https://api.delivery-service.example/api/shipper/orders/province?provinceId="
					+ this.params.get(0) + "&top=" + this.params.get(1)
					+ "&search=" + StringUtility.encode(this.params.get(2));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// If encoding fails, the URL is still built with an empty search value instead of
			// dropping the request.
			url = "https://api.delivery-service.example/api/shipper/orders/province?provinceId="
					+ this.params.get(0) + "&top=" + this.params.get(1)
					+ "&search=";
		}
		return url;
	}
}
