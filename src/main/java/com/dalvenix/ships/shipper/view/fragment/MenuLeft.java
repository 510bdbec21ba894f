/*
 * Builds the side menu as a list fragment. The host passes in ToolEntity items and a click
 * listener, onActivityCreated wraps the items in SampleAdapter, and row clicks are forwarded to
 * the listener. The header shows styled texts and a daily total fetched from the day-report API.
 * That same response also sets the notification count on the entry with tool id 4, which the
 * adapter draws as a badge. The host's list and the adapter's copy hold the same ToolEntity
 * objects, so changing an entity changes what the list draws once the adapter is notified.
 */
package com.dalvenix.ships.shipper.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvenix.ships.shipper.R;
import com.dalvenix.ships.shipper.api.ApiController;
import com.dalvenix.ships.shipper.interfaces.OnItemMenuClicked;
import com.dalvenix.ships.shipper.interfaces.ResponseListener;
import com.dalvenix.ships.shipper.model.ToolEntity;
import com.dalvenix.ships.shipper.utils.FontTypeface;
import com.dalvenix.ships.shipper.utils.ParserUtility;
import com.dalvenix.ships.shipper.utils.StringUtility;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuLeft extends ListFragment {//ListFragment

    private OnItemMenuClicked mOnItemMenuClicked;
    /**
     * Created only in onActivityCreated, and only when items were set; until then it is null.
     */
    public SampleAdapter adapter;
    /**
     * Items supplied by the host and searched by getTooEntity; they must be set before
     * onActivityCreated for the list to get an adapter.
     */
    private ArrayList<ToolEntity> mListCatItems;
    /**
     * Position of the last clicked row, written in onListItemClick.
     */
    private int mCurrentSelected = 0;
    private TextView textViewAppName;
    private TextView textViewSlogan;
    private TextView textViewTotalShipTitle;
    private TextView textViewTotalShip;
    
    /**
     * Stores the reference without copying; the adapter later copies the element references, not
     * the entities themselves.
     */
    public void setLisCatItems(ArrayList<ToolEntity> list)
    {
        this.mListCatItems = list;
    }

    public void setOnItemMenuClicked(OnItemMenuClicked mOnItemMenuClicked) {
        this.mOnItemMenuClicked = mOnItemMenuClicked;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with no parent, then caches the header text views so updateTotalShip can write
        // the total into textViewTotalShip.
        View v = inflater.inflate(R.layout.fragment_behind, null);
        textViewAppName = (TextView) v.findViewById(R.id.textAppName);
        textViewSlogan = (TextView) v.findViewById(R.id.textSlogan);
        textViewTotalShipTitle = (TextView) v.findViewById(R.id.textViewTotalShipTitle);
        textViewTotalShip = (TextView) v.findViewById(R.id.textViewTotalShip);

        textViewAppName.setTypeface(FontTypeface.getTypecace(getActivity(), "Proxima Nova Lg - Semibold_0.ttf"));
        textViewSlogan.setTypeface(FontTypeface.getTypecace(getActivity(), "Proxima Nova Lg - Regular_0.ttf"));
        textViewTotalShipTitle.setTypeface(FontTypeface.getTypecace(getActivity(), "Proxima Nova Lg - Regular_0.ttf"));
        textViewTotalShip.setTypeface(FontTypeface.getTypecace(getActivity(), "Proxima Nova Lg - Bold_0.ttf"));

        // The first fetch starts only after textViewTotalShip is bound, because updateTotalShip
        // writes to it straight away.
        updateTotalShip();
        return v;
    }
    
    /**
     * Linear search by tool id that returns the first match; returns null when the list is unset,
     * empty or has no such id.
     */
    public ToolEntity getTooEntity(int id)
    {
        if (mListCatItems != null && !mListCatItems.isEmpty())
        {
            for (ToolEntity entity : mListCatItems)
            {
                if (entity.getToolId() == id)
                {
                    return entity;
                }
            }
        }
        
        return null;
    }
    
    /**
     * Shows the updating text, then requests the day report; the listener replaces that text with
     * the formatted total or with the error text. onCreateView must have run first so the total
     * view exists.
     */
    public void updateTotalShip()
    {
        textViewTotalShip.setText(getActivity().getResources().getString(R.string.TEXT_UPDATING));
        
        ApiController.doGetDayReport(getActivity(), new ResponseListener()
        {
            
            @Override
            public void processResponse(int status, String message)
            {
                // Every failure status is shown the same way, as the update error text.
                textViewTotalShip.setText(R.string.TEXT_UPDATE_ERROR);
            }
            
            @Override
            public void processResponse(String result)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(result);
                    // Reads the integer "total" field, formats it through StringUtility and
                    // appends the currency suffix.
                    textViewTotalShip.setText(StringUtility.convertIntToString(ParserUtility.getIntValue(jsonObject, "total")) + " VNĐ");
                    
                    // The "orders" count goes to the menu entry with tool id 4, the only entry
                    // getView draws a badge for; if no such entry exists, the count is dropped.
                    ToolEntity toolEntity = getTooEntity(4);
                    if (toolEntity != null)
                    {
                        toolEntity.setNumberNotify(ParserUtility.getIntValue(jsonObject, "orders"));
                        // The adapter holds the same ToolEntity objects, so invalidating it
                        // redraws that row with the new count.
                        adapter.notifyDataSetInvalidated();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    // A body that is not valid JSON gets the same error text as a failed request.
                    textViewTotalShip.setText(R.string.TEXT_UPDATE_ERROR);
                }
            }
        });
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without items no adapter is created and the list stays empty.
        if (mListCatItems != null) {
            if (getListView() != null) {
                // A transparent cache color hint lets the layout background show through while the
                // list scrolls.
                getListView().setCacheColorHint(android.R.color.transparent);
            }
            adapter = new SampleAdapter(getActivity());
            adapter.setData(mListCatItems);
            setListAdapter(adapter);
        }
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The listener is optional; with none set, the clicked position is still recorded.
        if (mOnItemMenuClicked != null) {
            mOnItemMenuClicked.onListItemClick(l, v, position, id);
        }
        mCurrentSelected = position;
    }

    // <editor-fold desc="Class SampleAdapter">
    public class SampleAdapter extends BaseAdapter {
        
        /**
         * An Activity rather than a plain Context, because getView uses its layout inflater.
         */
        private Activity context;
        private ArrayList<ToolEntity> listData;
        private int currentPosition;

        public SampleAdapter(Activity context) {
            this.context = context;
        }
        
        /**
         * Copies the element references into its own list, which is reused across calls; a null
         * argument makes addAll throw.
         */
        public void setData(ArrayList<ToolEntity> list)
        {
            if (listData == null)
            {
                listData = new ArrayList<ToolEntity>();
            }
            
            listData.clear();
            listData.addAll(list);
        }
        
        /**
         * Marks only the row at pickPosition as selected and clears every other row, then redraws.
         * For example, with 5 rows and pickPosition 2, row 2 is selected and rows 0, 1, 3 and 4
         * are not; a position outside 0..4 leaves every row unselected.
         */
        public void setPickPosition(int pickPosition)
        {
            if (listData != null)
            {
                int size = listData.size();
                for (int i = 0; i < size; i++)
                {
                    ToolEntity toolEntity = listData.get(i);
                    if (pickPosition == i)
                    {
                        toolEntity.setSelected(true);
                    }
                    else
                    {
                        toolEntity.setSelected(false);
                    }
                }
                notifyDataSetChanged();
            }
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
            ViewHolder viewHolder;
            // Rows are recycled. A new row is inflated once and its child views are cached in a
            // ViewHolder stored as the tag; reused rows read the holder back.
            if (convertView == null) 
            {
                convertView = context.getLayoutInflater().inflate(R.layout.item_category, null);
                
                viewHolder = new ViewHolder();
                viewHolder.layoutItem = (RelativeLayout)convertView.findViewById(R.id.layoutItem);
                viewHolder.title = (TextView)convertView.findViewById(R.id.textTitle);
                viewHolder.imageView = (ImageView)convertView.findViewById(R.id.imageIcon);
                viewHolder.textNumber = (TextView)convertView.findViewById(R.id.textNumber);
                viewHolder.textNumber.setTypeface(FontTypeface.getTypecace(context, "Proxima Nova Lg - Bold_0.ttf"));
               
                convertView.setTag(viewHolder);
                
            } else 
            { 
                viewHolder = (ViewHolder)convertView.getTag();
            }
            
            ToolEntity menuItemCategory = getItem(position);
            // getItem returns null past the end of the data, and the recycled row then keeps its
            // old content.
            if (menuItemCategory != null)
            {
                viewHolder.title.setText(menuItemCategory.getToolName());
                viewHolder.imageView.setImageResource(menuItemCategory.getToolResId());
                
                // Both branches set the background and the title font, so a recycled row never
                // keeps the look of a row that was selected before.
                if (menuItemCategory.isSelected())
                {
                    viewHolder.layoutItem.setBackgroundResource(R.drawable.drawable_selected);
                    viewHolder.title.setTypeface(FontTypeface.getTypecace(context, "Proxima Nova Lg - Bold_0.ttf"));
                }
                else
                {
                    viewHolder.layoutItem.setBackgroundResource(R.drawable.drawable_transparent);
                    viewHolder.title.setTypeface(FontTypeface.getTypecace(context, "Proxima Nova Lg - Regular_0.ttf"));
                }
                
                // The badge appears only for tool id 4 with a positive count. Otherwise GONE hides
                // it so it takes no space, and a recycled row drops a stale badge.
                if (menuItemCategory.getToolId() == 4 && menuItemCategory.getNumberNotify() > 0)
                {
                    viewHolder.textNumber.setVisibility(View.VISIBLE);
                    // Concatenating with an empty string turns the int into its decimal text.
                    viewHolder.textNumber.setText("" + menuItemCategory.getNumberNotify());
                }
                else
                {
                    viewHolder.textNumber.setVisibility(View.GONE);
                }
            }
            
            return convertView;
        }

        @Override
        public int getCount() {
            return listData != null ? listData.size() : 0 ;
        }

        @Override
        public ToolEntity getItem(int position) {
            // Returns null when no data is set or when position is at or past the size.
            return listData != null && position < listData.size() ? listData.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Ids are the row positions, not tool ids.
            return position;
        }
    }// </editor-fold>

    /**
     * Cached child views of one row, kept in that row's tag.
     */
    private class ViewHolder
    {
        public RelativeLayout layoutItem;
        public TextView title;
        public ImageView imageView;
        public TextView textNumber;
    }
}
