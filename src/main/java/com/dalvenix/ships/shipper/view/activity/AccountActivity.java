package com.dalvenix.ships.shipper.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dalvenix.ships.shipper.R;
import com.dalvenix.ships.shipper.view.fragment.ship.AccountFragment;

/**
 * Account screen opened from the side menu: a header with back, and AccountFragment below it.
 */
public class AccountActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain accountContainer, which the fragment is added to below.
        setContentView(R.layout.layout_account);
        // After a recreation the fragment manager has put the fragment back already.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.accountContainer, new AccountFragment())
                    .commit();
        }
    }

    public void onClickBack(View v) {
        finish();
    }
}
