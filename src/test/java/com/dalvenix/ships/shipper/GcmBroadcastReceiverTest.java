/*
 * Tests that GCM push messages reach the user as notifications and that tapping one routes
 * MainActivity by the message's action. push() broadcasts a message, runs the main looper and
 * returns the notification's saved content intent. open() starts MainActivity with that intent and
 * waits for its routing. Tests call storeLogin() before pushing when a signed-in state is needed:
 * an APPROVE push then opens DetailActivity, BROADCAST opens HomeFragment and CANCEL opens
 * InboxFragment. Without a stored login, the push opens LoginActivity instead.
 */
package com.dalvenix.ships.shipper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dalvenix.ships.shipper.model.shipper.ShipInbox;
import com.dalvenix.ships.shipper.view.activity.LoginActivity;
import com.dalvenix.ships.shipper.view.activity.ship.DetailActivity;
import com.dalvenix.ships.shipper.view.activity.ship.MainActivity;
import com.dalvenix.ships.shipper.view.fragment.ship.HomeFragment;
import com.dalvenix.ships.shipper.view.fragment.ship.InboxFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class GcmBroadcastReceiverTest extends AppTest {

	@Before
	public void pushServiceMaySend() {
		// The receiver takes messages only from a sender holding the push service's permission.
		shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
	}

	/** Delivers a GCM message as the push service does and returns the intent its notification opens. */
	private Intent push(int id, String action, int orderId) {
		Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE");
		// The data field is itself a JSON string inside the message, hence the escaped quotes;
		// push(21, "APPROVE", 126) gives data {"action":"APPROVE","orderId":126} and notification
		// text "Tin 21".
		gcm.putExtra("message", "{\"id\":" + id + ",\"message\":\"Đơn hàng #" + orderId + "\",\"alertMessage\":\"Tin " + id
				+ "\",\"data\":\"{\\\"action\\\":\\\"" + action + "\\\",\\\"orderId\\\":" + orderId + "}\"}");
		app.sendBroadcast(gcm);
		// The broadcast and the notification it posts are handled only when the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		for (Notification n : shadowOf(notifications()).getAllNotifications()) {
			// The match is by text because one test can post several notifications, as
			// broadcastOpensHomeAndOthersTheInbox does.
			if (("Tin " + id).equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
				return shadowOf(n.contentIntent).getSavedIntent();
			}
		}
		// Null means no notification carried this message's text.
		return null;
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private MainActivity open(Intent intent) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Either outcome ends the wait: a routed screen sets curFragment, while a redirect
		// finishes the activity.
		waitUntil(() -> main.curFragment != null || main.isFinishing());
		return main;
	}

	@Test
	public void anApprovedOrderPushOpensItsDetail() throws Exception {
		storeLogin();
		Intent opened = push(21, "APPROVE", 126);
		assertNotNull(opened);
		Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
		assertEquals("Thông báo", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
		assertNotNull(notifications().getNotificationChannel(shown.getChannelId()));
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(126, ((ShipInbox) opened.getParcelableExtra("push_message")).getOrderId());

		MainActivity main = open(opened);
		assertTrue(main.isFinishing());
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(126, detail.getIntExtra("ORDERID", 0));
		assertTrue(detail.getBooleanExtra("FROM_NOTIFY", false));
	}

	@Test
	public void broadcastOpensHomeAndOthersTheInbox() throws Exception {
		storeLogin();
		// A message that is not JSON must be dropped without posting any notification.
		Intent bad = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "không phải JSON");
		app.sendBroadcast(bad);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(notifications()).getAllNotifications().size());

		assertTrue(open(push(31, "BROADCAST", 0)).curFragment instanceof HomeFragment);
		assertTrue(open(push(32, "CANCEL", 126)).curFragment instanceof InboxFragment);
	}

	@Test
	public void signedOutInAFreshStartAPushOpensTheLogin() throws Exception {
		// No stored login and no provinces loaded in this process yet.
		MainActivity main = open(push(33, "APPROVE", 127));
		assertTrue(main.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
