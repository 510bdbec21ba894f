/*
 * Shows orders from ApiController.doGetListStateOrdersCancel in a pull-to-refresh list, where
 * tapping a row opens that order through MainActivity.goToDetail. onAttach stores the host
 * activity, and onCreateView then runs initView, which builds the adapter and finds the views,
 * before initData, which depends on them and requests the first page with an empty keyword. Each
 * response is parsed with Gson on an AsyncTask background thread, and onPostExecute hands the rows
 * to the adapter and decides whether more pages may follow. A swipe runs doRefresh, which
 * re-fetches every loaded row plus one page using the activity's search keyword; the error panel's
 * button runs initData again.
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
import com.dalvenix.ships.shipper.adapter.ListShipCancelBillingAdapter;
import com.dalvenix.ships.shipper.api.ApiController;
import com.dalvenix.ships.shipper.interfaces.OnClickItemShipperAdapter;
import com.dalvenix.ships.shipper.interfaces.ResponseListener;
import com.dalvenix.ships.shipper.model.OrderModel;
import com.dalvenix.ships.shipper.model.response.GetListOrderResponse;
import com.dalvenix.ships.shipper.view.activity.ship.MainActivity;
import com.dalvenix.ships.shipper.widgets.AmazingListView;

import java.util.ArrayList;

public class ListCancelBillingFragment extends Fragment {
    /**
     * Shared instance that newInstance returns and onDestroy clears.
     */
    public static ListCancelBillingFragment shipListCancelBillingFragment;
    /**
     * Set in onAttach and used for the inflater, the search keyword and detail navigation. The
     * cast throws ClassCastException if the host is not a MainActivity.
     */
    MainActivity mainActivity;
    AmazingListView lsComposer;

    /**
     * Error panel shown in place of the swipe container; initData, showError and processResult
     * keep only one of the two visible.
     */
    LinearLayout layoutError;
    TextView textViewError;
    Button buttonRefesh;

    private SwipeRefreshLayout swipeContainer;

    /**
     * Created in initView; doRefresh, initData and the row click listener all read it, so none of
     * them may run before onCreateView.
     */
    private ListShipCancelBillingAdapter adapter = null;

    public static ListCancelBillingFragment newInstance() {
        // Only one instance exists until it is destroyed. Every call until then returns the same
        // fragment, so fields stay set across re-attachment.
        if (shipListCancelBillingFragment == null) {
            shipListCancelBillingFragment = new ListCancelBillingFragment();
        }
        return shipListCancelBillingFragment;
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
        if (shipListCancelBillingFragment == this) {
            shipListCancelBillingFragment = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ship_list_cancel_billing, container, false);
        // initView has to come first, because initData uses adapter, swipeContainer and
        // layoutError, which initView assigns.
        initView(view);
        initData();
        return view;
    }

    public void initView(View view) {
        lsComposer = (AmazingListView) view.findViewById(R.id.lsComposer);
        // Footer view the list shows while it loads; it is inflated without a parent, so no
        // container layout params are applied.
        lsComposer.setLoadingView(mainActivity.getLayoutInflater().inflate(R.layout.loading_view, null));

        // The adapter's own click callback does nothing; row taps are handled by the list's item
        // listener set below.
        adapter = new ListShipCancelBillingAdapter(mainActivity, new OnClickItemShipperAdapter() {
            @Override
            public void onClickItem(OrderModel shipBilling) {

            }
        });

        lsComposer.setAdapter(adapter);
        lsComposer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // A null item is skipped, so only positions backed by an order open the detail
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
                // Retrying from the error panel repeats the first-page load without a keyword, not
                // the keyword refresh.
                initData();
            }
        });

        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainerCancel);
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
        // The adapter gets the current keyword before the request goes out.
        adapter.setKeyword(mainActivity.keySearch);
        // Asks for page 1 sized to everything loaded plus one page, so a single call replaces the
        // whole list: with 40 rows loaded and a page size of 20, it requests 60.
        ApiController.doGetListStateOrdersCancel(mainActivity, 1, adapter.getCount() + adapter.getPageSize(), mainActivity.keySearch, new ResponseListener() {
            @Override
            public void processResponse(int error, String content) {
                // On failure the rows already shown stay; only a short toast appears and the
                // spinner stops, whereas initData would swap in the error panel.
                Toast.makeText(mainActivity, "Có lỗi kết nối xảy ra! Vui lòng kiểm tra lại đường truyền!", Toast.LENGTH_SHORT).show();
                swipeContainer.setRefreshing(false);
            }

            @Override
            public void processResponse(String response) {
                AsyncTask<String, String, ArrayList<OrderModel>> asyn = new AsyncTask<String, String, ArrayList<OrderModel>>() {
                    @Override
                    protected ArrayList<OrderModel> doInBackground(String... params) {
                        // Parsing runs on the background thread so the UI thread is not blocked;
                        // dates are read in this pattern, which has no zone.
                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
                        // This return compiles only because GetListOrderResponse is an
                        // ArrayList<OrderModel>, so the parsed object is itself the row list.
                        return gson.fromJson(params[0], GetListOrderResponse.class);
                    }

                    @Override
                    protected void onPostExecute(ArrayList<OrderModel> listShipBilling) {
                        super.onPostExecute(listShipBilling);
                        // A null or empty result leaves the current rows untouched.
                        if (listShipBilling != null && listShipBilling.size() > 0) {
                            adapter.setData(listShipBilling);
                            // The outcome depends on whether the count is a whole number of pages:
                            // with page size 20, 60 rows leave remainder 0 and more pages may
                            // follow, while 45 leave 5 and paging stops.
                            if(listShipBilling.size() / adapter.getPageSize() >= 0 && listShipBilling.size() % adapter.getPageSize() == 0) {
                                adapter.notifyMayHaveMorePages();
                            } else adapter.notifyNoMorePages();
                        }
                        // Stops the spinner whether or not rows arrived.
                        swipeContainer.setRefreshing(false);
                    }
                };
                asyn.execute(response);
            }
        });
    }

    public void initData() {
        // Shows the list and spinner and hides the error panel before the request, so a retry from
        // the error panel brings the list back.
        swipeContainer.setVisibility(View.VISIBLE);
        swipeContainer.setRefreshing(true);
        layoutError.setVisibility(View.GONE);

        // Always asks for the first page with an empty keyword, ignoring any search text the
        // activity holds.
        ApiController.doGetListStateOrdersCancel(mainActivity, 1, adapter.getPageSize(), "", new ResponseListener() {
            @Override
            public void processResponse(int error, String content) {
                // A network failure replaces the list with the error panel and its retry button.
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
        // String concatenation turns a null message into the text "null" instead of passing null
        // to setText.
        textViewError.setText("" + error);
    }

    /**
     * Parses a first-page response off the UI thread, then shows either the rows or the error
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
                    // Fewer rows than a page means the last page has arrived: with page size 20,
                    // 12 rows stop paging, while exactly 20 allow another page.
                    if(listShipBilling.size() < adapter.getPageSize()) {
                        adapter.notifyNoMorePages();
                    } else adapter.notifyMayHaveMorePages();
                } else {
                    // A null or empty result shows the no-orders message, and paging is switched
                    // off so the list asks for nothing more.
                    showError("Không tìm thấy đơn hàng nào!");
                    adapter.notifyNoMorePages();
                    swipeContainer.setRefreshing(false);
                }
            }
        };
        asyn.execute(response);
    }

    /**
     * Measures the gap between the root view's bottom and the bottom of the visible window frame
     * and treats a gap over 100 dp as an on-screen keyboard; at density 2.0 the threshold is 200
     * px, so a 600 px gap returns true and a 150 px gap returns false.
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
