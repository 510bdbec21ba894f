/*
 * Checks the Statistics screen, side menu entry 2, against the report fetched straight from the
 * server: the total in VNĐ, twelve month columns, and bars scaled to the largest month. start
 * waits for the spinner to fill so the main screen is ready. openStatistics opens the menu, picks
 * the entry and waits until the loading layout hides. A second test blanks the stored token to get
 * the error panel, then restores it and retries.
 */
package com.dalvenix.ships.shipper.view.fragment.ship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvenix.ships.shipper.AppTest;
import com.dalvenix.ships.shipper.R;
import com.dalvenix.ships.shipper.api.oauth.Token;
import com.dalvenix.ships.shipper.store.ShipSSharePreference;
import com.dalvenix.ships.shipper.utils.ConfigUtility;
import com.dalvenix.ships.shipper.view.activity.ship.MainActivity;
import com.dalvenix.ships.shipper.view.fragment.MenuLeft;
import com.dalvenix.ships.shipper.widgets.HorizontalListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Locale;

public class GrapthFragmentTest extends AppTest {

	private static MainActivity start() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Spinner spinner = view(main, R.id.spinnerState);
		// A filled spinner adapter is taken as the sign that the main screen has loaded.
		waitUntil(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 0);
		return main;
	}

	/** Opens Statistics from the side menu (entry 2) and waits for the report. */
	private static View openStatistics(MainActivity main) throws Exception {
		view(main, R.id.btnSideBar).performClick();
		settle(100);
		ListView list = ((MenuLeft) main.getSupportFragmentManager().findFragmentById(R.id.menu_frame)).getListView();
		list.performItemClick(list.getChildAt(2), 2, 2);
		// A hidden loading layout means the report request has answered, with either the chart or
		// the error panel.
		waitUntil(() -> main.shipGrapthFragment != null && main.shipGrapthFragment.getView() != null
				&& !main.shipGrapthFragment.getView().findViewById(R.id.layoutLoading).isShown());
		return main.shipGrapthFragment.getView();
	}

	@Test
	public void statisticsShowsThisYearsIncomeAsBars() throws Exception {
		Token token = storeLogin();
		// substring(4) drops the status and space that lead the helper's reply, as in "200 {...}",
		// leaving the JSON.
		JSONObject report = new JSONObject(http("GET", "https://api.delivery.example/api/reports/months", null, token)
				.substring(4));
		JSONObject months = report.getJSONObject("months");
		// Income of the largest month; every bar is scaled against it.
		int max = 0;
		for (int m = 1; m <= 12; m++) {
			max = Math.max(max, months.getInt("" + m));
		}
		View screen = openStatistics(start());
		assertTrue(screen.findViewById(R.id.layoutGrapth).isShown());
		// Thousands are grouped with dots and followed by VNĐ: a total of 1234567 reads "1.234.567
		// VNĐ".
		assertEquals(String.format(Locale.ROOT, "%,d VNĐ", report.getInt("total")).replace(',', '.'),
				((TextView) screen.findViewById(R.id.txtTotalMoney)).getText().toString());

		// Every month from T1 to T12, scrolled into view; a bar only for a month with income,
		// as tall as its share of the largest month.
		HorizontalListView bars = screen.findViewById(R.id.listGrapths);
		assertEquals(12, bars.getAdapter().getCount());
		boolean tallest = false;
		for (int m = 1; m <= 12; m++) {
			// Scrolls by whole column widths to bring month m into view: with columns 100 wide,
			// month 4 starts at x 300.
			bars.scrollTo(bars.getChildAt(0).getWidth() * (m - 1), 0);
			settle(20);
			// Turns the month's adapter position into a visible child index.
			View row = bars.getChildAt(m - 1 - bars.getFirstVisiblePosition());
			assertEquals("T" + m, ((TextView) row.findViewById(R.id.titleMonth)).getText().toString());
			LinearLayout value = row.findViewById(R.id.layoutValue);
			int money = months.getInt("" + m);
			assertEquals(money > 0 ? 1 : 0, value.getChildCount());
			if (money > 0) {
				int height = value.getChildAt(0).getHeight();
				// The height is truncated, not rounded: were maxHeightGrapth 200, money 300 of a
				// max of 700 gives (int) 85.7 = 85.
				assertEquals((int) (ConfigUtility.maxHeightGrapth * ((float) money / max)), height);
				// The label counts whole thousands by integer division, so 1500 shows "1K".
				assertEquals(money / 1000 + "K", ((TextView) row.findViewById(R.id.txtValue)).getText().toString());
				// Records whether some bar reached full height; the largest month must, which is
				// checked after the loop.
				tallest |= height == ConfigUtility.maxHeightGrapth;
			}
		}
		assertTrue(tallest);
	}

	@Test
	public void failedReportShowsErrorPanelAndRetryLoads() throws Exception {
		storeLogin();
		MainActivity main = start();
		ShipSSharePreference preference = ShipSSharePreference.getInstance(app);
		String login = preference.getAccessToken();
		// An empty token makes the report request fail, so the error panel shows instead of the
		// chart.
		preference.putStringValue("SHIPS_ACCESS_TOKEN", "");
		View screen = openStatistics(main);
		assertTrue(screen.findViewById(R.id.layoutError).isShown());
		assertFalse(screen.findViewById(R.id.layoutGrapth).isShown());
		assertEquals(app.getString(R.string.alertCannotGetInfo),
				((TextView) screen.findViewById(R.id.errorAlert)).getText().toString());

		// Restoring the saved token lets the retry button load the chart.
		preference.putStringValue("SHIPS_ACCESS_TOKEN", login);
		screen.findViewById(R.id.refreshButton).performClick();
		waitUntil(() -> screen.findViewById(R.id.layoutGrapth).isShown());
		assertFalse(screen.findViewById(R.id.layoutError).isShown());
		assertEquals(12, ((HorizontalListView) screen.findViewById(R.id.listGrapths)).getAdapter().getCount());
	}
}
