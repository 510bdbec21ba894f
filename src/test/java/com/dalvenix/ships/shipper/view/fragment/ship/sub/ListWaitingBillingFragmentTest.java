/*
 * Drives MainActivity through Robolectric to the Home pager's third page, where the
 * waiting-billing fragment lists the signed-in shipper's applied orders as loaded from the API
 * that AppTest serves. startMain must run first: it fills main, root and list, which ids and row
 * then read. ids turns the adapter into the ordered list of order ids, and row scrolls to a
 * position and returns its visible row. The tests cover withdrawing an order and opening its
 * detail, loading the next page at the list's end, a failed next page, and the empty-list hint
 * that clears after a retry.
 */
package com.dalvenix.ships.shipper.view.fragment.ship.sub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvenix.ships.shipper.AppTest;
import com.dalvenix.ships.shipper.R;
import com.dalvenix.ships.shipper.api.oauth.Token;
import com.dalvenix.ships.shipper.model.OrderModel;
import com.dalvenix.ships.shipper.view.activity.ship.DetailActivity;
import com.dalvenix.ships.shipper.view.activity.ship.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Home tab 3: the orders the shipper applied for, paged, withdrawn, opened. */
public class ListWaitingBillingFragmentTest extends AppTest {

	private MainActivity main;
	private View root;
	private ListView list;

	private void startMain() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The fragments are created after setup returns, so getView would be null here; the wait
		// covers the home fragment, its child and the child's view.
		waitUntil(() -> main.shipHomeFragment != null && main.shipHomeFragment.shipListWaitingBillingFragment != null
				&& main.shipHomeFragment.shipListWaitingBillingFragment.getView() != null);
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2, false);
		root = main.shipHomeFragment.shipListWaitingBillingFragment.getView();
		list = root.findViewById(R.id.lsComposer);
	}

	private List<Integer> ids() {
		// Adapter items that are not OrderModel are skipped, so the result holds only order ids,
		// in adapter order.
		List<Integer> ids = new ArrayList<>();
		for (int k = 0; k < list.getAdapter().getCount(); k++) {
			if (list.getAdapter().getItem(k) instanceof OrderModel) {
				ids.add(((OrderModel) list.getAdapter().getItem(k)).getId());
			}
		}
		return ids;
	}

	private View row(int position) throws Exception {
		list.setSelection(position);
		settle(100);
		// Children are indexed from the first visible row: for position 9 with first visible
		// position 4, child 5 is returned.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	@Test
	public void appliedOrdersWithdrawAndDetail() throws Exception {
		Token token = storeLogin();
		startMain();
		// The account's seed data starts with three applied orders, newest id first.
		waitUntil(() -> ids().equals(List.of(120, 116, 105)));
		assertTrue(shown(root.findViewById(R.id.textDescript)));

		// Row 1 is order 116; its cancel button withdraws the application and the list reloads
		// without it.
		row(1).findViewById(R.id.btnCancel).performClick();
		waitUntil(() -> ids().equals(List.of(120, 105)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Bạn đã hủy đăng ký nhận chuyển đơn hàng thành công!",
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// The trailing comma keeps a longer id such as 1160 from matching.
		assertFalse(http("GET", API + "api/shipper/orders/pending?page=1&size=10", null, token).contains("\"id\":116,"));

		View first = row(0);
		list.performItemClick(first, 0, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(120, detail.getIntExtra("ORDERID", -1));
		// The default of true makes the check fail unless the extra is actually set to false.
		assertFalse(detail.getBooleanExtra("FROM_NOTIFY", true));
	}

	/** Applies for ten more orders (thirteen in all), then shows the first page of ten. */
	private void startWithThirteenApplied() throws Exception {
		Token token = storeLogin();
		for (int id : new int[] {101, 102, 103, 104, 106, 107, 108, 109, 110, 111}) {
			http("POST", "http://api.delivery-service.example/api/shipper/orders/" + id + "/enroll", "", token);
		}
		startMain();
		// The page size is 10, so the first load shows ten of the thirteen.
		waitUntil(() -> ids().size() == 10);
	}

	@Test
	public void nextPageAtTheEndOfTheList() throws Exception {
		startWithThirteenApplied();
		assertEquals(List.of(120, 116, 111, 110, 109, 108, 107, 106, 105, 104), ids());
		// Row 9 is the last loaded row; reaching it requests page two, which holds the remaining
		// three.
		row(9);
		waitUntil(() -> ids().size() == 13);
		assertEquals(List.of(103, 102, 101), ids().subList(10, 13));
		// The short page ended the paging: reaching the end again asks for nothing more.
		row(12);
		// Gives any request that reaching the end might send time to complete before the count is
		// checked.
		settle(500);
		assertEquals(13, ids().size());
	}

	@Test
	public void failedNextPageEndsWithTheScreen() throws Exception {
		startWithThirteenApplied();
		// Scrolling to row 9 is the action that requests page two, handed to the shared check.
		assertRetryEndsWithTheScreen(main, () -> row(9));
	}

	@Test
	public void noAppliedOrdersShowTheHintUntilRetried() throws Exception {
		Token token = storeLogin();
		// Aborting the three seeded orders leaves the shipper with no applied order.
		for (int id : new int[] {105, 116, 120}) {
			http("POST", "http://api.delivery-service.example/api/orders/" + id + "/abort", "", token);
		}
		startMain();
		TextView error = root.findViewById(R.id.errorAlert);
		waitUntil(() -> shown(error));
		assertTrue(error.getText().toString().startsWith("Bạn chưa có đơn hàng nào đang chờ xác nhận từ Shop."));
		assertFalse(shown(root.findViewById(R.id.textDescript)));

		http("POST", "http://api.delivery-service.example/api/shipper/orders/101/enroll", "", token);
		root.findViewById(R.id.refreshButton).performClick();
		// Both conditions are awaited because the list is refilled and then made visible as
		// separate steps.
		waitUntil(() -> ids().equals(List.of(101)) && shown(list));
		assertFalse(shown(error));
	}
}
