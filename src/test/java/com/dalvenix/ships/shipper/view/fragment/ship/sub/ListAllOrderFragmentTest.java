/*
 * Tests the all-orders list of the home screen, an ExpandableListView whose groups are districts
 * holding their orders. startMain signs in and waits for groups. ids lists a group's order ids,
 * and row scrolls a group or child into view through packed and flat positions. dialogMessage and
 * error read the shown dialog or error panel and return "" when nothing shows. The tests cover
 * expanding, load more, accepting, search, an empty province, pull to refresh and a refused second
 * accept.
 */
package com.dalvenix.ships.shipper.view.fragment.ship.sub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvenix.ships.shipper.AppTest;
import com.dalvenix.ships.shipper.R;
import com.dalvenix.ships.shipper.adapter.ListAllOrderAdapter;
import com.dalvenix.ships.shipper.model.OrderModel;
import com.dalvenix.ships.shipper.view.activity.ship.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Home tab 2: the province's districts with their first orders, paging inside a district, accepting. */
public class ListAllOrderFragmentTest extends AppTest {

	/**
	 * Set by startMain; every helper reads them, so startMain runs first.
	 */
	private MainActivity main;
	private ExpandableListView list;
	private ListAllOrderAdapter adapter;

	private void startMain() throws Exception {
		storeLogin();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitUntil(() -> main.shipHomeFragment != null && main.shipHomeFragment.shipListAllOrderFragment != null
				&& main.shipHomeFragment.shipListAllOrderFragment.getView() != null);
		list = main.shipHomeFragment.shipListAllOrderFragment.getView().findViewById(R.id.lvExp);
		// Taken once and reused: later group changes are read through this same adapter.
		adapter = (ListAllOrderAdapter) list.getExpandableListAdapter();
		waitUntil(() -> adapter.getGroupCount() > 0);
	}

	private List<Integer> ids(int group) {
		List<Integer> ids = new ArrayList<>();
		for (int k = 0; k < adapter.getChildrenCount(group); k++) {
			ids.add(adapter.getChild(group, k).getId());
		}
		return ids;
	}

	/** Scrolls the row of a group (child -1) or of a child into view and returns it. */
	private View row(int group, int child) throws Exception {
		// A packed position holds group and child in one long; the flat position counts expanded
		// children, so with group 0 open on three children, group 1 is flat row 4.
		long packed = child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
				: ExpandableListView.getPackedPositionForChild(group, child);
		int flat = list.getFlatListPosition(packed);
		list.setSelection(flat);
		settle(100);
		return list.getChildAt(flat - list.getFirstVisiblePosition());
	}

	private void clickGroup(int group) throws Exception {
		View row = row(group, -1);
		// The group index is passed as the item id.
		list.performItemClick(row, list.getPositionForView(row), group);
	}

