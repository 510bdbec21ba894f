/*
 * Drives one GPS fix from the device to the map and the server. A stored login opens the main
 * screen, whose map first shows nine markers. The test builds the service from the intent that
 * screen starts and starts it. A simulated fix is then saved as the last latitude and longitude in
 * preferences, and it shows up in the server's shop listing. Thirty seconds of main-looper time
 * later, the map redraws around that fix. Once the service is destroyed, a further fix leaves the
 * saved latitude unchanged.
 */
package com.dalvenix.ships.shipper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.dalvenix.ships.shipper.api.oauth.Token;
import com.dalvenix.ships.shipper.store.ShipSSharePreference;
import com.dalvenix.ships.shipper.view.activity.ship.MainActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

public class LocationServiceTest extends AppTest {

	@Test
	public void aFixIsSavedForTheMapAndPostedToTheServer() throws Exception {
		Token token = storeLogin();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitUntil(() -> main.getFragmentManager().findFragmentById(R.id.map) != null);
		GoogleMap map = ((MapFragment) main.getFragmentManager().findFragmentById(R.id.map)).getMap();
		waitUntil(() -> map.getMarkers().size() == 9); // no position yet: every shop, no shipper

		// Robolectric only records the service start, so the service is built by hand from that
		// same intent, with the extras the screen put in it.
		Intent started = shadowOf(main).getNextStartedService();
		assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
		// startCommand(0, 1) delivers the start with flags 0 and start id 1, as the system would
		// for a first start.
		ServiceController<LocationService> service = Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle(); // connects, then asks for updates

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(10.79);
		fix.setLongitude(106.71);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Preferences hold the coordinates as strings, so they are compared as "10.79" and
		// "106.71", not as doubles.
		waitUntil(() -> "10.79".equals(ShipSSharePreference.getInstance(app).getStringValue("SHIPS_LAST_LAT", "")));
		assertEquals("106.71", ShipSSharePreference.getInstance(app).getStringValue("SHIPS_LAST_LNG", ""));
		// The fix must appear in the server's own listing, right before the "shops" key, which
		// proves it left the device and was not only stored locally.
		waitUntil(() -> http("GET", AppTest.API + "api/locations/shops", null, token)
				.contains("\"location\":{\"latitude\":10.79,\"longitude\":106.71}},\"shops\""));

		// The map's next refresh asks around the saved position and shows the shipper there.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		waitUntil(() -> {
			for (Marker m : map.getMarkers()) {
				if (m.getPosition().latitude == 10.79 && m.getPosition().longitude == 106.71) {
					return true;
				}
			}
			return false;
		});
		assertEquals(7, map.getMarkers().size()); // the shipper and the six shops within 10 km

		// A stopped service takes no more fixes.
		service.destroy();
		fix.setLatitude(10.8);
		// With a fresh elapsed-realtime stamp, the request's interval cannot explain an ignored
		// fix, so an unchanged latitude below can only come from the destroyed service.
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos()); // past the request's interval
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		settle(100);
		// Still the first fix's latitude: the 10.8 fix was never saved.
		assertEquals("10.79", ShipSSharePreference.getInstance(app).getStringValue("SHIPS_LAST_LAT", ""));
	}
}
