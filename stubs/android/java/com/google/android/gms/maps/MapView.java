/*
 * Draws each marker and the open info window over a flat light ground positioned from the
 * GoogleMap's camera, and turns taps into marker clicks; unlike Google Maps' MapView, it loads no
 * map tiles.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

/**
 * Part of the Google Maps stand-in: the view of a MapFragment. It draws a plain light ground and
 * each marker at its Mercator place around the camera target, shows the open info window above
 * its marker, and turns taps into marker clicks (a tap elsewhere closes the info window).
 */
final class MapView extends FrameLayout {
    private final GoogleMap map;
    private View infoWindow;
    private float downX;
    private float downY;

    MapView(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xE8, 0xEC, 0xE4));
    }

    void setInfoWindow(View window) {
        if (infoWindow != null) {
            removeView(infoWindow);
        }
        infoWindow = window;
        if (window != null) {
            addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Places a point using only the camera target and zoom and ignores bearing and tilt, which
     * Google Maps applies.
     */
    private PointF toScreen(LatLng point) {
        CameraPosition camera = map.getCameraPosition();
        double size = Mercator.worldSize(camera.zoom, getResources().getDisplayMetrics().density);
        double dx = Mercator.x(point.longitude) - Mercator.x(camera.target.longitude);
        if (dx > 0.5) {
            dx -= 1;
        } else if (dx < -0.5) {
            dx += 1;
        }
        double dy = Mercator.y(point.latitude) - Mercator.y(camera.target.latitude);
        return new PointF((float) (getWidth() / 2.0 + dx * size), (float) (getHeight() / 2.0 + dy * size));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Marker marker : map.getMarkers()) {
            PointF p = toScreen(marker.getPosition());
            marker.draw(canvas, getContext(), p.x, p.y);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Marker marker = map.getInfoWindowMarker();
        if (infoWindow != null && marker != null) {
            PointF p = toScreen(marker.getPosition());
            RectF icon = marker.getBounds(getContext(), p.x, p.y);
            int w = infoWindow.getMeasuredWidth();
            int h = infoWindow.getMeasuredHeight();
            int l = (int) (icon.centerX() - w / 2f);
            int t = (int) (icon.top - h);
            infoWindow.layout(l, t, l + w, t + h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                tap(event.getX(), event.getY());
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    /** The topmost marker under the tap is clicked. */
    private void tap(float x, float y) {
        List<Marker> markers = map.getMarkers();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            PointF p = toScreen(marker.getPosition());
            if (marker.getBounds(getContext(), p.x, p.y).contains(x, y)) {
                map.clickMarker(marker);
                return;
            }
        }
        Marker open = map.getInfoWindowMarker();
        if (open != null) {
            open.hideInfoWindow();
        }
    }
}
