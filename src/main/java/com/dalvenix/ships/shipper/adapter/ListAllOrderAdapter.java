/*
 * Expandable list adapter that shows orders grouped by district: each group is a DistrictWithOrder
 * and its children are that district's OrderModel list. setData replaces the groups. getChildView
 * fills a recycled row and wires the accept button to the listener the host sets. On the last
 * loaded child of a district whose total exceeds the loaded count, it shows a load-more button; a
 * press requests the next page through ApiController, appends the parsed orders to the group's own
 * list and redraws. The adapter keeps its own group list but shares the DistrictWithOrder objects
 * with the caller.
 */
package com.dalvenix.ships.shipper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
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
import com.dalvenix.ships.shipper.model.DistrictWithOrder;
import com.dalvenix.ships.shipper.model.OrderModel;
import com.dalvenix.ships.shipper.model.request.GetOrderByDistrictRequest;
import com.dalvenix.ships.shipper.model.response.GetOrderByDistrictResponse;
import com.dalvenix.ships.shipper.utils.FontTypeface;
import com.dalvenix.ships.shipper.utils.StringUtility;
import com.dalvenix.ships.shipper.utils.Utils;
import com.dalvenix.ships.shipper.view.activity.ship.MainActivity;
import com.dalvenix.ships.shipper.view.fragment.ship.sub.ListAllOrderFragment;
import com.dalvenix.ships.shipper.widgets.BgButtonAcceptView;

import java.util.ArrayList;

public class ListAllOrderAdapter extends BaseExpandableListAdapter {

	private MainActivity mainHomeActivity;

	/**
	 * Null until the first non-null setData; every accessor treats null as zero groups.
	 */
	private ArrayList<DistrictWithOrder> listData;

	/**
	 * Receives the order whose accept button was pressed; while it is null, presses do nothing.
	 */
	public OnClickItemShipperAdapter onClickItemShipperAdapter;

	public ListAllOrderAdapter(MainActivity mainActivity) {
		this.mainHomeActivity = mainActivity;
	}

	/**
	 * A null argument is ignored and the current groups stay; an empty list clears them. The
	 * adapter's own list object is reused, so it never holds the caller's list.
	 */
	public void setData(ArrayList<DistrictWithOrder> data) {
		if (data != null) {
			if(listData == null){
				listData =new ArrayList<>();
			}
			listData.clear();
			listData.addAll(data);
			notifyDataSetChanged();
		}
	}


	public OnClickItemShipperAdapter getOnClickItemShipperAdapter() {
		return onClickItemShipperAdapter;
	}

	public void setOnClickItemShipperAdapter(OnClickItemShipperAdapter onClickItemShipperAdapter) {
		this.onClickItemShipperAdapter = onClickItemShipperAdapter;
	}

	/**
	 * Returns the district's own order list, not a copy, so the caller's changes show after a
	 * redraw. Positions past the end give null; the position must not be negative.
	 */
	public ArrayList<OrderModel> getListShipperData(int position) {
		if (listData == null || position >= listData.size()) {
			return null;
		}
		return listData.get(position).getOrders();
	}

	public DistrictWithOrder getModel(int position) {
		if (listData == null || position >= listData.size()) {
			return null;
		}
		return listData.get(position);
	}

