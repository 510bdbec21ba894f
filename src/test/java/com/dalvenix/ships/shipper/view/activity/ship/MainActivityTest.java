/*
 * Tests the main screen after a stored login. It covers the province spinner and city filter,
 * which reload the district groups of the all-orders tab and are kept across starts. It also
 * covers the retry-or-quit dialog while the server is down, including failures that arrive after
 * the screen is destroyed. The side menu's daily figures and screen switching, search, double back
 * to quit and the GPS-off prompt are tested too. GlobalValue.listProcinces is set to null before a
 * later start in the same test, so that start loads the provinces again.
 */
package com.dalvenix.ships.shipper.view.activity.ship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvenix.ships.shipper.AppTest;
import com.dalvenix.ships.shipper.R;
import com.dalvenix.ships.shipper.model.DistrictWithOrder;
import com.dalvenix.ships.shipper.store.GlobalValue;
import com.dalvenix.ships.shipper.view.activity.AccountActivity;
import com.dalvenix.ships.shipper.view.activity.SettingActivity;
import com.dalvenix.ships.shipper.view.fragment.MenuLeft;
import com.dalvenix.ships.shipper.view.fragment.ship.BillingFragment;
import com.dalvenix.ships.shipper.view.fragment.ship.GrapthFragment;
import com.dalvenix.ships.shipper.view.fragment.ship.HomeFragment;
import com.dalvenix.ships.shipper.view.fragment.ship.InboxFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivityTest extends AppTest {

	/**
	 * The district groups, in display order, for the default city.
	 */
	private static final List<String> HCM = Arrays.asList("Quận 1", "Quận 3", "Bình Thạnh", "Quận 7");

	/** Starts the main screen as the app does after a stored login and waits for the provinces. */
	private static MainActivity start() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Spinner spinner = view(main, R.id.spinnerState);
		// A non-empty adapter marks the provinces as loaded; the orders tab may still be loading.
		waitUntil(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 0);
		return main;
	}

	/** District names the all-orders tab shows once it has loaded (null while it loads). */
	private static List<String> districts(MainActivity main) {
		// Returns null while the tab has no view or its swipe spinner is refreshing, so waits
		// compare only finished lists; a loaded tab with no groups gives an empty list.
		View tab = main.shipHomeFragment.shipListAllOrderFragment.getView();
		if (tab == null || ((SwipeRefreshLayout) tab.findViewById(R.id.swipeContainer)).isRefreshing()) {
			return null;
		}
		ExpandableListAdapter adapter = ((ExpandableListView) tab.findViewById(R.id.lvExp)).getExpandableListAdapter();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			names.add(((DistrictWithOrder) adapter.getGroup(i)).getDistrictName());
		}
		return names;
	}

	/** The showing dialog with this message, or null. */
	private static AlertDialog dialog(String message) {
		// Scans every shown dialog, not just the latest, so the one wanted is found even when
		// another was shown after it. String.valueOf turns a missing message into "null", which
		// never matches.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && d.isShowing()
					&& message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	private static void back(MainActivity main) {
		// Calls onKeyDown directly with a back key-down, the path the screen's quit and search
		// handling is tested through.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void chosenCityIsKeptAcrossStartsAndReloadsAllOrders() throws Exception {
		storeLogin();
		MainActivity main = start();
		TextView city = view(main, R.id.textCityFilter);
		// Before any choice, the filter shows the defaultCity resource.
		assertEquals(app.getString(R.string.defaultCity), city.getText().toString());
		waitUntil(() -> HCM.equals(districts(main)));

		((Spinner) view(main, R.id.spinnerState)).setSelection(1);
		waitUntil(() -> Arrays.asList("Hoàn Kiếm", "Cầu Giấy").equals(districts(main)));
		assertEquals("Hà Nội", city.getText().toString());

		// With the provinces cleared, the second start must load them again, and the city has to
		// come from the stored choice.
		GlobalValue.listProcinces = null;
		MainActivity again = start();
		assertEquals("Hà Nội", ((TextView) view(again, R.id.textCityFilter)).getText().toString());
		waitUntil(() -> Arrays.asList("Hoàn Kiếm", "Cầu Giấy").equals(districts(again)));
	}

	@Test
	public void failedLoadOffersQuitOrRetry() throws Exception {
		storeLogin();
		// The server is stopped before the screen is built, so its first loads fail.
		server("stop");
		try {
			// The server cannot be reached: neither the provinces nor the day report load.
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			String error = app.getString(R.string.text_error);
			waitUntil(() -> dialog(error) != null);
			AlertDialog retry = dialog(error);
			assertEquals(app.getString(R.string.retry), retry.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
			assertEquals(app.getString(R.string.quitApp), retry.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
			assertEquals(app.getString(R.string.TEXT_UPDATE_ERROR),
					((TextView) view(main, R.id.textViewTotalShip)).getText().toString());
			// The home fragment is never created while the loads fail.
			assertNull(main.shipHomeFragment);

			server("start");
			storeLogin(); // the restarted server knows no earlier token
			// Retry runs the loads again against the restarted server.
			retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitUntil(() -> main.shipHomeFragment != null && HCM.equals(districts(main)));
			assertFalse(main.isFinishing());

			server("stop");
			GlobalValue.listProcinces = null;
			// The provinces are cleared again so this start really requests them and fails.
			MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
			waitUntil(() -> dialog(error) != null);
			dialog(error).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			waitUntil(other::isFinishing);
			// Closed before the failures come back: they reach a menu no longer attached.
			List<Runnable> held = new ArrayList<>();
			// Tasks are held instead of run, the screen is destroyed, and each task is then run
			// with the main looper idled. Their failures are thus delivered after destroy, and the
			// test passes if that throws nothing.
			ShadowPausedAsyncTask.overrideExecutor(held::add);
			Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
			while (!held.isEmpty()) {
				held.remove(0).run();
				shadowOf(Looper.getMainLooper()).idle();
			}
		} finally {
			server("start");
		}
	}

	@Test
	public void sideMenuShowsTodayAndSwitchesScreens() throws Exception {
		// The day report is fetched directly for the expected numbers; substring(4) strips "200 ".
		JSONObject today = new JSONObject(http("GET", "https://api.delivery.example/api/reports/today", null, storeLogin())
				.substring(4));
		MainActivity main = start();
		view(main, R.id.btnSideBar).performClick();
		settle(100);
		assertTrue(main.getSlidingMenu().isMenuShowing());
		MenuLeft menu = (MenuLeft) main.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
		ListView list = menu.getListView();
		// Child 1 is the entry whose badge shows today's order count.
		TextView badge = list.getChildAt(1).findViewById(R.id.textNumber);
		waitUntil(() -> badge.isShown());
		assertEquals(today.getInt("orders") + "", badge.getText().toString());
		// ROOT groups with commas, which become dots: 1234567 gives "1,234,567", then "1.234.567
		// VNĐ".
		assertEquals(String.format(java.util.Locale.ROOT, "%,d VNĐ", today.getInt("total")).replace(',', '.'),
				((TextView) view(main, R.id.textViewTotalShip)).getText().toString());

		// Entry position → screen; Home shows the city filter and the search icon, the others the logo.
		Object[][] entries = {{2, GrapthFragment.class}, {1, BillingFragment.class}, {3, InboxFragment.class},
				{0, HomeFragment.class}};
		for (Object[] entry : entries) {
			int position = (Integer) entry[0];
			// The menu is reopened before each click, because a pick closes it.
			main.getSlidingMenu().showMenu(true);
			list.performItemClick(list.getChildAt(position), position, position);
			settle(100);
			assertEquals(entry[1], main.curFragment.getClass());
			assertTrue(main.curFragment.isVisible());
			assertFalse(main.getSlidingMenu().isMenuShowing());
			boolean home = position == 0;
			assertEquals(home, view(main, R.id.layoutSpinnerCityFilter).isShown());
			assertEquals(home, view(main, R.id.buttonHeaderRight).isShown());
			assertEquals(!home, view(main, R.id.iconHeader).isShown());
			// Exactly one entry is highlighted, the one just picked.
			for (int i = 0; i < menu.adapter.getCount(); i++) {
				assertEquals(i == position, menu.adapter.getItem(i).isSelected());
			}
		}
		// Account and Settings open their own screens and keep the highlight.
		list.performItemClick(list.getChildAt(4), 4, 4);
		assertEquals(AccountActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(list.getChildAt(5), 5, 5);
		assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Account and Settings leave the highlight on Home, the last screen picked in the loop.
		assertTrue(menu.adapter.getItem(0).isSelected());
	}

	@Test
	public void searchFiltersAllOrdersAndQuittingClearsIt() throws Exception {
		storeLogin();
		MainActivity main = start();
		waitUntil(() -> HCM.equals(districts(main)));
		view(main, R.id.buttonHeaderRight).performClick();
		// 400 ms gives the header time to switch to the search bar before visibility is checked.
		settle(400);
		assertTrue(view(main, R.id.layoutSearch).isShown());
		assertFalse(view(main, R.id.layoutSpinnerCityFilter).isShown());

		EditText field = view(main, R.id.editTextSearch);
		field.setText(" Lý Tự Trọng ");
		// Both key-down and key-up are sent; the stored keySearch is the trimmed text.
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals("Lý Tự Trọng", main.keySearch);
		// Only the districts that have a matching order remain.
		waitUntil(() -> Arrays.asList("Quận 1", "Bình Thạnh").equals(districts(main)));

		view(main, R.id.btnQuitSearch).performClick();
		assertEquals("", main.keySearch);
		assertEquals("", field.getText().toString());
		assertFalse(view(main, R.id.layoutSearch).isShown());
		assertTrue(view(main, R.id.layoutSpinnerCityFilter).isShown());
		waitUntil(() -> HCM.equals(districts(main)));

		// Back while searching only leaves the search.
		view(main, R.id.buttonHeaderRight).performClick();
		field.setText("Hoàng Diệu");
		back(main);
		assertEquals("", field.getText().toString());
		assertFalse(view(main, R.id.layoutSearch).isShown());
		assertFalse(main.isFinishing());
		// No toast, so this back press was taken by the search and does not count toward quitting.
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void backTwiceWithinTwoSecondsQuits() throws Exception {
		storeLogin();
		MainActivity main = start();
		// Keys other than back are left to the system (the volume keys, say).
		assertFalse(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		back(main);
		assertEquals(app.getString(R.string.pressBackToQuit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		Thread.sleep(2600); // well past the 2 s window; the next press follows at once
		back(main);
		// A press after the window starts over and shows a second toast, without finishing.
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(main.isFinishing());
		back(main);
		// The third press falls within two seconds of the second, so the screen finishes.
		assertTrue(main.isFinishing());
	}

	@Test
	public void gpsOffOffersLocationSettings() throws Exception {
		// GPS is turned off before the screen starts, so its start-up check prompts.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		storeLogin();
		MainActivity main = start();
		AlertDialog gps = dialog(app.getString(R.string.textTurnGpsOn));
		gps.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(50);
		Intent next;
		// Drains the recorded starts until the settings intent. If none is found, next ends as
		// null and the assertion below throws, which fails the test.
		while ((next = shadowOf(main).getNextStartedActivity()) != null
				&& !Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(next.getAction())) {
			// skip the service and other starts
		}
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next.getAction());
	}
}
