/*
 * Shows each order as a ViewPager page with its route, fees and delivery time, plus one button
 * that either registers the shipper for the order or cancels that registration. setData replaces
 * the order list, and because getItemPosition always answers POSITION_NONE, every page is rebuilt
 * on the next update. A button press calls the server through ApiController while a progress
 * dialog is shown. On success, order lists held by the activity's home fragment are reloaded and a
 * dialog is shown; closing that dialog is passed on to the DialogListener given at construction.
 */
package com.dalvenix.ships.shipper.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalvenix.ships.shipper.R;
import com.dalvenix.ships.shipper.api.ApiController;
import com.dalvenix.ships.shipper.interfaces.DialogListener;
import com.dalvenix.ships.shipper.interfaces.ResponseListener;
import com.dalvenix.ships.shipper.model.OrderModel;
import com.dalvenix.ships.shipper.model.response.ErrorResponse;
import com.dalvenix.ships.shipper.utils.DialogUtility;
import com.dalvenix.ships.shipper.utils.FontTypeface;
import com.dalvenix.ships.shipper.utils.StringUtility;
import com.dalvenix.ships.shipper.utils.Utils;
import com.dalvenix.ships.shipper.view.activity.ship.MainActivity;

import java.util.ArrayList;

public class OrderAdapter extends PagerAdapter {
    public MainActivity mainActivity;
    /**
     * Null until the first setData; getCount and getOrder treat null as an empty list.
     */
    public ArrayList<OrderModel> listOrder;
    public DialogListener dialogListener;

    public OrderAdapter(MainActivity mainActivity, DialogListener dialogListener) {
        this.mainActivity = mainActivity;
        this.dialogListener = dialogListener;
    }

    public void setData(ArrayList<OrderModel> orders) {
        // After the first call the same list is cleared and refilled, so the adapter holds copies
        // of the caller's elements and never the caller's list itself.
        if (listOrder == null)
            listOrder = new ArrayList<>();
        else
            listOrder.clear();
        listOrder.addAll(orders);
        notifyDataSetChanged();
    }

