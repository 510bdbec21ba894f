/*
 * Checks the forgot-password screen. A registered email, even with spaces around it, gets the
 * check-your-mailbox alert. A blank entry is refused on the spot, an unknown address shows the
 * server's message, and the back button starts the login screen. Alerts are read through
 * SignUpTest.alert, which returns only the message of a dialog still showing.
 */
package com.dalvenix.ships.shipper.view.activity;

import static com.dalvenix.ships.shipper.view.activity.SignUpTest.alert;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.dalvenix.ships.shipper.AppTest;
import com.dalvenix.ships.shipper.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ForgotPasswordTest extends AppTest {

	@Test
	public void knownEmailIsToldToCheckTheMailbox() throws Exception {
		ForgotPassActivity forgot = Robolectric.buildActivity(ForgotPassActivity.class).setup().get();
		((EditText) view(forgot, R.id.editTextAccount)).setText(" shipper01@delivery.example ");
		// The address is sent with spaces around it; success shows that it is trimmed before the
		// request, since the server knows only the bare address.
		view(forgot, R.id.buttonLoginShop).performClick();
		waitUntil(() -> app.getString(R.string.alertCheckEmail).equals(alert()));
	}

	@Test
	public void emptyEmailIsRefusedAndAnUnknownOneGetsTheServersMessage() throws Exception {
		ForgotPassActivity forgot = Robolectric.buildActivity(ForgotPassActivity.class).setup().get();
		((EditText) view(forgot, R.id.editTextAccount)).setText("  ");
		view(forgot, R.id.buttonLoginShop).performClick();
		// This is asserted without waiting: the empty check runs on the click itself, and no
		// request is made.
		assertEquals(app.getString(R.string.text_empty_email), alert());

		((EditText) view(forgot, R.id.editTextAccount)).setText("ai@nowhere.example");
		view(forgot, R.id.buttonLoginShop).performClick();
		// This one is waited for, because the message comes from the server's reply and not from
		// the app's resources.
		waitUntil(() -> "Email không tồn tại trong hệ thống.".equals(alert()));

		view(forgot, R.id.buttonBack).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(forgot).getNextStartedActivity().getComponent().getClassName());
	}
}
