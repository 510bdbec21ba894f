/*
 * Shows a pull-to-refresh, paged list of orders fetched from the server and lets the shipper
 * accept one. Views are bound in initView, then onCreateView sets isInit and calls initData, which
 * loads the first page. doRefresh instead reloads enough rows to cover what is already shown plus
 * one page. Both paths parse the JSON on a background AsyncTask and hand the result to the adapter
 * on the UI thread. Accepting an order calls the accept API, then reloads this list and the
 * waiting list reached through the host activity, while empty results and network errors swap the
 * list for an error layout whose button calls initData again.
 */
package com.dalvenix.ships.shipper.view.fragment.ship.sub;

import android.app.Activity;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dalvenix.ships.shipper.R;
import com.dalvenix.ships.shipper.adapter.ListShipAllBillingAdapter;
import com.dalvenix.ships.shipper.api.ApiController;
import com.dalvenix.ships.shipper.interfaces.DialogListener;
import com.dalvenix.ships.shipper.interfaces.OnClickItemShipperAdapter;
import com.dalvenix.ships.shipper.interfaces.ResponseListener;
import com.dalvenix.ships.shipper.model.OrderModel;
import com.dalvenix.ships.shipper.model.request.GetOnlineBillingRequest;
import com.dalvenix.ships.shipper.model.response.ErrorResponse;
import com.dalvenix.ships.shipper.model.response.GetListOrderResponse;
import com.dalvenix.ships.shipper.utils.DialogUtility;
import com.dalvenix.ships.shipper.utils.StringUtility;
import com.dalvenix.ships.shipper.view.activity.ship.MainActivity;
import com.dalvenix.ships.shipper.view.fragment.ship.BaseShipFragment;
import com.dalvenix.ships.shipper.widgets.AmazingListView;

import java.util.ArrayList;

public class ListAllBillingFragment extends BaseShipFragment {
    /**
     * Host activity, set in onAttach; its keySearch and provinceId feed every request, and its
     * progress dialog and home fragment are used by the accept flow.
     */
    MainActivity                    mainActivity;
    public static ListAllBillingFragment shipListAllBillingFragment;
    AmazingListView					lsComposer;
    TextView 						textViewError;
    Button 							buttonRefesh;
    LinearLayout 					layoutError;
    /**
     * Becomes true only after initView has bound the views, so initData and doRefresh do nothing
     * if called earlier, while the adapter and layouts are still null.
     */
    private boolean 				isInit;
    private ListShipAllBillingAdapter adapter				= null;
    private SwipeRefreshLayout                    swipeContainer;

