/*
 * Settings screen whose three click handlers each open a fixed document URL through an ACTION_VIEW
 * intent, leaving display to whatever app handles it; both the back key and the back button simply
 * finish.
 */
package com.dalvenix.ships.shipper.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.dalvenix.ships.shipper.R;
import com.dalvenix.ships.shipper.view.base.BABaseActivity;

public class SettingActivity extends BABaseActivity {

    /**
     * Document addresses opened by the matching onClick handlers below.
     */
    private static final String BAOMAT_URL = "http://delivery-portal.example/bao-mat.pdf";
    private static final String GQKN_URL = "http://delivery-portal.example/giai-quyet-khieu-nai.pdf";
    private static final String QCSGD_URL = "http://delivery-portal.example/quy-che-website.pdf";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting);
    }

    @Override
    public void onKeyBack() {
        finish();
    }

    /**
     * Public with a View parameter so the layout can bind it as an onClick handler; startActivity
     * throws ActivityNotFoundException if no installed app can handle the URL.
     */
    public void onClickBaoMat(View v) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(BAOMAT_URL));
        startActivity(browserIntent);
    }

    public void onClickGQKN(View v) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(GQKN_URL));
        startActivity(browserIntent);
    }

    public void onClickQCSGD(View v) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(QCSGD_URL));
        startActivity(browserIntent);
    }

    public void onClickBack(View v) {
        finish();
    }

}