	private static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns "" while no dialog is showing, so waitUntil can keep polling for a message.
		return dialog != null && dialog.isShowing()
				? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : "";
	}

	private String error() {
		View root = main.shipHomeFragment.shipListAllOrderFragment.getView();
		// Returns "" while the error panel is hidden, otherwise its text.
		return shown(root.findViewById(R.id.layoutError)) ? ((TextView) root.findViewById(R.id.errorAlert)).getText().toString() : "";
	}

	@Test
	public void districtsExpandLoadMoreAndAccept() throws Exception {
		startMain();
		// Four districts; only the first is open from the start, with its first three orders.
		assertEquals(4, adapter.getGroupCount());
		assertEquals("Quận 1", adapter.getGroup(0).getDistrictName());
		assertEquals(14, adapter.getGroup(0).getTotal());
		// Names and totals are joined into one string so a single assert checks groups 1 to 3.
		assertEquals("Quận 3 3 Bình Thạnh 2 Quận 7 1", adapter.getGroup(1).getDistrictName() + " " + adapter.getGroup(1).getTotal()
				+ " " + adapter.getGroup(2).getDistrictName() + " " + adapter.getGroup(2).getTotal()
				+ " " + adapter.getGroup(3).getDistrictName() + " " + adapter.getGroup(3).getTotal());
		assertTrue(list.isGroupExpanded(0));
		assertFalse(list.isGroupExpanded(1));
		assertEquals(List.of(114, 113, 112), ids(0));

		// Opening Quận 3 loads its orders.
		clickGroup(1);
		// Opening a group fetches its orders, so both the expansion and the ids are awaited.
		waitUntil(() -> list.isGroupExpanded(1) && ids(1).equals(List.of(117, 116, 115)));

		// "Load more" on Quận 1's last row appends the next page of three.
		View more = row(0, 2).findViewById(R.id.buttonLoadMore);
		// Quận 1's total of 14 is above the three loaded, so its last loaded child shows load
		// more.
		assertTrue(shown(more));
		more.performClick();
		waitUntil(() -> adapter.getChildrenCount(0) == 6);
		assertEquals(List.of(114, 113, 112, 111, 110, 109), ids(0));

		// Accepting 113: the server lists it as applied for, and so does the waiting tab.
		row(0, 1).findViewById(R.id.btnAccept).performClick();
		waitUntil(() -> dialogMessage().equals("Bạn đã đăng ký nhận chuyển đơn hàng thành công!"));
		// storeLogin is called again only for a token to ask the server; its pending orders now
		// include 113.
		assertTrue(http("GET", API + "api/shipper/orders/pending?page=1&size=10", null, storeLogin()).contains("\"id\":113,"));
		ListView waiting = main.shipHomeFragment.shipListWaitingBillingFragment.getView().findViewById(R.id.lsComposer);
		// The waiting list holds 120 and 116 first, with the accepted 113 third.
		waitUntil(() -> waiting.getAdapter().getCount() > 0 && ((OrderModel) waiting.getAdapter().getItem(0)).getId() == 120
				&& waiting.getAdapter().getItem(1) != null && ((OrderModel) waiting.getAdapter().getItem(1)).getId() == 116
				&& ((OrderModel) waiting.getAdapter().getItem(2)).getId() == 113);
	}

	@Test
	public void searchEmptyProvinceRefreshAndRefusedAccept() throws Exception {
		startMain();
		SwipeRefreshLayout swipe = main.shipHomeFragment.shipListAllOrderFragment.getView().findViewById(R.id.swipeContainer);
		// The header search leaves the matching shop's district, keyword kept by the district's paging.
		main.findViewById(R.id.buttonHeaderRight).performClick();
		EditText search = main.findViewById(R.id.editTextSearch);
		search.setText("lan anh");
		// Only an Enter key-up is sent to start the search.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		waitUntil(() -> adapter.getGroupCount() == 1);
		assertEquals("Bình Thạnh", adapter.getGroup(0).getDistrictName());
		assertEquals(List.of(119, 118), ids(0));
		// Both of Bình Thạnh's two orders are loaded, so no load-more button shows.
		assertFalse(shown(row(0, 1).findViewById(R.id.buttonLoadMore)));

		// A province with no open orders: the empty message instead of the list.
		Spinner spinner = main.findViewById(R.id.spinnerState);
		// Index 3 is a province with no open orders; the list hides and the error panel shows its
		// message.
		spinner.setSelection(3);
		waitUntil(() -> error().startsWith("Vì các Shipper nhận đơn quá nhanh"));
		assertFalse(shown(list));
		// Back at index 0 with the keyword still set, only the matching district returns, with 2
		// orders.
		spinner.setSelection(0);
		// Loading hides the message at once: the answer is in when the spinner stops.
		waitUntil(() -> !swipe.isRefreshing() && error().isEmpty() && adapter.getGroupCount() == 1 && adapter.getGroup(0).getTotal() == 2);
		// Quitting the search brings back all four districts.
		main.findViewById(R.id.btnQuitSearch).performClick();
		waitUntil(() -> !swipe.isRefreshing() && adapter.getGroupCount() == 4);

		// Pull to refresh reloads the first orders of each district.
		row(0, 2).findViewById(R.id.buttonLoadMore).performClick();
		waitUntil(() -> adapter.getChildrenCount(0) == 6);
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
		waitUntil(() -> adapter.getChildrenCount(0) == 3 && !swipe.isRefreshing());

		// Applying twice for 114: the second time the server's refusal is shown.
		row(0, 0).findViewById(R.id.btnAccept).performClick();
		waitUntil(() -> dialogMessage().startsWith("Bạn đã đăng ký nhận chuyển"));
		// Dismissed so the next check reads only the dialog that the second accept brings up.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		waitUntil(() -> !swipe.isRefreshing());
		row(0, 0).findViewById(R.id.btnAccept).performClick();
		// The second accept of 114 is refused, and the dialog names the order as already applied
		// for.
		waitUntil(() -> dialogMessage().equals("Bạn đã đăng ký nhận đơn hàng #114, vui lòng chờ shop duyệt."));
	}
}
