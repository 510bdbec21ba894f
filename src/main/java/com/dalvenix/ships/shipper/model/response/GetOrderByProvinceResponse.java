/*
 * A list of DistrictWithOrder items for a province order lookup.
 */
package com.dalvenix.ships.shipper.model.response;

import com.dalvenix.ships.shipper.model.DistrictWithOrder;

import java.util.ArrayList;

public class GetOrderByProvinceResponse extends
		ArrayList<DistrictWithOrder> {
	private static final long serialVersionUID = 1L;
}
