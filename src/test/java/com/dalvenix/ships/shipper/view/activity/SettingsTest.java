/*
 * Opens the settings screen from side-menu position 5. For each of three documents, it finds the
 * row by its label text, clicks it and expects a VIEW intent for that document's URL. Back then
 * finishes the screen.
 */
package com.dalvenix.ships.shipper.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dalvenix.ships.shipper.AppTest;
import com.dalvenix.ships.shipper.R;
import com.dalvenix.ships.shipper.view.activity.ship.MainActivity;
import com.dalvenix.ships.shipper.view.fragment.MenuLeft;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

public class SettingsTest extends AppTest {

	@Test
	public void settingsEntryOpensEachDocumentInAViewerAndBackCloses() throws Exception {
		storeLogin();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.getSlidingMenu().showMenu(false);
		((MenuLeft) main.getSupportFragmentManager().findFragmentById(R.id.menu_frame)).getListView().performItemClick(null, 5, 5);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());

		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
		// Each pair is a string resource name and the URL its row must open.
		String[][] documents = {
				{"setting_bao_mat", "http://delivery-portal.example/bao-mat.pdf"},
				{"setting_gqkn", "http://delivery-portal.example/giai-quyet-khieu-nai.pdf"},
				{"setting_qcsgd", "http://delivery-portal.example/quy-che-website.pdf"}};
		for (String[] document : documents) {
			ArrayList<View> rows = new ArrayList<>();
			// getIdentifier returns 0 for an unknown resource name, and getString(0) then throws,
			// so a renamed label fails the test here.
			int label = app.getResources().getIdentifier(document[0], "string", app.getPackageName());
			// FIND_VIEWS_WITH_TEXT matches any view whose text contains the label, ignoring case.
			// Requiring exactly one match keeps the click from landing on the wrong row or on one
			// of two.
			setting.getWindow().getDecorView().findViewsWithText(rows, app.getString(label), View.FIND_VIEWS_WITH_TEXT);
			assertEquals(1, rows.size());
			rows.get(0).performClick();
			// Taking each click's intent off the queue here means the next pass of the loop reads
			// only its own.
			Intent viewer = shadowOf(setting).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, viewer.getAction());
			assertEquals(document[1], viewer.getDataString());
		}
		setting.onBackPressed();
		assertTrue(setting.isFinishing());
	}
}
