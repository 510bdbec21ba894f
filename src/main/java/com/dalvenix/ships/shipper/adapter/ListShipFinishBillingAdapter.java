/*
 * Shows a paged list of orders fetched by ApiController.doGetListStateOrdersFinish. Each row shows
 * the from and to addresses, the shipping cost and a VIP marker. Rows come from listDisplay.
 * setData replaces that list, and onNextPageRequested extends it one page at a time using the
 * inherited page counter and pageSize. A fetched page is parsed from JSON on an AsyncTask and
 * appended on the UI thread. The base adapter is then told whether more pages may follow, and a
 * failed request is retried by a one-shot Timer. The section overrides return 0 or null, so rows
 * are never grouped under headers.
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

public class ListShipFinishBillingAdapter extends AmazingAdapter {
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
     * Used both as the requested page size and as the threshold for deciding whether the server
     * has more pages; the default is 10.
     */
    private int pageSize = 10;

    public ListShipFinishBillingAdapter(FragmentActivity mainHomeActivity, OnClickItemShipperAdapter onClickItemShipperAdapter) {
        this.mainHomeActivity = mainHomeActivity;
        this.onClickItemShipperAdapter = onClickItemShipperAdapter;
    }

    /**
     * This constructor leaves onClickItemShipperAdapter null until setOnClickItem is called.
     */
    public ListShipFinishBillingAdapter(FragmentActivity mainHomeActivity, ArrayList<OrderModel> list) {
        this.mainHomeActivity = mainHomeActivity;
        listDisplay.addAll(list);
    }

    public ListShipFinishBillingAdapter(FragmentActivity mainHomeActivity, ArrayList<OrderModel> list, OnClickItemShipperAdapter onClickItemShipperAdapter) {
        this.mainHomeActivity = mainHomeActivity;
        listDisplay.addAll(list);
        this.onClickItemShipperAdapter = onClickItemShipperAdapter;
    }

    public void setData(ArrayList<OrderModel> list) {

        listDisplay.clear();
        listDisplay.addAll(list);
        // Derives the number of full pages already held so the next request continues after them.
        // For example, 25 orders with pageSize 10 give page 2, so the next request asks for page
        // 3. A pageSize of 0 makes this division throw ArithmeticException.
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
        // Ids are positions, so they shift whenever the list is replaced.
        return position;
    }

    @Override
    protected void onNextPageRequested() {
        // A null keyword is turned into an empty string before it is passed to the request.
        if (keyword == null) {
            keyword = "";
        }
        Log.e("nextPage", page + "1");
        // The inherited page counts pages already loaded, so page + 1 is the next one to fetch.
        ApiController.doGetListStateOrdersFinish(mainHomeActivity, page + 1, pageSize, keyword, new ResponseListener() {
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
                        // the response type must be a list of orders.
                        return gson.fromJson(params[0], GetListOrderResponse.class);
                    }

                    @Override
                    protected void onPostExecute(ArrayList<OrderModel> response) {
                        super.onPostExecute(response);
                        if (response != null) {
                            listDisplay.addAll(response);
                            notifyDataSetChanged();
                            // A short page ends paging. With pageSize 10, a reply of 7 orders
                            // calls notifyNoMorePages, while a reply of 10 allows another request.
                            if (response.size() < pageSize) {
                                notifyNoMorePages();
                            } else {
                                notifyMayHaveMorePages();
                            }
                            // The counter advances only after a page has been parsed and appended,
                            // so a failed or retried request keeps asking for the same page.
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
        // A row is inflated and its fonts are set only when no recycled view is supplied. Recycled
        // rows reuse the ViewHolder stored in the tag.
        if (convertView == null) {
            res = mainHomeActivity.getLayoutInflater().inflate(R.layout.item_shipper_finish_billing, null);
            viewHolder = new ViewHolder();
            viewHolder.textFromName = (TextView) res.findViewById(R.id.textFromName);
            viewHolder.textToName = (TextView) res.findViewById(R.id.textToName);
            viewHolder.txtShipFee = (TextView) res.findViewById(R.id.txtShipFee);
            viewHolder.txtTime = (TextView) res.findViewById(R.id.txtTime);
            viewHolder.iconShopVip = (ImageView) res.findViewById(R.id.iconShopVip);
            viewHolder.textFromName.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Semibold_0.ttf"));
            viewHolder.textToName.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Semibold_0.ttf"));
            viewHolder.txtShipFee.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Semibold_0.ttf"));
            viewHolder.txtTime.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Regular_0.ttf"));
            res.setTag(viewHolder);
        } else {
            res = convertView;
            viewHolder = (ViewHolder) res.getTag();
        }
        // A null item leaves a recycled row showing whatever it last displayed.
        if (shipperBilling != null) {
            // Both branches set visibility, because a recycled row may still carry the previous
            // order's state.
            if (shipperBilling.isVip()) {
                viewHolder.iconShopVip.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iconShopVip.setVisibility(View.GONE);
            }
            viewHolder.txtShipFee.setText(StringUtility.convertIntToString(shipperBilling.getShippingCost()) + " VNĐ");
            viewHolder.textFromName.setText(shipperBilling.getFromAddress());
            // The localized "to" label is lowercased and prefixed to the destination address.
            viewHolder.textToName.setText(mainHomeActivity.getResources().getString(R.string.textTo).toLowerCase() + " " + shipperBilling.getToAddress());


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

    public View.OnClickListener onClickButton = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };


    public class ViewHolder {
        public TextView textFromName;
        public TextView textToName;
        public ImageView iconShopVip;
        public TextView txtShipFee;
        public TextView txtTime;

    }

}
