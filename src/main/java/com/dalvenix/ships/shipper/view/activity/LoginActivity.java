/*
 * Entry screen that first requires the phone-state and fine-location permissions. If a stored
 * login flag is set it goes straight to push registration and MainActivity; otherwise it shows the
 * sign-in form. Sign-in runs OAuth2Client.getAccessToken on an AsyncTask and accepts the token
 * only if its roles include the R.string.role text. It then stores the serialized token, user
 * name, phone number and login flag in ShipSSharePreference and calls initGoogle. initGoogle
 * checks Play Services, reuses or obtains a GCM registration id in the background and sends it
 * with the device id before goToMain. One progress dialog covers these steps and is closed on each
 * path that ends them.
 */
package com.dalvenix.ships.shipper.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.dalvenix.ships.shipper.GlobalInfo;
import com.dalvenix.ships.shipper.R;
import com.dalvenix.ships.shipper.api.ApiController;
import com.dalvenix.ships.shipper.api.oauth.OAuth2Client;
import com.dalvenix.ships.shipper.api.oauth.Token;
import com.dalvenix.ships.shipper.interfaces.ResponseListener;
import com.dalvenix.ships.shipper.store.ShipSSharePreference;
import com.dalvenix.ships.shipper.utils.ConfigUtility;
import com.dalvenix.ships.shipper.utils.DialogUtility;
import com.dalvenix.ships.shipper.utils.FontTypeface;
import com.dalvenix.ships.shipper.view.activity.ship.MainActivity;
import com.dalvenix.ships.shipper.view.base.BABaseActivity;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public class LoginActivity extends BABaseActivity {

    public ShipSSharePreference shipSSharePreference;

    private RelativeLayout layoutError;
    private RelativeLayout layoutLoading;
    private EditText editTextAccount;
    private EditText editTextPass;
    private Button btnLogin;
    private TextView textViewCopyRight;
    private LinearLayout layoutSpace;
    private LinearLayout layoutSpaceTop;
    private LinearLayout layoutLogin;
    private TextView register;
    private LinearLayout btnRegister;
    private TextView forgotPass;
    private LinearLayout btnForgotPass;
    /**
     * Matched in onRequestPermissionsResult to pick out the result of this activity's own
     * permission request.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 9669;
    private TextView textAppName;
    private TextView textSlogan;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ContextCompat.checkSelfPermission(LoginActivity.this,
                Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(LoginActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            init();
        } else {
            // The answer arrives later in onRequestPermissionsResult, which calls init only when
            // every requested permission was granted.
            ActivityCompat.requestPermissions(LoginActivity.this,
                    new String[]{Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.ACCESS_FINE_LOCATION},
                    PERMISSIONS_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CODE: {
                // Any denied permission closes the screen, so the app cannot continue with partial
                // permissions. An empty result array, as when the request is cancelled, closes it
                // too.
                if (grantResults.length == 0) {
                    finish();
                    return;
                }
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        finish();
                        return;
                    }
                }

                // Both permissions granted, so this takes the same init path onCreate uses when
                // they were already held.
                init();
            }
        }
    }

    /**
     * When the stored login flag is true, the form is never inflated, and initGoogle leads
     * straight to MainActivity.
     */
    public void init() {
        shipSSharePreference = ShipSSharePreference.getInstance(this);
        boolean isLogin = shipSSharePreference.getLoginStatus();
        if (isLogin) {
            initGoogle();
        } else {
            setContentView(R.layout.layout_activity_login);
            this.initView();
            final View activityRootView = findViewById(R.id.root);

            activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    activityRootView.getWindowVisibleDisplayFrame(r);
                    // Worked example: root height 1920 and visible frame from top 0 to bottom 1200
                    // give 1920 - 1200 = 720, which is above 100, so the keyboard is treated as
                    // open.
                    int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
                    if (heightDiff > 100) {
                        layoutSpace.setVisibility(View.GONE);
                        layoutSpaceTop.setVisibility(View.GONE);
                        textViewCopyRight.setVisibility(View.GONE);
                    } else {
                        layoutSpace.setVisibility(View.VISIBLE);
                        layoutSpaceTop.setVisibility(View.VISIBLE);
                        textViewCopyRight.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    private void initView() {
        layoutError = (RelativeLayout) this.findViewById(R.id.layoutError);
        layoutError.setVisibility(View.GONE);
        editTextAccount = (EditText) this.findViewById(R.id.editTextAccount);
        editTextPass = (EditText) this.findViewById(R.id.editTextPass);

        editTextAccount.setTypeface(FontTypeface.getTypecace(this, "Proxima Nova Lg - Regular_0.ttf"));
        editTextPass.setTypeface(FontTypeface.getTypecace(this, "Proxima Nova Lg - Regular_0.ttf"));
        layoutSpace = (LinearLayout) this.findViewById(R.id.space);
        layoutSpaceTop = (LinearLayout) this.findViewById(R.id.spaceTop);
        layoutLogin = (LinearLayout) this.findViewById(R.id.layoutLogin);
        layoutLogin.setVisibility(View.VISIBLE);

        layoutLoading = (RelativeLayout) this.findViewById(R.id.layoutLoading);
        layoutLoading.setVisibility(View.GONE);
        textViewCopyRight = (TextView) this.findViewById(R.id.textCopyRight);

        register = (TextView) this.findViewById(R.id.textRegister);

        btnRegister = (LinearLayout) this.findViewById(R.id.btnRegister);
        textAppName = (TextView) this.findViewById(R.id.textAppName);
        textSlogan = (TextView) this.findViewById(R.id.textSlogan);

        btnLogin = (Button) this.findViewById(R.id.btnLogin);

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToRegister();
            }
        });

        register.setTypeface(FontTypeface.getTypecace(this, "Proxima Nova Lg - Regular_0.ttf"));
        SpannableString content = new SpannableString(getResources().getString(R.string.lblSignUpNewAccount));
        // The underline spans from index 0 to the full length, so the whole label is underlined.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        register.setText(content);

        textViewCopyRight.setTypeface(FontTypeface.getTypecace(this, "Proxima Nova Lg - Regular_0.ttf"));
        textAppName.setTypeface(FontTypeface.getTypecace(this, "Proxima Nova Lg - Regular_0.ttf"));
        textSlogan.setTypeface(FontTypeface.getTypecace(this, "Proxima Nova Lg - Regular_0.ttf"));


        btnLogin.setTypeface(FontTypeface.getTypecace(this, "Proxima Nova Lg - Regular_0.ttf"));

        forgotPass = (TextView) this.findViewById(R.id.textForgotPass);
        forgotPass.setTypeface(FontTypeface.getTypecace(this, "Proxima Nova Lg - Regular_0.ttf"));
        SpannableString forgotPassContent = new SpannableString(getResources().getString(R.string.lblForgotPassword));
        forgotPassContent.setSpan(new UnderlineSpan(), 0, forgotPassContent.length(), 0);
        forgotPass.setText(forgotPassContent);

        btnForgotPass = (LinearLayout) findViewById(R.id.btnForgotPass);
        btnForgotPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToForgotPass();
            }
        });
    }

    public void goToForgotPass() {
        // The guard stops a finishing activity from opening the forgot-password screen. This
        // activity is not finished here, so it stays below the new screen.
        if (!this.isFinishing()) {
            Intent forgotPassIntent = new Intent(getBaseContext(), ForgotPassActivity.class);
            startActivity(forgotPassIntent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }
    }

    public static final String EXTRA_MESSAGE = "message";
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * Request code handed to the Play Services error dialog.
     */
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Sender id passed to gcm.register when no registration id is stored.
     */
    String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Tag used on log messages.
     */
    static final String TAG = "GCMDemo";

    /**
     * Created in initGoogle; the background task also creates it if it is still null.
     */
    GoogleCloudMessaging gcm;
    AtomicInteger msgId = new AtomicInteger();
    Context context;
    SharedPreferences prefs;

    /**
     * Written in doInBackground and read in onPostExecute. AsyncTask runs these in that order, so
     * the read sees the background value.
     */
    String regid;

    /**
     * Runs ConfigUtility.getConfigs before the rest of the flow, which later reads
     * ConfigUtility.deviceId and ConfigUtility.version.
     */
    public void initGoogle() {
        ConfigUtility.getConfigs(this);
        showProgressDialog(getResources().getString(R.string.TEXT_LOADING_DATA));
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(this);
            registerInBackground();
        } else {
            closeProgressDialog();
        }
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If it
     * doesn't, display a dialog that allows users to download the APK from the
     * Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(this);
        // A recoverable error shows the Play Services dialog; any other error finishes the
        // activity. Both return false, so initGoogle only closes the progress dialog and registers
        // nothing.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Registers the application with GCM servers asynchronously, reusing a
     * stored registration ID if there is one.
     * <p/>
     * Stores the registration ID in the application's preferences.
     */
    private void registerInBackground() {
        AsyncTask<String, String, String> asyn = new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    // A stored id is reused and gcm.register runs only when it is null or empty.
                    // For example, a stored "abc" skips the network call and is saved again.
                    regid = shipSSharePreference.getDooRegistrationId();
                    if (regid == null || regid.isEmpty()) {
                        regid = gcm.register(SENDER_ID);
                    }
                    Log.e(TAG, "got regId");
                    storeRegistrationId(context, regid);
                } catch (IOException ex) {
                    Log.e(TAG, "IOException " + ex.getMessage());
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Both branches end at MainActivity; the only difference is whether the
                // subscription call is made first.
                if (regid != null && !regid.isEmpty()) {
                    sendRegistrationIdToBackend();
                } else {
                    goToMain();
                    closeProgressDialog();
                }
            }
        };
        asyn.execute();
    }

    /**
     * Sends the registration ID to the backend.
     */
    private void sendRegistrationIdToBackend() {
        // Both callbacks move on to MainActivity whatever the outcome, so a failed subscription
        // does not keep the user on this screen.
        ApiController.doSubcription(this, ConfigUtility.deviceId, regid, new ResponseListener() {

            @Override
            public void processResponse(int status, String response) {
                goToMain();
                closeProgressDialog();
            }

            @Override
            public void processResponse(String response) {
                goToMain();
                closeProgressDialog();
            }
        });
    }

    /**
     * Stores the registration ID in the application's preferences.
     *
     * @param context application's context.
     * @param regId   registration ID
     */
    private void storeRegistrationId(Context context, String regId) {
        // Runs whether the id was just obtained or reused from storage.
        shipSSharePreference.putDooRegistrationId(regId);
        Log.e(TAG, "Saving regId on app version " + ConfigUtility.version);
    }

    /**
     * Checks run in order: empty account, empty password, then password shorter than 6. Only the
     * account is trimmed, so a password like " abcde" counts as 6 characters and passes, while
     * "abc" fails with length 3. Each failure shows an alert, puts the keyboard on the field at
     * fault and returns before any network call.
     */
    public void onClickLogin(View v) {

        String username = editTextAccount.getEditableText().toString().trim();
        String password = editTextPass.getEditableText().toString();

        if (username.length() == 0) {
            DialogUtility.showDialogAlert(this, "", getResources().getString(R.string.text_empty_account), getResources().getString(R.string.close_button), null);
            this.showKeyBoard(editTextAccount);
            return;
        } else if (password.length() == 0) {
            DialogUtility.showDialogAlert(this, "", getResources().getString(R.string.text_empty_password), getResources().getString(R.string.close_button), null);
            this.showKeyBoard(editTextPass);
            return;
        } else if (password.length() < 6) {
            DialogUtility.showDialogAlert(this, "", getResources().getString(R.string.text_password_noti), getResources().getString(R.string.close_button), null);
            this.showKeyBoard(editTextPass);
            return;
        }
        this.hideKeyBoard(editTextAccount);
        this.hideKeyBoard(editTextPass);
        doAuthen(username, password);
    }

    /**
     * Restores the form, hides the loading and error layouts, and shows the given error text as a
     * short toast.
     */
    public void onLoginError(String error) {
        layoutLogin.clearAnimation();
        layoutLogin.setVisibility(View.VISIBLE);
        layoutLoading.setVisibility(View.GONE);
        layoutError.setVisibility(View.GONE);
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    public void doAuthen(final String username, final String password) {
        showProgressDialog(getResources().getString(R.string.TEXT_AUTHEN));
        AsyncTask<String, String, Token> asyn = new AsyncTask<String, String, Token>() {

            // Runs the token request off the main thread; the result is handled in onPostExecute
            // on the main thread.
            @Override
            protected Token doInBackground(String... params) {

                OAuth2Client client = new OAuth2Client(username, password, GlobalInfo.ServerConfig.CLIENT_ID, GlobalInfo.ServerConfig.OAUTH_SITE);
                return client.getAccessToken();
            }

            @Override
            protected void onPostExecute(Token result) {

                super.onPostExecute(result);
                if (result != null) {
                    // A token without the configured role is rejected with the invalid-account
                    // toast, and nothing is stored.
                    if (result.getRoles().contains(getResources().getString(R.string.role))) {
                        ShipSSharePreference sharePreference = ShipSSharePreference.getInstance(LoginActivity.this);
                        Gson gson = new Gson();
                        // The whole Token is stored as Gson JSON under SHIPS_ACCESS_TOKEN.
                        String acessToken = gson.toJson(result, Token.class);
                        sharePreference.putStringValue(ShipSSharePreference.SHIPS_ACCESS_TOKEN, acessToken);
                        sharePreference.putStringValue(ShipSSharePreference.SHIPS_USERNAME, result.getUserName());
                        sharePreference.putStringValue(ShipSSharePreference.SHIPS_PHONE_NUMBER_FROM, result.getPhoneNumber());
                        // The flag is set before initGoogle, so on the next launch init skips the
                        // form even if registration does not complete.
                        sharePreference.putLoginStatus(true);
                        initGoogle();
                    } else {
                        Toast.makeText(LoginActivity.this, getResources().getString(R.string.alertInvalidAccount), Toast.LENGTH_SHORT).show();
                        closeProgressDialog();
                    }
                } else {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.alertLoginFail), Toast.LENGTH_SHORT).show();
                    closeProgressDialog();
                }

            }
        };
        asyn.execute();
    }

    public void goToMain() {
        // finish() marks the activity as finishing, so any later call to goToMain or goToRegister
        // does nothing.
        if (!this.isFinishing()) {
            finish();
            Intent myIntent = new Intent(getBaseContext(), MainActivity.class);
            startActivity(myIntent);
            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        }
    }

    /**
     * Unlike goToForgotPass, this finishes the login screen before opening registration.
     */
    public void goToRegister() {
        if (!this.isFinishing()) {
            finish();
            Intent registerIntent = new Intent(getBaseContext(), RegisterActivity.class);
            startActivity(registerIntent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onKeyBack() {
        this.finish();
    }

}
