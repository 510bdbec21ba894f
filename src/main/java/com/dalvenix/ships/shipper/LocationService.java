package com.dalvenix.ships.shipper;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.dalvenix.ships.shipper.api.ApiController;
import com.dalvenix.ships.shipper.interfaces.ResponseListener;
import com.dalvenix.ships.shipper.model.request.UpdateLocationRequest;

/**
 * Service that keeps a fused location stream running and pushes each fix out in two ways: as a
 * broadcast with latitude and longitude strings, and as an update request posted through
 * ApiController. onCreate builds and connects a GoogleApiClient, onConnected builds the
 * LocationRequest, and startLocationUpdates subscribes this service as the listener. onDestroy
 * unsubscribes before disconnecting. The client, the request and the last fix are fields shared by
 * these callbacks.
 */
public class LocationService extends Service implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequest;
    Location mLastLocation;
    boolean mRequestingLocationUpdates;

    @Override
    public IBinder onBind(Intent arg0) {
        // Not bindable; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("Service", "onStartCommand");
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again and reconnects the location stream.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();

        // connect is asynchronous, so updates are requested later in onConnected; the fused API
        // needs a connected client.
        mGoogleApiClient.connect();
    }

    @Override
    public void onDestroy() {
        // Updates are removed before disconnecting because removal needs the client still
        // connected, and stopLocationUpdates checks for that.
        stopLocationUpdates();
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        mLastLocation = location;
        Log.e("onLocationChanged", String.valueOf(location.getLatitude()) + ";" + String.valueOf(location.getLongitude()));

        Intent locationIntent = new Intent();
        // LocationReceiver reads these same two extra keys; the coordinates travel as decimal
        // strings.
        locationIntent.setAction("LOCATION");
        locationIntent.putExtra("SHIPS_LAST_LAT", String.valueOf(location.getLatitude()));
        locationIntent.putExtra("SHIPS_LAST_LNG", String.valueOf(location.getLongitude()));

        this.sendBroadcast(locationIntent);
        //send data to server
        UpdateLocationRequest request = new UpdateLocationRequest();
        // The server gets the same values as the broadcast. Both outcomes are only logged, so a
        // failed post is not retried.
        request.setRequsetParams(String.valueOf(mLastLocation.getLatitude()),String.valueOf(mLastLocation.getLongitude()));
        ApiController.doPostRequestRarams(this, request, new ResponseListener() {
            @Override
            public void processResponse(int code, String desc) {
                Log.e("Update Location ", "Error");
            }

            @Override
            public void processResponse(String response) {
                Log.e("Update Location ", "Success");
            }
        });
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.e("onConnected fail", "OK");
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.e("onConnected", "OK");
        // Every connection, including a reconnect, builds a fresh request and subscribes again.
        createLocationRequest();
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        // Fixes are requested about every 10 s (intervals are in milliseconds), but may arrive as
        // often as every 5 s when other clients trigger them.
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        startLocationUpdates();
    }

    protected void startLocationUpdates() {
        mRequestingLocationUpdates = true;

        LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient, mLocationRequest, this);
    }

    protected void stopLocationUpdates() {
        // Removal is attempted only on an existing, connected client; otherwise nothing happens
        // and the flag keeps its value.
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()){
                LocationServices.FusedLocationApi.removeLocationUpdates(
                        mGoogleApiClient, this);
                mRequestingLocationUpdates = false;
            }
        }
    }
}