	@Override
	public OrderModel getChild(final int groupPosition, int childPosititon) {
		if (listData == null) {
			return null;
		} else if (groupPosition >= listData.size()) {
			return null;
		} else {
			ArrayList<OrderModel> listShipper = listData.get(groupPosition).getOrders();
			if (listShipper == null) {
				return null;
			} else if (childPosititon >= listShipper.size()) {
				return null;
			} else {
				return listShipper.get(childPosititon);
			}
		}

	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are the child index within its group, so they repeat across groups; hasStableIds
		// returns false to match.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View view, ViewGroup viewGroup) {
		final OrderModel orderModel = getChild(groupPosition, childPosition);
		ViewHolder holder;
		// Rows are inflated once and then recycled. The holder caches the child views, and
		// typefaces are applied only at inflation because recycled rows keep them.
		if (view == null) {
			view = mainHomeActivity.getLayoutInflater().inflate(R.layout.item_shipper_order, null);
			holder = new ViewHolder();
			holder.textFromName = (TextView) view.findViewById(R.id.textFromName);
			holder.textToName = (TextView) view.findViewById(R.id.textToName);
			holder.txtShipFee = (TextView) view.findViewById(R.id.txtShipFee);
			holder.txtFromPlace = (TextView) view.findViewById(R.id.txtFromPlace);
			holder.txtToPlace = (TextView) view.findViewById(R.id.txtToPlace);
			holder.txtProductFee = (TextView) view.findViewById(R.id.txtProductFee);
			holder.txtTimeDeliver = (TextView) view.findViewById(R.id.txtTimeDeliver);
			holder.txtTitlePrepaid = (TextView) view.findViewById(R.id.txtTitlePrepaid);
			holder.txtTitleShipFee = (TextView) view.findViewById(R.id.txtTitleShipFee);
			holder.textButtonAccept = (TextView) view.findViewById(R.id.textButtonAccept);
			holder.btnAccept = (BgButtonAcceptView) view.findViewById(R.id.btnAccept);
			holder.iconShopVip = (ImageView) view.findViewById(R.id.iconShopVip);
			holder.txtPhone = (TextView) view.findViewById(R.id.txtPhone);
			holder.layoutPhone = (LinearLayout) view.findViewById(R.id.layoutPhone);
			holder.buttonLoadMore = (Button) view.findViewById(R.id.buttonLoadMore);
			holder.layoutLoading = (LinearLayout) view.findViewById(R.id.layoutLoading);

			holder.textFromName.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Semibold_0.ttf"));
			holder.textToName.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Semibold_0.ttf"));
			holder.txtShipFee.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Semibold_0.ttf"));

			holder.txtFromPlace.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Regular_0.ttf"));
			holder.txtToPlace.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Regular_0.ttf"));
			holder.txtPhone.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Regular_0.ttf"));
			holder.txtProductFee.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Semibold_0.ttf"));
			holder.textButtonAccept.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Semibold_0.ttf"));
			holder.txtTimeDeliver.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Semibold_0.ttf"));
			holder.txtTitlePrepaid.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Semibold_0.ttf"));
			holder.txtTitleShipFee.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Semibold_0.ttf"));
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Every branch below sets visibility and listeners explicitly, because a recycled row
		// still carries the state of the order it showed before.
		if (orderModel != null) {
			holder.txtShipFee.setText(StringUtility.convertIntToString(orderModel.getShippingCost()) + " VNĐ");
			holder.textFromName.setText(orderModel.getFromAddress());
			// The destination line is the lower-cased textTo string, a space, then the short
			// address.
			holder.textToName.setText(mainHomeActivity.getResources().getString(R.string.textTo).toLowerCase() + " " + orderModel.getToAddress());
			holder.txtFromPlace.setText(orderModel.getFullFromAddress());
			holder.txtToPlace.setText(orderModel.getFullToAddress());
			holder.txtProductFee.setText(StringUtility.convertIntToString(orderModel.getPrepaid()) + " VNĐ");
			holder.txtTimeDeliver.setText(Utils.hmFormat.format(orderModel.getDeliveryTime()) + "");
			if (orderModel.isVip()) {
				holder.iconShopVip.setVisibility(View.VISIBLE);
			} else {
				holder.iconShopVip.setVisibility(View.GONE);
			}
			// A missing phone hides the area with INVISIBLE, which keeps its space in the layout.
			// The click listener is also cleared, so a recycled row cannot dial the previous shop.
			if (!StringUtility.isEmpty(orderModel.getShopPhone())) {
				holder.txtPhone.setText(orderModel.getShopPhone() + "");
				holder.layoutPhone.setVisibility(View.VISIBLE);
				holder.layoutPhone.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						Utils.callPhone(mainHomeActivity, orderModel.getShopPhone());

					}
				});
			} else {
				holder.layoutPhone.setVisibility(View.INVISIBLE);
				holder.layoutPhone.setOnClickListener(null);
			}

			// The listener is replaced on each bind, so it reports the order now in this row. The
			// adapter listener is read at press time, so it can be set after binding.
			holder.btnAccept.setOnClickButtonListener(new OnClickButtonListener() {
				@Override
				public void onClick() {
					if (onClickItemShipperAdapter != null) {
						onClickItemShipperAdapter.onClickItem(orderModel);
					}

				}
			});

