/*
 * List adapter that draws one bar per month for an income chart. Each IncomeModel supplies a bar
 * height in pixels, a money label and a month number. The adapter copies the models into its own
 * list, and getView rebuilds the bar inside each recycled row on every bind.
 */
package com.dalvenix.ships.shipper.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvenix.ships.shipper.R;
import com.dalvenix.ships.shipper.model.IncomeModel;
import com.dalvenix.ships.shipper.widgets.BgCustomViewBlueVertical;

import java.util.ArrayList;

public class ListGrapthAdapter extends BaseAdapter {
    ArrayList<IncomeModel> listGrapth = new ArrayList<IncomeModel>();
    private Activity activity;

    public ListGrapthAdapter(Activity activity, ArrayList<IncomeModel> listGrapth) {
        // Copies the elements, so later changes to the caller's list do not show here. The
        // argument must not be null, since addAll rejects null.
        this.listGrapth.addAll(listGrapth);
        this.activity = activity;
    }

    /**
     * Replaces the contents but does not call notifyDataSetChanged; the caller must do that for
     * the list to redraw.
     */
    public void setData(ArrayList<IncomeModel> listData) {
        if (listGrapth == null) {
            listGrapth = new ArrayList<>();
        }
        listGrapth.clear();
        listGrapth.addAll(listData);
    }

    @Override
    public int getCount() {
        return listGrapth != null ? listGrapth.size() : 0;
    }

    @Override
    public IncomeModel getItem(int i) {
        if (listGrapth == null || i < 0 || i >= listGrapth.size()) {
            return null;
        }
        return listGrapth.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id; ids are not stable across setData calls.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        IncomeModel incomeModel = getItem(i);
        ViewHolder viewHolder;
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.item_grapth, null);
            viewHolder = new ViewHolder();
            viewHolder.textViewValue = (TextView) view.findViewById(R.id.txtValue);
            viewHolder.textViewMonth = (TextView) view.findViewById(R.id.titleMonth);
            viewHolder.layoutValue = (LinearLayout) view.findViewById(R.id.layoutValue);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The old bar is removed first because a recycled row still holds the bar of the month it
        // showed before. A height of 0 or less leaves the column empty.
        viewHolder.layoutValue.removeAllViews();
        if(incomeModel.getHeightGrapth() > 0){
            BgCustomViewBlueVertical bgCustomViewBlueVertical = new BgCustomViewBlueVertical(activity);
            // The bar fills the column's width and takes the model's height in pixels, so a taller
            // value gives a taller bar.
            bgCustomViewBlueVertical.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, incomeModel.getHeightGrapth()));
            viewHolder.layoutValue.addView(bgCustomViewBlueVertical);
        }
        if(incomeModel != null){
            viewHolder.textViewValue.setText(incomeModel.getMoneyDisplay());
            // The month label is 'T' followed by the month number, for example 'T3' for month 3.
            viewHolder.textViewMonth.setText("T" + incomeModel.getMonth());
        }
        return view;
    }

    private class ViewHolder {
        private LinearLayout layoutValue;
        private TextView textViewValue;
        private TextView textViewMonth;
		private BgCustomViewBlueVertical bgCustomViewBlueVertical;
    }
}
