package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for Google Maps' MapFragment (Play services are not served here): a framework
 * fragment (e.g. a layout's &lt;fragment android:name="com.google.android.gms.maps.MapFragment"&gt;)
 * whose view draws its GoogleMap.
 */
public class MapFragment extends Fragment {
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapView view = new MapView(getActivity(), getMap());
        map.setView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (map != null) {
            map.setView(null);
        }
    }

    /**
     * The fragment's map, or null while the fragment has no activity.
     */
    public GoogleMap getMap() {
        if (map == null && getActivity() != null) {
            map = new GoogleMap(getActivity());
        }
        return map;
    }
}