			// Load more appears only on the last child, and only while fewer orders are loaded
			// than the group total. Example: total 23 with 20 loaded shows the button; once the
			// next page adds 3, 23 is not below 23 and the button hides.
			if (isLastChild) {
				// Captured at bind time; the click handler uses this count, not a fresh one.
				final int count = getChildrenCount(groupPosition);
				if (getChildrenCount(groupPosition) < getGroup(groupPosition).getTotal()) {
					holder.buttonLoadMore.setVisibility(View.VISIBLE);
					holder.layoutLoading.setVisibility(View.GONE);
					final ViewHolder loadMoreHolder = holder;
					holder.buttonLoadMore.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The button is swapped for the loading view at once, so a second
							// press cannot start another request before this one answers.
							loadMoreHolder.buttonLoadMore.setVisibility(View.GONE);
							loadMoreHolder.layoutLoading.setVisibility(View.VISIBLE);
							// Taken now: after a setData the same position may hold another district
							final DistrictWithOrder group = getGroup(groupPosition);
							GetOrderByDistrictRequest getOrderByDistrictRequest = new GetOrderByDistrictRequest();
							// pages hold PAGE_SIZE orders each; request the page after the loaded ones
							getOrderByDistrictRequest.setParams(group.getDistrictId() + "", (count / ListAllOrderFragment.PAGE_SIZE + 1) + "", ListAllOrderFragment.PAGE_SIZE + "", mainHomeActivity.keySearch + "");
							ApiController.doGet(mainHomeActivity, getOrderByDistrictRequest, new ResponseListener() {
								@Override
								public void processResponse(String response) {
									// The pattern has no zone part, so timestamps are read in the
									// device's default time zone.
									Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
									// The response type is read directly as a list of orders.
									ArrayList<OrderModel> moreOrders = gson.fromJson(response, GetOrderByDistrictResponse.class);
									// Appends into the group's own list before
									// notifyDataSetChanged, which redraws and rebuilds the button
									// state. An empty body adds nothing.
									if (moreOrders != null) {
										group.getOrders().addAll(moreOrders);
									}
									notifyDataSetChanged();
								}

								@Override
								public void processResponse(int code, String desc) {
									// On failure the button returns and the loading view hides so
									// the user can retry; no data changes.
									loadMoreHolder.buttonLoadMore.setVisibility(View.VISIBLE);
									loadMoreHolder.layoutLoading.setVisibility(View.GONE);
								}
							});


						}
					});
				} else {
					holder.buttonLoadMore.setVisibility(View.GONE);
					holder.layoutLoading.setVisibility(View.GONE);
				}

			} else {
				holder.buttonLoadMore.setVisibility(View.GONE);
				holder.layoutLoading.setVisibility(View.GONE);
			}
		}


		return view;
	}


	/**
	 * Cache of one child row's views, stored as the row's tag so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		public TextView textFromName;
		public TextView textToName;
		public TextView txtShipFee;
		public TextView txtFromPlace;
		public TextView txtToPlace;
		public TextView txtProductFee;
		public TextView txtTimeDeliver;
		public TextView textButtonAccept;
		public BgButtonAcceptView btnAccept;
		public ImageView iconShopVip;
		public TextView txtPhone;
		public TextView txtTitlePrepaid;
		public TextView txtTitleShipFee;
		public LinearLayout layoutPhone;
		public Button buttonLoadMore;
		public LinearLayout layoutLoading;
	}

	@Override
	public int getChildrenCount(int i) {
		// Gives 0 for no data, a position past the end, a null group or a null order list.
		return (listData == null ? 0 : (i >= listData.size() ? 0 : (listData.get(i) == null ? 0 : (listData.get(i).getOrders() == null ? 0 : listData.get(i).getOrders().size()))));

	}

	@Override
	public DistrictWithOrder getGroup(int i) {
		if (listData == null || i >= listData.size()) {
			return null;
		}
		return listData.get(i);
	}

	@Override
	public int getGroupCount() {
		if (listData != null) {
			return listData.size();
		}
		return 0;
	}

	@Override
	public long getGroupId(int i) {
		return i;
	}

	@Override
	public View getGroupView(int i, boolean isExpanded, View view, ViewGroup viewGroup) {
		// Used without a null check, so positions must be below getGroupCount, as the list view
		// passes them.
		DistrictWithOrder shopBilling = getGroup(i);
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) mainHomeActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.item_group, null);
		}

		TextView txtGroupTitle = (TextView) view.findViewById(R.id.groupName);
		txtGroupTitle.setText("" + shopBilling.getDistrictName());

		TextView txtTotal = (TextView) view.findViewById(R.id.txtTotal);
		// Shows the district's total from the data, which can exceed the number of children loaded
		// so far.
		txtTotal.setText(shopBilling.getTotal() + " " + mainHomeActivity.getResources().getString(R.string.textOrder));
		ImageView imageView = (ImageView) view.findViewById(R.id.iconGroup);
		// An up arrow marks an expanded group and a down arrow a collapsed one; both are set on
		// each bind because views are recycled.
		if (isExpanded) {
			imageView.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
		} else {
			imageView.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
		}
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int i, int i1) {
		// Every child is selectable, so the list reports child clicks.
		return true;
	}

}
