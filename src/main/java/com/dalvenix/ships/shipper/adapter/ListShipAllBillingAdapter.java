/*
 * Shows orders in a paged list. The caller seeds or replaces the rows with the constructors or
 * setData. The inherited paging machinery then calls onNextPageRequested, which fetches the next
 * page from the API for the current keyword and the activity's province, parses it on a background
 * thread and appends it. listDisplay and the inherited page counter are shared between setData and
 * the fetch callback, and page counts the whole pages already held. getAmazingView builds each row
 * from an OrderModel, reusing views through ViewHolder, and passes taps on the accept button to
 * the OnClickItemShipperAdapter callback.
 */
package com.dalvenix.ships.shipper.adapter;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dalvenix.ships.shipper.R;
import com.dalvenix.ships.shipper.api.ApiController;
import com.dalvenix.ships.shipper.interfaces.OnClickButtonListener;
import com.dalvenix.ships.shipper.interfaces.OnClickItemShipperAdapter;
import com.dalvenix.ships.shipper.interfaces.ResponseListener;
import com.dalvenix.ships.shipper.model.OrderModel;
import com.dalvenix.ships.shipper.model.request.GetOnlineBillingRequest;
import com.dalvenix.ships.shipper.model.response.GetListOrderResponse;
import com.dalvenix.ships.shipper.utils.FontTypeface;
import com.dalvenix.ships.shipper.utils.StringUtility;
import com.dalvenix.ships.shipper.utils.Utils;
import com.dalvenix.ships.shipper.view.activity.ship.MainActivity;
import com.dalvenix.ships.shipper.widgets.BgButtonAcceptView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ListShipAllBillingAdapter extends AmazingAdapter {
	/**
	 * Backing list for every row: setData replaces its contents and each successful page fetch
	 * appends to it.
	 */
	ArrayList<OrderModel> listDisplay = new ArrayList<OrderModel>();
	private String keyword;
	/**
	 * Rows asked for per request. It is also the threshold that decides whether more pages may
	 * exist, so changing it between fetches changes both the next request size and that check.
	 */
	private int pageSize = 10;
	public OnClickItemShipperAdapter onClickItemShipperAdapter;
	private MainActivity mainHomeActivity;
	private int mode;
	public View.OnClickListener onClickButton = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	public ListShipAllBillingAdapter(MainActivity homeActivity, OnClickItemShipperAdapter onClickItemShipperAdapter) {
		mainHomeActivity = homeActivity;
		this.onClickItemShipperAdapter = onClickItemShipperAdapter;
	}

	public ListShipAllBillingAdapter(MainActivity homeActivity, ArrayList<OrderModel> list) {
		mainHomeActivity = homeActivity;
		listDisplay.addAll(list);
	}

	public ListShipAllBillingAdapter(MainActivity homeActivity, ArrayList<OrderModel> list,
			OnClickItemShipperAdapter onClickItemShipperAdapter) {
		mainHomeActivity = homeActivity;
		listDisplay.addAll(list);
		this.onClickItemShipperAdapter = onClickItemShipperAdapter;
	}

	/**
	 * Replaces all rows and resyncs the page counter to the number of whole pages held. For
	 * example, 25 rows with pageSize 10 gives page 2, so the next fetch asks for page 3. A null
	 * list makes addAll throw.
	 */
	public void setData(ArrayList<OrderModel> list) {
		listDisplay.clear();
		listDisplay.addAll(list);
		page = listDisplay.size() / pageSize;
		notifyDataSetChanged();
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setOnClickItem(OnClickItemShipperAdapter onClickItemShipperAdapter) {
		this.onClickItemShipperAdapter = onClickItemShipperAdapter;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * Only the rows are dropped; page and the paging state keep their values, so the next fetch
	 * continues from the previous page number.
	 */
	public void clearData() {
		if (listDisplay != null) {
			listDisplay.clear();
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listDisplay != null ? listDisplay.size() : 0;
	}

	@Override
	public OrderModel getItem(int position) {
		return listDisplay != null ? listDisplay.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	protected void onNextPageRequested() {
		// Concatenating a null keyword would send the text "null", so it becomes an empty string
		// here and stays empty for later calls.
		if (keyword == null)
			keyword = "";
		Log.e("nextPage", page + "1");
		// All four parameters are sent as strings. page + 1 is the page after the last one loaded,
		// so with page 2 the request asks for page 3.
		GetOnlineBillingRequest getOnlineBillingRequest = new GetOnlineBillingRequest();
		getOnlineBillingRequest
				.setParams((page + 1) + "", pageSize + "", keyword + "", mainHomeActivity.provinceId + "");
		ApiController.doGet(mainHomeActivity, getOnlineBillingRequest, new ResponseListener() {
			// On a failed response the same page is requested again after 10 seconds. Each failure
			// starts a new Timer, which ends after its one run, and retries continue for as long as
			// failures do and the screen is open. The retry runs on the Timer's thread, not the UI
			// thread.
			@Override
			public void processResponse(int statusCode, String message) {
				// retry the page request after 10 seconds
				final Timer timer = new Timer();
				TimerTask task = new TimerTask() {

					@Override
					public void run() {
						timer.cancel();
						if (!mainHomeActivity.isFinishing())
							onNextPageRequested();
					}
				};

				timer.schedule(task, 10 * 1000);
			}

			@Override
			public void processResponse(String message) {
				AsyncTask<String, String, ArrayList<OrderModel>> asyn = new AsyncTask<String, String, ArrayList<OrderModel>>() {
					@Override
					protected ArrayList<OrderModel> doInBackground(String... params) {
						Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
						return gson.fromJson(params[0], GetListOrderResponse.class);
					}

					@Override
					protected void onPostExecute(ArrayList<OrderModel> result) {
						super.onPostExecute(result);
						if (result != null) {
							listDisplay.addAll(result);
							notifyDataSetChanged();
							if (result.size() < pageSize) {
								notifyNoMorePages();
							} else {
								notifyMayHaveMorePages();
							}
							page++;
						} else {
							notifyNoMorePages();
						}
					}
				};
				asyn.execute(message);
			}
		});
	}

	@Override
	protected void bindSectionHeader(View view, int position, boolean displaySectionHeader) {
	}

	/**
	 * Keeps a row's looked-up child views so that a recycled row skips the findViewById calls; it
	 * is stored as the row's tag.
	 */
	public class ViewHolder {

		public TextView textFromName, textToName, txtShipFee, txtFromPlace, txtToPlace, txtPhone, txtProductFee,
				textButtonAccept, txtTimeDeliver,txtTitlePrepaid, txtTitleShipFee;
		public ImageView iconShopVip;
		public BgButtonAcceptView btnAccept;
		public LinearLayout layoutPhone;
	}

	@Override
	public View getAmazingView(int position, View convertView, ViewGroup parent) {
		View res = convertView;
		ViewHolder holder;
		final OrderModel orderModel = getItem(position);
		// The view lookups and typefaces happen only when a new row is inflated, with no parent; a
		// recycled convertView brings its ViewHolder back from the tag.
		if (res == null) {
			res = mainHomeActivity.getLayoutInflater().inflate(R.layout.item_shipper_all_billing, null);
			holder = new ViewHolder();
			holder.textFromName = (TextView) res.findViewById(R.id.textFromName);
			holder.textToName = (TextView) res.findViewById(R.id.textToName);
			holder.txtShipFee = (TextView) res.findViewById(R.id.txtShipFee);
			holder.txtFromPlace = (TextView) res.findViewById(R.id.txtFromPlace);
			holder.txtToPlace = (TextView) res.findViewById(R.id.txtToPlace);
			holder.txtPhone = (TextView) res.findViewById(R.id.txtPhone);
			holder.layoutPhone = (LinearLayout) res.findViewById(R.id.layoutPhone);
			holder.txtProductFee = (TextView) res.findViewById(R.id.txtProductFee);
			holder.txtTimeDeliver = (TextView) res.findViewById(R.id.txtTimeDeliver);
			holder.txtTitlePrepaid = (TextView) res.findViewById(R.id.txtTitlePrepaid);
			holder.txtTitleShipFee = (TextView) res.findViewById(R.id.txtTitleShipFee);
			holder.textButtonAccept = (TextView) res.findViewById(R.id.textButtonAccept);
			holder.btnAccept = (BgButtonAcceptView) res.findViewById(R.id.btnAccept);
			holder.iconShopVip = (ImageView) res.findViewById(R.id.iconShopVip);
			holder.textFromName.setTypeface(FontTypeface.getTypecace(mainHomeActivity,
					"Proxima Nova Lg - Semibold_0.ttf"));
			holder.textToName.setTypeface(FontTypeface.getTypecace(mainHomeActivity,
					"Proxima Nova Lg - Semibold_0.ttf"));
			holder.txtShipFee.setTypeface(FontTypeface.getTypecace(mainHomeActivity,
					"Proxima Nova Lg - Semibold_0.ttf"));
			holder.txtFromPlace.setTypeface(FontTypeface.getTypecace(mainHomeActivity,
					"Proxima Nova Lg - Regular_0.ttf"));
			holder.txtToPlace.setTypeface(FontTypeface.getTypecace(mainHomeActivity,
					"Proxima Nova Lg - Regular_0.ttf"));
			holder.txtPhone.setTypeface(FontTypeface.getTypecace(mainHomeActivity,
					"Proxima Nova Lg - Regular_0.ttf"));
			holder.txtProductFee.setTypeface(FontTypeface.getTypecace(mainHomeActivity,
					"Proxima Nova Lg - Semibold_0.ttf"));
			holder.textButtonAccept.setTypeface(FontTypeface.getTypecace(mainHomeActivity,
					"Proxima Nova Lg - Semibold_0.ttf"));
			holder.txtTimeDeliver.setTypeface(FontTypeface.getTypecace(mainHomeActivity,
					"Proxima Nova Lg - Semibold_0.ttf"));
			holder.txtTitlePrepaid.setTypeface(FontTypeface.getTypecace(mainHomeActivity,
					"Proxima Nova Lg - Semibold_0.ttf"));
			holder.txtTitleShipFee.setTypeface(FontTypeface.getTypecace(mainHomeActivity,
					"Proxima Nova Lg - Semibold_0.ttf"));
			res.setTag(holder);
		} else {
			holder = (ViewHolder) res.getTag();
		}

		// A fresh listener is set on every bind, including recycled rows. It does nothing, but
		// giving a view a click listener makes that view clickable.
		res.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
			}
		});

		// Every text is overwritten and each visibility is set both ways because a recycled row
		// still shows the previous order's values.
		if (orderModel != null) {
			holder.txtShipFee.setText(StringUtility.convertIntToString(orderModel.getShippingCost()) + " VNĐ");
			holder.textFromName.setText(orderModel.getFromAddress());
			holder.textToName.setText(mainHomeActivity.getResources().getString(R.string.textTo).toLowerCase() + " " +
					orderModel.getToAddress());
			holder.txtFromPlace.setText((orderModel.getFullFromAddress()));
			holder.txtToPlace.setText((orderModel.getFullToAddress()));
			holder.txtProductFee.setText(StringUtility.convertIntToString(orderModel.getPrepaid()) + " VNĐ");
			holder.txtTimeDeliver.setText("" + Utils.hmFormat.format(orderModel.getDeliveryTime()));
			if (orderModel.isVip()) {
				holder.iconShopVip.setVisibility(View.VISIBLE);
			} else {
				holder.iconShopVip.setVisibility(View.GONE);
			}
			if (!StringUtility.isEmpty(orderModel.getShopPhone())) {
				holder.txtPhone.setText("" + orderModel.getShopPhone());
				holder.layoutPhone.setVisibility(View.VISIBLE);
				holder.layoutPhone.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Utils.callPhone(mainHomeActivity, orderModel.getShopPhone());
					}
				});
			} else {
				// INVISIBLE, unlike GONE, keeps the phone area's space, so rows with and without a
				// phone keep the same height. txtPhone keeps its old text but is hidden.
				holder.layoutPhone.setVisibility(View.INVISIBLE);
			}
			// The listener is rebound on each call so that a recycled row reports its current
			// order. The null check covers the constructor that takes no callback.
			holder.btnAccept.setOnClickButtonListener(new OnClickButtonListener() {
				
				@Override
				public void onClick() {
					if (onClickItemShipperAdapter != null) {
						onClickItemShipperAdapter.onClickItem(orderModel);
					}
				}
			});
		}
		return res;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
	}

	/**
	 * Rows are not grouped: every position maps to section 0 and getSections returns null.
	 */
	@Override
	public int getPositionForSection(int section) {
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	public int getSectionPosition(int position) {
		return 0;
	}

}
