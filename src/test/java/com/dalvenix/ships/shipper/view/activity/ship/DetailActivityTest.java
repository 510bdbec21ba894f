/*
 * Exercises the order detail screen and the route map it opens. open builds the screen for an
 * order id and a push flag, then waits for the loading panel to hide. Order 101 checks every
 * field, including a delivery time formatted from the server's own value, and then the call, SMS
 * and route actions. The route map's two markers, its distance from the Directions reply and its
 * camera fit are checked, and with the server stopped the distance stays empty. Order 106 has no
 * receiver phone, 102 shows the session error until a login is stored, and 9999 is not found.
 */
package com.dalvenix.ships.shipper.view.activity.ship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.dalvenix.ships.shipper.AppTest;
import com.dalvenix.ships.shipper.R;
import com.dalvenix.ships.shipper.utils.Utils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;

/** The order detail screen and its route map. */
public class DetailActivityTest extends AppTest {

	/**
	 * Replaced on every open; text and confirmAndNext act on the latest one.
	 */
	private DetailActivity detail;

	/**
	 * Waits only for the loading panel to hide, so it returns on success and on error alike.
	 */
	private void open(int orderId, boolean fromNotify) throws Exception {
		Intent intent = new Intent(app, DetailActivity.class).putExtra("ORDERID", orderId).putExtra("FROM_NOTIFY", fromNotify);
		detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		waitUntil(() -> !shown(view(detail, R.id.layoutLoading)));
	}

	private String text(int id) {
		return ((TextView) view(detail, id)).getText().toString();
	}

	/**
	 * Clicks an icon, checks the confirm dialog's message and accepts it. After 50 ms it returns
	 * the next started activity, or null if none was started.
	 */
	private Intent confirmAndNext(int icon, String message) throws Exception {
		view(detail, icon).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(50);
		return shadowOf(detail).getNextStartedActivity();
	}

	@Test
	public void detailCallsSmsAndRoute() throws Exception {
		storeLogin();
		open(101, false);
		assertTrue(shown(view(detail, R.id.layoutInfo)));
		// The three fees are joined with spaces for one comparison: 30.000 + 35.000 = 65.000, with
		// a dot as the thousands separator.
		assertEquals("30.000 VNĐ 35.000 VNĐ 65.000 VNĐ", text(R.id.txtShipFee) + " " + text(R.id.txtProductFee) + " " + text(R.id.txtTotalFee));
		assertEquals("Shop Hoa Mai", text(R.id.txtFromName));
		assertEquals("Nguyễn Văn An", text(R.id.txtToName));
		assertEquals("12 Lê Lợi, Quận 1, Hồ Chí Minh", text(R.id.txtFromPlace));
		assertEquals("45 Điện Biên Phủ, Bình Thạnh, Hồ Chí Minh", text(R.id.txtToPlace));
		assertEquals("Shop Hoa Mai 0901234567", text(R.id.txtOwnerName) + " " + text(R.id.txtPhoneNumber));
		assertEquals("Nguyễn Văn An - 0912345601", text(R.id.txtReceiveInfo));
		assertEquals("Để ở bảo vệ nếu vắng nhà", text(R.id.txtNote));
		// The first four characters ("200 ") are cut before parsing. The expected time comes from
		// the server's own value, parsed in the default time zone and formatted with
		// Utils.hmFormat, so the test does not depend on when it runs.
		String served = new JSONObject(http("GET", API + "api/shipper/orders/101", null, storeLogin()).substring(4)).getString("deliveryTime");
		assertEquals(Utils.hmFormat.format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(served)), text(R.id.txtTime));