    public OrderModel getOrder(int pos) {
        // Gives null when there is no list or pos is at or past its size.
        return listOrder != null && pos < listOrder.size() ? listOrder.get(pos) : null;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager discard every existing page on notifyDataSetChanged
        // and call instantiateItem again, so each page shows the new data instead of the order
        // that used to be at its position.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return listOrder != null ? listOrder.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(View collection, int position) {
        View view = mainActivity.getLayoutInflater().inflate(R.layout.item_order, null);
        final OrderModel orderModel = getOrder(position);

        TextView textToName = (TextView) view.findViewById(R.id.textToName);
        TextView txtShipFee = (TextView) view.findViewById(R.id.txtShipFee);
        TextView txtFromPlace = (TextView) view.findViewById(R.id.txtFromPlace);
        TextView txtProductFee = (TextView) view.findViewById(R.id.txtProductFee);
        TextView txtTimeDeliver = (TextView) view.findViewById(R.id.txtTimeDeliver);
        TextView txtTitlePrepaid = (TextView) view.findViewById(R.id.txtTitlePrepaid);
        TextView txtTitleShipFee = (TextView) view.findViewById(R.id.txtTitleShipFee);
        final Button btnControl = (Button) view.findViewById(R.id.btnControl);

        textToName.setTypeface(FontTypeface.getTypecace(mainActivity, "Proxima Nova Lg - Semibold_0.ttf"));
        txtShipFee.setTypeface(FontTypeface.getTypecace(mainActivity, "Proxima Nova Lg - Semibold_0.ttf"));
        txtFromPlace.setTypeface(FontTypeface.getTypecace(mainActivity, "Proxima Nova Lg - Semibold_0.ttf"));
        txtProductFee.setTypeface(FontTypeface.getTypecace(mainActivity, "Proxima Nova Lg - Semibold_0.ttf"));
        btnControl.setTypeface(FontTypeface.getTypecace(mainActivity, "Proxima Nova Lg - Semibold_0.ttf"));
        txtTimeDeliver.setTypeface(FontTypeface.getTypecace(mainActivity, "Proxima Nova Lg - Semibold_0.ttf"));
        txtTitlePrepaid.setTypeface(FontTypeface.getTypecace(mainActivity, "Proxima Nova Lg - Semibold_0.ttf"));
        txtTitleShipFee.setTypeface(FontTypeface.getTypecace(mainActivity, "Proxima Nova Lg - Semibold_0.ttf"));

        txtShipFee.setText(StringUtility.convertIntToString(orderModel.getShippingCost()) + " VNĐ");
        textToName.setText(mainActivity.getResources().getString(R.string.textTo).toLowerCase() + " " + orderModel.getFullToAddress());
        txtFromPlace.setText(orderModel.getFullFromAddress());
        txtProductFee.setText(StringUtility.convertIntToString(orderModel.getPrepaid()) + " VNĐ");
        txtTimeDeliver.setText(Utils.hmFormat.format(orderModel.getDeliveryTime()) + "");

        // The enrolled flag picks the button: an enrolled order gets the cancel label and
        // background, and any other order gets accept.
        if(orderModel.isEnrolled()) {
            btnControl.setText(mainActivity.getResources().getString(R.string.cancel));
            btnControl.setBackgroundResource(R.drawable.drawable_border_circle_cancel);
        }else{
            btnControl.setText(mainActivity.getResources().getString(R.string.textAccept));
            btnControl.setBackgroundResource(R.drawable.drawable_border_circle_accept);
        }

        btnControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is chosen from the same flag that chose the label, so pressing the
                // button does what it says.
                if(orderModel.isEnrolled()) {
                    doCencelBilling(orderModel);
                }else{
                    doAcceptBilling(orderModel);
                }
            }
        });

        ((ViewPager) collection).addView(view);
        // The page is added to the pager here and returned as its own key for isViewFromObject and
        // destroyItem.
        return view;

    }

    public void doAcceptBilling(final OrderModel shipBilling) {
        // Both callbacks close the progress dialog, so any response ends it.
        mainActivity.showProgressDialog();
        ApiController.doShipAcceptBill(mainActivity, shipBilling.getId(), new ResponseListener() {
            @Override
            public void processResponse(int errorCode, String rawJson) {
                try {
                    Gson gson = new Gson();
                    // The server's message is shown when the body parses and has a non-empty
                    // message; otherwise, or if parsing throws, the generic retry text is used.
                    ErrorResponse errorResponse = gson.fromJson(rawJson, ErrorResponse.class);
                    String textError = mainActivity.getResources().getString(R.string.text_error_retry);
                    if (errorResponse != null && !StringUtility.isEmpty(errorResponse.getMessage()))
                        textError = errorResponse.getMessage();
                    DialogUtility.showDialogAlert(mainActivity, "", "" + textError, "", null);
                } catch (Exception e) {
                    DialogUtility.showDialogAlert(mainActivity, "", "" + mainActivity.getResources().getString(R.string.text_error_retry), "", null);
                }
                mainActivity.closeProgressDialog();
            }

            @Override
            public void processResponse(String rawJson) {
                mainActivity.closeProgressDialog();
                // Each list is reloaded only if its fragment exists, so that the newly accepted
                // order shows up there.
                if (mainActivity.shipHomeFragment.shipListWaitingBillingFragment != null)
                    mainActivity.shipHomeFragment.shipListWaitingBillingFragment.initData();
                if (mainActivity.shipHomeFragment.shipListAllOrderFragment != null)
                    mainActivity.shipHomeFragment.shipListAllOrderFragment.initData();
                DialogUtility.showDialogAlert(mainActivity, "", mainActivity.getResources().getString(R.string.textRegisterOrderSuccess), "", new DialogListener() {
                    @Override
                    public void after() {
                        // The constructor's listener runs only after the user closes the success
                        // dialog.
                        dialogListener.after();
                    }
                });
            }
        });
    }

    public void doCencelBilling(final OrderModel shipBilling) {
        mainActivity.showProgressDialog();
        ApiController.doShipCancelBill(mainActivity, shipBilling.getId(), new ResponseListener() {
            @Override
            public void processResponse(int errorCode, String rawJson) {
                // Unlike accept, the error body is not read here; a fixed failure message is
                // shown.
                DialogUtility.showDialogAlert(mainActivity, "", mainActivity.getResources().getString(R.string.alertActionUnsuccess), "", null);
                mainActivity.closeProgressDialog();
            }

            @Override
            public void processResponse(String rawJson) {
                mainActivity.closeProgressDialog();
                // After a cancel only the waiting list is reloaded.
                if (mainActivity.shipHomeFragment.shipListWaitingBillingFragment != null)
                    mainActivity.shipHomeFragment.shipListWaitingBillingFragment.initData();
                DialogUtility.showDialogAlert(mainActivity, "", mainActivity.getResources().getString(R.string.textCancelOrderSuccess), "", new DialogListener() {
                    @Override
                    public void after() {
                        dialogListener.after();
                    }
                });
            }
        });
    }

    @Override
    public void destroyItem(View collection, int position, Object view) {
        ((ViewPager) collection).removeView((View) view);
    }
}
