package com.dalvenix.ships.shipper.utils;

import com.dalvenix.ships.shipper.model.DistanceModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the route length from a Directions API answer.
 */
public class DirectionsJSONParser {

    /**
     * Sums distance.value (metres) over the legs of the first route; an answer without routes
     * gives 0.
     */
    public DistanceModel parse(JSONObject jObject) throws JSONException {
        DistanceModel distanceModel = new DistanceModel();
        double distance = 0;
        // Only an empty "routes" array gives 0. A missing key, or a leg without distance.value,
        // throws JSONException.
        JSONArray routes = jObject.getJSONArray("routes");
        if (routes.length() > 0) {
            JSONArray legs = routes.getJSONObject(0).getJSONArray("legs");
            for (int i = 0; i < legs.length(); i++) {
                // Legs of 1200 and 800 give 2000.
                distance += legs.getJSONObject(i).getJSONObject("distance").getDouble("value");
            }
        }
        distanceModel.setDistance(distance);
        return distanceModel;
    }
}
