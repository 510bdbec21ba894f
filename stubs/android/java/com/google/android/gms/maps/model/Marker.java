package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.android.gms.maps.GoogleMap;

/**
 * Stand-in for Google Maps' Marker (Play services are not served here): a marker that
 * GoogleMap.addMarker put on a map, with the options it was made from. Two markers are equal only
 * when they are the same marker.
 */
public final class Marker {
    private final GoogleMap map;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;
    private final float anchorU;
    private final float anchorV;
    private final float alpha;

    /**
     * Made by GoogleMap.addMarker.
     */
    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        alpha = options.alpha;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /**
     * Takes the marker off its map (and closes its info window).
     */
    public void remove() {
        map.removeMarker(this);
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        map.hideInfoWindow(this);
    }

    /**
     * Where the map's view draws this marker when its position falls on (x, y): the icon, or a
     * red dot when it has none, with the anchor point on (x, y).
     */
    public RectF getBounds(Context context, float x, float y) {
        // getBounds and draw are not in Google Maps' Marker; only this stub's map view calls them.
        Bitmap bitmap = icon != null ? icon.getBitmap(context) : null;
        float density = context.getResources().getDisplayMetrics().density;
        float w = bitmap != null ? bitmap.getWidth() : 16 * density;
        float h = bitmap != null ? bitmap.getHeight() : 16 * density;
        float left = x - anchorU * w;
        float top = y - anchorV * h;
        return new RectF(left, top, left + w, top + h);
    }

    /**
     * Draws the marker for the map's view, at the place getBounds gives.
     */
    public void draw(Canvas canvas, Context context, float x, float y) {
        RectF bounds = getBounds(context, x, y);
        Bitmap bitmap = icon != null ? icon.getBitmap(context) : null;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAlpha((int) (alpha * 255));
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, bounds, paint);
        } else {
            paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
            paint.setAlpha((int) (alpha * 255));
            canvas.drawOval(bounds, paint);
        }
    }
}
