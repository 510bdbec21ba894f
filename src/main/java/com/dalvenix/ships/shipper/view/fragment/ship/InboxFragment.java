/*
 * Shows the inbox as a swipeable list with pull-to-refresh and an error panel that has a retry
 * button. onCreateView binds the views in initView, then initData requests the list with arguments
 * 1 and 10, parses the body on a background thread and either hands the rows to ShipInboxAdapter
 * or shows a message. Pull-to-refresh goes through doRefresh and the retry button calls initData
 * directly, so both repeat the same first request. Tapping a row's front view opens its order
 * detail through the host activity, except for rows whose action is BROADCAST. mainActivity from
 * onAttach is the context for the adapter, the strings and the request.
 */
package com.dalvenix.ships.shipper.view.fragment.ship;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvenix.ships.shipper.R;
import com.dalvenix.ships.shipper.adapter.ShipInboxAdapter;
import com.dalvenix.ships.shipper.api.ApiController;
import com.dalvenix.ships.shipper.interfaces.OnClickItemDeleteAdapter;
import com.dalvenix.ships.shipper.interfaces.ResponseListener;
import com.dalvenix.ships.shipper.model.shipper.ShipInbox;
import com.dalvenix.ships.shipper.utils.ConfigUtility;
import com.dalvenix.ships.shipper.utils.ParserUtility;
import com.dalvenix.ships.shipper.view.activity.ship.MainActivity;
import com.dalvenix.ships.shipper.widgets.SwipeListView;
import com.dalvenix.ships.shipper.widgets.SwipeListViewListener;

import java.util.ArrayList;

import org.json.JSONException;

public class InboxFragment extends BaseShipFragment {

