/*
 * Drives the Orders screen, side menu entry 1, a pager of running, finished and cancelled order
 * lists. openOrders signs in and opens the screen. list switches the pager tab and returns that
 * tab's list. ids, row and refresh read order ids, scroll a row into view and fire pull to
 * refresh. The tests cancel a running order with and without confirming, page and refresh the
 * finished list, open a cancelled order's detail, and hand a failed next page to the shared retry
 * check.
 */
package com.dalvenix.ships.shipper.view.fragment.ship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvenix.ships.shipper.AppTest;
import com.dalvenix.ships.shipper.R;
import com.dalvenix.ships.shipper.api.oauth.Token;
import com.dalvenix.ships.shipper.model.OrderModel;
import com.dalvenix.ships.shipper.view.activity.ship.DetailActivity;
import com.dalvenix.ships.shipper.view.activity.ship.MainActivity;
import com.dalvenix.ships.shipper.view.fragment.ship.sub.ListCancelBillingFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Menu entry "Orders": running, finished and cancelled orders, each paged and refreshed. */
public class BillingFragmentTest extends AppTest {

	/**
	 * Kept so the first test can pause, stop and destroy the activity at its end.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	/**
	 * Token from storeLogin, used to ask the server directly which state an order is in.
	 */
	private Token token;

	private void openOrders() throws Exception {
		token = storeLogin();
		main = (controller = Robolectric.buildActivity(MainActivity.class).setup()).get();
		// Waits for the home screen to be set up before the menu is used.
		waitUntil(() -> main.shipHomeFragment != null);
		ListView menu = ((ListFragment) main.getSupportFragmentManager().findFragmentById(R.id.menu_frame)).getListView();
		menu.performItemClick(menu.getChildAt(1), 1, 1);
		// Only the running tab's view is required here; the other tabs are reached later through
		// list.
		waitUntil(() -> main.shipBillingFragment != null && main.shipBillingFragment.shipListProcessBillingFragment != null
				&& main.shipBillingFragment.shipListProcessBillingFragment.getView() != null);
	}

	private ListView list(int tab) throws Exception {
		((ViewPager) main.findViewById(R.id.pagerReview)).setCurrentItem(tab, false);
		// A short pause lets the pager show the chosen page before its view is read.
		settle(100);
		// Tabs 0, 1 and 2 pick running, finished and cancelled; any other number falls to
		// cancelled.
		return (ListView) (tab == 0 ? main.shipBillingFragment.shipListProcessBillingFragment
				: tab == 1 ? main.shipBillingFragment.shipListCompleteBillingFragment
				: main.shipBillingFragment.shipListCancelBillingFragment).getView().findViewById(R.id.lsComposer);
	}

	/**
	 * Adapter items that are not OrderModel are skipped, so the result holds only order ids in
	 * adapter order.
	 */
	private static List<Integer> ids(ListView list) {
		List<Integer> ids = new ArrayList<>();
		for (int k = 0; k < list.getAdapter().getCount(); k++) {
			if (list.getAdapter().getItem(k) instanceof OrderModel) {
				ids.add(((OrderModel) list.getAdapter().getItem(k)).getId());
			}
		}
		return ids;
	}

