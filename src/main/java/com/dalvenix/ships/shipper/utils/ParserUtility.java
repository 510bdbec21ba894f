/*
 * Static helpers turn JSON text and HTTP responses into values and model objects. The typed
 * getters read one key with a fallback value. The ShipInbox parsers build on those getters: they
 * hand the nested "data" object to bindDataFromJson, and the list parser also converts
 * "modifiedTime" through getLongTime. The time helpers drop everything after the first '+',
 * replace the 'T' with a space and parse the result as yyyy-MM-dd HH:mm:ss in the default time
 * zone, then return epoch seconds or reformatted text. getGrapthModelFromJson fills a
 * GrapthModel's monthly amounts from a "months" object and then has it recompute the bar heights.
 */
package com.dalvenix.ships.shipper.utils;

import com.dalvenix.ships.shipper.model.GrapthModel;
import com.dalvenix.ships.shipper.model.IncomeModel;
import com.dalvenix.ships.shipper.model.shipper.ShipInbox;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ParserUtility {
    /**
     * A missing key or an explicit JSON null gives null, not the empty string; "" is returned only
     * when reading the value throws.
     */
    public static String getStringValue(JSONObject jsonObject, String key) {
        String value = "";
        try {
            value = jsonObject.isNull(key) ? null : jsonObject.getString(key);
        } catch (JSONException e) {
        }
        return value;
    }

    /**
     * A missing or null key gives 0. A value that cannot be converted also gives 0, because the
     * exception is swallowed. The int, double and boolean getters below follow the same pattern,
     * with 0, 0.0 and false as their fallbacks.
     */
    public static long getLongValue(JSONObject jsonObject, String key) {
        long value = 0;
        try {
            value = jsonObject.isNull(key) ? 0 : jsonObject.getLong(key);
        } catch (JSONException e) {
        }
        return value;
    }

    public static int getIntValue(JSONObject jsonObject, String key) {
        int value = 0;
        try {
            value = jsonObject.isNull(key) ? 0 : jsonObject.getInt(key);
        } catch (JSONException e) {
        }
        return value;
    }

    public static double getDoubleValue(JSONObject jsonObject, String key) {
        double value = 0.0;
        try {
            value = jsonObject.isNull(key) ? 0 : jsonObject.getDouble(key);
        } catch (JSONException e) {
        }
        return value;
    }

    public static boolean getBooleanValue(JSONObject jsonObject, String key) {
        boolean value = false;
        try {
            value = jsonObject.isNull(key) ? false : jsonObject.getBoolean(key);
        } catch (JSONException e) {
        }
        return value;
    }

    /**
     * Returns the body decoded as UTF-8, or null when the response is null or reading the entity
     * fails.
     */
    public static String parseResponse(HttpResponse response) {
        String result = null;
        if (response != null) {
            try {
                result = EntityUtils.toString(response.getEntity(), "UTF-8");

            } catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Returns its input unchanged.
     */
    public static String parseLoginResult(String response) throws ParseException, IOException {

        return response;
    }

    /**
     * json must be a top-level array of objects, and each element's "data" must hold JSON object
     * text. Otherwise a JSONException is thrown and no list is returned.
     */
    public static ArrayList<ShipInbox> getListShipInboxFromJson(String json) throws JSONException {
        ArrayList<ShipInbox> listShipInbox = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(json);
        int size = jsonArray.length();

        for (int i = 0; i < size; i++) {
            ShipInbox shipInbox = new ShipInbox();
            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
            shipInbox.setId(ParserUtility.getIntValue(jsonObject, "id"));
            shipInbox.setMessage(ParserUtility.getStringValue(jsonObject, "message"));
            shipInbox.setAlertMessage(ParserUtility.getStringValue(jsonObject, "alertMessage"));

            String data = ParserUtility.getStringValue(jsonObject, "data");
            JSONObject dataObject = new JSONObject(data);
            shipInbox.bindDataFromJson(dataObject);

            String modifiedTime = ParserUtility.getStringValue(jsonObject, "modifiedTime");
            // Stored as epoch seconds, not milliseconds.
            shipInbox.setTimeInbox(getLongTime(modifiedTime));

            listShipInbox.add(shipInbox);
        }

        return listShipInbox;
    }

    /**
     * An input shaped like yyyy-MM-ddTHH:mm:ss+07:00 becomes "yyyy-MM-dd HH:mm:ss" before parsing.
     * The offset is discarded, so the time is read in the device's default zone. Returns epoch
     * seconds, or 0 when parsing fails.
     */
    public static long getLongTime(String modifiedTime) {
        String[] arrStr = modifiedTime.split("\\+");
        String[] arrTime = arrStr[0].split("T");

        long time = 0l;

        String strTime = "";

        if (arrTime.length > 1) {
            strTime += arrTime[0] + " " + arrTime[1];
        } else {
            strTime += arrTime[0];
        }


        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = formatter.parse(strTime);
            if (date != null) {
                time = date.getTime() / 1000;
            } else {
                time = System.currentTimeMillis() / 1000;
            }
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }

        return time;
    }

    /**
     * Uses the same splitting as getLongTime, then reformats to HH:mm:ss dd-MM-yyyy. An
     * unparseable input returns "" rather than the rebuilt text.
     */
    public static String getStringTime(String modifiedTime) {
        String[] arrStr = modifiedTime.split("\\+");
        String[] arrTime = arrStr[0].split("T");

        String time = "";

        if (arrTime.length > 1) {
            time += arrTime[0] + " " + arrTime[1];
        } else {
            time += arrTime[0];
        }


        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = formatter.parse(time);
            SimpleDateFormat newFormat = new SimpleDateFormat("HH:mm:ss dd-MM-yyyy");
            time = newFormat.format(date);
        } catch (java.text.ParseException e) {
            e.printStackTrace();
            time = "";
        }

        return time;
    }

    /**
     * Works like the method above but with the caller's output pattern. An invalid pattern makes
     * the SimpleDateFormat constructor throw IllegalArgumentException, which is not caught here.
     */
    public static String getStringTime(String modifiedTime, String format) {
        String[] arrStr = modifiedTime.split("\\+");
        String[] arrTime = arrStr[0].split("T");

        String time = "";

        if (arrTime.length > 1) {
            time += arrTime[0] + " " + arrTime[1];
        } else {
            time += arrTime[0];
        }


        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = formatter.parse(time);
            SimpleDateFormat newFormat = new SimpleDateFormat(format);
            time = newFormat.format(date);
        } catch (java.text.ParseException e) {
            e.printStackTrace();
            time = "";
        }

        return time;
    }

    /**
     * Reads a single object the same way as each element in getListShipInboxFromJson, but leaves
     * the inbox time unset.
     */
    public static ShipInbox getShipInboxFromJson(String json) throws JSONException {
        ShipInbox shipInbox = new ShipInbox();
        JSONObject jsonObject = new JSONObject(json);
        shipInbox.setId(ParserUtility.getIntValue(jsonObject, "id"));
        shipInbox.setMessage(ParserUtility.getStringValue(jsonObject, "message"));
        shipInbox.setAlertMessage(ParserUtility.getStringValue(jsonObject, "alertMessage"));

        String data = ParserUtility.getStringValue(jsonObject, "data");
        JSONObject dataObject = new JSONObject(data);
        shipInbox.bindDataFromJson(dataObject);

        return shipInbox;
    }

    /**
     * Returns null for null or empty input, or when any JSON step fails, including a "months"
     * value that is not an object.
     */
    public static GrapthModel getGrapthModelFromJson(String json) {
        GrapthModel grapthModel = null;
        if (json != null && json.length() != 0) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                grapthModel = new GrapthModel();
                grapthModel.setTotal(getIntValue(jsonObject, "total"));
                String months = ParserUtility.getStringValue(jsonObject, "months");
                JSONObject monthsObject = new JSONObject(months);

                for (IncomeModel incomeModel : grapthModel.getListIncome()) {
                    // Each income entry already in the model looks up its month number as a string
                    // key, so month 3 reads "3"; a missing month reads as 0.
                    incomeModel.setMoney(getIntValue(monthsObject, "" + incomeModel.getMonth()));
                }

                // Called only after every month's amount has been set.
                grapthModel.calculateListGrapth();

            } catch (JSONException e) {
                e.printStackTrace();
                grapthModel = null;
            }
        }

        return grapthModel;
    }
}
