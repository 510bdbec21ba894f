/*
 * Shows orders from ApiController.doGetListStateOrdersFinish in a pull-to-refresh list, and
 * tapping a row opens that order through MainActivity.goToDetail. The host activity is stored in
 * onAttach, and onCreateView calls initView to build the adapter and find the views before
 * initData uses them to request the first page without a keyword. Gson parses each response inside
 * an AsyncTask, and onPostExecute fills the adapter and sets whether more pages may follow. A
 * swipe calls doRefresh, which reloads every loaded row plus one page with the activity's keyword;
 * the error panel's button calls initData again.
 */
package com.dalvenix.ships.shipper.view.fragment.ship.sub;

import android.app.Activity;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dalvenix.ships.shipper.R;
import com.dalvenix.ships.shipper.adapter.ListShipFinishBillingAdapter;
import com.dalvenix.ships.shipper.api.ApiController;
import com.dalvenix.ships.shipper.interfaces.OnClickItemShipperAdapter;
import com.dalvenix.ships.shipper.interfaces.ResponseListener;
import com.dalvenix.ships.shipper.model.OrderModel;
import com.dalvenix.ships.shipper.model.response.GetListOrderResponse;
import com.dalvenix.ships.shipper.view.activity.ship.MainActivity;
import com.dalvenix.ships.shipper.widgets.AmazingListView;

import java.util.ArrayList;

public class ListFinishBillingFragment extends Fragment {
    /**
     * Shared instance handed out by newInstance and cleared again in onDestroy.
     */
    public static ListFinishBillingFragment shipListCompleteBillingFragment;
    /**
     * Assigned in onAttach and used for the inflater, the search keyword and opening details. A
     * host that is not a MainActivity makes the cast throw ClassCastException.
     */
    MainActivity mainActivity;
    AmazingListView lsComposer;
    /**
     * Error panel that replaces the swipe container; initData, showError and processResult keep
     * only one of the two visible.
     */
    LinearLayout layoutError;
    TextView textViewError;
    Button buttonRefesh;
    private SwipeRefreshLayout swipeContainer;

    /**
     * Built in initView and read by doRefresh, initData and the row click listener, so those must
     * not run before onCreateView.
     */
    private ListShipFinishBillingAdapter adapter = null;

    public static ListFinishBillingFragment newInstance() {
        // Only one instance exists until it is destroyed. Every later call until then returns the
        // same fragment, keeping its fields between attachments.
        if (shipListCompleteBillingFragment == null) {
            shipListCompleteBillingFragment = new ListFinishBillingFragment();
        }
        return shipListCompleteBillingFragment;
    }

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
    public void onDestroy() {
        super.onDestroy();
        // The shared instance goes with its host, so the static field keeps no destroyed activity.
        if (shipListCompleteBillingFragment == this) {
            shipListCompleteBillingFragment = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ship_list_finish_billing, container, false);
        // initData reads adapter, swipeContainer and layoutError, so initView must assign them
        // first.
        initView(view);
        initData();
        return view;
    }

