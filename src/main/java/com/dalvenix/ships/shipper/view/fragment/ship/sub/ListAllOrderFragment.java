/*
 * Shows orders grouped by district in an expandable list with pull-to-refresh, and lets the
 * shipper accept an order. initData requests the province's districts with their orders.
 * processResult parses them on a background AsyncTask, sets them on the adapter and syncs each
 * group's expanded state with its data. Tapping a district header fetches that district's first
 * page of orders and replaces the group's order list in place, while the widget expands or
 * collapses it at once. Accepting an order calls the accept API, then reloads this list and the
 * waiting list reached through the host activity, and failures or empty results show an error
 * layout whose button retries initData.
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
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dalvenix.ships.shipper.R;
import com.dalvenix.ships.shipper.adapter.ListAllOrderAdapter;
import com.dalvenix.ships.shipper.api.ApiController;
import com.dalvenix.ships.shipper.interfaces.DialogListener;
import com.dalvenix.ships.shipper.interfaces.OnClickItemShipperAdapter;
import com.dalvenix.ships.shipper.interfaces.ResponseListener;
import com.dalvenix.ships.shipper.model.DistrictWithOrder;
import com.dalvenix.ships.shipper.model.OrderModel;
import com.dalvenix.ships.shipper.model.request.GetOrderByDistrictRequest;
import com.dalvenix.ships.shipper.model.request.GetOrderByProvinceRequest;
import com.dalvenix.ships.shipper.model.response.ErrorResponse;
import com.dalvenix.ships.shipper.model.response.GetOrderByDistrictResponse;
import com.dalvenix.ships.shipper.model.response.GetOrderByProvinceResponse;
import com.dalvenix.ships.shipper.utils.DialogUtility;
import com.dalvenix.ships.shipper.utils.StringUtility;
import com.dalvenix.ships.shipper.view.activity.ship.MainActivity;
import com.dalvenix.ships.shipper.view.fragment.ship.BaseShipFragment;

import java.util.ArrayList;

public class ListAllOrderFragment extends BaseShipFragment {
    /**
     * Sent with both the province request and each district request, so this one constant sets the
     * count argument of both.
     */
    public static final int PAGE_SIZE = 3;
    /**
     * Host activity, set in onAttach; its provinceId and keySearch feed the requests, and its
     * progress dialog covers network work.
     */
    MainActivity                    mainActivity;
    public static ListAllOrderFragment shipListAllOrderFragment;
    ExpandableListView listView;
    TextView 						textViewError;
    Button 							buttonRefesh;
    LinearLayout 					layoutError;
    /**
     * True only after initView has bound the views; initData does nothing before that, since
     * swipeContainer and the adapter would still be null.
     */
    private boolean 				isInit;
    private ListAllOrderAdapter adapter				= null;
    private SwipeRefreshLayout                    swipeContainer;

    /**
     * Returns one shared instance held in a static field, so every caller gets the same fragment
     * until it is destroyed.
     */
    public static ListAllOrderFragment newInstance(){
        if (shipListAllOrderFragment == null){
            shipListAllOrderFragment = new ListAllOrderFragment();
        }
        return shipListAllOrderFragment;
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
        if (shipListAllOrderFragment == this) {
            shipListAllOrderFragment = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ship_list_all_order, container, false);

        // Order matters: initView creates the adapter and finds the layouts that initData uses,
        // and isInit must be set before initData or the first load is skipped.
        initView(view);
        isInit = true;
        initData();

        return view;
    }

    public void initView(View view) {
        listView = (ExpandableListView) view.findViewById(R.id.lvExp);

        adapter = new ListAllOrderAdapter(mainActivity);
        // Order clicks inside any district go straight to the accept flow.
        adapter.setOnClickItemShipperAdapter(new OnClickItemShipperAdapter() {
            @Override
            public void onClickItem(OrderModel orderModel) {
                doAcceptBilling(orderModel);
            }
        });
        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        final int groupPosition, long id) {

                // The dialog stays up until one of the two callbacks closes it; on success that
                // happens after the adapter is updated.
                mainActivity.showProgressDialog("Xin chờ giây lát...");

                GetOrderByDistrictRequest req = new GetOrderByDistrictRequest();
                // Asks for the tapped district's first page, "1", of PAGE_SIZE orders, filtered by
                // the current search text.
                req.setParams(adapter.getGroup(groupPosition).getDistrictId()+"", "1", PAGE_SIZE+"", mainActivity.keySearch+"");

                ApiController.doGet(mainActivity, req, new ResponseListener() {
                    @Override
                    public void processResponse(int status, String data) {
                        // On failure the dialog closes and the group's orders are left as they
                        // were.
                        mainActivity.closeProgressDialog();
                    }

                    @Override
                    public void processResponse(String response) {
                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
                        // GetOrderByDistrictResponse is assignable to ArrayList<OrderModel>; here
                        // parsing runs in the callback itself rather than in an AsyncTask.
                        ArrayList<OrderModel> listData = gson.fromJson(response, GetOrderByDistrictResponse.class);
                        DistrictWithOrder districtWithOrder = adapter.getModel(groupPosition);
                        // The model is looked up by position when the response arrives; if none is
                        // found, the fetched orders are dropped.
                        if (districtWithOrder != null){
                            if (districtWithOrder.getOrders() != null) {
                                // Existing orders are cleared, or a new list is created, so the
                                // group then holds exactly the fetched page rather than appending
                                // to older rows.
                                districtWithOrder.getOrders().clear();
                            }else{
                                ArrayList<OrderModel> listOrder = new ArrayList<>();
                                districtWithOrder.setOrders(listOrder);
                            }
                            districtWithOrder.getOrders().addAll(listData);
                            adapter.notifyDataSetChanged();
                        }
                        mainActivity.closeProgressDialog();
                    }
                });
                // Returning false leaves the click unhandled, so the list still expands or
                // collapses the group as usual, without waiting for the request.
                return false;

            }
        });

        layoutError = (LinearLayout) view.findViewById(R.id.layoutError);
        textViewError = (TextView) view.findViewById(R.id.errorAlert);
        buttonRefesh = (Button) view.findViewById(R.id.refreshButton);
        buttonRefesh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads the whole province list, as the initial load does.
                initData();
            }
        });
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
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

    /**
     * A call before isInit is set only sets the flag; any later call reloads through initData.
     */
    public void doRefresh(){
        if (!isInit){
            isInit = true;
        }else {
            initData();
        }
    }

    public void doAcceptBilling(OrderModel shipBilling){
        mainActivity.showProgressDialog();
        ApiController.doShipAcceptBill(mainActivity, shipBilling.getId(), new ResponseListener() {
            @Override
            public void processResponse(int status, String data) {
                // Error bodies are parsed as ErrorResponse; its message is used when non-empty,
                // otherwise a generic text, and a parse exception falls back to that same text.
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
                // Closed after the alert, whether parsing succeeded or threw.
                mainActivity.closeProgressDialog();
            }

            @Override
            public void processResponse(String response) {
                mainActivity.closeProgressDialog();
                // After a successful accept, this list and the home fragment's waiting list are
                // both reloaded so the taken order moves between them.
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
            // Shows the list and spinner and hides any previous error before requesting, so
            // retrying from the error layout returns to the list.
            swipeContainer.setVisibility(View.VISIBLE);
            swipeContainer.setRefreshing(true);
            layoutError.setVisibility(View.GONE);

            GetOrderByProvinceRequest req = new GetOrderByProvinceRequest();
            // Sends the current province, PAGE_SIZE and the search text; the response goes to
            // processResult.
            req.setParams(mainActivity.provinceId+"", PAGE_SIZE+"", mainActivity.keySearch+"");
            ApiController.doGet(mainActivity, req, new ResponseListener() {
                @Override
                public void processResponse(int status, String data) {
                    showError("Có lỗi kết nối xảy ra! Vui lòng kiểm tra lại đường truyền!");
                }

                @Override
                public void processResponse(String response) {
                    processResult(response);
                }
            });
        }
    }

    /**
     * Hides the list, shows the error layout with the given text and stops the spinner; used for
     * network failures and empty results.
     */
    public void showError(String error){
        swipeContainer.setVisibility(View.GONE);
        layoutError.setVisibility(View.VISIBLE);
        swipeContainer.setRefreshing(false);
        textViewError.setText(error+"");
    }

    private void processResult(String response){
        AsyncTask<String, String, ArrayList<DistrictWithOrder>> asyn = new AsyncTask<String, String, ArrayList<DistrictWithOrder>>() {
            @Override
            protected ArrayList<DistrictWithOrder> doInBackground(String... params) {
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
                // GetOrderByProvinceResponse is assignable to ArrayList<DistrictWithOrder>, so the
                // parsed object is returned as the list, with dates in the pattern set above.
                return gson.fromJson(params[0], GetOrderByProvinceResponse.class);
            }

            @Override
            protected void onPostExecute(ArrayList<DistrictWithOrder> listDistrict) {
                super.onPostExecute(listDistrict);
                if (listDistrict != null && listDistrict.size() > 0) {
                    swipeContainer.setVisibility(View.VISIBLE);
                    swipeContainer.setRefreshing(false);
                    layoutError.setVisibility(View.GONE);
                    adapter.setData(listDistrict);

                    // The widget keeps its own expansion state per position, so each group is set
                    // from the new data: expanded only when its model is flagged expanded and
                    // holds at least one order, collapsed otherwise. With three districts where
                    // only the second is flagged and has two orders, group 1 expands and groups 0
                    // and 2 collapse.
                    int size = listDistrict.size();
                    for (int i = 0; i < size; i++) {
                        DistrictWithOrder districtWithOrder = listDistrict.get(i);
                        if (districtWithOrder.isExpanded() && districtWithOrder.getOrders() != null && districtWithOrder.getOrders().size() > 0) {
                            listView.expandGroup(i, false);
                        }else{
                            listView.collapseGroup(i);
                        }
                    }
                } else {
                    // On an empty result only the error layout is shown; the adapter keeps
                    // whatever data it held, hidden behind it.
                    showError("Vì các Shipper nhận đơn quá nhanh nên hệ thống chưa có đơn hàng mới!");
                }
            }
        };
        asyn.execute(response);
    }

    /**
     * Reports a soft keyboard when the visible window frame ends more than 100 dp above the root
     * view's bottom; at a density of 3.0 the gap must exceed 300 pixels.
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
        // Returns false for every back press, so no back handling happens here.
        return false;
    }
}
