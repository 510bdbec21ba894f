package com.dalvenix.ships.shipper.view.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.dalvenix.ships.shipper.R;
import com.dalvenix.ships.shipper.api.ApiController;
import com.dalvenix.ships.shipper.interfaces.ResponseListener;
import com.dalvenix.ships.shipper.model.request.RemoveDeviceSubcription;
import com.dalvenix.ships.shipper.store.ShipSSharePreference;
import com.dalvenix.ships.shipper.utils.ConfigUtility;
import com.dalvenix.ships.shipper.view.activity.LoginActivity;

/**
 * Base of the main screen, a support FragmentActivity: a waiting dialog, the soft keyboard, a
 * sliding side menu behind the content, and signing out.
 */
public class BaseABSActivity extends FragmentActivity {
    private SlidingMenu slidingMenu;
    private ProgressDialog progressDialog;

    /**
     * One dialog is reused per activity, and a call while it shows only changes the message. Back
     * cannot close it; closeProgressDialog does.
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
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public void showProgressDialog() {
        showProgressDialog(getResources().getString(R.string.TEXT_WAITING));
    }

    /**
     * Hides the soft keyboard whichever view has it.
     */
    public void hideAllKeyBoard() {
        View view = getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view is used. Its window token still belongs to this
            // window, so the keyboard is hidden anyway.
            view = getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Puts the layout behind the content as the side menu; call it after setContentView.
     */
    public void setBehindContentView(int layoutId) {
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMenu(layoutId);
        // SLIDING_CONTENT moves only the content area and leaves the window decor in place.
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
    }

    /**
     * Null until setBehindContentView has run.
     */
    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    /**
     * Signs out: the device leaves the push subscription, then the stored login and settings are
     * cleared and the login screen opens. A failed removal still signs out.
     */
    public void outToLogin() {
        showProgressDialog();
        RemoveDeviceSubcription request = new RemoveDeviceSubcription();
        // This is the id read by ConfigUtility.getConfigs, so getConfigs must have run first.
        // Otherwise null is sent.
        request.setRequsetParams(ConfigUtility.deviceId);
        // Both callbacks sign out, so an error code and a normal answer end the same way.
        ApiController.doPostRequestRarams(this, request, new ResponseListener() {
            @Override
            public void processResponse(int responseCode, String message) {
                signOut();
            }

            @Override
            public void processResponse(String response) {
                signOut();
            }
        });
    }

    private void signOut() {
        closeProgressDialog();
        // The stored user is cleared before the login screen starts, so that screen finds no old
        // login.
        ShipSSharePreference.getInstance(this).logoutUser();
        goToLogin();
    }

    public void goToLogin() {
        startActivity(new Intent(getBaseContext(), LoginActivity.class));
        finish();
        // Called after startActivity and finish, so the fade replaces the default transition
        // between the two screens.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }
}
