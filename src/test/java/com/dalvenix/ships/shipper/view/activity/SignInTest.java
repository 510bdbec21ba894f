package com.dalvenix.ships.shipper.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvenix.ships.shipper.AppTest;
import com.dalvenix.ships.shipper.R;
import com.dalvenix.ships.shipper.store.ShipSSharePreference;
import com.dalvenix.ships.shipper.view.activity.ship.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SignInTest extends AppTest {

	@Test
	public void shipperSignsInAndMainShowsTheServersProvinces() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) view(login, R.id.editTextAccount)).setText(USER);
		((EditText) view(login, R.id.editTextPass)).setText(PASSWORD);
		view(login, R.id.btnLogin).performClick();
		waitUntil(login::isFinishing);

		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(USER, ShipSSharePreference.getInstance(app).getStringValue("SHIPS_USERNAME", ""));

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		Spinner spinner = view(main, R.id.spinnerState);
		waitUntil(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 0);
		assertEquals(4, spinner.getAdapter().getCount());
		assertEquals("Hồ Chí Minh", ((TextView) view(main, R.id.textCityFilter)).getText().toString());
	}
}
