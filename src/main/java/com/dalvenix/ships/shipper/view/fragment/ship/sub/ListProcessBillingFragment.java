/*
 * Shows a swipe-refreshable list of orders fetched by ApiController.doGetListStateOrdersProcess,
 * where each row can be opened in detail or cancelled after a confirmation. initView binds the
 * list, adapter, error panel, retry button and swipe listener, and initData then loads page 1 with
 * 10 rows and no keyword. processResult parses that JSON with Gson on a background thread and
 * either fills the adapter or switches to the error panel. doRefresh re-requests every row already
 * shown plus one more page, using the activity's current search keyword. A confirmed cancel calls
 * the cancel endpoint and then reloads through initData.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dalvenix.ships.shipper.R;
import com.dalvenix.ships.shipper.adapter.ListShipProcessBillingAdapter;
import com.dalvenix.ships.shipper.api.ApiController;
import com.dalvenix.ships.shipper.interfaces.ConfirmListener;
import com.dalvenix.ships.shipper.interfaces.OnClickItemShipperAdapter;
import com.dalvenix.ships.shipper.interfaces.ResponseListener;
import com.dalvenix.ships.shipper.model.OrderModel;
import com.dalvenix.ships.shipper.model.response.GetListOrderResponse;
import com.dalvenix.ships.shipper.utils.DialogUtility;
import com.dalvenix.ships.shipper.view.activity.ship.MainActivity;
import com.dalvenix.ships.shipper.view.fragment.ship.BaseShipFragment;
import com.dalvenix.ships.shipper.widgets.AmazingListView;

import java.util.ArrayList;

public class ListProcessBillingFragment extends BaseShipFragment {
	/**
	 * Set by newInstance and cleared in onDestroy only when it still points at this fragment, so a
	 * newer instance is never wiped by an older one.
	 */
	public static ListProcessBillingFragment shipListProcessBillingFragment;
	AmazingListView lsComposer;
	/**
	 * Assigned in onAttach; every API call, dialog and toast below uses it as the context, so none
	 * of them may run before attachment.
	 */
	MainActivity mainActivity;
	LinearLayout layoutError;
	TextView textViewError;
	Button buttonRefesh;
	/**
	 * Created in initView; it holds the loaded rows, the page size and the keyword, and doRefresh
	 * sizes its request from its count.
	 */
	private ListShipProcessBillingAdapter adapter = null;
	private SwipeRefreshLayout swipeContainer;
	/**
	 * Returns one shared instance kept in a static field, so every call hands back the same
	 * fragment and the same adapter once created, until that fragment is destroyed.
	 */
	public static ListProcessBillingFragment newInstance() {
		if(shipListProcessBillingFragment == null) {
			shipListProcessBillingFragment = new ListProcessBillingFragment();
		}
		return shipListProcessBillingFragment;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast means the host must be MainActivity; any other host throws ClassCastException
		// here.
		mainActivity = (MainActivity)activity;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The shared instance goes with its host, so the static field keeps no destroyed activity.
		if(shipListProcessBillingFragment == this) {
			shipListProcessBillingFragment = null;
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ship_list_process_billing, container, false);
		// initView must run first because initData uses swipeContainer, layoutError and the
		// adapter that initView assigns.
		initView(view);
		initData();
		return view;
	}

	public void initView(View view) {
		lsComposer = (AmazingListView)view.findViewById(R.id.lsComposer);
		lsComposer.setLoadingView(mainActivity.getLayoutInflater().inflate(R.layout.loading_view, null));

		// This callback is the adapter's per-row cancel action, separate from the row tap below;
		// it only asks for confirmation, and doCancel is empty, so dismissing leaves the order as
		// it is.
		adapter = new ListShipProcessBillingAdapter(mainActivity, new OnClickItemShipperAdapter() {
			@Override
			public void onClickItem(final OrderModel shipBilling) {
				DialogUtility.showDialogConfirm(mainActivity, "Bạn có chắc chắn muốn huỷ đơn hàng?", new ConfirmListener() {
					@Override
					public void doCancel() {

					}
					@Override
					public void doAccept() {
						doCancelBilling(shipBilling);
					}
				});
			}
		});
		lsComposer.setAdapter(adapter);
		lsComposer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// getItem can yield null for a position without an order, which the check below
				// skips.
				OrderModel shipBilling = adapter.getItem(arg2);
				if(shipBilling != null){
					mainActivity.goToDetail(shipBilling.getId(), false);
				}
			}
		});
		layoutError = (LinearLayout)view.findViewById(R.id.layoutError);
		textViewError = (TextView)view.findViewById(R.id.errorAlert);
		buttonRefesh = (Button)view.findViewById(R.id.refreshButton);
		// The retry button on the error panel runs the full first-page load again, not a refresh.
		buttonRefesh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		});

		swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
		if(swipeContainer != null) {
			swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					doRefresh();
				}
			});
			swipeContainer.setColorScheme(R.color.main_blue, R.color.main_blue, R.color.main_blue, R.color.main_blue);
		}
	}

	/**
	 * Asks for page 1 sized to the current count plus one page, so one response replaces every
	 * visible row; with 20 rows shown and a page size of 10 it requests 30.
	 */
	public void doRefresh(){
		adapter.setKeyword(mainActivity.keySearch);
		ApiController.doGetListStateOrdersProcess(mainActivity, 1, adapter.getCount() + adapter.getPageSize(), mainActivity.keySearch, new ResponseListener() {
			@Override
			public void processResponse(int error, String content) {
				// On failure only a toast appears and the spinner stops; the rows already shown
				// stay in place.
				Toast.makeText(mainActivity, "Có lỗi kết nối xảy ra! Vui lòng kiểm tra lại đường truyền!", Toast.LENGTH_SHORT).show();
				swipeContainer.setRefreshing(false);
			}

			@Override
			public void processResponse(String response) {
				AsyncTask<String, String, ArrayList<OrderModel>> asyn = new AsyncTask<String, String, ArrayList<OrderModel>>() {
					@Override
					protected ArrayList<OrderModel> doInBackground(String... params) {
						// Dates in the JSON are parsed with this pattern, which has no time zone
						// part.
						Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
						// The parsed GetListOrderResponse is returned as ArrayList<OrderModel>, so
						// the response type is itself that list.
						return gson.fromJson(params[0], GetListOrderResponse.class);
					}

					@Override
					protected void onPostExecute(ArrayList<OrderModel> listShipBilling) {
						super.onPostExecute(listShipBilling);
						// An empty or null result leaves the old rows and shows no error panel,
						// unlike the first-page path in processResult.
						if (listShipBilling != null && listShipBilling.size() > 0) {
							adapter.setData(listShipBilling);
							// More pages are assumed only when the count is an exact multiple of
							// the page size: with a page size of 10, 30 rows may have more, while
							// 27 rows mark the end.
							if (listShipBilling.size() / adapter.getPageSize() >= 0 && listShipBilling.size() % adapter.getPageSize() == 0) {
								adapter.notifyMayHaveMorePages();
							} else {
								adapter.notifyNoMorePages();
							}
						}
						swipeContainer.setRefreshing(false);
					}
				};
				asyn.execute(new String[]{response});
			}
		});
	}

	/**
	 * Huỷ đơn hàng
	 * @param shipBilling
	 */
	public void doCancelBilling(OrderModel shipBilling){
		mainActivity.showProgressDialog();
		ApiController.doShipCancelBill(mainActivity, shipBilling.getId(), new ResponseListener() {
			@Override
			public void processResponse(int error, String content) {
				DialogUtility.showDialogAlert(mainActivity, "", "Thao tác không thành công!", "", null);
				mainActivity.closeProgressDialog();
			}

			@Override
			public void processResponse(String response) {
				mainActivity.closeProgressDialog();
				initData();
			}
		});
	}
	/**
	 * Lấy dữ liệu list
	 */
	public void initData(){
		swipeContainer.setVisibility(View.VISIBLE);
		swipeContainer.setRefreshing(true);
		layoutError.setVisibility(View.GONE);

		ApiController.doGetListStateOrdersProcess(mainActivity, 1, 10, "", new ResponseListener() {
			@Override
			public void processResponse(int error, String content) {
				showError("Có lỗi kết nối xảy ra! Vui lòng kiểm tra lại đường truyền!");
			}

			@Override
			public void processResponse(String response) {
				processResult(response);
			}
		});
	}

	/**
	 *show lỗi
	 * @param error
	 */
	public void showError(String error){
		swipeContainer.setVisibility(View.GONE);
		swipeContainer.setRefreshing(false);
		layoutError.setVisibility(View.VISIBLE);
		textViewError.setText("" + error);
	}
	/**
	 * Xử lý kết quả trả về
	 */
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
				if(listShipBilling != null && listShipBilling.size() > 0) {
					swipeContainer.setVisibility(View.VISIBLE);
					swipeContainer.setRefreshing(false);
					layoutError.setVisibility(View.GONE);
					adapter.setData(listShipBilling);
					// Fewer rows than a page means this was the last page: 7 rows with a page size
					// of 10 stop paging, 10 rows allow another.
					if(listShipBilling.size() < adapter.getPageSize()){
						adapter.notifyNoMorePages();
					}else{
						adapter.notifyMayHaveMorePages();
					}
				}else {
					showError("Không tìm thấy đơn hàng nào!");
					adapter.notifyNoMorePages();
				}
			}
		};
		asyn.execute(new String[]{response});
	}
	/**
	 * For Keyboard show/hide detection
	 * Specific utility method to check the visibility of the keyboard
	 * @param rootView
	 * @return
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
		return false;
	}
}
