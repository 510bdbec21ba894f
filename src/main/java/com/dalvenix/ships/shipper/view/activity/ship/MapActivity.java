package com.dalvenix.ships.shipper.view.activity.ship;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dalvenix.ships.shipper.R;
import com.dalvenix.ships.shipper.interfaces.OnRequestDistanceListner;
import com.dalvenix.ships.shipper.model.OrderDetailModel;
import com.dalvenix.ships.shipper.utils.DataManager;
import com.dalvenix.ships.shipper.view.base.BABaseActivity;

/**
 * Route screen opened by DetailActivity's "view path": both places of the order under
 * "ORDER_DETAIL" as markers, the camera on them, and the distance from the Directions API.
 */
public class MapActivity extends BABaseActivity {

    private TextView txtDistance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_map_route);
        txtDistance = (TextView) findViewById(R.id.txtDistance);

        // The intent must carry the order under "ORDER_DETAIL", with both locations set, or the
        // lines below throw.
        OrderDetailModel order = (OrderDetailModel) getIntent().getSerializableExtra("ORDER_DETAIL");
        LatLng from = new LatLng(order.getFromLocation().getLatitude(), order.getFromLocation().getLongitude());
        LatLng to = new LatLng(order.getToLocation().getLatitude(), order.getToLocation().getLongitude());

        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        final GoogleMap map = mapFragment.getMap();
        map.addMarker(new MarkerOptions().position(from).title(order.getShopName()));
        map.addMarker(new MarkerOptions().position(to).title(order.getReceiver()));
        // 80 is the padding in pixels kept between the markers and the map's edges.
        final CameraUpdate camera = CameraUpdateFactory.newLatLngBounds(new LatLngBounds.Builder().include(from).include(to).build(), 80);
        // Bounds are fitted to the map's size, so the camera moves once the map is laid out.
        mapFragment.getView().post(new Runnable() {
            @Override
            public void run() {
                map.moveCamera(camera);
            }
        });

        // The distance comes back in metres and is shown in kilometres.
        DataManager.getDistance(from, to, new OnRequestDistanceListner() {
            @Override
            public void onFinish(double distance) {
                // The distance is divided by 1000 before formatting, so 12345 m reaches the
                // textDistance format as 12.345.
                txtDistance.setText(getString(R.string.textDistance, distance / 1000));
            }
        });
    }

    /**
     * Goes through onKeyBack, so the header button and the back key do the same thing.
     */
    public void onClickBack(View view) {
        onKeyBack();
    }
}