	/**
	 * Scrolls position into view and maps it to a child index: with first visible position 3,
	 * position 5 is child 2.
	 */
	private static View row(ListView list, int position) throws Exception {
		list.setSelection(position);
		settle(100);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/**
	 * Reaches the layout's private listener by reflection and calls it as a pull gesture would.
	 */
	private static void refresh(ListView list) throws Exception {
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
	}

	/**
	 * Checks the newest dialog's message before returning it, so an unexpected dialog fails here.
	 */
	private static AlertDialog dialog(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		TextView text = dialog.findViewById(android.R.id.message);
		assertEquals(message, text.getText().toString());
		return dialog;
	}

	@Test
	public void runningOrderCancelledAfterConfirmFinishedAndCancelledLists() throws Exception {
		openOrders();
		ListView running = list(0);
		// The first page of running orders, in descending id order.
		waitUntil(() -> ids(running).equals(List.of(127, 126, 125)));

		// Row 1 is order 126; its cancel button asks for confirmation first.
		row(running, 1).findViewById(R.id.btnCancel).performClick();
		dialog("Bạn có chắc chắn muốn huỷ đơn hàng?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> ids(running).equals(List.of(127, 125)));
		// After confirming, the server lists order 126 under status -1.
		assertTrue(http("GET", "http://api.delivery-service.example/api/orders/state/?status=-1&page=1&size=10", null, token)
				.contains("\"id\":126,"));

		ListView finished = list(1);
		waitUntil(() -> ids(finished).size() == 10);
		// The first finished page is full at ten rows, 140 down to 131.
		assertEquals(List.of(140, 139, 138, 137, 136, 135, 134, 133, 132, 131), ids(finished));

		ListView cancelled = list(2);
		waitUntil(() -> ids(cancelled).size() > 0);
		// The cancelled tab may have loaded before the cancel; a refresh brings in 126 behind 142
		// and 141.
		refresh(cancelled);
		waitUntil(() -> ids(cancelled).equals(List.of(142, 141, 126)));

		// Row 2 is order 126, which reaches the detail screen as the ORDERID extra.
		cancelled.performItemClick(row(cancelled, 2), 2, 2);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(126, detail.getIntExtra("ORDERID", -1));

		// Once the screen is destroyed, no static field keeps its cancelled list (nor the activity).
		controller.pause().stop().destroy();
		assertNull(ListCancelBillingFragment.shipListCancelBillingFragment);
	}

	@Test
	public void pagingRefreshDeclinedAndRefusedCancel() throws Exception {
		openOrders();
		// Declining the confirm keeps the order running; a refused cancel shows the failure.
		ListView running = list(0);
		// Row 0 is order 127, the first of three.
		waitUntil(() -> ids(running).size() == 3);
		row(running, 0).findViewById(R.id.btnCancel).performClick();
		dialog("Bạn có chắc chắn muốn huỷ đơn hàng?").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// A decline changes nothing on screen to wait for, so a fixed pause comes before the
		// server is asked.
		settle(300);
		// 127 still listed under status 1 shows the decline sent no cancel.
		assertTrue(http("GET", "http://api.delivery-service.example/api/orders/state/?status=1&page=1&size=10", null, token)
				.contains("\"id\":127,"));
		// Aborting 127 directly on the server makes the app's cancel that follows fail.
		http("POST", "http://api.delivery-service.example/api/orders/127/abort", "", token);
		row(running, 0).findViewById(R.id.btnCancel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Passes only when the newest dialog is showing the failure text, not the earlier
		// confirmation.
		waitUntil(() -> {
			AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
			return shown.isShowing() && "Thao tác không thành công!".equals(
					((TextView) shown.findViewById(android.R.id.message)).getText().toString());
		});

		// Finished: the end of the first page brings the short second one, which ends paging.
		ListView finished = list(1);
		waitUntil(() -> ids(finished).size() == 10);
		// Scrolling to row 9, the last of the first page, asks for page 2.
		row(finished, 9);
		waitUntil(() -> ids(finished).size() == 12);
		assertEquals(List.of(130, 129), ids(finished).subList(10, 12));
		// Reaching row 11 loads nothing more: the short page ended paging, so the count stays 12
		// after the pause.
		row(finished, 11);
		settle(500);
		assertEquals(12, ids(finished).size());
		// A refresh asks again for every row shown, in one page.
		// (Called directly the refresh never shows the spinner: waitUntil waits for its answer.)
		refresh(finished);
		waitUntil(() -> !((SwipeRefreshLayout) finished.getParent()).isRefreshing());
		assertEquals(12, ids(finished).size());
	}

	@Test
	public void failedNextPageEndsWithTheScreen() throws Exception {
		openOrders();
		ListView finished = list(1);
		waitUntil(() -> ids(finished).size() == 10);
		// The scroll to row 9, which requests page 2, is the action passed to the shared retry
		// check.
		assertRetryEndsWithTheScreen(main, () -> row(finished, 9));
	}
}