    MainActivity mainActivity;
    private ShipInboxAdapter listadaptor = null;
    public SwipeListView swipeListView;
    LinearLayout layoutError;
    Button buttonRefesh;
    TextView textViewError;
    private SwipeRefreshLayout swipeContainer;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MainActivity) activity;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_swipe,
                container, false);

        initView(view);
        initData();
        return view;
    }

    public void initView(View view){
        swipeListView = (SwipeListView) view.findViewById(R.id.example_lv_list);
        // Only left swipes open a row, and an open row reveals its back view.
        swipeListView.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
        swipeListView.setSwipeActionLeft(SwipeListView.SWIPE_ACTION_REVEAL);
        swipeListView.setSwipeActionRight(SwipeListView.SWIPE_ACTION_REVEAL);
        // The left offset is the screen width minus 80dp in pixels; for example, with scrWidth
        // 1080 and densityDpi 480, convertDpToPixel(80f) is 240, which gives 840.
        swipeListView.setOffsetLeft(ConfigUtility.scrWidth - convertDpToPixel(80f));
        swipeListView.setOffsetRight(0);
        swipeListView.setAnimationTime(0);
        swipeListView.setOpenSingleMode(true);



        listadaptor = new ShipInboxAdapter(mainActivity);
        listadaptor.setOnClickItemDeleteAdapter(new OnClickItemDeleteAdapter() {
            @Override
            public void onClick(int position) {
                // The fragment's only response to a delete click is to close any row that is open.
                swipeListView.closeOpenedItems();

            }
        });
        swipeListView.setSwipeListViewListener(new SwipeListViewListener() {
            @Override
            public void onOpened(int position, boolean toRight) {

            }

            @Override
            public void onClosed(int position, boolean fromRight) {

            }

            @Override
            public void onListChanged() {

            }

            @Override
            public void onMove(int position, float x) {

            }

            @Override
            public void onStartOpen(int position, int action, boolean right) {

            }

            @Override
            public void onStartClose(int position, boolean right) {

            }

            @Override
            public void onClickFrontView(int position) {
                // getItem may return null, so the check comes first; after it, getAction must not
                // be null, because equals is called on it.
                ShipInbox shipInbox = listadaptor.getItem(position);
                if (shipInbox != null && !shipInbox.getAction().equals("BROADCAST"))
                mainActivity.goToDetail(shipInbox.getOrderId(), false);
            }

            @Override
            public void onClickBackView(int position) {

            }

            @Override
            public void onDismiss(int[] reverseSortedPositions) {

            }

            @Override
            public void onChoiceChanged(int position, boolean selected) {

            }

            @Override
            public void onChoiceStarted() {

            }

            @Override
            public void onChoiceEnded() {

            }

            @Override
            public void onFirstListItem() {

            }

            @Override
            public void onLastListItem() {

            }

            @Override
            public int onChangeSwipeMode(int position) {
                // Returning SWIPE_MODE_DEFAULT applies the same swipe mode to every row.
                return SwipeListView.SWIPE_MODE_DEFAULT;
            }
        });
        // The adapter is attached only after the delete callback and swipe listener are in place.
        swipeListView.setAdapter(listadaptor);

        layoutError = (LinearLayout) view.findViewById(R.id.layoutError);
        textViewError = (TextView)view.findViewById(R.id.errorAlert);
        buttonRefesh = (Button) view.findViewById(R.id.refreshButton);
        buttonRefesh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        // This null check guards only the listener setup; initData and showError call
        // swipeContainer without a check, so the layout has to provide it.
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        if (swipeContainer != null)
        {
            swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    doRefresh();
                }
            });
            // All four colors of the refresh spinner are set to the same value.
            swipeContainer.setColorScheme(R.color.main_blue, R.color.main_blue,
                    R.color.main_blue, R.color.main_blue);
        }
    }
    public void doRefresh()
    {
        // A pull-to-refresh repeats exactly the same request as the first load.
        initData();
    }
    public void initData() {
        // The spinner is turned on before the request; it is turned off again either by
        // onPostExecute on a non-empty list or by showError.
        swipeListView.setVisibility(View.VISIBLE);
        swipeContainer.setRefreshing(true);
        layoutError.setVisibility(View.GONE);
        // The 10 passed here is the same count tested by size < 10 below, so the two values have
        // to change together.
        ApiController.doGetListInbox(mainActivity, 1, 10, new ResponseListener() {
            @Override
            public void processResponse(int code, String response) {
                // Every error code shows the no-network text.
                showError(mainActivity.getResources().getString(R.string.text_no_network));
            }

            @Override
            public void processResponse(String response) {
                // Parsing runs off the UI thread, and a new task is built for each response
                // because an AsyncTask instance runs only once.
                AsyncTask<String, String, ArrayList<ShipInbox>> asyn = new AsyncTask<String, String, ArrayList<ShipInbox>>() {
                    @Override
                    protected ArrayList<ShipInbox> doInBackground(String... params) {
                        ArrayList<ShipInbox> listShipInbox = null;
                        try {
                            listShipInbox = ParserUtility.getListShipInboxFromJson(params[0]);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return listShipInbox;
                    }

                    @Override
                    protected void onPostExecute(ArrayList<ShipInbox> listShipInbox) {
                        super.onPostExecute(listShipInbox);
                        // Both a null list and an empty list go to the else branch and show the
                        // empty-inbox text.
                        if (listShipInbox != null && listShipInbox.size() > 0) {
                            swipeContainer.setVisibility(View.VISIBLE);
                            swipeContainer.setRefreshing(false);
                            layoutError.setVisibility(View.GONE);
                            listadaptor.setData(listShipInbox);

                            // Getting fewer than 10 rows, for example 7, means the request was not
                            // full, so no more pages are expected; exactly 10 means more may
                            // exist.
                            if (listShipInbox.size() < 10) {
                                listadaptor.notifyNoMorePages();
                            } else {
                                listadaptor.notifyMayHaveMorePages();
                            }
                        } else {
                            showError(mainActivity.getResources().getString(R.string.textInboxEmpty));
                            // The adapter is told there are no more pages even when nothing
                            // loaded.
                            listadaptor.notifyNoMorePages();
                        }
                    }
                };
                asyn.execute(response);

            }
        });
    }
    public void showError(String content){
        // Hides the refresh container and stops its spinner; initData does not make the container
        // visible again, and only a non-empty result in onPostExecute does.
        swipeContainer.setVisibility(View.GONE);
        swipeContainer.setRefreshing(false);
        layoutError.setVisibility(View.VISIBLE);

        // Concatenating with the empty string turns a null content into the text "null".
        textViewError.setText(""+content);
    }
    public int convertDpToPixel(float dp){
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Android's baseline density is 160 dpi, so px = dp × densityDpi / 160; at 320 dpi, 80dp
        // gives 160 px, and the int cast drops any fraction.
        float px = dp * (metrics.densityDpi / 160f);
        return (int) px;
    }

    @Override
    public boolean onKeyBack() {
        // Does no back-key handling and returns false.
        return false;
    }
}
