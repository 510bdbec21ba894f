/*
 * Fetches a monthly report from the server and shows its total and an income list in a horizontal
 * list, switching between three panels: loading, error and graph. onCreateView binds the views in
 * initView and then starts the request in initData, and the refresh button calls initData again. A
 * successful body is parsed off the main thread in processingResult, which either fills the graph
 * panel or falls back to showError. mainActivity, set in onAttach, is the context for fonts,
 * strings and the API call, so onAttach has to run before onCreateView.
 */
package com.dalvenix.ships.shipper.view.fragment.ship;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvenix.ships.shipper.R;
import com.dalvenix.ships.shipper.adapter.ListGrapthAdapter;
import com.dalvenix.ships.shipper.api.ApiController;
import com.dalvenix.ships.shipper.interfaces.ResponseListener;
import com.dalvenix.ships.shipper.model.GrapthModel;
import com.dalvenix.ships.shipper.utils.FontTypeface;
import com.dalvenix.ships.shipper.utils.ParserUtility;
import com.dalvenix.ships.shipper.utils.StringUtility;
import com.dalvenix.ships.shipper.view.activity.ship.MainActivity;
import com.dalvenix.ships.shipper.widgets.HorizontalListView;

public class GrapthFragment extends BaseShipFragment{

    /**
     * Set in onAttach by casting the host, so attaching this fragment to any other activity type
     * throws ClassCastException.
     */
    MainActivity mainActivity;
    public final static int NEXT = 0 ;
    public final static int BACK = 1;
    private RelativeLayout layoutGrapth;
    private HorizontalListView listGrapth;
    TextView txtTotalMoney,titleTotalMoney;
    LinearLayout layoutLoading, layoutError;
    Button buttonRefesh;
    TextView textViewError;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MainActivity) activity;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grapth,
                container, false);

        // initView has to run first because initData changes the visibility of views that initView
        // looks up; in the other order those fields would still be null.
        initView(view);
        initData();
        return view;
    }

    public void initView(View view){
        layoutGrapth = (RelativeLayout) view.findViewById(R.id.layoutGrapth);
        listGrapth = (HorizontalListView) view.findViewById(R.id.listGrapths);

        titleTotalMoney = (TextView) view.findViewById(R.id.titleTotalMoney);
        txtTotalMoney = (TextView) view.findViewById(R.id.txtTotalMoney);
        titleTotalMoney.setTypeface(FontTypeface.getTypecace(mainActivity, "Proxima Nova Lg - Regular_0.ttf"));
        txtTotalMoney.setTypeface(FontTypeface.getTypecace(mainActivity, "Proxima Nova Lg - Semibold_0.ttf"));

        layoutLoading = (LinearLayout) view.findViewById(R.id.layoutLoading);
        layoutError = (LinearLayout) view.findViewById(R.id.layoutError);
        textViewError = (TextView)view.findViewById(R.id.errorAlert);
        buttonRefesh = (Button) view.findViewById(R.id.refreshButton);
        // Retry reruns the whole load, so the loading panel comes back before the new request is
        // sent.
        buttonRefesh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }
    public void initData(){
        // Only one of the three panels is visible at a time; initData, onPostExecute and showError
        // each set all three.
        layoutGrapth.setVisibility(View.GONE);
        layoutLoading.setVisibility(View.VISIBLE);
        layoutError.setVisibility(View.GONE);

        // Whatever code the error callback receives, it shows the same generic message; only the
        // one-argument callback carries a body to parse.
        ApiController.doGetMonthReport(mainActivity, new ResponseListener() {
            @Override
            public void processResponse(int code, String response) {
                showError(mainActivity.getResources().getString(R.string.alertCannotGetInfo));
            }

            @Override
            public void processResponse(String response) {
                // Logs the raw body at error level on every successful response.
                Log.e("Report months","" + response);
                processingResult(response);

            }
        });
    }
    public void processingResult(String response){
        // Parsing runs in doInBackground off the UI thread, and onPostExecute runs back on the UI
        // thread, which is where the views may be touched.
        AsyncTask<String, String, GrapthModel> asyncTask = new AsyncTask<String, String, GrapthModel>() {
            @Override
            protected GrapthModel doInBackground(String... params) {
                GrapthModel grapthModel = ParserUtility.getGrapthModelFromJson(params[0]);
                return grapthModel;
            }

            @Override
            protected void onPostExecute(GrapthModel result) {
                super.onPostExecute(result);
                // A null parse result gets the same message as a failed request.
                if (result == null) {
                    showError(mainActivity.getResources().getString(R.string.alertCannotGetInfo));
                } else {
                    layoutGrapth.setVisibility(View.VISIBLE);
                    layoutLoading.setVisibility(View.GONE);
                    layoutError.setVisibility(View.GONE);
                    // The total is formatted by StringUtility, and the currency suffix is appended
                    // after it.
                    txtTotalMoney.setText(StringUtility.convertIntToString(result.getTotal()) + " VNĐ");
                    // Each load builds a new adapter that replaces the previous list.
                    listGrapth.setAdapter(new ListGrapthAdapter(mainActivity, result.getListIncome()));
                }
            }
        };
        // An AsyncTask instance can be executed only once, which is why a new task is created for
        // each response.
        asyncTask.execute(response);
    }
    public void showError(String content){

        layoutGrapth.setVisibility(View.GONE);
        layoutLoading.setVisibility(View.GONE);
        layoutError.setVisibility(View.VISIBLE);

        // Concatenating with the empty string turns a null argument into the text "null" before it
        // reaches setText.
        textViewError.setText(""+content);
    }

    @Override
    public boolean onKeyBack() {
        // Does no back-key handling of its own and reports false to the caller.
        return false;
    }
}
