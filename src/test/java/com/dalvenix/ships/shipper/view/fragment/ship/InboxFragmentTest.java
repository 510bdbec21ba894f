/*
 * Exercises the notification inbox, side menu entry 3, shown in a SwipeListView. openInbox signs
 * in, opens the entry and waits until rows are laid out. row and message read a visible row by
 * adapter position. The tests swipe a row open to delete it and tap rows that do or do not open an
 * order. They also load a second page, refresh, and bring up the error and empty panels by
 * swapping the stored token.
 */
package com.dalvenix.ships.shipper.view.fragment.ship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvenix.ships.shipper.AppTest;
import com.dalvenix.ships.shipper.R;
import com.dalvenix.ships.shipper.api.oauth.Token;
import com.dalvenix.ships.shipper.store.ShipSSharePreference;
import com.dalvenix.ships.shipper.view.activity.ship.DetailActivity;
import com.dalvenix.ships.shipper.view.activity.ship.MainActivity;
import com.dalvenix.ships.shipper.widgets.SwipeListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

public class InboxFragmentTest extends AppTest {

	/**
	 * Set by openInbox and read by every helper, so openInbox must run first.
	 */
	private MainActivity main;
	private SwipeListView list;

	/** Signed in, MainActivity opened, side menu entry 3 (Thông báo) chosen. */
	private Token openInbox() throws Exception {
		Token token = storeLogin();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A current fragment means the first screen is up and the menu can be used.
		waitUntil(() -> main.curFragment != null);
		ListView menu = ((ListFragment) main.getSupportFragmentManager().findFragmentById(R.id.menu_frame)).getListView();
		// A fresh view from the adapter is passed, so the click does not depend on the menu list
		// having laid out row 3.
		menu.performItemClick(menu.getAdapter().getView(3, null, menu), 3, 3);
		waitUntil(() -> main.shipInboxFragment != null && main.shipInboxFragment.swipeListView != null);
		list = main.shipInboxFragment.swipeListView;
		// Both adapter items and laid-out children are needed before any row can be read.
		waitUntil(() -> list.getAdapter().getCount() > 0 && list.getChildCount() > 0);
		return token;
	}

	private View row(int position) {
		// Adapter position to child index: with first visible 4, position 6 is child 2, so the row
		// must be on screen.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private String message(int position) {
		return ((TextView) row(position).findViewById(R.id.txtMessage)).getText().toString();
	}

	@Test
	public void swipeARowToDeleteItAndTapOneToOpenItsOrder() throws Exception {
		Token token = openInbox();
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("Bảo trì hệ thống", message(0));
		assertFalse(row(0).findViewById(R.id.txtClickDetail).isShown()); // BROADCAST: nothing to open
		row(0).findViewById(R.id.front).performClick();
		// Tapping a broadcast row starts no activity.
		assertNull(shadowOf(main).getNextStartedActivity());

		// Swipe the first row to the left: its Delete button shows.
		View front = row(0).findViewById(R.id.front);
		// Touches at the row's vertical middle so the whole gesture stays on row 0.
		float y = row(0).getTop() + row(0).getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Down at x 600, moves to 500 and 380, and up at 380: a 220 pixel drag to the left.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 500, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 380, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 380, y, 0));
		View delete = row(0).findViewById(R.id.deleteLayout);
		// The front view has slid left by the delete panel's width, within one pixel.
		assertEquals(-delete.getWidth(), front.getTranslationX(), 1);
		delete.performClick();
		// After the delete the count drops to 9 and the old second row moves to the top.
		waitUntil(() -> list.getAdapter().getCount() == 9);
		assertEquals("Đơn #126 đã được duyệt", message(0));
		// The server's first page no longer holds notification 1.
		assertFalse(http("GET", "http://api.delivery-service.example/api/notifications?page=1&size=20", null, token)
				.contains("\"id\":1,"));

		row(0).findViewById(R.id.front).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(126, detail.getIntExtra("ORDERID", 0));
	}

	@Test
	public void nextPageRefreshEmptyMessageAndErrorPanel() throws Exception {
		Token token = openInbox();
		// The last row asks for page 2 (3 more of the 13).
		list.setSelection(9);
		waitUntil(() -> list.getAdapter().getCount() == 13);
		// A refresh (back at the top) asks for page 1 again, with the server's changes.
		http("DELETE", API + "api/notifications/2", null, token);
		list.setSelection(0);
		refresh();
		waitUntil(() -> list.getAdapter().getCount() == 10);
		assertEquals("Đơn #127 đã được duyệt", message(1));

		View panel = main.shipInboxFragment.getView().findViewById(R.id.layoutError);
		TextView alert = main.shipInboxFragment.getView().findViewById(R.id.errorAlert);
		// A stored token whose access_token is "expired" makes the refresh fail, and the panel
		// shows the no-network text.
		ShipSSharePreference.getInstance(app).putStringValue("SHIPS_ACCESS_TOKEN", "{\"access_token\":\"expired\"}");
		refresh();
		waitUntil(() -> panel.isShown());
		assertEquals(main.getString(R.string.text_no_network), alert.getText().toString());

		// Empties the server's inbox of all 13 notifications.
		for (int id = 1; id <= 13; id++) {
			http("DELETE", API + "api/notifications/" + id, null, token);
		}
		// Stores the Token back as Gson JSON, the same form as the value it replaces.
		ShipSSharePreference.getInstance(app).putStringValue("SHIPS_ACCESS_TOKEN", new com.google.gson.Gson().toJson(token));
		main.shipInboxFragment.getView().findViewById(R.id.refreshButton).performClick();
		// With no notifications, the same panel shows the empty-inbox text instead.
		waitUntil(() -> main.getString(R.string.textInboxEmpty).equals(alert.getText().toString()));
		assertTrue(panel.isShown());
	}

	/** Pull to refresh: the refresh layout's listener, as a pull gesture calls it. */
	private void refresh() throws Exception {
		// Reaches the private listener by reflection and calls it without a real pull gesture.
		SwipeRefreshLayout layout = main.shipInboxFragment.getView().findViewById(R.id.swipeContainer);
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
	}
}
