package com.dalvenix.ships.shipper.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * String checks, URL encoding and money display.
 */
public class StringUtility {

    /**
     * True for null, "" and text of spaces only.
     */
    public static boolean isEmpty(String text) {
        // trim also drops tabs and line breaks, so text of those alone counts as empty too.
        return text == null || text.trim().length() == 0;
    }

    /**
     * Encodes a value for a URL query (UTF-8, spaces as "+").
     */
    public static String encode(String text) throws UnsupportedEncodingException {
        return URLEncoder.encode(text, "UTF-8");
    }

    /**
     * Groups the thousands with dots as Vietnamese money is written: 1500000 gives "1.500.000".
     */
    public static String convertIntToString(long value) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator('.');
        // The pattern has no decimals and groups by three. A negative value keeps its sign: -2500
        // gives "-2.500".
        return new DecimalFormat("#,##0", symbols).format(value);
    }
}
