/*
 * Exercises ShipMapFragment on Home's map tab through the GoogleMap test hooks clickMarker,
 * clickInfoWindow and getMarkers. openMap stores a login and an optional last position, builds
 * MainActivity, then waits for the MapFragment and for the expected number of markers, since
 * markers arrive only after the shops load. The helpers find markers by exact coordinates, views
 * inside the ShipMapFragment, the pager's first card, and a marker's drawable id. The tests check
 * the camera with and without a saved position, accepting and withdrawing a shop's order, marker
 * icons and the timed refresh, the call or SMS choice, and the error panel.
 */
package com.dalvenix.ships.shipper.view.fragment.ship.sub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalvenix.ships.shipper.AppTest;
import com.dalvenix.ships.shipper.R;
import com.dalvenix.ships.shipper.api.oauth.Token;
import com.dalvenix.ships.shipper.store.ShipSSharePreference;
import com.dalvenix.ships.shipper.view.activity.ship.MainActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;

public class ShipMapFragmentTest extends AppTest {

	/**
	 * Kept so a test can drive the activity through pause, stop and destroy.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private GoogleMap map;

	/** Signed in with a saved position (or none), MainActivity opened on Home's map tab. */
	private Token openMap(String lat, String lng, int markers) throws Exception {
		Token token = storeLogin();
		if (lat != null) {
			ShipSSharePreference.getInstance(app).putStringValue("SHIPS_LAST_LAT", lat);
			ShipSSharePreference.getInstance(app).putStringValue("SHIPS_LAST_LNG", lng);
		}
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		// The MapFragment is found through the platform fragment manager, while mapFragment finds
		// ShipMapFragment through the support manager.
		waitUntil(() -> main.getFragmentManager().findFragmentById(R.id.map) != null);
		map = ((MapFragment) main.getFragmentManager().findFragmentById(R.id.map)).getMap();
		waitUntil(() -> map.getMarkers().size() == markers);
		return token;
	}

	@Test
	public void shopsAroundShowTheirOrdersToAcceptAndCancel() throws Exception {
		Token token = openMap("10.78", "106.70", 7); // six shops within 10 km and the shipper
		CameraPosition camera = map.getCameraPosition();
		assertEquals(10.78, camera.target.latitude, 1e-9);
		assertEquals(106.70, camera.target.longitude, 1e-9);
		// With a saved position the camera centres on it at zoom 13.
		assertEquals(13, camera.zoom, 0);

		map.clickMarker(marker(10.7769, 106.7009)); // shop01, 14 open orders
		assertEquals("Shop Hoa Mai", text(R.id.txtName));
		assertEquals("0901234567", text(R.id.txtPhone));
		ViewPager pager = inMap(R.id.pagerOrder);
		assertTrue(shown(inMap(R.id.layoutOrder)));
		// The pager holds one page per open order of the shop.
		assertEquals(14, pager.getAdapter().getCount());
		// Pager pages exist only after layout, so firstCard returns null until then.
		waitUntil(() -> firstCard(pager) != null);

		Button accept = firstCard(pager).findViewById(R.id.btnControl);
		assertEquals("Nhận đơn", accept.getText().toString());
		accept.performClick();
		closeAlert(main.getString(R.string.textRegisterOrderSuccess));
		// The reload keeps the shop's cards open, now with the order applied for.
		waitUntil(() -> "Hủy".equals(((Button) firstCard(pager).findViewById(R.id.btnControl)).getText().toString()));
		assertTrue(shown(inMap(R.id.layoutOrder)));
		assertTrue(http("GET", API + "api/shipper/orders/pending?page=1&size=10", null, token).contains("\"id\":114"));

		((Button) firstCard(pager).findViewById(R.id.btnControl)).performClick();
		closeAlert(main.getString(R.string.textCancelOrderSuccess));
		waitUntil(() -> "Nhận đơn".equals(((Button) firstCard(pager).findViewById(R.id.btnControl)).getText().toString()));
		assertFalse(http("GET", API + "api/shipper/orders/pending?page=1&size=10", null, token).contains("\"id\":114"));
	}

	@Test
	public void markersByVipLevelAndOrdersAndTheMapRefreshesOnTheServersCycle() throws Exception {
		Token token = openMap("10.78", "106.70", 7);
		// Icons follow VIP level and whether the shop has orders, with the shipper's own icon for
		// the saved position.
		assertEquals(R.drawable.my_marker_shipper, icon(marker(10.78, 106.70)));
		assertEquals(R.drawable.marker_shop_has_order, icon(marker(10.7769, 106.7009))); // VIP 3, orders
		assertEquals(R.drawable.marker_shop_non_vip_has_order, icon(marker(10.7794, 106.688)));
		assertEquals(R.drawable.marker_shop_noorder, icon(marker(10.799, 106.68))); // not VIP, none
		assertEquals(R.drawable.marker_shop_vip_2, icon(marker(10.7825, 106.7055))); // VIP 2, none

		// The first poll follows the load at once and redraws the markers.
		Marker first = map.getMarkers().get(0);
		// The poll removes and re-adds markers, so the captured object leaving the list shows that
		// a redraw happened.
		waitUntil(() -> !map.getMarkers().contains(first));
		http("POST", API + "api/locations", "latitude=10.79&longitude=106.71", token);
		// Not yet after 20 s (the server's updateCycle is 30 s) ...
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		settle(1500);
		assertNotNull(marker(10.78, 106.70));
		// ... but at 30 s the shipper's marker moves to the position the server now holds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		waitUntil(() -> marker(10.79, 106.71) != null);
		// The count stays at 7, so the moved shipper marker replaced the old one instead of being
		// added.
		assertEquals(7, map.getMarkers().size());

		// Once the screen is gone the map polls no more.
		ShipMapFragment fragment = mapFragment(main);
		controller.pause().stop().destroy();
		// After destroy, no position update may remain queued on the handler.
		assertFalse(fragment.updatePositionHandler.hasCallbacks(fragment.updatePositionRunable));
	}

