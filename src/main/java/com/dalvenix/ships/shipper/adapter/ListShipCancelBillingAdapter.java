/*
 * Shows orders in a paged list held by a FragmentActivity, loading each page through
 * ApiController.doGetListStateOrdersCancel with the page number, page size and keyword. Rows come
 * from the constructors or setData, and later pages are appended as they arrive. Each response is
 * parsed with Gson on a background thread and added on the UI thread, where the inherited page
 * counter advances. getAmazingView renders the VIP mark, the shipping cost and both address names
 * from each OrderModel, reusing row views through ViewHolder. The section hooks return fixed
 * values, so rows are never grouped.
 */
package com.dalvenix.ships.shipper.adapter;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dalvenix.ships.shipper.R;
import com.dalvenix.ships.shipper.api.ApiController;
import com.dalvenix.ships.shipper.interfaces.OnClickItemShipperAdapter;
import com.dalvenix.ships.shipper.interfaces.ResponseListener;
import com.dalvenix.ships.shipper.model.OrderModel;
import com.dalvenix.ships.shipper.model.response.GetListOrderResponse;
import com.dalvenix.ships.shipper.utils.FontTypeface;
import com.dalvenix.ships.shipper.utils.StringUtility;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ListShipCancelBillingAdapter extends AmazingAdapter {
	/**
	 * Backing list for every row: setData replaces its contents and each successful page fetch
	 * appends to it.
	 */
	ArrayList<OrderModel> listDisplay = new ArrayList<OrderModel>();
	private String keyword;
	private int pageSize = 10;
	public OnClickItemShipperAdapter onClickItemShipperAdapter;
	private FragmentActivity mainHomeActivity;
	private int mode;
	public View.OnClickListener onClickButton = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	public ListShipCancelBillingAdapter(FragmentActivity homeActivity, OnClickItemShipperAdapter onClickItemShipperAdapter) {
		mainHomeActivity = homeActivity;
		this.onClickItemShipperAdapter = onClickItemShipperAdapter;
	}

	public ListShipCancelBillingAdapter(FragmentActivity homeActivity, ArrayList<OrderModel> list) {
		mainHomeActivity = homeActivity;
		listDisplay.addAll(list);
	}

	public ListShipCancelBillingAdapter(FragmentActivity homeActivity, ArrayList<OrderModel> list,
			OnClickItemShipperAdapter onClickItemShipperAdapter) {
		mainHomeActivity = homeActivity;
		listDisplay.addAll(list);
		this.onClickItemShipperAdapter = onClickItemShipperAdapter;
	}

	/**
	 * Replacing the rows resets page to the number of whole pages held. For example, 34 rows with
	 * pageSize 10 gives page 3, so the next request is for page 4. A null list makes addAll throw.
	 */
	public void setData(ArrayList<OrderModel> list) {
		listDisplay.clear();
		listDisplay.addAll(list);
		page = listDisplay.size() / pageSize;
		notifyDataSetChanged();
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

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * Only the rows are dropped; page and the paging flags keep their values.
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
		// A position outside listDisplay makes get throw IndexOutOfBoundsException.
		return listDisplay != null ? listDisplay.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	protected void onNextPageRequested() {
		// An unset keyword becomes an empty string before the request and stays that way for later
		// calls.
		if (keyword == null)
			keyword = "";
		Log.e("nextPage", page + "1");
		// page + 1 names the page after the last one loaded, sized by pageSize.
		ApiController.doGetListStateOrdersCancel(mainHomeActivity,page + 1, pageSize, keyword, new ResponseListener() {
			// A failure reschedules the same request after 10 seconds on a new Timer thread, which
			// ends after that run, repeating as long as failures continue and the screen is open.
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
				// Gson runs off the UI thread. The parsed GetListOrderResponse is returned as
				// ArrayList<OrderModel>, so it has to be a subtype of it.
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
	 * Holds the child views looked up once per inflated row; it is kept in the row's tag.
	 */
	public class ViewHolder {
		public TextView textFromName, textToName, txtShipFee, txtTime, txtCancel;
		public ImageView iconShopVip;
	}

	@Override
	public View getAmazingView(int position, View convertView, ViewGroup parent) {
		View res = convertView;
		ViewHolder holder;
		final OrderModel shipperBilling = getItem(position);
		// A new row is inflated with no parent and gets its typefaces once; recycled rows reuse
		// the holder from the tag.
		if (res == null) {
			res = mainHomeActivity.getLayoutInflater().inflate(R.layout.item_shipper_cancel_billing, null);
			holder = new ViewHolder();
			holder.textFromName = (TextView) res.findViewById(R.id.textFromName);
			holder.textToName = (TextView) res.findViewById(R.id.textToName);
			holder.txtShipFee = (TextView) res.findViewById(R.id.txtShipFee);
			holder.txtTime = (TextView) res.findViewById(R.id.txtTime);
			holder.txtCancel = (TextView) res.findViewById(R.id.txtCancel);
			holder.iconShopVip = (ImageView) res.findViewById(R.id.iconShopVip);
			holder.textFromName.setTypeface(FontTypeface.getTypecace(mainHomeActivity,
					"Proxima Nova Lg - Semibold_0.ttf"));
			holder.textToName.setTypeface(FontTypeface.getTypecace(mainHomeActivity,
					"Proxima Nova Lg - Semibold_0.ttf"));
			holder.txtShipFee.setTypeface(FontTypeface.getTypecace(mainHomeActivity,
					"Proxima Nova Lg - Semibold_0.ttf"));
			holder.txtTime.setTypeface(FontTypeface.getTypecace(mainHomeActivity,
					"Proxima Nova Lg - Regular_0.ttf"));
			holder.txtCancel.setTypeface(FontTypeface.getTypecace(mainHomeActivity,
					"Proxima Nova Lg - Regular_0.ttf"));
			res.setTag(holder);
		} else {
			holder = (ViewHolder) res.getTag();
		}

		// The VIP mark is set visible or gone on every bind, and each text is overwritten, because
		// a recycled row would otherwise keep the last order's state.
		if (shipperBilling != null) {
			if (shipperBilling.isVip()) {
				holder.iconShopVip.setVisibility(View.VISIBLE);
			} else {
				holder.iconShopVip.setVisibility(View.GONE);
			}
			holder.txtShipFee.setText(StringUtility.convertIntToString(shipperBilling.getShippingCost()) + " VNĐ");
			holder.textFromName.setText(shipperBilling.getFromAddress());
			// The destination is shown after the lowercased textTo string and a space.
			holder.textToName.setText(mainHomeActivity.getResources().getString(R.string.textTo).toLowerCase() + " " + shipperBilling.getToAddress());
		}
		return res;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
	}

	/**
	 * Every position maps to section 0 and getSections returns null.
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
