package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' UiSettings (Play services are not served here). The flags are kept;
 * the stand-in map draws no controls.
 */
public final class UiSettings {
    private boolean zoomControlsEnabled;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
