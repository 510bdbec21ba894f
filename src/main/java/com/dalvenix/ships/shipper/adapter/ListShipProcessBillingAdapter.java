/*
 * Feeds a paged list of in-process orders to a list view, one row per OrderModel, and fetches
 * further pages from the server when the base adapter asks for them. Rows live in listDisplay,
 * which setData replaces and onNextPageRequested appends to. setData also resets the inherited
 * page counter from the list length, so the next request continues after the loaded rows. Each
 * page is requested with the current keyword and pageSize, parsed off the UI thread and appended,
 * and the base adapter is told whether more pages may follow. Tapping a row's cancel button hands
 * its order to the listener given to a constructor or to setOnClickItem.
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
import com.dalvenix.ships.shipper.model.response.GetListOrderResponse;
import com.dalvenix.ships.shipper.utils.FontTypeface;
import com.dalvenix.ships.shipper.utils.StringUtility;
import com.dalvenix.ships.shipper.utils.Utils;
import com.dalvenix.ships.shipper.view.activity.ship.MainActivity;
import com.dalvenix.ships.shipper.widgets.BgButtonAcceptView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ListShipProcessBillingAdapter extends AmazingAdapter {
    /**
     * Backing rows for every position; it is created here, so constructors that take a list copy
     * its elements into it instead of keeping the caller's list.
     */
    ArrayList<OrderModel> listDisplay = new ArrayList<OrderModel>();
    public OnClickItemShipperAdapter onClickItemShipperAdapter;
    private MainActivity mainHomeActivity;
    /**
     * Orders per server page, used both as the request size and to decide whether a short page
     * means the end; setData derives the page number from it, so change it before loading data.
     */
    private int pageSize = 10;
    private int mode;
    /**
     * Search text sent with each page request; null is turned into an empty string just before the
     * request.
     */
    private String keyword;

    public ListShipProcessBillingAdapter(MainActivity mainHomeActivity, OnClickItemShipperAdapter onClickItemShipperAdapter) {
        this.mainHomeActivity = mainHomeActivity;
        this.onClickItemShipperAdapter = onClickItemShipperAdapter;
    }


    public ListShipProcessBillingAdapter(MainActivity mainHomeActivity, ArrayList<OrderModel> shipperBillings) {
        this.mainHomeActivity = mainHomeActivity;
        listDisplay.addAll(shipperBillings);
    }

    public ListShipProcessBillingAdapter(MainActivity mainHomeActivity, ArrayList<OrderModel> shipperBillings, OnClickItemShipperAdapter onClickItemShipperAdapter) {
        this.mainHomeActivity = mainHomeActivity;
        listDisplay.addAll(shipperBillings);
        this.onClickItemShipperAdapter = onClickItemShipperAdapter;
    }

    public void setData(ArrayList<OrderModel> shipperBillings) {
        listDisplay.clear();
        listDisplay.addAll(shipperBillings);
        // Derives the page count from the rows already loaded so paging continues after them: 20
        // rows with a pageSize of 10 give page 2, and the next request asks for page 3; integer
        // division drops a partial page, so 25 rows also give page 2.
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

    public void clearData() {
        if (listDisplay != null)
            this.listDisplay.clear();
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
        // The id follows the row position, not the order, so it changes when setData replaces the
        // rows.
        return position;
    }

    @Override
    protected void onNextPageRequested() {
        if (keyword == null)
            keyword = "";
        Log.e("nextPage", page + "1");
        ApiController.doGetListStateOrdersProcess(mainHomeActivity, page + 1, pageSize, keyword, new ResponseListener() {
            @Override
            public void processResponse(final String rawJson) {
                // JSON parsing runs in doInBackground, off the UI thread; onPostExecute then
                // changes listDisplay and notifies on the UI thread, where the adapter's data has
                // to be changed.
                AsyncTask<String, String, ArrayList<OrderModel>> asyn = new AsyncTask<String, String, ArrayList<OrderModel>>() {

                    @Override
                    protected ArrayList<OrderModel> doInBackground(String... params) {
                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
                        // The parsed GetListOrderResponse is returned directly as the page's order
                        // list; a null result ends paging in onPostExecute.
                        return gson.fromJson(params[0], GetListOrderResponse.class);
                    }

                    @Override
                    protected void onPostExecute(ArrayList<OrderModel> list) {
                        super.onPostExecute(list);
                        if (list != null) {
                            listDisplay.addAll(list);
                            notifyDataSetChanged();
                            // A page shorter than pageSize is taken as the last one: with pageSize
                            // 10, a page of 7 orders stops paging, while a page of exactly 10 lets
                            // the list ask again.
                            if (list.size() < pageSize) {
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
                asyn.execute(rawJson);
            }

            @Override
            public void processResponse(int errorCode, String rawJson) {
                // On any error response the same page is requested again after 10 seconds, with no
                // limit on retries until the screen is closed. The retry runs on a Timer thread, not
                // the UI thread, and the timer ends after its one run.
                final Timer timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        // Checked when the timer fires rather than when it is scheduled, so
                        // closing the screen during the wait stops the retry chain.
                        if (!mainHomeActivity.isFinishing())
                            onNextPageRequested();
                    }
                };
                timer.schedule(timerTask, 10000);
            }
        });
    }

    @Override
    protected void bindSectionHeader(View view, int position, boolean displaySectionHeader) {

    }


    /**
     * Holds a row's child views so that findViewById and font setup run once per inflated row, not
     * on every bind.
     */
    public class ViewHolder {
        public BgButtonAcceptView btnCancel;
        public TextView textFromName, textToName, txtShipFee, textButtonCancel, txtFromPlace, txtToPlace, txtProductFee, txtTimeDeliver;
        public LinearLayout layoutContent;
        public ImageView iconShopVip;
    }

    @Override
    public View getAmazingView(int position, View convertView, ViewGroup parent) {
        View res = convertView;
        ViewHolder viewHolder;
        final OrderModel shipperBilling = getItem(position);
        // A row is inflated only when there is no recycled one; fonts are applied only here
        // because a recycled row keeps them.
        if (res == null) {
            res = mainHomeActivity.getLayoutInflater().inflate(R.layout.item_shipper_process_billing, null);
            viewHolder = new ViewHolder();
            viewHolder.textFromName = (TextView) res.findViewById(R.id.textFromName);
            viewHolder.textToName = (TextView) res.findViewById(R.id.textToName);
            viewHolder.txtShipFee = (TextView) res.findViewById(R.id.txtShipFee);
            viewHolder.txtFromPlace = (TextView) res.findViewById(R.id.txtFromPlace);
            viewHolder.txtToPlace = (TextView) res.findViewById(R.id.txtToPlace);
            viewHolder.txtProductFee = (TextView) res.findViewById(R.id.txtProductFee);
            viewHolder.txtTimeDeliver = (TextView) res.findViewById(R.id.txtTimeDeliver);
            viewHolder.textButtonCancel = (TextView) res.findViewById(R.id.textButtonCancel);
            viewHolder.btnCancel = (BgButtonAcceptView) res.findViewById(R.id.btnCancel);
            viewHolder.layoutContent = (LinearLayout) res.findViewById(R.id.layoutContent);
            viewHolder.iconShopVip = (ImageView) res.findViewById(R.id.iconShopVip);

            viewHolder.textFromName.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Semibold_0.ttf"));
            viewHolder.textToName.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Semibold_0.ttf"));
            viewHolder.txtShipFee.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Semibold_0.ttf"));

            viewHolder.txtFromPlace.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Regular_0.ttf"));
            viewHolder.txtToPlace.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Regular_0.ttf"));

            viewHolder.txtProductFee.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Semibold_0.ttf"));
            viewHolder.txtTimeDeliver.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Regular_0.ttf"));
            viewHolder.textButtonCancel.setTypeface(FontTypeface.getTypecace(mainHomeActivity, "Proxima Nova Lg - Semibold_0.ttf"));

            // The holder is stored on the view with setTag so the else branch can recover it from
            // a recycled row.
            res.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) res.getTag();
        }
        // When the item is null, a recycled row keeps the texts and listener of the order it
        // showed before.
        if (shipperBilling != null) {
            // Visibility is set in both branches because a recycled row may still show the icon
            // from an earlier VIP order.
            if (shipperBilling.isVip())
                viewHolder.iconShopVip.setVisibility(View.VISIBLE);
            else
                viewHolder.iconShopVip.setVisibility(View.GONE);
            viewHolder.txtShipFee.setText(StringUtility.convertIntToString(shipperBilling.getShippingCost()) + " VNĐ");
            viewHolder.textFromName.setText(shipperBilling.getFromAddress());
            viewHolder.textToName.setText(mainHomeActivity.getResources().getString(R.string.textTo).toLowerCase() + " " + shipperBilling.getToAddress());
            viewHolder.txtFromPlace.setText(shipperBilling.getFullFromAddress());
            viewHolder.txtToPlace.setText(shipperBilling.getFullToAddress());
            viewHolder.txtProductFee.setText(StringUtility.convertIntToString(shipperBilling.getPrepaid()) + " VNĐ");
            viewHolder.txtTimeDeliver.setText(Utils.hmFormat.format(shipperBilling.getDeliveryTime()) + "");

            // The listener is replaced on every bind so a recycled row's button reports the order
            // it now shows; it reads onClickItemShipperAdapter at click time, so a listener set
            // later through setOnClickItem still applies.
            viewHolder.btnCancel.setOnClickButtonListener(new OnClickButtonListener() {
                @Override
                public void onClick() {
                    if (onClickItemShipperAdapter != null)
                        onClickItemShipperAdapter.onClickItem(shipperBilling);
                }
            });
        }
        return res;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {

    }

    /**
     * There is only one section, so every section and position maps to 0 and getSections offers no
     * index.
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

    public int getSectionPosition(int position){
        return 0;
    }

    public View.OnClickListener onClickButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

}
