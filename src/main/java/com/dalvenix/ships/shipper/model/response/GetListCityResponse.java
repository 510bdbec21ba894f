/*
 * A list of City items, typed as its own response class.
 */
package com.dalvenix.ships.shipper.model.response;

import com.dalvenix.ships.shipper.model.City;

import java.util.ArrayList;

public class GetListCityResponse extends ArrayList<City> {
	private static final long serialVersionUID = 1L;
}
