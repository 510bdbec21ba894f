/*
 * Covers the login screen. Before each test, a known ANDROID_ID is set and the cached device id
 * cleared, so the device registered with the server is "device-4". A correct shipper login
 * finishes the screen, starts the main screen, fills preferences and subscribes the device. The
 * form checks the account, then the password, then its length, all locally. A wrong password and a
 * non-shipper account are refused by the server, leaving no token and no subscription. Missing
 * permissions keep the form hidden until both are granted, and a stored login skips straight to
 * the main screen.
 */
package com.dalvenix.ships.shipper.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvenix.ships.shipper.AppTest;
import com.dalvenix.ships.shipper.R;
import com.dalvenix.ships.shipper.store.ShipSSharePreference;
import com.dalvenix.ships.shipper.utils.ConfigUtility;
import com.dalvenix.ships.shipper.view.activity.ship.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTest {

	private static final String DEVICE = "device-4";

	@Before
	public void freshDevice() {
		// A phone has an ANDROID_ID; nothing has read it yet when the login screen starts.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
		// Clearing the static cache forces the next read to take the ANDROID_ID set above; a value
		// left over from an earlier test would otherwise be sent instead.
		ConfigUtility.deviceId = null;
	}

	@Test
	public void shipperSignsInAndMainShowsTheServersProvinces() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) view(login, R.id.editTextAccount)).setText(USER);
		((EditText) view(login, R.id.editTextPass)).setText(PASSWORD);
		view(login, R.id.btnLogin).performClick();
		// Login runs asynchronously; the screen finishing is the sign that it completed.
		waitUntil(login::isFinishing);

		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		ShipSSharePreference preference = ShipSSharePreference.getInstance(app);
		assertTrue(preference.getLoginStatus());
		assertEquals(USER, preference.getStringValue("SHIPS_USERNAME", ""));
		assertEquals("0909000111", preference.getStringValue("SHIPS_PHONE_NUMBER_FROM", ""));
		assertTrue(preference.getAccessToken().contains("access_token"));
		// The registration id saved in preferences must be the very device token the server
		// received.
		assertSubscribed(preference.getDooRegistrationId());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		Spinner spinner = view(main, R.id.spinnerState);
		waitUntil(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 0);
		// The spinner holds the four provinces the stub server returns.
		assertEquals(4, spinner.getAdapter().getCount());
		assertEquals("Hồ Chí Minh", ((TextView) view(main, R.id.textCityFilter)).getText().toString());
	}

	@Test
	public void formChecksInOrderAndOnlyTheShippersRoleGetsIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// An account of three spaces counts as empty, so the account is trimmed before the check.
		// Each alert is read right after the click.
		assertAlert(login, "   ", "", R.string.text_empty_account);
		assertAlert(login, USER, "", R.string.text_empty_password);
		// A five-character password passes the empty check but breaks the length rule.
		assertAlert(login, USER, "12345", R.string.text_password_noti);

		type(login, USER, "654321");
		// The last two refusals come back from a request, so they are waited for and read from
		// toasts, not from dialogs.
		waitUntil(() -> app.getString(R.string.alertLoginFail).equals(ShadowToast.getTextOfLatestToast()));
		type(login, "shop01", PASSWORD);
		// shop01 uses the right password but is refused as an invalid account, and the screen
		// stays open.
		waitUntil(() -> app.getString(R.string.alertInvalidAccount).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		ShipSSharePreference preference = ShipSSharePreference.getInstance(app);
		assertFalse(preference.getLoginStatus());
		assertNull(preference.getAccessToken());
		// The stub replies "200 []": status, then an empty list, so neither refused attempt
		// subscribed a device.
		assertEquals("200 []", http("GET", API + "stub/subscriptions", null, null));
	}

	@Test
	public void permissionsAreAskedAndAStoredLoginSkipsTheForm() throws Exception {
		String[] both = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION};
		// Both permissions are denied before the screen starts, so it has to ask for them.
		shadowOf(app).denyPermissions(both);
		LoginActivity refused = Robolectric.buildActivity(LoginActivity.class).setup().get();
		ShadowActivity.PermissionsRequest asked = shadowOf(refused).getLastRequestedPermission();
		assertEquals(2, asked.requestedPermissions.length);
		// A null view means the form was never inflated while permissions are pending.
		assertNull(view(refused, R.id.editTextAccount));
		// One grant and one denial are enough to make the screen finish.
		refused.onRequestPermissionsResult(asked.requestCode, both,
				new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
		assertTrue(refused.isFinishing());

		// The shadow app still denies both permissions here; only the delivered result with both
		// granted makes the form appear.
		LoginActivity granted = Robolectric.buildActivity(LoginActivity.class).setup().get();
		granted.onRequestPermissionsResult(asked.requestCode, both,
				new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		assertTrue(shown(view(granted, R.id.editTextAccount)));

		shadowOf(app).grantPermissions(both);
		storeLogin();
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With permissions granted and a stored login, the form is never inflated; the screen
		// finishes and forwards to the main screen once the login resolves.
		assertNull(view(again, R.id.editTextAccount));
		waitUntil(again::isFinishing);
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertSubscribed(ShipSSharePreference.getInstance(app).getDooRegistrationId());
	}

	/**
	 * Reads the stub's subscription list and checks, by substring, for the user, the device id set
	 * in freshDevice and the given token. The whole body serves as the failure message.
	 */
	private void assertSubscribed(String registrationId) throws Exception {
		String subscriptions = http("GET", API + "stub/subscriptions", null, null);
		assertTrue(subscriptions, subscriptions.contains("\"userName\":\"" + USER + "\""));
		assertTrue(subscriptions, subscriptions.contains("\"deviceId\":\"" + DEVICE + "\""));
		assertTrue(subscriptions, subscriptions.contains("\"deviceToken\":\"" + registrationId + "\""));
	}

	/**
	 * Fills both fields and clicks login without waiting, so callers wait for whatever result they
	 * expect.
	 */
	private static void type(LoginActivity login, String account, String password) {
		((EditText) view(login, R.id.editTextAccount)).setText(account);
		((EditText) view(login, R.id.editTextPass)).setText(password);
		view(login, R.id.btnLogin).performClick();
	}

	/**
	 * Reads the latest alert dialog right after the click, so it suits only checks that show their
	 * dialog during the click.
	 */
	private void assertAlert(LoginActivity login, String account, String password, int message) {
		type(login, account, password);
		assertEquals(app.getString(message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