	@Test
	public void tappingMarkersFillsTheWindowAndOffersCallOrSms() throws Exception {
		openMap("10.78", "106.70", 7);
		Marker shop = marker(10.7769, 106.7009);
		map.clickMarker(shop);
		map.clickInfoWindow(shop);
		AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.textChoseContactType), shadowOf(pick).getMessage().toString());
		// The negative button is the call choice; it starts ACTION_CALL with the shop's number.
		pick.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "Gọi điện"
		// Runs the work posted by the click so that the started intent is recorded.
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0901234567", call.getDataString());
		map.clickInfoWindow(shop);
		// The positive button is the SMS choice, giving an smsto: address.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("smsto:0901234567", shadowOf(main).getNextStartedActivity().getDataString());
		// Kept so the later checks can prove that no new dialog opened.
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();

		// A shop without a phone offers nothing; one without orders closes the open cards.
		map.clickMarker(marker(10.799, 106.68));
		assertEquals("Điện Thoại Minh Phát", text(R.id.txtName));
		assertFalse(shown(inMap(R.id.layoutPhone)));
		map.clickInfoWindow(marker(10.799, 106.68));
		assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
		// Closing the cards happens after the shop loads, so time is given before the check.
		settle(1000);
		assertFalse(shown(inMap(R.id.layoutOrder)));

		// The shipper's own marker shows the shipper and offers nothing either.
		map.clickMarker(marker(10.78, 106.70));
		assertEquals("Trần Văn Bình", text(R.id.txtName));
		map.clickInfoWindow(marker(10.78, 106.70));
		assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
		// The earlier intents were already taken by getNextStartedActivity, so null means nothing
		// new was started.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void withoutAPositionTheCameraFitsAllShopsAndAFailureShowsTheErrorPanel() throws Exception {
		// Nine markers: every shop and no shipper marker.
		openMap(null, null, 9); // every shop, no shipper position
		CameraPosition camera = map.getCameraPosition();
		// Bounds 10.738..21.0362 N, 105.7906..108.224 E on a 720 x 965 px map: zoom 6 fits the latitudes.
		assertEquals((10.738 + 21.0362) / 2, camera.target.latitude, 1e-9);
		assertEquals((105.7906 + 108.224) / 2, camera.target.longitude, 1e-9);
		assertEquals(6, camera.zoom, 0);

		// The session has expired: the map shows the server's message.
		ShipSSharePreference.getInstance(app).putStringValue("SHIPS_ACCESS_TOKEN", "{\"access_token\":\"expired\"}");
		// A fresh activity reads the expired token, so its map load fails.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitUntil(() -> mapFragment(again) != null && shown(mapFragment(again).getView().findViewById(R.id.layoutError)));
		assertEquals("Phiên đăng nhập không hợp lệ hoặc đã hết hạn. Vui lòng đăng nhập lại!",
				((TextView) mapFragment(again).getView().findViewById(R.id.errorAlert)).getText().toString());
	}

	private static ShipMapFragment mapFragment(MainActivity activity) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			// Only a fragment with a view is returned; null until one exists, which the waits
			// depend on.
			if (f instanceof ShipMapFragment && f.getView() != null) {
				return (ShipMapFragment) f;
			}
		}
		return null;
	}

	private Marker marker(double lat, double lng) {
		for (Marker m : map.getMarkers()) {
			// Exact double equality: the coordinates must be passed exactly as the server returns
			// them.
			if (m.getPosition().latitude == lat && m.getPosition().longitude == lng) {
				return m;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T inMap(int id) {
		// The unchecked cast fails at the caller's assignment if the view has another type.
		return (T) mapFragment(main).getView().findViewById(id);
	}

	private String text(int id) {
		return ((TextView) inMap(id)).getText().toString();
	}

	/** The card of the pager's first page (the leftmost one). */
	private static View firstCard(ViewPager pager) {
		View first = null;
		// Child order need not follow page order, so the child with the smallest left edge is the
		// first page; with no children the result is null.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (first == null || pager.getChildAt(i).getLeft() < first.getLeft()) {
				first = pager.getChildAt(i);
			}
		}
		return first;
	}

	/** Waits for the alert with this message and closes it. */
	private void closeAlert(String message) throws Exception {
		// String.valueOf turns a null message into "null" instead of throwing, and only a showing
		// dialog with exactly this message counts.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the button click before the test continues.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The drawable a marker was drawn with (the map stand-in keeps it in its descriptor). */
	private static int icon(Marker marker) throws Exception {
		// Reads the private icon field, then the resId of its descriptor; if either field is
		// absent, NoSuchFieldException is thrown.
		Field icon = Marker.class.getDeclaredField("icon");
		icon.setAccessible(true);
		Object descriptor = icon.get(marker);
		Field resId = descriptor.getClass().getDeclaredField("resId");
		resId.setAccessible(true);
		return resId.getInt(descriptor);
	}
}
