/*
 * Drives the registration screen. A full form with the agreement ticked gets the success alert.
 * Confirming it finishes the screen into login, and the new account can then get a token that
 * carries its phone number. The local checks are walked in their order, and none of them shows the
 * loading panel. A taken account name brings back the server's message and restores the form, and
 * the policy button opens the EULA page. The static alert helper is shared with
 * ForgotPasswordTest.
 */
package com.dalvenix.ships.shipper.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dalvenix.ships.shipper.AppTest;
import com.dalvenix.ships.shipper.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SignUpTest extends AppTest {

	/**
	 * Each test sets this before the helpers run; fill and assertRefused act on it.
	 */
	private RegisterActivity register;

	@Test
	public void newShipperSignsUpThenCanSignIn() throws Exception {
		register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		fill("shipper99", "s99@delivery.example", "0909123456", "abcdef", "abcdef");
		((CheckBox) view(register, R.id.check_box)).setChecked(true);
		view(register, R.id.buttonRegisterShipper).performClick();
		waitUntil(() -> app.getString(R.string.alertSignUpSuccess).equals(alert()));

		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs whatever the button's click queued, before finishing and the
		// next activity are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(register.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
		// A form-encoded password grant sent straight to the token endpoint proves the new account
		// exists with the password it was given.
		String token = http("POST", "https://id.delivery.example/token",
				"grant_type=password&username=shipper99&password=abcdef&client_id=MobileApp", null);
		// http returns the status, a space and then the body, hence the "200 " prefix check.
		assertTrue(token, token.startsWith("200 ") && token.contains("\"phoneNumber\":\"0909123456\""));
	}

	@Test
	public void formChecksInOrderThenTheServersMessage() throws Exception {
		register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Fields are given in the order account, email, phone, password, confirm; a lone space
		// counts as empty.
		assertRefused(R.string.text_empty_account, " ", "", "", "", "");
		assertRefused(R.string.text_empty_email, "shipper01", " ", "", "", "");
		assertRefused(R.string.text_empty_phonenumber, "shipper01", "a@b.example", " ", "", "");
		assertRefused(R.string.text_empty_password, "shipper01", "a@b.example", "0909", "", "");
		// Five characters are too short.
		assertRefused(R.string.text_password_noti, "shipper01", "a@b.example", "0909", "12345", "");
		// Seventeen characters are too long. The next row's sixteen and the row after's six both
		// pass, so lengths 6 to 16 are accepted.
		assertRefused(R.string.text_password_noti, "shipper01", "a@b.example", "0909", "12345678901234567", "");
		assertRefused(R.string.text_empty_confirm_password, "shipper01", "a@b.example", "0909", "1234567890123456", "");
		assertRefused(R.string.text_password_not_match, "shipper01", "a@b.example", "0909", "123456", "123457");
		// Every field is now valid, and only the unticked agreement is left to refuse.
		assertRefused(R.string.text_must_accept_agreement, "shipper01", "a@b.example", "0909", "123456", "123456");

		((CheckBox) view(register, R.id.check_box)).setChecked(true);
		view(register, R.id.buttonRegisterShipper).performClick();
		// Once all local checks pass, the loading panel appears during the click itself.
		assertTrue(shown(view(register, R.id.layoutLoading)));
		waitUntil(() -> "Tên tài khoản shipper01 đã được sử dụng.".equals(alert()));
		assertTrue(shown(view(register, R.id.layoutRegister)));
		assertFalse(shown(view(register, R.id.layoutLoading)));
		assertFalse(register.isFinishing());

		view(register, R.id.btnAgreePolicy).performClick();
		Intent eula = shadowOf(register).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, eula.getAction());
		assertEquals("http://id.delivery-portal.example/eula.html", eula.getDataString());
	}

	/**
	 * Asserts without waiting, so the refusal must be local; the loading panel staying hidden
	 * shows that no request was made.
	 */
	private void assertRefused(int message, String... fields) {
		fill(fields);
		view(register, R.id.buttonRegisterShipper).performClick();
		assertEquals(app.getString(message), alert());
		assertFalse(shown(view(register, R.id.layoutLoading)));
	}

	/**
	 * Fills the five fields in order; entries after the fifth are ignored, and fewer than five
	 * throw ArrayIndexOutOfBoundsException.
	 */
	private void fill(String... fields) {
		int[] ids = {R.id.editTextAccount, R.id.editTextEmail, R.id.editTextPhoneNumber, R.id.editTextPass, R.id.editTextConfirmPass};
		for (int i = 0; i < ids.length; i++) {
			((EditText) view(register, ids[i])).setText(fields[i]);
		}
	}

	/**
	 * Returns null when no dialog was ever shown or the latest one was dismissed, so a wait on a
	 * message cannot match a dialog already closed.
	 */
	static String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
	}
}
