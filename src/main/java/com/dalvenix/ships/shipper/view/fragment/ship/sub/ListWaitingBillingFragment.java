/*
 * Shows a swipe-refreshable list of orders waiting for the shop's confirmation, loaded by sending
 * a GetWaitingBillingRequest through ApiController.doGet. initView binds the list, adapter, error
 * panel, description text, retry button and swipe listener, and initData then loads page 1 sized
 * to the adapter's page size with no keyword. processResult parses the JSON with Gson off the main
 * thread and shows either the rows with the description or an error panel. doRefresh re-requests
 * all shown rows plus one page using the activity's search keyword. A row's cancel action calls
 * the cancel endpoint without asking first, then reloads and shows a success alert.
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
import com.dalvenix.ships.shipper.adapter.ListShipPendingBillingAdapter;
import com.dalvenix.ships.shipper.api.ApiController;
import com.dalvenix.ships.shipper.interfaces.DialogListener;
import com.dalvenix.ships.shipper.interfaces.OnClickItemShipperAdapter;
import com.dalvenix.ships.shipper.interfaces.ResponseListener;
import com.dalvenix.ships.shipper.model.OrderModel;
import com.dalvenix.ships.shipper.model.request.GetWaitingBillingRequest;
import com.dalvenix.ships.shipper.model.response.GetListOrderResponse;
import com.dalvenix.ships.shipper.utils.DialogUtility;
import com.dalvenix.ships.shipper.view.activity.ship.MainActivity;
import com.dalvenix.ships.shipper.widgets.AmazingListView;

import java.util.ArrayList;

public class ListWaitingBillingFragment extends Fragment {
	/**
	 * Set by newInstance and cleared in onDestroy only while it still refers to this fragment, so
	 * a replacement instance is not lost.
	 */
	public static ListWaitingBillingFragment shipListWaitingBillingFragment;
	AmazingListView lsComposer;
	MainActivity mainActivity;
	TextView textViewError;
	LinearLayout layoutError;
	Button buttonRefesh;
	/**
	 * The description text is shown only while the list has rows; initData and showError both hide
	 * it.
	 */
	TextView textViewDescript;
	private ListShipPendingBillingAdapter adapter = null;
	private SwipeRefreshLayout swipeContainer;
	/**
	 * Returns one shared instance kept in a static field, so every call hands back the same
	 * fragment until that fragment is destroyed.
	 */
	public static ListWaitingBillingFragment newInstance() {
		if(shipListWaitingBillingFragment == null) {
			shipListWaitingBillingFragment = new ListWaitingBillingFragment();
		}
		return shipListWaitingBillingFragment;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Every request, dialog and toast uses this activity, and the cast requires the host to be
		// MainActivity.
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
		if(shipListWaitingBillingFragment == this) {
			shipListWaitingBillingFragment = null;
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_ship_list_waiting_billing, container, false);
		// initView has to come first since initData touches swipeContainer, textViewDescript and
		// the adapter.
		initView(view);
		initData();
		return view;
	}
	/**
	 * init View
	 * @param view
	 */
	public void initView(View view) {
		//Load animation refresh
		lsComposer = (AmazingListView)view.findViewById(R.id.lsComposer);
		lsComposer.setLoadingView(mainActivity.getLayoutInflater().inflate(R.layout.loading_view, null));

		// Unlike the in-process list, the row's cancel action goes straight to the cancel request
		// with no confirmation dialog.
		adapter = new ListShipPendingBillingAdapter(mainActivity, new OnClickItemShipperAdapter() {
			@Override
			public void onClickItem(OrderModel shipBilling) {
				doCencelBilling(shipBilling);
			}
		});
		lsComposer.setAdapter(adapter);
		lsComposer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The null check skips taps on positions that have no order, such as a footer.
				OrderModel shipBilling = adapter.getItem(arg2);
				if(shipBilling != null){
					mainActivity.goToDetail(shipBilling.getId(), false);
				}
			}
		});
		layoutError = (LinearLayout)view.findViewById(R.id.layoutError);
		textViewError = (TextView)view.findViewById(R.id.errorAlert);
		textViewDescript = (TextView)view.findViewById(R.id.textDescript);
		buttonRefesh = (Button)view.findViewById(R.id.refreshButton);
		// The retry button reloads from page 1 through initData rather than refreshing the current
		// rows.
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
	 * Tải lại danh sách
	 */
	public void doRefresh(){
		// The keyword is stored on the adapter before the request so it matches the rows that come
		// back.
		adapter.setKeyword(mainActivity.keySearch);
		final GetWaitingBillingRequest getWaitingBillingRequest = new GetWaitingBillingRequest();
		// All parameters are sent as strings: page 1, the shown count plus one page (20 shown with
		// a page size of 10 gives 30), and the keyword, where + "" turns a null keyword into the
		// text "null".
		getWaitingBillingRequest.setParams("1", "" + (adapter.getCount() + adapter.getPageSize()), mainActivity.keySearch + "");

		ApiController.doGet(mainActivity, getWaitingBillingRequest, new ResponseListener() {
			@Override
			public void processResponse(int error, String content) {
				// A failed refresh only shows a toast and stops the spinner, keeping the current
				// rows.
				Toast.makeText(mainActivity, "Có lỗi kết nối xảy ra! Vui lòng kiểm tra lại đường truyền!", Toast.LENGTH_SHORT).show();
				swipeContainer.setRefreshing(false);
			}

			@Override
			public void processResponse(String response) {
				AsyncTask<String, String, ArrayList<OrderModel>> asyn = new AsyncTask<String, String, ArrayList<OrderModel>>() {
					@Override
					protected ArrayList<OrderModel> doInBackground(String... params) {
						Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
						// Parses in the background with this date pattern; GetListOrderResponse is
						// returned as an ArrayList<OrderModel>.
						return gson.fromJson(params[0], GetListOrderResponse.class);
					}

					@Override
					protected void onPostExecute(ArrayList<OrderModel> listShipBilling) {
						super.onPostExecute(listShipBilling);
						// An empty result keeps the old rows and shows no error panel.
						if (listShipBilling != null && listShipBilling.size() > 0) {
							adapter.setData(listShipBilling);
							// Paging stays open only when the row count divides evenly by the page
							// size: with a page size of 10, 20 rows may have more and 14 rows are
							// the end.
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
	 * Huy dang ki nhan don hang
	 * @param shipBilling
	 */
	public void doCencelBilling(OrderModel shipBilling){
		// The progress dialog is closed in both callbacks, and the success path reloads page 1 so
		// the cancelled order leaves the list.
		mainActivity.showProgressDialog();
		ApiController.doShipCancelBill(mainActivity, shipBilling.getId(), new ResponseListener() {
			@Override
			public void processResponse(int error, String content) {
				DialogUtility.showDialogAlert(mainActivity, "", "Thao tác không thành công! Vui lòng thử lại!", "", null);
				mainActivity.closeProgressDialog();
			}

			@Override
			public void processResponse(String response) {
				mainActivity.closeProgressDialog();
				initData();
				DialogUtility.showDialogAlert(mainActivity, "", "Bạn đã hủy đăng ký nhận chuyển đơn hàng thành công!", "", new DialogListener() {
					@Override
					public void after() {
					}
				});
				initData();
			}
		});
	}
	/**
	 * Lấy dữ liệu list
	 */
	public void initData(){
		// Shows the spinner and hides both the error panel and the description until the first
		// page arrives.
		swipeContainer.setVisibility(View.VISIBLE);
		swipeContainer.setRefreshing(true);
		layoutError.setVisibility(View.GONE);
		textViewDescript.setVisibility(View.GONE);

		final GetWaitingBillingRequest getWaitingBillingRequest = new GetWaitingBillingRequest();
		// Requests page 1 with exactly one page of rows and an empty keyword, whatever is
		// currently typed in the search.
		getWaitingBillingRequest.setParams("1", "" + adapter.getPageSize(), "");

		ApiController.doGet(mainActivity, getWaitingBillingRequest, new ResponseListener() {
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
	 * show lỗi
	 * @param error
	 */
	public void showError(String error){
		// Hides the list and the description together so only the error panel remains.
		swipeContainer.setVisibility(View.GONE);
		swipeContainer.setRefreshing(false);
		textViewDescript.setVisibility(View.GONE);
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
				// With rows present, the list, the description and the paging state are restored.
				// An empty or null result shows the explanatory message telling the user no orders
				// are waiting, and it closes paging.
				if(listShipBilling != null && listShipBilling.size() > 0) {
					swipeContainer.setVisibility(View.VISIBLE);
					swipeContainer.setRefreshing(false);
					textViewDescript.setVisibility(View.VISIBLE);
					layoutError.setVisibility(View.GONE);
					adapter.setData(listShipBilling);
					// A short page ends paging: 6 rows with a page size of 10 means no more, while
					// 10 rows leaves paging open.
					if(listShipBilling.size() < adapter.getPageSize()){
						adapter.notifyNoMorePages();
					}else{
						adapter.notifyMayHaveMorePages();
					}
				}else {
					showError("Bạn chưa có đơn hàng nào đang chờ xác nhận từ Shop. Vui lòng quay lại tab tất cả để nhận đơn hàng từ list các đơn hàng đang được đăng");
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
}
