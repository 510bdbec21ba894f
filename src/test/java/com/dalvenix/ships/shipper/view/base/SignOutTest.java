/*
 * Checks signing out from the side menu of the main screen. It covers the stored login, this
 * device's push subscription on the stub server, and the login screen that comes up next. Each
 * test stores a login and reaches MainActivity. signOut then picks menu entry 6, waits for the
 * activity to finish and returns the intent it started.
 */
package com.dalvenix.ships.shipper.view.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.dalvenix.ships.shipper.AppTest;
import com.dalvenix.ships.shipper.R;
import com.dalvenix.ships.shipper.api.oauth.Token;
import com.dalvenix.ships.shipper.store.ShipSSharePreference;
import com.dalvenix.ships.shipper.view.activity.LoginActivity;
import com.dalvenix.ships.shipper.view.activity.ship.MainActivity;
import com.dalvenix.ships.shipper.view.fragment.MenuLeft;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SignOutTest extends AppTest {

	@Before
	public void device() {
		// Fixes the device id so the subscription check can look for "device-4" in the server's
		// list.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-4");
	}

	@Test
	public void signOutLeavesThePushSubscriptionAndTheNextStartShowsTheForm() throws Exception {
		Token token = storeLogin();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With a stored login the login screen finishes on its own; the activity it starts next
		// becomes the MainActivity below.
		waitUntil(login::isFinishing);
		assertTrue(http("GET", API + "stub/subscriptions", null, null).contains("\"deviceId\":\"device-4\""));

		// The main screen is built from the intent the login screen started.
		Intent next = signOut(Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get());
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// An empty list after sign out shows that this device's subscription is gone.
		assertEquals("200 []", http("GET", API + "stub/subscriptions", null, null));
		ShipSSharePreference preference = ShipSSharePreference.getInstance(app);
		assertFalse(preference.getLoginStatus());
		assertNull(preference.getAccessToken());
		// Sign out leaves a false login flag, no token and an empty username behind.
		assertEquals("", preference.getStringValue("SHIPS_USERNAME"));

		LoginActivity again = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		// A shown account field means the login form stays up instead of moving on to the main
		// screen again.
		assertTrue(shown(again.findViewById(R.id.editTextAccount)));
	}

	@Test
	public void aDeviceTheServerDoesNotKnowStillSignsOut() throws Exception {
		// No login screen ran here, so no subscription was registered for this device, yet sign
		// out must still finish and open the login screen.
		storeLogin();
		Intent next = signOut(Robolectric.buildActivity(MainActivity.class).setup().get());
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(ShipSSharePreference.getInstance(app).getLoginStatus());
	}

	private static Intent signOut(MainActivity main) throws Exception {
		// Opens the menu without animation so the item click reaches its list.
		main.getSlidingMenu().showMenu(false);
		((MenuLeft) main.getSupportFragmentManager().findFragmentById(R.id.menu_frame)).getListView().performItemClick(null, 6, 6);
		waitUntil(main::isFinishing);
		return shadowOf(main).getNextStartedActivity();
	}
}
