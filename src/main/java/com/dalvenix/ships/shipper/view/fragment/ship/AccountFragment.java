/*
 * Shows account details in a screen with three panels, exactly one of them visible at a time:
 * loading, info or error. initData shows the loading panel and calls the account-info API. A
 * failed request goes to showError, while a response body goes to processResult. processResult
 * parses the JSON into an AccountInfo on a background thread, then fills the form or shows an
 * error on the UI thread. The refresh button reruns initData, so a retry takes the same path.
 */
package com.dalvenix.ships.shipper.view.fragment.ship;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalvenix.ships.shipper.R;
import com.dalvenix.ships.shipper.api.ApiController;
import com.dalvenix.ships.shipper.interfaces.ResponseListener;
import com.dalvenix.ships.shipper.utils.ParserUtility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account screen that switches between loading, info and error panels; AccountActivity hosts it.
 */
public class AccountFragment extends BaseShipFragment
{
    /**
     * Set in onAttach and passed as the context for the API call, so initData works only once the
     * fragment is attached.
     */
    Activity hostActivity;

    ScrollView layoutInfo;
    LinearLayout layoutLoading;
    LinearLayout layoutError;
    TextView textViewError;
    Button buttonRefesh;
    private String fullName;
    private String email;
    private String phoneNumber;
    private String username;
    
    EditText editTextUsername;
    EditText editTextEmail;
    EditText editTextPhoneNumber;
    EditText editTextPassword;
    EditText editTextConfirmPassword;
    
    
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        hostActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ship_account, container, false);
        // initView must run first, because initData writes to the panels and fields that it binds.
        initView(view);
        initData();
        return view;
    }
    
    public void initView(View view)
    {
        layoutInfo = (ScrollView) view.findViewById(R.id.layoutInfo);
        layoutLoading = (LinearLayout) view.findViewById(R.id.layoutLoading);
        layoutError = (LinearLayout) view.findViewById(R.id.layoutError);
        textViewError = (TextView) view.findViewById(R.id.errorAlert);
        buttonRefesh = (Button) view.findViewById(R.id.refreshButton);
        buttonRefesh.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A retry reloads from scratch, switching back to the loading panel.
                initData();
            }
        });

        editTextUsername = (EditText) view.findViewById(R.id.editTextAccount);
        editTextEmail = (EditText) view.findViewById(R.id.editTextEmail);
        editTextPhoneNumber = (EditText) view.findViewById(R.id.editTextPhoneNumber);
        editTextPassword = (EditText) view.findViewById(R.id.editTextPass);
        editTextConfirmPassword = (EditText) view.findViewById(R.id.editTextConfirmPass);
    }

    public void initData()
    {
        // Loading state: only the loading panel is visible until a callback arrives.
        layoutInfo.setVisibility(View.GONE);
        layoutLoading.setVisibility(View.VISIBLE);
        layoutError.setVisibility(View.GONE);

        ApiController.doGetAccountInfo(hostActivity, new ResponseListener()
        {
            
            @Override
            public void processResponse(int status, String message)
            {
                // Every failure status shows the same fixed connection-error message.
                showError("Có lỗi kết nối xảy ra! Vui lòng kiểm tra lại đường truyền!");
            }
            
            @Override
            public void processResponse(String result)
            {
                processResult(result);
            }
        });

    }
    /**
     * Parsing runs off the main thread; views are touched only in onPostExecute, which runs on the
     * UI thread.
     */
    private void processResult(String result)
    {
        AsyncTask<String, String, AccountInfo> asyn = new AsyncTask<String, String, AccountInfo>()
        {
            @Override
            protected AccountInfo doInBackground(String... params)
            {
                AccountInfo accountInfo = null;
                JSONObject jsonObject;
                try
                {
                    // Any JSONException leaves the result null, and onPostExecute reports that as
                    // an error.
                    jsonObject = new JSONObject(params[0]);
                    accountInfo = new AccountInfo();
                    accountInfo.setUsername(ParserUtility.getStringValue(jsonObject, "userName"));
                    accountInfo.setFullName(ParserUtility.getStringValue(jsonObject, "fullName"));
                    accountInfo.setEmail(ParserUtility.getStringValue(jsonObject, "email"));
                    accountInfo.setPhoneNumber(ParserUtility.getStringValue(jsonObject, "phoneNumber"));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    accountInfo = null;
                }
                return accountInfo;
            }

            @Override
            protected void onPostExecute(AccountInfo result)
            {
                super.onPostExecute(result);
                if (result == null)
                {
                    showError("Không lấy được thông tin tài khoản!");
                } 
                else
                {
                    layoutInfo.setVisibility(View.VISIBLE);
                    layoutLoading.setVisibility(View.GONE);
                    layoutError.setVisibility(View.GONE);
                    
                    
                    // Null values are replaced with empty strings before being set.
                    editTextUsername.setText(result.getFullName() != null ? result.getFullName(): "");
                    editTextEmail.setText(result.getEmail() != null ? result.getEmail(): "");
                    editTextPhoneNumber.setText(result.getPhoneNumber() != null ? result.getPhoneNumber(): "");
                }
            }
        };
        // The raw response body is the single parameter, read as params[0].
        asyn.execute(result);
    }

    
    /**
     * Error state hides the other two panels. The empty-string prefix turns a null message into
     * the text "null".
     */
    public void showError(String error)
    {
        layoutInfo.setVisibility(View.GONE);
        layoutLoading.setVisibility(View.GONE);
        layoutError.setVisibility(View.VISIBLE);

        textViewError.setText("" + error);
    }

    @Override
    public boolean onKeyBack()
    {
        // Under the contract documented on BaseShipFragment, true means this fragment handles back
        // itself and the activity does nothing further.
        return true;
    }
    
    /**
     * Plain holder for the parsed fields; as a non-static inner class, each instance is tied to
     * this fragment.
     */
    class AccountInfo
    {
        private String username;
        private String fullName;
        private String email;
        private String phoneNumber;
        
        public String getUsername()
        {
            return username;
        }

        
        public void setUsername(String username)
        {
            this.username = username;
        }

        
        public String getFullName()
        {
            return fullName;
        }

        
        public void setFullName(String fullName)
        {
            this.fullName = fullName;
        }

        
        public String getEmail()
        {
            return email;
        }

        
        public void setEmail(String email)
        {
            this.email = email;
        }

        
        public String getPhoneNumber()
        {
            return phoneNumber;
        }

        
        public void setPhoneNumber(String phoneNumber)
        {
            this.phoneNumber = phoneNumber;
        }
    }
}
