package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Google Maps' GoogleMap (Play services are not served here). It keeps its markers,
 * its camera and one open info window, calls the app's listeners, and its MapFragment's view draws
 * the markers around the camera target. There are no map tiles.
 * <p>
 * For tests: getMarkers() lists the markers; clickMarker(marker) and clickInfoWindow(marker) do
 * what a tap on the marker or on its info window does.
 */
public class GoogleMap {

    public interface OnMarkerClickListener {
        /**
         * Returns true when the app has handled the click, so the map moves no camera and opens
         * no info window.
         */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        /** The whole window, or null to have getInfoContents framed by the map. */
        View getInfoWindow(Marker marker);

        /** The window's contents, or null for the marker's title and snippet. */
        View getInfoContents(Marker marker);
    }

    private final Context context;
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    /** The whole world, centred on 0,0. */
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0, 0, 0);
    private boolean myLocationEnabled;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private Marker infoWindowMarker;
    private MapView view;

    GoogleMap(Context context) {
        this.context = context;
    }

    void setView(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Kept only: the stand-in draws no own-location dot.
     */
    public void setMyLocationEnabled(boolean enabled) {
        // No permission check here. Google Maps throws SecurityException when this is enabled
        // without location permission.
        myLocationEnabled = enabled;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        redraw();
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        int width = view != null ? view.getWidth() : 0;
        int height = view != null ? view.getHeight() : 0;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Google Maps throws IllegalStateException for newLatLngBounds before layout; this stub
        // uses the screen size instead.
        if (width == 0 || height == 0) {
            // Not laid out yet: the map is taken to fill the screen.
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }
        camera = update.apply(camera, width, height, metrics.density);
        redraw();
    }

    /**
     * Moves the camera at once; the stand-in does not animate.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /**
     * The markers on the map, oldest first.
     */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /**
     * A tap on the marker: the app's OnMarkerClickListener first; unless it returns true, the
     * camera centres on the marker and its info window opens.
     */
    public void clickMarker(Marker marker) {
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) {
            return;
        }
        camera = new CameraPosition(marker.getPosition(), camera.zoom, camera.tilt, camera.bearing);
        marker.showInfoWindow();
        redraw();
    }

    /**
     * A tap on the marker's info window: calls the app's OnInfoWindowClickListener.
     */
    public void clickInfoWindow(Marker marker) {
        if (onInfoWindowClickListener != null) {
            onInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    /**
     * Used by Marker.remove.
     */
    public void removeMarker(Marker marker) {
        markers.remove(marker);
        hideInfoWindow(marker);
        redraw();
    }

    /**
     * Used by Marker.showInfoWindow: builds the window through the InfoWindowAdapter (or from the
     * title and snippet) and shows it above the marker. A marker with no title shows none unless
     * there is an adapter.
     */
    public void showInfoWindow(final Marker marker) {
        if (!markers.contains(marker) || (infoWindowAdapter == null && marker.getTitle() == null)) {
            return;
        }
        View window = infoWindowAdapter != null ? infoWindowAdapter.getInfoWindow(marker) : null;
        if (window == null) {
            View contents = infoWindowAdapter != null ? infoWindowAdapter.getInfoContents(marker) : null;
            if (contents == null) {
                contents = defaultContents(marker);
            }
            window = frame(contents);
        }
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickInfoWindow(marker);
            }
        });
        infoWindowMarker = marker;
        if (view != null) {
            view.setInfoWindow(window);
        }
    }

    /**
     * Used by Marker.hideInfoWindow: closes the info window if it is this marker's.
     */
    public void hideInfoWindow(Marker marker) {
        if (infoWindowMarker == marker) {
            infoWindowMarker = null;
            if (view != null) {
                view.setInfoWindow(null);
            }
        }
    }

    Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    private View defaultContents(Marker marker) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setTextColor(Color.BLACK);
        title.setText(marker.getTitle());
        layout.addView(title);
        if (marker.getSnippet() != null) {
            TextView snippet = new TextView(context);
            snippet.setTextColor(Color.DKGRAY);
            snippet.setText(marker.getSnippet());
            layout.addView(snippet);
        }
        return layout;
    }

    /** The map's own window frame: white with a grey edge. */
    private View frame(View contents) {
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout frame = new FrameLayout(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(4 * density);
        background.setStroke(Math.max(1, (int) density), Color.GRAY);
        frame.setBackground(background);
        int pad = (int) (8 * density);
        frame.setPadding(pad, pad, pad, pad);
        frame.addView(contents);
        return frame;
    }

    private void redraw() {
        if (view != null) {
            view.invalidate();
            view.requestLayout();
        }
    }
}
