/*
 * Builds the URL for shops on the map, adding coordinates when params hold them.
 */
package com.dalvenix.ships.shipper.model.request;

public class GetShopsOnMapRequest extends BaseGetRequest {

	@Override
	public String genUrl() {
		String url = "https://api.delivery-service.example/api/locations/shops";
		// Only exactly two params add latitude then longitude; a null list or any other count
		// gives the bare URL.
		if (this.params != null && this.params.size() == 2) {
			url += "?latitude=" + this.params.get(0) + "&longitude="
					+ this.params.get(1);
		}
		return url;
	}

}