    /**
     * Returns one shared instance kept in a static field, so every caller gets the same fragment
     * and its adapter state until that fragment is destroyed.
     */
    public static ListAllBillingFragment newInstance(){
        if (shipListAllBillingFragment == null){
            shipListAllBillingFragment = new ListAllBillingFragment();
        }
        return shipListAllBillingFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is attached to any other activity
        // type, since the rest of the class reads MainActivity fields.
        mainActivity = (MainActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared instance goes with its host, so the static field keeps no destroyed activity.
        if (shipListAllBillingFragment == this) {
            shipListAllBillingFragment = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ship_list_all_billing, container, false);

        // initView must run before isInit is set and before initData, because initData touches
        // swipeContainer, layoutError and the adapter that initView creates.
        initView(view);
        isInit = true;
        initData();

        return view;
    }

    public void initView(View view) {
        lsComposer = (AmazingListView) view.findViewById(R.id.lsComposer);

        // Inflated with a null parent because the list widget takes this view as its loading
        // indicator while more rows load.
        lsComposer.setLoadingView(mainActivity.getLayoutInflater().inflate(R.layout.loading_view, null));

        // Item clicks from the adapter go straight to the accept flow for that order.
        adapter = new ListShipAllBillingAdapter(mainActivity, new OnClickItemShipperAdapter() {
            @Override
            public void onClickItem(OrderModel shipBilling) {
                doAcceptBilling(shipBilling);
            }
        });
        lsComposer.setAdapter(adapter);

        layoutError = (LinearLayout) view.findViewById(R.id.layoutError);
        textViewError = (TextView) view.findViewById(R.id.errorAlert);
        buttonRefesh = (Button) view.findViewById(R.id.refreshButton);
        buttonRefesh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads from the first page, the same as the initial load.
                initData();
            }
        });
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        // The null check lets the layout omit the swipe container, in which case the listener and
        // colours are skipped.
        if (swipeContainer != null) {
            swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    doRefresh();
                }
            });

            swipeContainer.setColorScheme(R.color.main_blue,
                    R.color.main_blue,
                    R.color.main_blue,
                    R.color.main_blue);
        }
    }

    public void doRefresh(){
        if (isInit){
            // The keyword is handed to the adapter before the request, so the adapter holds the
            // same search text that is sent to the server.
            adapter.setKeyword(mainActivity.keySearch);
            GetOnlineBillingRequest req = new GetOnlineBillingRequest();
            // Passes "1" and a second argument equal to the adapter's row count plus one page
            // size, so with 10 rows shown and a page size of 10 it sends "20" and one call covers
            // everything on screen plus one page.
            req.setParams("1", "" + (adapter.getCount() + adapter.getPageSize()), mainActivity.keySearch + "", mainActivity.provinceId+"");
            ApiController.doGet(mainActivity, req, new ResponseListener() {
                @Override
                public void processResponse(int status, String data) {
                    // On failure only a toast is shown and the spinner stopped; rows already in
                    // the adapter stay visible, unlike initData, which switches to the error
                    // layout.
                    Toast.makeText(mainActivity, "Có lỗi kết nối xảy ra! Vui lòng kiểm tra lại đường truyền!", Toast.LENGTH_SHORT).show();
                    swipeContainer.setRefreshing(false);
                }

                @Override
                public void processResponse(String response) {
                    AsyncTask<String, String, ArrayList<OrderModel>> asyn = new AsyncTask<String, String, ArrayList<OrderModel>>() {
                        @Override
                        protected ArrayList<OrderModel> doInBackground(String... params) {
                            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
                            // GetListOrderResponse is assignable to ArrayList<OrderModel>, so
                            // Gson's result is returned directly, with dates read in the pattern
                            // set above.
                            return gson.fromJson(params[0], GetListOrderResponse.class);
                        }

                        @Override
                        protected void onPostExecute(ArrayList<OrderModel> listShipBilling) {
                            super.onPostExecute(listShipBilling);
                            if (listShipBilling != null && listShipBilling.size() > 0) {
                                adapter.setData(listShipBilling);

                                // More pages are assumed only when the row count is an exact
                                // multiple of the page size: with a page size of 10, 20 rows keep
                                // paging on while 15 rows mark the end.
                                if (listShipBilling.size() / adapter.getPageSize() >= 0 && (listShipBilling.size() % adapter.getPageSize()) == 0)
                                    adapter.notifyMayHaveMorePages();
                                else
                                    adapter.notifyNoMorePages();
                            } else {
                                showError("Vì các Shipper nhận đơn quá nhanh nên hệ thống chưa có đơn hàng mới!");
                                // On an empty result the adapter is cleared and paging stopped, so
                                // the hidden list holds no earlier rows.
                                adapter.clearData();
                                adapter.notifyNoMorePages();
                            }

                            swipeContainer.setRefreshing(false);
                        }
                    };
                    asyn.execute(response);
                }
            });
        }
    }

    public void doAcceptBilling(OrderModel shipBilling){
        mainActivity.showProgressDialog();
        ApiController.doShipAcceptBill(mainActivity, shipBilling.getId(), new ResponseListener() {
            @Override
            public void processResponse(int status, String data) {
                // Error bodies are parsed as ErrorResponse; its message is shown when non-empty,
                // otherwise a generic text, and any parse exception falls back to the same generic
                // text.
                try {
                    Gson gson = new Gson();
                    ErrorResponse errorResponse = gson.fromJson(data, ErrorResponse.class);

                    String messages = "Có lỗi xảy ra. Vui lòng thử lại!";
                    if (errorResponse != null && !StringUtility.isEmpty(errorResponse.getMessage())){
                        messages = errorResponse.getMessage();
                    }
                    DialogUtility.showDialogAlert(mainActivity, "", messages+"", "", null);

                }catch (Exception e){
                    DialogUtility.showDialogAlert(mainActivity, "", "Có lỗi xảy ra. Vui lòng thử lại!", "", null);
                }
                // The progress dialog is closed after the alert, whether or not parsing threw.
                mainActivity.closeProgressDialog();
            }

            @Override
            public void processResponse(String response) {
                mainActivity.closeProgressDialog();
                // After a successful accept, both this list and the home fragment's waiting list
                // are reloaded so the taken order moves between them.
                initData();
                mainActivity.shipHomeFragment.shipListWaitingBillingFragment.initData();
                DialogUtility.showDialogAlert(mainActivity, "", "Bạn đã đăng ký nhận chuyển đơn hàng thành công!", "", new DialogListener() {
                    @Override
                    public void after() {

                    }
                });
            }
        });
    }

    public void initData(){
        if (isInit) {
            // Shows the list and its spinner and hides any earlier error before the request, so a
            // retry from the error layout returns to the list.
            swipeContainer.setVisibility(View.VISIBLE);
            swipeContainer.setRefreshing(true);
            layoutError.setVisibility(View.GONE);

            adapter.setKeyword(mainActivity.keySearch);
            GetOnlineBillingRequest req = new GetOnlineBillingRequest();
            // The first load sends the fixed values "1" and "10" as the first two arguments.
            req.setParams("1", "10", mainActivity.keySearch+"", mainActivity.provinceId+"");
            ApiController.doGet(mainActivity, req, new ResponseListener() {
                @Override
                public void processResponse(int status, String data) {
                    showError("Có lỗi kết nối xảy ra! Vui lòng kiểm tra lại đường truyền!");
                }

                @Override
                public void processResponse(String response) {
                    // Parsing and display are handed to processResult, which moves the JSON work
                    // onto an AsyncTask.
                    processResult(response);
                }
            });
        }
    }

    /**
     * Hides the list, shows the error layout with the given text and stops the spinner; the empty
     * and network-failure paths of initData and processResult end here.
     */
    public void showError(String error){
        swipeContainer.setVisibility(View.GONE);
        layoutError.setVisibility(View.VISIBLE);
        swipeContainer.setRefreshing(false);
        textViewError.setText(error+"");
    }

    private void processResult(String response){
        AsyncTask<String, String, ArrayList<OrderModel>> asyn = new AsyncTask<String, String, ArrayList<OrderModel>>() {
            @Override
            protected ArrayList<OrderModel> doInBackground(String... params) {
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
                return gson.fromJson(params[0], GetListOrderResponse.class);
            }

            @Override
            protected void onPostExecute(ArrayList<OrderModel> listShipBilling) {
                super.onPostExecute(listShipBilling);
                if (listShipBilling != null && listShipBilling.size() > 0) {
                    // Restores the list and stops the spinner that initData left running.
                    swipeContainer.setVisibility(View.VISIBLE);
                    swipeContainer.setRefreshing(false);
                    layoutError.setVisibility(View.GONE);
                    adapter.setData(listShipBilling);
                    // Fewer rows than one page means there is nothing more to fetch; a full page
                    // or more lets the list ask for the next page.
                    if (listShipBilling.size() < adapter.getPageSize()){

                        adapter.notifyNoMorePages();
                    }else {
                        adapter.notifyMayHaveMorePages();
                    }
                } else {
                    showError("Vì các Shipper nhận đơn quá nhanh nên hệ thống chưa có đơn hàng mới!");
                    adapter.clearData();
                    adapter.notifyNoMorePages();
                }
            }
        };
        asyn.execute(response);
    }

    /**
     * Treats the window as showing a soft keyboard when the visible frame ends more than 100 dp
     * above the root view's bottom; at a density of 2.0 the gap must exceed 200 pixels.
     */
    private boolean keyboardShown(View rootView) {
        final int softKeyboardHeight = 100;
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        int heightDiff = rootView.getBottom() - r.bottom;
        return heightDiff > softKeyboardHeight * dm.density;
    }


    @Override
    public boolean onKeyBack() {
        // Returns false for every back press, so this fragment does no back handling of its own.
        return false;
    }
}
