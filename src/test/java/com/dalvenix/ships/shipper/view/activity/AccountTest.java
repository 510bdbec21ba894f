/*
 * Checks the account screen. It is reached from side-menu position 4 and shows the signed-in
 * shipper's name, email and phone. Without a stored login, the load ends on the error panel with
 * the connection message. After a login is stored, the retry button moves to the loading panel and
 * then to the profile.
 */
package com.dalvenix.ships.shipper.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dalvenix.ships.shipper.AppTest;
import com.dalvenix.ships.shipper.R;
import com.dalvenix.ships.shipper.view.activity.ship.MainActivity;
import com.dalvenix.ships.shipper.view.fragment.MenuLeft;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AccountTest extends AppTest {

	@Test
	public void accountEntryShowsTheShippersProfile() throws Exception {
		storeLogin();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The menu is opened without animation, so it is already showing when its list item is
		// clicked.
		main.getSlidingMenu().showMenu(false);
		((MenuLeft) main.getSupportFragmentManager().findFragmentById(R.id.menu_frame)).getListView().performItemClick(null, 4, 4);
		// The click only records the intent; the test builds AccountActivity from that intent
		// itself, so any extras the menu set reach it.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());

		AccountActivity account = Robolectric.buildActivity(AccountActivity.class, next).setup().get();
		waitUntil(() -> shown(view(account, R.id.layoutInfo)));
		assertEquals("Trần Văn Bình", text(account, R.id.editTextAccount));
		assertEquals("shipper01@delivery.example", text(account, R.id.editTextEmail));
		assertEquals("0909000111", text(account, R.id.editTextPhoneNumber));
	}

	@Test
	public void failedLoadShowsTheErrorPanelAndRetryLoadsAgain() throws Exception {
		// No storeLogin here, so the profile request has no session and the screen must fall back
		// to its error panel.
		AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
		waitUntil(() -> shown(view(account, R.id.layoutError)));
		assertFalse(shown(view(account, R.id.layoutInfo)));
		assertFalse(shown(view(account, R.id.layoutLoading)));
		assertEquals("Có lỗi kết nối xảy ra! Vui lòng kiểm tra lại đường truyền!", text(account, R.id.errorAlert));

		storeLogin();
		view(account, R.id.refreshButton).performClick();
		// This is checked at once, before any wait, so the switch to the loading panel must happen
		// during the click itself.
		assertTrue(shown(view(account, R.id.layoutLoading)));
		assertFalse(shown(view(account, R.id.layoutError)));
		waitUntil(() -> shown(view(account, R.id.layoutInfo)));
		assertFalse(shown(view(account, R.id.layoutLoading)));
		assertEquals("shipper01@delivery.example", text(account, R.id.editTextEmail));
	}

	/**
	 * Reads the view's text as a string; a view at that id that is not a TextView fails with a
	 * ClassCastException.
	 */
	private static String text(AccountActivity account, int id) {
		return ((TextView) view(account, id)).getText().toString();
	}
}
