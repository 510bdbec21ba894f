/*
 * Registration screen: it reads the typed account, email, phone and password fields and checks
 * them in a fixed order. It stops at the first failing rule with an alert, and only when all pass
 * does it hand the values to ApiController.doShipRegister. While the request runs, the form is
 * hidden behind a loading layout. The response callbacks either restore the form with an error
 * message through onRegisterError, or, once a success alert is dismissed, close this screen and
 * open LoginActivity. Leaving by the back path also reopens LoginActivity rather than just
 * closing.
 */
package com.dalvenix.ships.shipper.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvenix.ships.shipper.R;
import com.dalvenix.ships.shipper.api.ApiController;
import com.dalvenix.ships.shipper.interfaces.DialogListener;
import com.dalvenix.ships.shipper.interfaces.OnClickButtonListener;
import com.dalvenix.ships.shipper.interfaces.ResponseListener;
import com.dalvenix.ships.shipper.store.ShipSSharePreference;
import com.dalvenix.ships.shipper.utils.DialogUtility;
import com.dalvenix.ships.shipper.utils.FontTypeface;
import com.dalvenix.ships.shipper.utils.ParserUtility;
import com.dalvenix.ships.shipper.utils.StringUtility;
import com.dalvenix.ships.shipper.view.activity.ship.MainActivity;
import com.dalvenix.ships.shipper.view.base.BABaseActivity;
import com.dalvenix.ships.shipper.widgets.BgLoginCustomView;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BABaseActivity {
    
    /**
     * Custom button that takes its own OnClickButtonListener rather than View.OnClickListener;
     * initView wires it to validation.
     */
    private BgLoginCustomView buttonRegisterShipper;
    
    private EditText editTextAccount;
    private EditText editTextPhone;
    private EditText editTextEmail;
    private EditText editTextPass;
    private EditText editTextConfirmPass;
    public ShipSSharePreference shipSSharePreference;
    /**
     * layoutRegister, layoutLoading and layoutError act as screen states: initView and
     * onRegisterError show only the form, doRegister shows only the loading layout, and no shown
     * path makes layoutError visible.
     */
    private LinearLayout layoutRegister;
    private RelativeLayout layoutLoading;
    private RelativeLayout layoutError;
    private LinearLayout btnAgreePolicy;
    private TextView txtTitle, txtCopyRight, txtNote, txtRegisterTitle, txtAgreementTitle;
    CheckBox checkBox;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shipSSharePreference = ShipSSharePreference.getInstance(this);
        setContentView(R.layout.layout_activity_register);

        // initView looks views up by id, so it must run after setContentView, or findViewById
        // returns null and the setTypeface calls throw.
        initView();
    }

    /**
     * Public with a View parameter so the layout can bind it as an onClick handler; it shares the
     * hardware back behaviour in onKeyBack.
     */
    public void onBackPress(View v) {
        onKeyBack();
    }
    
    private void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtCopyRight = (TextView) findViewById(R.id.textCopyRight);
        txtNote = (TextView) findViewById(R.id.textNote);
        txtRegisterTitle = (TextView) findViewById(R.id.txtRegisterTitle);
        txtAgreementTitle = (TextView) findViewById(R.id.textAgreementTitle);

        editTextAccount = (EditText) findViewById(R.id.editTextAccount);
        editTextEmail = (EditText) findViewById(R.id.editTextEmail);
        editTextPhone = (EditText) findViewById(R.id.editTextPhoneNumber);
        editTextPass = (EditText) findViewById(R.id.editTextPass);
        editTextConfirmPass = (EditText) findViewById(R.id.editTextConfirmPass);

        // Each title and input gets its font from FontTypeface by asset file name: the semibold
        // face for the two titles, the regular face for every other text view and field.
        txtTitle.setTypeface(FontTypeface.getTypecace(this, "Proxima Nova Lg - Semibold_0.ttf"));
        txtCopyRight.setTypeface(FontTypeface.getTypecace(this, "Proxima Nova Lg - Regular_0.ttf"));
        txtNote.setTypeface(FontTypeface.getTypecace(this, "Proxima Nova Lg - Regular_0.ttf"));
        txtRegisterTitle.setTypeface(FontTypeface.getTypecace(this, "Proxima Nova Lg - Semibold_0.ttf"));
        editTextAccount.setTypeface(FontTypeface.getTypecace(this, "Proxima Nova Lg - Regular_0.ttf"));
        editTextEmail.setTypeface(FontTypeface.getTypecace(this, "Proxima Nova Lg - Regular_0.ttf"));
        editTextPhone.setTypeface(FontTypeface.getTypecace(this, "Proxima Nova Lg - Regular_0.ttf"));
        editTextPass.setTypeface(FontTypeface.getTypecace(this, "Proxima Nova Lg - Regular_0.ttf"));
        editTextConfirmPass.setTypeface(FontTypeface.getTypecace(this, "Proxima Nova Lg - Regular_0.ttf"));
        
        buttonRegisterShipper = (BgLoginCustomView) findViewById(R.id.buttonRegisterShipper);
        // A tap runs the full validation in onClickRegister; no request is sent from here
        // directly.
        buttonRegisterShipper.setOnClickButtonListener(new OnClickButtonListener() {
            
            @Override
            public void onClick() {
                onClickRegister();
            }
        });
        
        // Starts in the form state, with the error and loading layouts hidden and the form shown.
        layoutError = (RelativeLayout) findViewById(R.id.layoutError);
        layoutError.setVisibility(View.GONE);
        layoutRegister = (LinearLayout) findViewById(R.id.layoutRegister);
        layoutRegister.setVisibility(View.VISIBLE);
        layoutLoading = (RelativeLayout) findViewById(R.id.layoutLoading);
        layoutLoading.setVisibility(View.GONE);

        // Set agreement button
        txtAgreementTitle.setTypeface(FontTypeface.getTypecace(this, "Proxima Nova Lg - Regular_0.ttf"));
        SpannableString content = new SpannableString(getResources().getString(R.string.text_agreement));

        String agreementPart1 = getResources().getString(R.string.text_agreement_part1);
        // The underline starts at the length of text_agreement_part1 and runs to the end of
        // text_agreement. For example, if part1 is 18 characters and the full text is 30,
        // characters 18 to 29 are underlined. This lines up only if the full text begins with
        // part1, and setSpan throws if part1 is longer than the full text.
        content.setSpan(new UnderlineSpan(), agreementPart1.length(), content.length(), 0);
        txtAgreementTitle.setText(content);

        checkBox = (CheckBox) findViewById(R.id.check_box);

        // This row opens the agreement page in whatever app handles ACTION_VIEW for the URL;
        // acceptance itself is only read from checkBox in onClickRegister.
        btnAgreePolicy = (LinearLayout) findViewById(R.id.btnAgreePolicy);
        btnAgreePolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "http://id.delivery-portal.example/eula.html"));
                startActivity(browserIntent);
            }
        });
    }

    // Click vao nut dang ky
    private void onClickRegister() {
        // username
        String username = editTextAccount.getEditableText().toString().trim();
        // phonenumber
        String phoneNumber = editTextPhone.getEditableText().toString().trim();
        // email
        String email = editTextEmail.getEditableText().toString().trim();
        // Unlike the three fields above, the passwords are not trimmed, so leading or trailing
        // spaces count toward the length rule and the match check.
        String password = editTextPass.getEditableText().toString();
        String confirmPassword = editTextConfirmPass.getEditableText().toString();

        // The checks run top to bottom and stop at the first failure, so only one alert shows per
        // tap; email is checked before phone even though phone is read first.
        if (username.length() == 0) {
            DialogUtility.showDialogAlert(this, "",
                    getResources().getString(R.string.text_empty_account),
                    getResources().getString(R.string.close_button), null);
            showKeyBoard(editTextAccount);
        } else if (email.length() == 0) {
            DialogUtility.showDialogAlert(this, "",
                    getResources().getString(R.string.text_empty_email),
                    getResources().getString(R.string.close_button), null);
            showKeyBoard(editTextEmail);
        } else if (phoneNumber.length() == 0) {
            DialogUtility.showDialogAlert(this, "",
                    getResources().getString(R.string.text_empty_phonenumber),
                    getResources().getString(R.string.close_button), null);
            showKeyBoard(editTextPhone);
        } else if (password.length() == 0) {
            DialogUtility.showDialogAlert(this, "",
                    getResources().getString(R.string.text_empty_password),
                    getResources().getString(R.string.close_button), null);
            showKeyBoard(editTextPass);
        } else if (password.length() < 6 || password.length() > 16) {
            DialogUtility.showDialogAlert(this, "",
                    getResources().getString(R.string.text_password_noti),
                    getResources().getString(R.string.close_button), null);
            showKeyBoard(editTextPass);
        } else if (confirmPassword.length() == 0) {
            DialogUtility.showDialogAlert(this, "",
                    getResources().getString(R.string.text_empty_confirm_password),
                    getResources().getString(R.string.close_button), null);
            showKeyBoard(editTextPass);
        } else if (!password.equals(confirmPassword)) {
            DialogUtility.showDialogAlert(this, "",
                    getResources().getString(R.string.text_password_not_match),
                    getResources().getString(R.string.close_button) , null);
            showKeyBoard(editTextPass);
        } else if (!checkBox.isChecked()) {
            DialogUtility.showDialogAlert(this, "",
                    getResources().getString(R.string.text_must_accept_agreement),
                    getResources().getString(R.string.close_button), null);
        } else {
            // confirmPassword is sent as well; by this point it equals password.
            doRegister(username, password, confirmPassword, email, phoneNumber);
        }

    }
    
    /**
     * Failure exit from the loading state: it returns to the form state and shows text in an alert
     * with an empty button label and no listener. The fields are not cleared, so the user stays on
     * this screen with their input.
     */
    public void onRegisterError(String text) {
        layoutRegister.clearAnimation();
        layoutRegister.setVisibility(View.VISIBLE);
        layoutLoading.setVisibility(View.GONE);
        layoutError.setVisibility(View.GONE);
        DialogUtility.showDialogAlert(this, "", text, "", null);
    }
    
    /**
     * Hides the form and shows the loading layout while the request runs; every failure path goes
     * through onRegisterError to bring the form back.
     */
    public void doRegister(String username, String password, String rePassword, String email,
            String phoneNumber) {
        layoutRegister.clearAnimation();
        layoutRegister.setVisibility(View.GONE);
        layoutError.setVisibility(View.GONE);
        layoutLoading.setVisibility(View.VISIBLE);
        
        ApiController.doShipRegister(this, username, password, rePassword, email, phoneNumber, "",
                new ResponseListener() {
                    
                    @Override
                    public void processResponse(int resultCode, String responseString) {
                        // In this two-argument callback every branch ends in onRegisterError, and
                        // resultCode is not read. A non-empty body is parsed as JSON and its
                        // "message" value is shown if non-empty. For example, {"message":"Email
                        // exists"} shows that text, while {} or a body that is not JSON falls back
                        // to the generic sign-up-failed string.
                        if (!StringUtility.isEmpty(responseString)) {
                            try {
                                JSONObject jsonObject = new JSONObject(responseString);
                                String error = ParserUtility.getStringValue(jsonObject, "message");
                                
                                if (StringUtility.isEmpty(error)) {
                                    onRegisterError(getResources().getString(
                                            R.string.alertSignUpUnSuccess));
                                } else {
                                    onRegisterError(error);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                onRegisterError(getResources().getString(
                                        R.string.alertSignUpUnSuccess));
                            }
                        } else {
                            onRegisterError(getResources().getString(R.string.alertSignUpUnSuccess));
                        }
                    }
                    
                    @Override
                    public void processResponse(String responseString) {
                        
                        // This single-argument callback shows the success alert without reading
                        // the body; the form stays hidden behind the loading layout until the
                        // alert is dismissed.
                        DialogUtility.showDialogAlert(RegisterActivity.this, "", getResources().getString(R.string.alertSignUpSuccess), "", new DialogListener() {
                            
                            @Override
                            public void after() {
                                // isFinishing skips navigation if the activity is already closing,
                                // for example after onKeyBack ran while the alert was open, so
                                // LoginActivity is not started a second time.
                                if (!isFinishing()) {
                                    finish();
                                    startActivity(new Intent(getBaseContext(), LoginActivity.class));
                                    overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Same guarded finish-then-start pattern as the success path, but it opens MainActivity
     * instead.
     */
    public void goToMain() {
        if (!isFinishing()) {
            finish();
            startActivity(new Intent(getBaseContext(), MainActivity.class));
            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        }
    }

    public void goToLogin() {
    }
    
    /**
     * These lifecycle overrides only call through to the superclass, adding no behaviour beyond
     * BABaseActivity's.
     */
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
    
    /**
     * Overrides the base class back hook: instead of only finishing, it reopens LoginActivity with
     * a slide-right transition, unlike the fade used after success.
     */
    @Override
    public void onKeyBack() {
        finish();
        startActivity(new Intent(getBaseContext(), LoginActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
    
    /**
     * On release of Enter inside an EditText, it hides the keyboard and runs the same validation
     * as the register button. Returning false leaves the event unconsumed, so default handling
     * still runs; key-down events and other keys pass through untouched.
     */
    private View.OnKeyListener onKeyListner = new View.OnKeyListener() {
        
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            if (event.getAction() == KeyEvent.ACTION_UP) {
                
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:

                        if (v instanceof EditText) {
                            hideKeyBoard((EditText) v);
                            onClickRegister();
                        }
                        break;
                    
                    default:
                        break;
                }
            }
            return false;
        }
    };
}