    public void initView(View view) {
        lsComposer = (AmazingListView) view.findViewById(R.id.lsComposer);
        // Footer view shown while the list loads; it is inflated with no parent, so no container
        // layout params apply.
        lsComposer.setLoadingView(mainActivity.getLayoutInflater().inflate(R.layout.loading_view, null));
        // The adapter's click callback is empty; taps go through the list's item listener below.
        adapter = new ListShipFinishBillingAdapter(mainActivity, new OnClickItemShipperAdapter() {
            @Override
            public void onClickItem(OrderModel shipBilling) {

            }
        });
        lsComposer.setAdapter(adapter);
        lsComposer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Positions that give no order are ignored, so only real rows open the detail
                // screen.
                OrderModel shipBilling = adapter.getItem(arg2);
                if (shipBilling != null) {
                    mainActivity.goToDetail(shipBilling.getId(), false);
                }
            }
        });

        layoutError = (LinearLayout) view.findViewById(R.id.layoutError);
        textViewError = (TextView) view.findViewById(R.id.errorAlert);
        buttonRefesh = (Button) view.findViewById(R.id.refreshButton);
        buttonRefesh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reruns the first-page load with an empty keyword rather than the keyword
                // refresh.
                initData();
            }
        });

        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainerFinish);
        // Setup refresh listener which triggers new data loading
        if (swipeContainer != null) {
            swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    doRefresh();
                }
            });
            // Configure the refreshing colors
            swipeContainer.setColorScheme(R.color.main_blue,
                    R.color.main_blue,
                    R.color.main_blue,
                    R.color.main_blue);
        }

    }

    public void doRefresh() {
        // The current keyword is stored on the adapter before the request is sent.
        adapter.setKeyword(mainActivity.keySearch);
        // Requests page 1 sized to the loaded rows plus one page, so one call replaces the whole
        // list: 20 rows loaded with a page size of 20 gives a request for 40.
        ApiController.doGetListStateOrdersFinish(mainActivity, 1, adapter.getCount() + adapter.getPageSize(), mainActivity.keySearch, new ResponseListener() {
            @Override
            public void processResponse(int error, String content) {
                // Failure keeps the rows already shown, shows a short toast and stops the spinner
                // instead of swapping in the error panel.
                Toast.makeText(mainActivity, "Có lỗi kết nối xảy ra! Vui lòng kiểm tra lại đường truyền!", Toast.LENGTH_SHORT).show();
                swipeContainer.setRefreshing(false);
            }

            @Override
            public void processResponse(String response) {
                AsyncTask<String, String, ArrayList<OrderModel>> asyn = new AsyncTask<String, String, ArrayList<OrderModel>>() {
                    @Override
                    protected ArrayList<OrderModel> doInBackground(String... params) {
                        // Runs on the background thread so parsing does not block the UI; dates
                        // use this pattern, which has no time zone.
                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
                        // Compiles only because GetListOrderResponse is an ArrayList<OrderModel>,
                        // so the parsed object serves directly as the row list.
                        return gson.fromJson(params[0], GetListOrderResponse.class);
                    }

                    @Override
                    protected void onPostExecute(ArrayList<OrderModel> listShipBilling) {
                        super.onPostExecute(listShipBilling);
                        // When the result is null or empty, the existing rows stay as they were.
                        if (listShipBilling != null && listShipBilling.size() > 0) {
                            adapter.setData(listShipBilling);
                            // Paging continues only on a whole number of pages: with page size 20,
                            // 40 rows give remainder 0 and more may follow, while 33 give 13 and
                            // paging ends.
                            if(listShipBilling.size() / adapter.getPageSize() >= 0 && listShipBilling.size() % adapter.getPageSize() == 0) {
                                adapter.notifyMayHaveMorePages();
                            } else adapter.notifyNoMorePages();
                        }
                        // The spinner stops in both branches.
                        swipeContainer.setRefreshing(false);
                    }
                };
                asyn.execute(response);
            }
        });
    }

    public void initData() {
        // Shows the list and spinner and hides the error panel before loading, so a retry restores
        // the list view.
        swipeContainer.setVisibility(View.VISIBLE);
        swipeContainer.setRefreshing(true);
        layoutError.setVisibility(View.GONE);
        // Always fetches the first page with an empty keyword, whatever search text the activity
        // holds.
        ApiController.doGetListStateOrdersFinish(mainActivity, 1, adapter.getPageSize(), "", new ResponseListener() {
            @Override
            public void processResponse(int error, String content) {
                // A network failure swaps the list for the error panel and its retry button.
                showError("Có lỗi kết nối xảy ra! Vui lòng kiểm tra lại đường truyền!");
            }

            @Override
            public void processResponse(String response) {
                processResult(response);
            }
        });
    }

    public void showError(String error) {
        swipeContainer.setVisibility(View.GONE);
        swipeContainer.setRefreshing(false);
        layoutError.setVisibility(View.VISIBLE);
        // Concatenation with an empty string shows a null message as the text "null".
        textViewError.setText("" + error);
    }

    /**
     * Parses a first-page response in the background and then shows either the rows or the error
     * panel.
     */
    private void processResult(String response) {
        AsyncTask<String, String, ArrayList<OrderModel>> asyn = new AsyncTask<String, String, ArrayList<OrderModel>>() {
            @Override
            protected ArrayList<OrderModel> doInBackground(String... params) {
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
                return gson.fromJson(params[0], GetListOrderResponse.class);
            }

            @Override
            protected void onPostExecute(ArrayList<OrderModel> listShipBilling) {
                super.onPostExecute(listShipBilling);
                if(listShipBilling != null && listShipBilling.size() > 0) {
                    swipeContainer.setVisibility(View.VISIBLE);
                    swipeContainer.setRefreshing(false);
                    layoutError.setVisibility(View.GONE);
                    adapter.setData(listShipBilling);
                    // A short first page means no more data: with page size 20, 7 rows stop
                    // paging, while 20 rows allow another page.
                    if(listShipBilling.size() < adapter.getPageSize()) {
                        adapter.notifyNoMorePages();
                    } else adapter.notifyMayHaveMorePages();
                } else {
                    // A null or empty result shows the no-orders message; showError also stops the
                    // spinner, and paging is switched off.
                    showError("Không tìm thấy đơn hàng nào!");
                    adapter.notifyNoMorePages();
                }
            }
        };
        asyn.execute(response);
    }

    /**
     * Treats a gap of more than 100 dp between the root view's bottom and the visible frame's
     * bottom as an open keyboard; at density 1.5 the threshold is 150 px, so a 400 px gap returns
     * true and a 120 px gap returns false.
     */
    private boolean keyboardShown(View rootView) {
        final int softKeyboardHeight = 100;
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        int heightDiff = rootView.getBottom() - r.bottom;
        return heightDiff > softKeyboardHeight * dm.density;
    }
}
