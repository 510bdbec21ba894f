/*
 * Forwards a list item click with the same four arguments as ListActivity's onListItemClick.
 */
package com.dalvenix.ships.shipper.interfaces;

import android.view.View;
import android.widget.ListView;

public interface OnItemMenuClicked {
	public void onListItemClick(ListView l, View v, int position, long id);
}
