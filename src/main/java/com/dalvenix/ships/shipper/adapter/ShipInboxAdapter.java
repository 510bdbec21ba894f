/*
 * Backs a paged list of inbox notifications: setData or the list constructor fills the rows,
 * getAmazingView binds each row and wires its delete button, and onNextPageRequested fetches
 * further pages from the server when the base adapter asks for them. The list, the inherited page
 * counter and curItemPicked are shared between these paths; a delete records its row in
 * curItemPicked before the request so the success callback can remove that row. Page fetches parse
 * JSON on a background task and append on the main thread, then tell the base adapter whether more
 * pages may follow. Section support is stubbed out, so the list binds no section headers.
 */
package com.dalvenix.ships.shipper.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvenix.ships.shipper.R;
import com.dalvenix.ships.shipper.api.ApiController;
import com.dalvenix.ships.shipper.interfaces.OnClickItemDeleteAdapter;
import com.dalvenix.ships.shipper.interfaces.ResponseListener;
import com.dalvenix.ships.shipper.model.request.DeleteNotification;
import com.dalvenix.ships.shipper.model.shipper.ShipInbox;
import com.dalvenix.ships.shipper.utils.FontTypeface;
import com.dalvenix.ships.shipper.utils.ParserUtility;
import com.dalvenix.ships.shipper.utils.Utils;
import com.dalvenix.ships.shipper.view.activity.ship.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class ShipInboxAdapter extends AmazingAdapter {

	/**
	 * Null until setData or the list constructor runs; getCount, getItem and clearData treat null
	 * as an empty list.
	 */
	private List<ShipInbox> listShipInbox = null;
	private MainActivity shipperHomeScreen;
	/**
	 * Number of items requested per page; a fetched page with fewer items than this ends paging.
	 */
	private int pageSize = 10;
	private OnClickItemDeleteAdapter onClickItemDeleteAdapter;
	/**
	 * Row position of the last delete tapped, written on the tap and read when that delete
	 * succeeds.
	 */
	private int curItemPicked;

	public ShipInboxAdapter(MainActivity context) {
		this.shipperHomeScreen = context;
	}

	/**
	 * Copies the items into a new list, so adding to or removing from inboxList later does not
	 * change the rows.
	 */
	public ShipInboxAdapter(MainActivity context, List<ShipInbox> inboxList) {
		this.shipperHomeScreen = context;
		listShipInbox = new ArrayList<ShipInbox>();
		listShipInbox.addAll(inboxList);
	}
	
	public int getPageSize() {
		return pageSize;
	}
	
	public void setData(ArrayList<ShipInbox> listInbox){
		if (listShipInbox == null) {
			listShipInbox = new ArrayList<ShipInbox>();
		}
		listShipInbox.clear();
		listShipInbox.addAll(listInbox);
		// Counts the full pages held with integer division, e.g. 25 items at size 10 gives page 2,
		// so the next fetch asks for page 3.
		this.page = listShipInbox.size() / pageSize;
		notifyDataSetChanged();
	}
	
	public void setOnClickItemDeleteAdapter(OnClickItemDeleteAdapter onClickItemDeleteAdapter){
		this.onClickItemDeleteAdapter = onClickItemDeleteAdapter;
	}
	
	public void clearData(){
		if(listShipInbox != null){
			listShipInbox.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listShipInbox != null ? listShipInbox.size() : 0;
	}

	@Override
	public ShipInbox getItem(int position) {
		return listShipInbox != null ? listShipInbox.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches a row's child views in the row's tag so recycled rows skip the findViewById lookups.
	 */
	public class ViewHolder {
		public TextView txtShopName;
		public TextView txtTime;
		public TextView txtMessage;
		public RelativeLayout deleteLayout;
		public TextView txtDelete;
		public TextView txtClickDetail;
	}

	@Override
	public View getAmazingView(final int position, View convertView, ViewGroup parent) {
		final View v;
		final ViewHolder holder;

		// Only new rows are inflated and given typefaces; a recycled convertView keeps the holder
		// and fonts from its first inflation.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflator = (LayoutInflater) shipperHomeScreen
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflator.inflate(R.layout.item_swipe_list_shipper_inbox, null);
			holder.txtShopName = (TextView) v.findViewById(R.id.txtShopName);
			holder.txtTime = (TextView) v.findViewById(R.id.txtTime);
			holder.txtMessage = (TextView) v.findViewById(R.id.txtMessage);
			holder.txtClickDetail = (TextView) v.findViewById(R.id.txtClickDetail);
			holder.txtShopName.setTypeface(FontTypeface.getTypecace(shipperHomeScreen,"Roboto-Bold.ttf"));
			holder.txtMessage.setTypeface(FontTypeface.getTypecace(shipperHomeScreen,"Roboto-Regular.ttf"));
			holder.txtTime.setTypeface(FontTypeface.getTypecace(shipperHomeScreen,"Roboto-Bold.ttf"));
			holder.txtClickDetail.setTypeface(FontTypeface.getTypecace(shipperHomeScreen,"Roboto-Italic.ttf"));
			holder.deleteLayout = (RelativeLayout) v.findViewById(R.id.deleteLayout);
			holder.txtDelete = (TextView) holder.deleteLayout.findViewById(R.id.txtDelete);
			holder.txtDelete.setTypeface(FontTypeface.getTypecace(shipperHomeScreen,"Proxima Nova Lg - Semibold_0.ttf"));
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (ViewHolder) v.getTag();
		}
		final ShipInbox data = listShipInbox.get(position);
		if (data != null) {
			holder.txtShopName.setText(shipperHomeScreen.getResources().getString(R.string.notify));
			// Passes elapsed seconds, treating the inbox time as epoch seconds: a current time of
			// 1000 s and an inbox time of 940 give 60.
			holder.txtTime.setText(Utils.getTimeFromTimeStamp(System.currentTimeMillis() / 1000 - data.getTimeInbox()) + " " + shipperHomeScreen.getResources().getString(R.string.before));
			holder.txtMessage.setText(data.getAlertMessage());
			// Broadcast notifications hide the detail prompt; any other action shows it again,
			// which recycled rows need because they keep their last visibility.
			if(data.getAction().equals("BROADCAST")){
				holder.txtClickDetail.setVisibility(View.GONE);
			}else{
				holder.txtClickDetail.setVisibility(View.VISIBLE);
			}
			holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Records the tapped row before the asynchronous delete, because the success
					// callback reads this field rather than position.
					curItemPicked = position;
					DeleteNotification req = new DeleteNotification();
					// The notification id is sent as its decimal text.
					req.setRequsetParams(data.getId() + "");
					
					shipperHomeScreen.showProgressDialog();
					ApiController.doDeleteRequest(shipperHomeScreen, req,
							new ResponseListener() {
								
								@Override
								public void processResponse(int errorCode, String errorMsg) {
									Toast.makeText(
											shipperHomeScreen,
											shipperHomeScreen.getResources().getString(
													R.string.alertActionUnsuccess),
											Toast.LENGTH_SHORT).show();
									shipperHomeScreen.closeProgressDialog();
								}
								
								@Override
								public void processResponse(String resultStr) {
									// Drops the row before reporting its position to the listener,
									// so the listener sees the list without it.
									removeCurPickedItem();
									if(onClickItemDeleteAdapter != null){
										onClickItemDeleteAdapter.onClick(curItemPicked);
									}
									shipperHomeScreen.closeProgressDialog();
								}
							});
				}
			});
		}
		return v;
	}
	
	public void removeCurPickedItem() {

		// Skips the removal when the recorded position is past the end, but still refreshes the
		// list.
		if (listShipInbox != null && curItemPicked < listShipInbox.size()) {
			listShipInbox.remove(curItemPicked);
		}
		notifyDataSetChanged();
	}

	@Override
	protected void onNextPageRequested() {
		// Asks for the page after the last one counted, e.g. with page at 2 it requests page 3 of
		// pageSize items.
		ApiController.doGetListInbox(shipperHomeScreen,page + 1, pageSize, new ResponseListener() {
			
			@Override
			public void processResponse(int errorCode, String errorMsg) {
				// Retry loading the next page after 10 seconds, unless the screen is closed by then;
				// the timer ends after its one run
				final Timer t = new Timer();
				TimerTask task = new TimerTask() {           
					@Override
					public void run() {
						t.cancel();
						if (!shipperHomeScreen.isFinishing()) {
							onNextPageRequested();
						}
					}
				};
				t.schedule(task,10000);
			}
			
			@Override
			public void processResponse(String resultStr) {
				
				AsyncTask<String, String, ArrayList<ShipInbox>> asyn = new AsyncTask<String, String, ArrayList<ShipInbox>>() {
					@Override
					protected ArrayList<ShipInbox> doInBackground(String... params) {
						ArrayList<ShipInbox> parsedInbox = null;
						try {
							// Parsing runs off the main thread; a JSONException leaves the result
							// null.
							parsedInbox = ParserUtility.getListShipInboxFromJson(params[0]);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return parsedInbox;
					}
					@Override
					protected void onPostExecute(ArrayList<ShipInbox> parsedInbox) {
						super.onPostExecute(parsedInbox);
						// onPostExecute runs on the main thread, so the list is appended and
						// refreshed there.
						if(parsedInbox != null){
							listShipInbox.addAll(parsedInbox);
							notifyDataSetChanged();
							
							// A short page means no more data: 4 of 10 items stops paging, while
							// 10 of 10 lets the next page be requested.
							if(parsedInbox.size() < pageSize){
								notifyNoMorePages();
							}else{
								notifyMayHaveMorePages();
							}
							
							// The counter advances only after a page parsed; a null result stops
							// paging without advancing it.
							page = page + 1;
						}else{
							notifyNoMorePages();
						}
					}
				};
				
				asyn.execute(resultStr);
			}
		});
	}


	@Override
	protected void bindSectionHeader(View view, int position, boolean displaySectionHeader) {

	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {

	}

	/**
	 * No sections exist, so every position maps to section 0 and getSections returns null.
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
}