		Intent call = confirmAndNext(R.id.iconPhoneShop, "Bạn có muốn gọi tới số 0901234567?");
		// The call is placed straight away with ACTION_CALL once confirmed, rather than opening
		// the dialer.
		assertEquals(Intent.ACTION_CALL + " tel:0901234567", call.getAction() + " " + call.getData());
		call = confirmAndNext(R.id.iconPhoneReceive, "Bạn có muốn gọi tới số 0912345601?");
		assertEquals("tel:0912345601", call.getDataString());
		// The email icon sends an SMS to the shop's number, with no confirm dialog.
		view(detail, R.id.iconEmailOwner).performClick();
		Intent sms = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO + " smsto:0901234567", sms.getAction() + " " + sms.getData());

		view(detail, R.id.buttonViewPath).performClick();
		Intent route = shadowOf(detail).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), route.getComponent().getClassName());
		MapActivity map = Robolectric.buildActivity(MapActivity.class, route).setup().get();
		GoogleMap google = ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMap();
		// Marker 0 is the Directions origin and marker 1 the destination, matching the query
		// below.
		assertEquals(2, google.getMarkers().size());
		assertEquals(new LatLng(10.7769, 106.7009), google.getMarkers().get(0).getPosition());
		assertEquals(new LatLng(10.801, 106.71), google.getMarkers().get(1).getPosition());
		// The same query the map sends; it is fetched here to learn the distance in metres the
		// stub returns.
		JSONObject directions = new JSONObject(http("GET", "https://maps.googleapis.com/maps/api/directions/json?origin=10.7769,106.7009&destination=10.801,106.71&sensor=false", null, null).substring(4));
		double metres = directions.getJSONArray("routes").getJSONObject(0).getJSONArray("legs").getJSONObject(0).getJSONObject("distance").getDouble("value");
		TextView distance = view(map, R.id.txtDistance);
		waitUntil(() -> distance.getText().length() > 0);
		// The shown text is textDistance formatted with kilometres, that is metres / 1000.
		assertEquals(map.getString(R.string.textDistance, metres / 1000), distance.getText().toString());
		// The camera on both places, fitted to the laid-out map (north-south span within its height, less padding).
		LatLng target = google.getCameraPosition().target;
		// The camera target lies strictly between the two places on both axes.
		assertTrue(target.latitude > 10.7769 && target.latitude < 10.801 && target.longitude > 106.7009 && target.longitude < 106.71);
		// The Mercator difference is a fraction of the world's height. At zoom 0 the world is 256
		// dp, so multiplying by density and 2^zoom gives pixels. The span must fit the map's
		// height less 160 px of padding. It must also exceed half that height, since one more zoom
		// level would double it. For example, a height of 800 needs a span between 320 and 641.
		double span = (mercator(10.801) - mercator(10.7769)) * 256 * app.getResources().getDisplayMetrics().density
				* Math.pow(2, google.getCameraPosition().zoom);
		int height = map.getFragmentManager().findFragmentById(R.id.map).getView().getHeight();
		assertTrue(height > 0 && span <= height - 160 + 1 && span > (height - 160) / 2.0);

		// With no answer from Directions the distance stays empty and the screen stays up.
		server("stop");
		// The server is restarted in finally so that later tests find it even if this assertion
		// fails.
		try {
			MapActivity offline = Robolectric.buildActivity(MapActivity.class, route).setup().get();
			// A request that never gets an answer has no condition to wait on, so a fixed 100 ms
			// pause is used.
			settle(100);
			assertEquals("", ((TextView) view(offline, R.id.txtDistance)).getText().toString());
		} finally {
			server("start");
		}
	}

	/**
	 * Mercator y as a fraction of the world: ln(tan(π/4 + φ/2)) / 2π. For 10.801 and 10.7769 the
	 * difference is about 6.81e-5, which is about 571 px at zoom 15 and density 1.
	 */
	private static double mercator(double latitude) {
		return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2)) / (2 * Math.PI);
	}

	@Test
	public void missingReceiverPhoneAndBack() throws Exception {
		storeLogin();
		open(106, false);
		assertEquals("Hoàng Thu Trang", text(R.id.txtReceiveInfo));
		view(detail, R.id.iconPhoneReceive).performClick();
		// With no receiver number, only a toast is shown and no intent is started.
		assertEquals(app.getString(R.string.alertCannotCallReceive), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(detail).getNextStartedActivity());
		// Without the push flag, back only finishes the screen.
		detail.onClickBack(null);
		assertTrue(detail.isFinishing());
		assertNull(shadowOf(detail).getNextStartedActivity());

		// Opened from a push, back leads to the main screen.
		open(106, true);
		detail.onClickBack(null);
		assertTrue(detail.isFinishing());
		// Opened from a push, back also starts MainActivity, so the user does not land outside the
		// app.
		assertEquals(MainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void errorPanelWithTheServersMessageAndRetry() throws Exception {
		// Not signed in: the server's refusal; once signed in, retry shows the order.
		open(102, false);
		// No login is stored yet, and open has returned because the loading panel hid in favour of
		// the error panel.
		assertTrue(shown(view(detail, R.id.layoutError)));
		assertFalse(shown(view(detail, R.id.layoutInfo)));
		assertEquals("Phiên đăng nhập không hợp lệ hoặc đã hết hạn. Vui lòng đăng nhập lại!", text(R.id.errorAlert));
		storeLogin();
		view(detail, R.id.refreshButton).performClick();
		waitUntil(() -> shown(view(detail, R.id.layoutInfo)));
		assertEquals("Lê Thị Hồng - 0912345602", text(R.id.txtReceiveInfo));

		// open builds a new screen; an unknown id brings back the server's message naming that
		// order.
		open(9999, false);
		assertEquals("Không tìm thấy đơn hàng #9999.", text(R.id.errorAlert));
	}
}
