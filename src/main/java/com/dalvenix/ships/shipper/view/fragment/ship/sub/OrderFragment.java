/*
 * Displays one order's pickup address, delivery address, shipping cost in thousands and an
 * optional note. The constructor that takes an order also stores it in the arguments under
 * "order", and onCreateView reads it back from there before initView fills the text views. A
 * fragment made with the empty constructor therefore needs arguments holding that key.
 */
package com.dalvenix.ships.shipper.view.fragment.ship.sub;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvenix.ships.shipper.R;
import com.dalvenix.ships.shipper.model.OrderModel;
import com.dalvenix.ships.shipper.utils.StringUtility;
import com.dalvenix.ships.shipper.view.activity.ship.MainActivity;
import com.dalvenix.ships.shipper.view.fragment.ship.BaseShipFragment;

/**
 * The lint warning is suppressed because the order arrives through the constructor; it also goes
 * into the arguments, so a fragment the system recreates gets that order back.
 */
@SuppressLint("ValidFragment")
public class OrderFragment extends BaseShipFragment {
    TextView txtFromAddress;
    TextView txtToAddress;
    TextView txtNote;
    TextView txtShipCost;
    MainActivity mainActivity;
    private OrderModel order;

    public OrderFragment() {
    }

    public OrderFragment(OrderModel order) {
        this.order = order;
        Bundle arguments = new Bundle();
        arguments.putSerializable("order", order);
        setArguments(arguments);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MainActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        // Reading from the arguments instead of the field lets a fragment the system recreates
        // through the empty constructor get its order back.
        order = (OrderModel) getArguments().getSerializable("order");
        initView(view);
        return view;
    }

    public void initView(View view) {
        txtFromAddress = (TextView) view.findViewById(R.id.txtFromAddress);
        txtToAddress = (TextView) view.findViewById(R.id.txtToAddress);
        txtNote = (TextView) view.findViewById(R.id.txtNote);
        txtShipCost = (TextView) view.findViewById(R.id.txtShipCost);
        // Marking the note selected is what lets a TextView set to marquee ellipsizing scroll its
        // text.
        txtNote.setSelected(true);
        txtFromAddress.setText(order.getFromAddress());
        txtToAddress.setText(order.getToAddress());
        // The cost is divided by 1000 and given a K suffix, so 25000 is shown as 25 thousand.
        txtShipCost.setText(order.getShippingCost() / 1000 + "K");
        // An empty remark hides the note view entirely, so no blank line takes up space.
        if (StringUtility.isEmpty(order.getRemark())) {
            txtNote.setVisibility(View.GONE);
        } else {
            txtNote.setVisibility(View.VISIBLE);
            txtNote.setText(order.getRemark());
        }

    }

    @Override
    public boolean onKeyBack() {
        return false;
    }

}
