/*
 * Presents a list of City objects through an ArrayAdapter of names: setListData replaces the held
 * cities, getCount and getItem read that list instead of the base adapter's own storage, and
 * getUnitSelected returns the full City at a position. With no list set it reports zero items.
 */
package com.dalvenix.ships.shipper.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalvenix.ships.shipper.model.City;

import java.util.ArrayList;

public class SourceCityAdapter extends ArrayAdapter<CharSequence>{
	private Context context;
	ArrayList<City> listPayload;
	/**
	 * Flag held for callers; nothing in this adapter reads it.
	 */
	private boolean isShowContent;

	public SourceCityAdapter(Context context, int resource) {
		super(context, resource);
		this.context = context;
	}

	public void setListData(ArrayList<City> listData){
		if(listPayload == null){
			listPayload = new ArrayList<City>();
		}
		listPayload.clear();
		listPayload.addAll(listData);
		this.notifyDataSetChanged();
	}
	
	
	public boolean isShowContent() {
		return isShowContent;
	}

	public void setShowContent(boolean isShowContent) {
		this.isShowContent = isShowContent;
	}

	public City getUnitSelected(int position){
		return listPayload != null ? listPayload.get(position) : null;
	}
	
	@Override
    public CharSequence getItem(int position) {
        return listPayload != null ? listPayload.get(position).getName() : "";
    }
	
	@Override
	public int getCount() {
		return listPayload != null ? listPayload.size() : 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Builds a new TextView on each call without setting its text; convertView is not reused.
		return new TextView(context);
	}
}
