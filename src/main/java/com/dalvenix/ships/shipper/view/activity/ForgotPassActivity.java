/*
 * Collects an email address, sends it to the password-recovery call in ApiController and reports
 * the result in an alert dialog. initView connects the submit view to onClickGetPass and the back
 * row to onKeyBack. onClickGetPass checks the trimmed text, then shows a progress dialog. Each
 * response callback shows its alert and then closes that dialog. onKeyBack leaves by finishing
 * this screen and starting LoginActivity.
 */
package com.dalvenix.ships.shipper.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dalvenix.ships.shipper.R;
import com.dalvenix.ships.shipper.api.ApiController;
import com.dalvenix.ships.shipper.interfaces.OnClickButtonListener;
import com.dalvenix.ships.shipper.interfaces.ResponseListener;
import com.dalvenix.ships.shipper.utils.DialogUtility;
import com.dalvenix.ships.shipper.utils.ParserUtility;
import com.dalvenix.ships.shipper.utils.StringUtility;
import com.dalvenix.ships.shipper.view.base.BABaseActivity;
import com.dalvenix.ships.shipper.widgets.BgLoginCustomView;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassActivity extends BABaseActivity{
    /**
     * Found under the id buttonLoginShop, and its clicks arrive through OnClickButtonListener's
     * no-argument onClick rather than a View listener.
     */
    BgLoginCustomView buttonForgotPass;
    EditText editTextEmail;
    private LinearLayout buttonBack;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_activity_forgot_password);
        initView();
    }

    public void initView(){

        // The email field is looked up by the id editTextAccount in this layout.
        editTextEmail = (EditText)findViewById(R.id.editTextAccount);
        buttonForgotPass =(BgLoginCustomView) findViewById(R.id.buttonLoginShop);
        buttonForgotPass.setOnClickButtonListener(new OnClickButtonListener() {
            @Override
            public void onClick() {
                onClickGetPass();
            }
        });

        buttonBack = (LinearLayout) findViewById(R.id.buttonBack);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onKeyBack();
            }
        });
    }

    public void onClickGetPass(){
        // Trimming makes input of only spaces count as empty, so it gets the empty-email alert and
        // no request is sent.
        String email =editTextEmail.getEditableText().toString().trim();
        if(StringUtility.isEmpty( email)){
            DialogUtility.showDialogAlert(this,"",getResources().getString(R.string.text_empty_email),"",null);
        }else{
            // The progress dialog stays up until one of the two ResponseListener callbacks closes
            // it.
            showProgressDialog(getResources().getString(R.string.TEXT_WAITING));
            ApiController.doGetPassword(ForgotPassActivity.this,email,new ResponseListener(){
                @Override
                public void processResponse(int responseCode, String content){
                    if(!StringUtility.isEmpty(content)){
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            String message = ParserUtility.getStringValue(jsonObject, "message");
                            if(StringUtility.isEmpty(message)){
                                DialogUtility.showDialogAlert(ForgotPassActivity.this,"",getResources().getString(R.string.alertActionUnsuccess),"",null);
                            }else{
                                DialogUtility.showDialogAlert(ForgotPassActivity.this,"",message,"",null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            DialogUtility.showDialogAlert(ForgotPassActivity.this,"",getResources().getString(R.string.alertActionUnsuccess),"",null);
                        }
                    }else{
                        DialogUtility.showDialogAlert(ForgotPassActivity.this,"",getResources().getString(R.string.alertActionUnsuccess),"",null);
                    }
                    // Reached after all three branches, including the JSONException one, so the
                    // progress dialog closes whatever the body held.
                    closeProgressDialog();
                }

                @Override
                public void processResponse(String response){
                    DialogUtility.showDialogAlert(ForgotPassActivity.this,"",getResources().getString(R.string.alertCheckEmail),"",null);
                    closeProgressDialog();
                }
            });
        }
    }

    @Override
    public void onKeyBack() {
        finish();
        startActivity(new Intent(getBaseContext(), LoginActivity.class));
        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
    }

    /**
     * Holder of four account strings with plain getters and setters. It is an inner class, so each
     * instance needs an enclosing ForgotPassActivity.
     */
    class AccountInfo{
        private String username;
        private String fullName;
        private String email;
        private String phoneNumber;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getFullName() {
            return fullName;
        }

        public void setFullName(String fullName) {
            this.fullName = fullName;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }
    }
}
