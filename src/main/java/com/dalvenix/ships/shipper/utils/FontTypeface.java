package com.dalvenix.ships.shipper.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Typefaces loaded from the font files in assets, each file read once and then reused.
 */
public class FontTypeface {
    /**
     * Keyed by file name and only used inside the synchronized getter, so each font file is
     * created once, even when two threads ask for it.
     */
    private static final HashMap<String, Typeface> cache = new HashMap<>();

    /**
     * @param name file name of the font in assets, e.g. "Proxima Nova Lg - Regular_0.ttf"
     */
    public static synchronized Typeface getTypecace(Context context, String name) {
        Typeface typeface = cache.get(name);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), name);
            cache.put(name, typeface);
        }
        return typeface;
    }
}
