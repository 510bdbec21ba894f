/*
 * Builds the URL for a paged, searchable shipper order list. The four params, in order, are page,
 * size, search text and province id, and only the search text passes through StringUtility.encode.
 */
package com.dalvenix.ships.shipper.model.request;

import com.dalvenix.ships.shipper.utils.StringUtility;

import java.io.UnsupportedEncodingException;

public class GetOnlineBillingRequest extends BaseGetRequest {

	@Override
	public String genUrl() {
		String url;
		try {
			url = "https://api.delivery-service.example/api/shipper/orders?page="
					+ this.params.get(0) + "&size=" + this.params.get(1)
					+ "&search=" + StringUtility.encode(this.params.get(2))
					+ "&provinceId=" + this.params.get(3);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// If encoding throws, the search value is left blank and the other values stay in the
			// URL; e.g. params [1, 20, x, 5] give "...?page=1&size=20&search=&provinceId=5".
			url = "https://api.delivery-service.example/api/shipper/orders?page="
					+ this.params.get(0) + "&size=" + this.params.get(1)
					+ "&search=" + "&provinceId=" + this.params.get(3);
		}
		return url;
	}
}
