package com.dalvenix.ships.shipper.view.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Base of the full-screen activities: a waiting dialog, the soft keyboard for one field, and the
 * back key routed to onKeyBack.
 */
public class BABaseActivity extends Activity {
    private ProgressDialog progressDialog;

    /**
     * One dialog is reused per activity, and a call while it shows only changes the message. It is
     * not cancelable, so only closeProgressDialog hides it.
     */
    public void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showKeyBoard(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is only a request, and the system may decide not to show the keyboard.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideKeyBoard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * What the back key does; closes the screen unless a subclass says otherwise.
     */
    public void onKeyBack() {
        finish();
    }

    /**
     * Subclasses change onKeyBack rather than this, so that header buttons calling onKeyBack and
     * the back key stay alike.
     */
    @Override
    public void onBackPressed() {
        onKeyBack();
    }
}
