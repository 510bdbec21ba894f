/*
 * Builds the URL for orders in one district. The params, in order, are district id, page, size and
 * search text, and only the search text passes through StringUtility.encode.
 */
package com.dalvenix.ships.shipper.model.request;

import com.dalvenix.ships.shipper.utils.StringUtility;

import java.io.UnsupportedEncodingException;

public class GetOrderByDistrictRequest extends BaseGetRequest {

	@Override
	public String genUrl() {
		String url;
		try {
			url = "https://api.delivery-service.example/api/shipper/orders/district?districtId="
					+ this.params.get(0)
					+ "&page="
					+ this.params.get(1)
					+ "&size="
					+ this.params.get(2)
					+ "&search="
					+ StringUtility.encode(this.params.get(3));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// On an encoding failure the search value is left empty, so params [7, 0, 10, x] give
			// "...?districtId=7&page=0&size=10&search=".
			url = "https://api.delivery-service.example/api/shipper/orders/district?districtId="
					+ this.params.get(0) + "&page=" + this.params.get(1)
					+ "&size=" + this.params.get(2) + "&search=";
		}
		return url;
	}
}
