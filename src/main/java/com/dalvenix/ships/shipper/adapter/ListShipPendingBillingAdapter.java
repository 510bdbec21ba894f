/*
 * Shows a paged list of orders requested through GetWaitingBillingRequest. Each row shows short
 * and full from and to addresses, the shipping cost, the prepaid amount, a VIP marker, a tappable
 * shop phone number and a cancel button. Rows come from listDisplay. setData replaces that list,
 * and onNextPageRequested appends one page at a time using the inherited page counter and
 * pageSize. Pages are parsed from JSON on an AsyncTask and appended on the UI thread, and failed
 * requests are retried by a one-shot Timer. Tapping the cancel button hands the row's OrderModel
 * to the OnClickItemShipperAdapter, which can be replaced through setOnClickItem.
 */
package com.dalvenix.ships.shipper.adapter;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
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
import com.dalvenix.ships.shipper.model.request.GetWaitingBillingRequest;
import com.dalvenix.ships.shipper.model.response.GetListOrderResponse;
import com.dalvenix.ships.shipper.utils.FontTypeface;
import com.dalvenix.ships.shipper.utils.StringUtility;
import com.dalvenix.ships.shipper.utils.Utils;
import com.dalvenix.ships.shipper.widgets.BgButtonCancelView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ListShipPendingBillingAdapter extends AmazingAdapter {
    /**
     * Holds every loaded order in display order. Pages are appended here, and setData and
     * clearData empty it first.
     */
    ArrayList<OrderModel> listDisplay = new ArrayList<>();
    public OnClickItemShipperAdapter onClickItemShipperAdapter;
    private FragmentActivity mainHomeActivity;
    private int mode;
    private String keyword;
    /**
     * Used both as the request size and as the threshold for deciding whether the server has more
     * pages; the default is 10.
     */
    private int pageSize = 10;

    public ListShipPendingBillingAdapter(FragmentActivity mainHomeActivity, OnClickItemShipperAdapter onClickItemShipperAdapter) {
        this.mainHomeActivity = mainHomeActivity;
        this.onClickItemShipperAdapter = onClickItemShipperAdapter;
    }

    /**
     * This constructor leaves onClickItemShipperAdapter null, so cancel taps do nothing until
     * setOnClickItem is called.
     */
    public ListShipPendingBillingAdapter(FragmentActivity mainHomeActivity, ArrayList<OrderModel> list) {
        this.mainHomeActivity = mainHomeActivity;
        listDisplay.addAll(list);
    }

    public ListShipPendingBillingAdapter(FragmentActivity mainHomeActivity, ArrayList<OrderModel> list, OnClickItemShipperAdapter onClickItemShipperAdapter) {
        this.mainHomeActivity = mainHomeActivity;
        listDisplay.addAll(list);
        this.onClickItemShipperAdapter = onClickItemShipperAdapter;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setData(ArrayList<OrderModel> list) {
        listDisplay.clear();
        listDisplay.addAll(list);
        // Counts the full pages already held so paging resumes after them. For example, 25 orders
        // with pageSize 10 give page 2, so the next request asks for page 3. A pageSize of 0 makes
        // this division throw ArithmeticException.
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

    /**
     * Only the list is emptied; the page counter keeps its value.
     */
    public void clearData() {
        if (listDisplay != null) {
            listDisplay.clear();
        }
        notifyDataSetChanged();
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
        // Ids are positions, so they change whenever the list is replaced.
        return position;
    }

    @Override
    protected void onNextPageRequested() {
        // A null keyword becomes an empty string before it is sent as a request parameter.
        if (keyword == null) {
            keyword = "";
        }
        Log.e("nextPage", page + "1");
        GetWaitingBillingRequest getWaitingBillingRequest = new GetWaitingBillingRequest();
        // The expression is evaluated left to right, so page + 1 is added before the string
        // conversion. A page of 2 sends "3", and with the default size the second parameter is
        // "10".
        getWaitingBillingRequest.setParams(page + 1 + "", pageSize + "", keyword + "");
        ApiController.doGet(mainHomeActivity, getWaitingBillingRequest, new ResponseListener() {
            @Override
            public void processResponse(int status, String message) {
                // Retry the same page after 10 seconds on error, unless the screen is closed by
                // then; the timer ends after its one run
                final Timer t = new java.util.Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        t.cancel();
                        if (!mainHomeActivity.isFinishing()) {
                            onNextPageRequested();
                        }
                    }
                };
                t.schedule(timerTask, 10000);
            }

            @Override
            public void processResponse(String data) {
                AsyncTask<String, String, ArrayList<OrderModel>> asyn = new AsyncTask<String, String, ArrayList<OrderModel>>() {
                    @Override
                    protected ArrayList<OrderModel> doInBackground(String... params) {
                        // Dates in the response are parsed with the pattern yyyy-MM-dd'T'HH:mm:ss.
                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
                        // The parsed GetListOrderResponse is returned as ArrayList<OrderModel>, so
                        // it must be a list of orders.
                        return gson.fromJson(params[0], GetListOrderResponse.class);
                    }

                    @Override
                    protected void onPostExecute(ArrayList<OrderModel> response) {
                        super.onPostExecute(response);
                        if (response != null) {
                            listDisplay.addAll(response);
                            notifyDataSetChanged();
                            // A reply shorter than pageSize ends paging. For example, 4 orders
                            // against a size of 10 calls notifyNoMorePages, while a full page of
                            // 10 permits another request.
                            if (response.size() < pageSize) {
                                notifyNoMorePages();
                            } else {
                                notifyMayHaveMorePages();
                            }
                            // page advances only after a successful parse, so an error retry asks
                            // for the same page again.
                            page++;
                        } else {
                            // A null parse result stops paging without advancing page.
                            notifyNoMorePages();
                        }

                    }
                };
                asyn.execute(data);
            }
        });
    }

    @Override
    protected void bindSectionHeader(View view, int position, boolean displaySectionHeader) {

    }

    @Override
    public View getAmazingView(int position, View convertView, ViewGroup parent) {
        final View res;
        ViewHolder viewHolder;
        final OrderModel shipperBilling = getItem(position);
        // Inflation, view lookup and font setup happen only for new rows. Recycled rows take their
        // ViewHolder from the tag.
        if (convertView == null) {
            res = mainHomeActivity.getLayoutInflater().inflate(R.layout.item_shipper_pending_billing, null);
            viewHolder = new ViewHolder();
            viewHolder.textFromName = (TextView) res.findViewById(R.id.textFromName);
            viewHolder.textToName = (TextView) res.findViewById(R.id.textToName);
            viewHolder.txtShipFee = (TextView) res.findViewById(R.id.txtShipFee);
            viewHolder.txtFromPlace = (TextView) res.findViewById(R.id.txtFromPlace);
            viewHolder.txtToPlace = (TextView) res.findViewById(R.id.txtToPlace);
            viewHolder.txtPhone = (TextView) res.findViewById(R.id.txtPhone);
            viewHolder.layoutPhone = (LinearLayout) res.findViewById(R.id.layoutPhone);
            viewHolder.txtProductFee = (TextView) res.findViewById(R.id.txtProductFee);
            viewHolder.textButtonAccept = (TextView) res.findViewById(R.id.textButtonAccept);
            viewHolder.btnCancel = (BgButtonCancelView) res.findViewById(R.id.btnCancel);
            viewHolder.iconShopVip = (ImageView) res.findViewById(R.id.iconShopVip);
            viewHolder.textFromName.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Semibold_0.ttf"));
            viewHolder.textToName.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Semibold_0.ttf"));
            viewHolder.txtShipFee.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Semibold_0.ttf"));
            viewHolder.txtFromPlace.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Regular_0.ttf"));
            viewHolder.txtToPlace.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Regular_0.ttf"));
            viewHolder.txtPhone.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Regular_0.ttf"));
            viewHolder.txtProductFee.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Semibold_0.ttf"));
            viewHolder.textButtonAccept.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Semibold_0.ttf"));
            res.setTag(viewHolder);
        } else {
            res = convertView;
            viewHolder = (ViewHolder) res.getTag();
        }
        // A null item leaves a recycled row showing the data it last displayed.
        if (shipperBilling != null) {
            // Visibility is set in both branches because a recycled row may hold another order's
            // state.
            if (shipperBilling.isVip()) {
                viewHolder.iconShopVip.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iconShopVip.setVisibility(View.GONE);
            }
            viewHolder.txtShipFee.setText(StringUtility.convertIntToString(shipperBilling.getShippingCost()) + " VNĐ");
            viewHolder.textFromName.setText(shipperBilling.getFromAddress());
            // The localized "to" label is lowercased and placed before the destination address.
            viewHolder.textToName.setText(mainHomeActivity.getResources().getString(R.string.textTo).toLowerCase() + " " + shipperBilling.getToAddress());
            viewHolder.txtFromPlace.setText(shipperBilling.getFullFromAddress());
            viewHolder.txtToPlace.setText(shipperBilling.getFullToAddress());
            // The prepaid amount is formatted the same way as the shipping cost, with a " VNĐ"
            // suffix.
            viewHolder.txtProductFee.setText(StringUtility.convertIntToString(shipperBilling.getPrepaid()) + " VNĐ");
            // The phone row is shown only when the shop phone is non-empty. The click listener
            // captures this row's order, so the call goes to that order's shop.
            if (!StringUtility.isEmpty(shipperBilling.getShopPhone())) {
                viewHolder.txtPhone.setText("" + shipperBilling.getShopPhone());
                viewHolder.layoutPhone.setVisibility(View.VISIBLE);
                viewHolder.layoutPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.callPhone(mainHomeActivity, shipperBilling.getShopPhone());
                    }
                });
            } else {
                // INVISIBLE keeps the row's layout space. Clearing the listener stops a recycled
                // row from dialing the previous order's shop.
                viewHolder.layoutPhone.setVisibility(View.INVISIBLE);
                viewHolder.layoutPhone.setOnClickListener(null);
            }

            // A new listener is set on every bind so that a recycled button reports the order now
            // shown rather than the one it was first bound to.
            viewHolder.btnCancel.setOnClickButtonListener(new OnClickButtonListener() {
                @Override
                public void onClick() {
                    // The callback can be null when the list-only constructor was used.
                    if (onClickItemShipperAdapter != null) {
                        onClickItemShipperAdapter.onClickItem(shipperBilling);
                    }
                }
            });


        }
        return res;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {

    }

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

    /**
     * Caches the row's views after the first findViewById so recycled rows skip the lookups.
     */
    public class ViewHolder {
        public TextView textFromName;
        public TextView textToName;
        public ImageView iconShopVip;
        public TextView txtShipFee;
        public TextView txtFromPlace;
        public TextView txtToPlace;
        public TextView txtPhone;
        public LinearLayout layoutPhone;
        public TextView txtProductFee;
        public TextView textButtonAccept;
        public BgButtonCancelView btnCancel;

    }

}
