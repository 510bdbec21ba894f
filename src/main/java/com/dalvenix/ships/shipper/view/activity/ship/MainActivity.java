/*
 * Hosts the shipper's main screen: a header with search and a city filter, a sliding side menu,
 * and a content area that switches between home, inbox, graph and billing fragments. Startup runs
 * onCreate, then init, then loadData, which fetches the province list into the shared
 * GlobalValue.listProcinces when it is empty, then setData, which fills the city spinner, picks
 * the first fragment from any push payload and starts location tracking. curFragment, preFragment,
 * keySearch and provinceId are public state that the hosted fragments can read. fragmentManager
 * must be set before init runs, because setData commits fragment transactions through it.
 */
package com.dalvenix.ships.shipper.view.activity.ship;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.MapsInitializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.dalvenix.ships.shipper.GlobalInfo;
import com.dalvenix.ships.shipper.LocationReceiver;
import com.dalvenix.ships.shipper.LocationService;
import com.dalvenix.ships.shipper.R;
import com.dalvenix.ships.shipper.adapter.SourceCityAdapter;
import com.dalvenix.ships.shipper.api.ApiController;
import com.dalvenix.ships.shipper.interfaces.ConfirmListener;
import com.dalvenix.ships.shipper.interfaces.OnItemMenuClicked;
import com.dalvenix.ships.shipper.interfaces.ResponseListener;
import com.dalvenix.ships.shipper.interfaces.ShowHideListener;
import com.dalvenix.ships.shipper.model.City;
import com.dalvenix.ships.shipper.model.ToolEntity;
import com.dalvenix.ships.shipper.model.response.GetListCityResponse;
import com.dalvenix.ships.shipper.model.shipper.ShipInbox;
import com.dalvenix.ships.shipper.store.GlobalValue;
import com.dalvenix.ships.shipper.store.ShipSSharePreference;
import com.dalvenix.ships.shipper.utils.AnimationUtil;
import com.dalvenix.ships.shipper.utils.ConfigUtility;
import com.dalvenix.ships.shipper.utils.DataManager;
import com.dalvenix.ships.shipper.utils.DialogUtility;
import com.dalvenix.ships.shipper.utils.StringUtility;
import com.dalvenix.ships.shipper.utils.Utils;
import com.dalvenix.ships.shipper.view.activity.AccountActivity;
import com.dalvenix.ships.shipper.view.activity.SettingActivity;
import com.dalvenix.ships.shipper.view.base.BaseABSActivity;
import com.dalvenix.ships.shipper.view.fragment.MenuLeft;
import com.dalvenix.ships.shipper.view.fragment.ship.BaseShipFragment;
import com.dalvenix.ships.shipper.view.fragment.ship.BillingFragment;
import com.dalvenix.ships.shipper.view.fragment.ship.GrapthFragment;
import com.dalvenix.ships.shipper.view.fragment.ship.HomeFragment;
import com.dalvenix.ships.shipper.view.fragment.ship.InboxFragment;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class MainActivity extends BaseABSActivity implements OnItemMenuClicked, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * Request code shared by onRequestPermissionsResult and the detail screen opened in
     * goToDetail.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 9669;
    /**
     * Side menu fragment, either created in initSideBar or recovered from the fragment manager;
     * onListItemClick uses its adapter to mark the picked row.
     */
    private MenuLeft mFrag;

    private ShipInbox shipInbox;
    GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequest;
    Location mLastLocation;
    /**
     * Set to true when updates are requested, and back to false only when they are removed from a
     * connected client.
     */
    boolean mRequestingLocationUpdates;

    RelativeLayout layoutHeader;
    RelativeLayout layoutSearch;
    RelativeLayout layoutSpinnerCityFilter;
    LinearLayout layoutHeaderRight;
    LinearLayout layoutShadow;
    LinearLayout btnSideBar;
    LinearLayout btnQuitSearch;
    ImageView iconRight;
    TextView textCityFilter;
    TextView textTitleHeader;
    ImageView iconHeader;
    ImageView toggleIcon;
    private Spinner spinnerState;
    private SourceCityAdapter sourceAdapterPayload;
    EditText editTextSearch;
    ImageButton buttonClear;
    public LayoutInflater layoutInflater;
    /**
     * Fragment now shown in the content frame; each add*Fragment method compares against it to
     * skip a switch to the screen that is already visible.
     */
    public BaseShipFragment curFragment;
    /**
     * Fragment that was shown before the last switch; showPreFragment swaps back to it, and on the
     * very first switch it is set equal to curFragment.
     */
    public BaseShipFragment preFragment;
    public HomeFragment shipHomeFragment;
    public InboxFragment shipInboxFragment;
    public GrapthFragment shipGrapthFragment;
    public BillingFragment shipBillingFragment;
    public boolean isConnect;
    public boolean isConnecting;
    public boolean isConfirmConnect;

    FragmentManager fragmentManager;

    /**
     * For search in list order all
     */
    public String keySearch = "";
    /**
     * String form of the selected city's id, empty until setData picks a city.
     */
    public String provinceId = "";
    /**
     * True while the search field replaces the header actions; the BACK key uses it to decide
     * between leaving search and quitting.
     */
    private boolean isShowSearch;
    /**
     * Time of the last BACK press that showed the quit hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private long preTimeStamp;
    /**
     * Set only when setData registers the location receiver, so onDestroy can tell whether there
     * is anything to unregister.
     */
    BroadcastReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation from saved state, a fresh MainActivity is started with NEW_TASK and
        // CLEAR_TASK, which clears the current task, while this instance still runs the rest of
        // onCreate.
        if (savedInstanceState == null) {
            Log.e("savedInstanceState", "null");
        } else {
            Intent refresh = new Intent(this, MainActivity.class);
            refresh.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(refresh);
        }
        // The activity is stored as both the activity and the app context in the GlobalInfo
        // singleton.
        GlobalInfo.getInstance().setActivityContext(this);
        GlobalInfo.getInstance().setAppContext(this);
        setContentView(R.layout.content_frame);

        // Get view
        layoutHeader = (RelativeLayout) findViewById(R.id.layoutHeader);
        layoutSearch = (RelativeLayout) findViewById(R.id.layoutSearch);
        layoutSpinnerCityFilter = (RelativeLayout) findViewById(R.id.layoutSpinnerCityFilter);
        layoutHeaderRight = (LinearLayout) findViewById(R.id.buttonHeaderRight);
        iconRight = (ImageView) findViewById(R.id.icon_right);
        iconHeader = (ImageView) findViewById(R.id.iconHeader);
        toggleIcon = (ImageView) findViewById(R.id.toggleIcon);
        textTitleHeader = (TextView) findViewById(R.id.txtTitleHeader);
        btnQuitSearch = (LinearLayout) findViewById(R.id.btnQuitSearch);
        editTextSearch = (EditText) layoutSearch.findViewById(R.id.editTextSearch);
        buttonClear = (ImageButton) layoutSearch.findViewById(R.id.buttonClear);
        layoutShadow = (LinearLayout) findViewById(R.id.layoutShadow);
        textCityFilter = (TextView) findViewById(R.id.textCityFilter);


        buttonClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickButtonClear();
            }
        });

        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button follows the text length, so clearing the text in code, as
                // onClickButtonClear and outSearch do, hides it as well.
                if (editable.length() == 0) {
                    hideClearButton();
                } else {
                    showClearButton();
                }
            }
        });

        // ENTER in the search field runs the search through onKeyListner.
        editTextSearch.setOnKeyListener(onKeyListner);


        // Startup header state; addHomeFragment later hides both the icon and the title.
        showIconHeader();

        // Customize the SlidingMenu
        btnSideBar = (LinearLayout) findViewById(R.id.btnSideBar);
        btnSideBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSlidingMenu().toggle(true);
            }
        });

        btnQuitSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                outSearch();
            }
        });

        // The side menu has to exist before getSlidingMenu is used again in showSearch, outSearch
        // and the fragment switches.
        initSideBar(savedInstanceState);

        // Must be assigned before init, because init leads to setData and addHomeFragment, which
        // begin transactions on this manager.
        fragmentManager = getSupportFragmentManager();

        init();
    }

    public void init() {
        // Maps are initialized and configs are fetched before the province list loads.
        MapsInitializer.initialize(this);
        ConfigUtility.getConfigs(this);
        loadData();
    }

    /**
     * Shows a progress dialog, then reuses the shared province list when it has entries or fetches
     * it from the API when it is null or empty. Every failure ends in a dialog whose retry button
     * calls loadData again and whose quit button finishes the activity.
     */
    public void loadData() {
        showProgressDialog(getResources().getString(R.string.TEXT_WAITING));
        // The province list is shared static state, so later launches skip the network call and go
        // straight to setData.
        if (GlobalValue.listProcinces == null || GlobalValue.listProcinces.isEmpty()) {
            ApiController.doGetListProvinces(MainActivity.this, new ResponseListener() {
                @Override
                public void processResponse(int responseCode, String message) {
                    // Network or API error: the same retry/quit dialog as a failed parse, shown
                    // before the progress dialog closes.
                    DialogUtility.showDialogPick(MainActivity.this, "", getResources().getString(R.string.text_error), getResources().getString(R.string.quitApp), getResources().getString(R.string.retry), new ConfirmListener() {
                        @Override
                        public void doCancel() {
                            finish();
                        }

                        @Override
                        public void doAccept() {
                            loadData();
                        }
                    });
                    closeProgressDialog();
                }

                @Override
                public void processResponse(String resultText) {
                    // JSON parsing runs on a background thread, and the result is handled on the
                    // UI thread in onPostExecute.
                    AsyncTask<String, String, ArrayList<City>> asyn = new AsyncTask<String, String, ArrayList<City>>() {
                        @Override
                        protected ArrayList<City> doInBackground(String... params) {
                            Gson gson = new GsonBuilder()
                                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                                    .create();
                            ArrayList<City> result = null;
                            try {
                                // GetListCityResponse is assigned to an ArrayList<City>, so it is
                                // used as a list of cities; any parse exception leaves result
                                // null.
                                result = gson.fromJson(params[0], GetListCityResponse.class);
                            } catch (Exception e) {
                            }
                            return result;
                        }

                        @Override
                        protected void onPostExecute(ArrayList<City> result) {
                            super.onPostExecute(result);
                            closeProgressDialog();
                            // A null result (failed parse) and an empty list are handled alike, so
                            // setData never runs without at least one city.
                            if (result == null || result.size() == 0) {
                                DialogUtility.showDialogPick(MainActivity.this, "", getResources().getString(R.string.text_error), getResources().getString(R.string.quitApp), getResources().getString(R.string.retry), new ConfirmListener() {
                                    @Override
                                    public void doCancel() {
                                        finish();
                                    }

                                    @Override
                                    public void doAccept() {
                                        loadData();
                                    }
                                });
                                return;
                            }
                            // The shared list is cleared and refilled in place rather than
                            // replaced, so code that holds a reference to it sees the new entries.
                            if (GlobalValue.listProcinces == null) {
                                GlobalValue.listProcinces = new ArrayList<>();
                            }
                            GlobalValue.listProcinces.clear();
                            GlobalValue.listProcinces.addAll(result);
                            setData();
                        }
                    };
                    asyn.execute(resultText);
                }
            });
        } else {
            // Cached list: no request is made, so the progress dialog closes right after setData.
            setData();
            closeProgressDialog();
        }
    }

    /**
     * Binds the province list to the spinner, restores the saved city filter, then routes any push
     * payload to the right screen and starts location tracking. It expects
     * GlobalValue.listProcinces to hold at least one city, which loadData ensures before calling
     * it.
     */
    public void setData() {
        spinnerState = (Spinner) findViewById(R.id.spinnerState);
        sourceAdapterPayload = new SourceCityAdapter(this, R.layout.spinner_item);
        sourceAdapterPayload.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerState.setAdapter(sourceAdapterPayload);
        sourceAdapterPayload.setListData(GlobalValue.listProcinces);
        spinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1,
                                       int pos, long id) {
                // Reads the spinner's current selection and updates the header text, provinceId
                // and the saved filter, then reloads the all-orders list when it exists.
                City selectedItem = sourceAdapterPayload.getUnitSelected(spinnerState.getSelectedItemPosition());
                textCityFilter.setText(selectedItem.getName() + "");
                // For example, a city whose id is 12 makes provinceId the string "12".
                provinceId = selectedItem.getId() + "";
                ShipSSharePreference.getInstance(MainActivity.this).putCityFilter(selectedItem.getName());
                // Before the home fragment and its list exist there is nothing to reload; the list
                // picks up provinceId when it loads.
                if (shipHomeFragment != null && shipHomeFragment.shipListAllOrderFragment != null) {
                    shipHomeFragment.shipListAllOrderFragment.initData();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // An empty saved filter falls back to the default city string from resources.
        String cityFilter = ShipSSharePreference.getInstance(MainActivity.this).getCityFilter();
        if (StringUtility.isEmpty(cityFilter)) {
            cityFilter = getResources().getString(R.string.defaultCity);
        }
        textCityFilter.setText(cityFilter);
        // posPicked feeds get() directly, so it has to be a valid index in the province list.
        int posPicked = Utils.getCityPosition(cityFilter, GlobalValue.listProcinces);
        spinnerState.setSelection(posPicked);
        // provinceId is set here as well, so it holds the restored city without waiting for the
        // spinner callback.
        provinceId = GlobalValue.listProcinces.get(posPicked).getId() + "";
        try {
            //check push
            shipInbox = getIntent().getParcelableExtra("push_message");
            // A push payload picks the first screen; without one the home fragment is shown.
            if (shipInbox != null) {
                // A logged-out user goes to login, and this return skips the location service, the
                // receiver and the GPS check.
                if (!ShipSSharePreference.getInstance(this).getLoginStatus()) {
                    goToLogin();
                    return;
                }
                // APPROVE opens the order detail and finishes this activity; BROADCAST opens home;
                // any other action opens the inbox.
                if (shipInbox.getAction().equals("APPROVE")) {
                    goToDetail(shipInbox.getOrderId(), true);
                    finish();
                } else if (shipInbox.getAction().equals("BROADCAST")) {
                    addHomeFragment(new ToolEntity(0, getResources().getString(R.string.titleHome)), -1, false);
                } else {
                    addShipInboxFragment(new ToolEntity(1, getResources().getString(R.string.titleNote)), -1);
                }
            } else {
                addHomeFragment(new ToolEntity(0, getResources().getString(R.string.titleHome)), -1, false);
            }
            // The location service starts and the receiver registers only after a first screen is
            // chosen on a path that does not return early.
            startService(new Intent(getBaseContext(), LocationService.class));
            // The LocationReceiver is unregistered in onDestroy.
            registerReceiver(receiver = new LocationReceiver(), new IntentFilter("LOCATION"));

            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            // If the GPS provider is off, a dialog offers to open the system location settings;
            // cancel does nothing.
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {


                DialogUtility.showDialogPick(MainActivity.this, "", getResources().getString(R.string.textTurnGpsOn), getResources().getString(R.string.cancel), getResources().getString(R.string.accept), new ConfirmListener() {
                    @Override
                    public void doCancel() {

                    }

                    @Override
                    public void doAccept() {
                        Intent callGPSSettingIntent = new Intent(
                                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(callGPSSettingIntent);
                    }
                });
            }

        } catch (Exception ex) {
            // Any exception in this block, including one from reading the push payload, starts a
            // fresh MainActivity with the task cleared.
            Intent refresh = new Intent(this, MainActivity.class);
            refresh.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(refresh);//Start the same Activity
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void onClickButtonClear() {
        editTextSearch.setText("");
    }

    /**
     * The visibility check keeps a fade-in from restarting on each keystroke while the button is
     * already shown.
     */
    public void showClearButton() {
        if (buttonClear.getVisibility() != View.VISIBLE) {
            AnimationUtil.setAlphaAnimation(buttonClear, true, 300, null);
        }
    }

    /**
     * The button is set to GONE only after the fade-out ends, so it stays visible while it fades.
     */
    public void hideClearButton() {
        if (buttonClear.getVisibility() == View.VISIBLE) {
            AnimationUtil.setAlphaAnimation(buttonClear, false, 300, new ShowHideListener() {
                @Override
                public void doAfter() {
                    buttonClear.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Click handler for the header's right button; it always opens search.
     */
    public void onClickHeaderRight(View view) {
        showSearch();
    }

    /**
     * Swaps the header actions for the search field. The keyboard is shown only after the slide-in
     * ends, when the field is on screen. Swipe-to-open on the sliding menu stays off until
     * outSearch() turns it back on.
     */
    public void showSearch() {
        AnimationUtil.setTranslateHorizontalAnimation(this, layoutHeaderRight, false, 300, R.anim.slide_out_right, new ShowHideListener() {
            @Override
            public void doAfter() {
                layoutHeaderRight.setVisibility(View.GONE);
            }
        });
        AnimationUtil.setAlphaAnimation(btnSideBar, false, 300, new ShowHideListener() {
            @Override
            public void doAfter() {
                btnSideBar.setVisibility(View.GONE);
            }
        });
        // The city filter is hidden at once, with no animation, so it never overlaps the search
        // field that slides in.
        layoutSpinnerCityFilter.setVisibility(View.GONE);
        AnimationUtil.setTranslateHorizontalAnimation(this, layoutSearch, true, 300, R.anim.slide_in_right, new ShowHideListener() {
            @Override
            public void doAfter() {
                showKeyBoard(editTextSearch);
            }
        });
        isShowSearch = true;
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
    }

    /**
     * Leaves search: clears the text and keySearch, reloads the order list unfiltered, and brings
     * back the header actions, the city filter and swipe-to-open on the side menu.
     */
    public void outSearch() {
        editTextSearch.setText("");
        hideAllKeyBoard();
        layoutSearch.setVisibility(View.GONE);
        // keySearch is cleared before the reload below, so the list loads with no search filter.
        keySearch = "";
        // If home was never created, it is added here; otherwise its all-orders list is reloaded
        // when present.
        if (shipHomeFragment == null) {
            addHomeFragment(new ToolEntity(0, getResources().getString(R.string.titleHome)), -1, false);
        } else if (shipHomeFragment.shipListAllOrderFragment != null) {
            shipHomeFragment.shipListAllOrderFragment.initData();
        }
        // The right header actions and the side bar button slide back in, with no work left after
        // the animations end.
        AnimationUtil.setTranslateHorizontalAnimation(this, layoutHeaderRight, true, 300, R.anim.slide_in_left, new ShowHideListener() {
            @Override
            public void doAfter() {

            }
        });
        AnimationUtil.setTranslateHorizontalAnimation(this, btnSideBar, true, 300, R.anim.slide_in_right, new ShowHideListener() {
            @Override
            public void doAfter() {

            }
        });
        layoutSpinnerCityFilter.setVisibility(View.VISIBLE);
        isShowSearch = false;
        // Margin touch mode restores opening the side menu by swiping from the edge, which
        // showSearch turned off.
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
    }

    /**
     * Header shows the icon in place of the title text.
     */
    public void showIconHeader() {
        textTitleHeader.setVisibility(View.GONE);
        iconHeader.setVisibility(View.VISIBLE);
    }

    /**
     * Header shows the given title text in place of the icon.
     */
    public void showTitleHeader(String title) {
        iconHeader.setVisibility(View.GONE);
        textTitleHeader.setVisibility(View.VISIBLE);
        textTitleHeader.setText(title);
    }


    /**
     * The header is made visible before it slides in, so the animation can be seen; the check
     * skips this when it is already shown.
     */
    public void showHeaderBar() {
        if (layoutHeader.getVisibility() != View.VISIBLE) {
            layoutHeader.setVisibility(View.VISIBLE);
            AnimationUtil.setTranslateAnimation(this, layoutHeader, true, 300, new ShowHideListener() {
                @Override
                public void doAfter() {

                }
            });
        }
    }

    /**
     * The header is set to GONE only after the slide-out ends.
     */
    public void hideHeaderBar() {
        if (layoutHeader.getVisibility() == View.VISIBLE) {
            AnimationUtil.setTranslateAnimation(this, layoutHeader, false, 300, new ShowHideListener() {
                @Override
                public void doAfter() {
                    layoutHeader.setVisibility(View.GONE);
                }
            });
        }
    }


    /**
     * Sets the menu layout behind the content. A new MenuLeft is created only on a fresh start; on
     * recreation the fragment restored in menu_frame is reused, so two menus are never added.
     */
    public void initSideBar(Bundle savedInstanceState) {
        setBehindContentView(R.layout.menu_frame);
        layoutInflater = getLayoutInflater();

        if (savedInstanceState == null) {
            FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
            mFrag = new MenuLeft();
            // Menu entries come from DataManager; onListItemClick switches on each entry's tool
            // id.
            mFrag.setLisCatItems(DataManager.genToolMenuEntitiesShipper(this));
            mFrag.setOnItemMenuClicked(this);
            t.replace(R.id.menu_frame, mFrag);
            t.addToBackStack(null);
            t.commit();
        } else {
            mFrag = (MenuLeft) this.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
        }

        // Margin mode lets the menu open only by swiping from the screen edge.
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        getSlidingMenu().setOnClosedListener(new SlidingMenu.OnClosedListener() {
            @Override
            public void onClosed() {

            }
        });
    }


    public void setIconSideBar(int resourceId) {
        toggleIcon.setImageResource(resourceId);
    }

    public void setIconRight(int resourceId) {
        iconRight.setImageResource(resourceId);
    }

    /**
     * Shows the right header button and sets its icon in one call.
     */
    public void showRightIcon(int resourceId) {
        layoutHeaderRight.setVisibility(View.VISIBLE);
        setIconRight(resourceId);
    }

    public void showRightIcon() {
        layoutHeaderRight.setVisibility(View.VISIBLE);
    }

    public void hideRightIcon() {
        layoutHeaderRight.setVisibility(View.GONE);
    }


    /**
     * Shows home and sets the header for it: search icon on the right, city filter visible, no
     * title or icon. The anim argument picks a slide direction: 0 slides left, 1 slides right, and
     * any other value, such as the -1 every shown caller passes, uses no custom animation;
     * isLoadNew is not read here.
     */
    public void addHomeFragment(ToolEntity toolEntity, int anim, boolean isLoadNew) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        layoutHeaderRight.setVisibility(View.VISIBLE);
        setIconRight(R.drawable.icon_search);

        layoutSpinnerCityFilter.setVisibility(View.VISIBLE);

        textTitleHeader.setVisibility(View.GONE);
        iconHeader.setVisibility(View.GONE);
        toggleIcon.setImageResource(R.drawable.toggle_icon);
        // When home is already current, the header is still reset and the menu closes, but no
        // transaction is committed.
        if (curFragment != null && curFragment instanceof HomeFragment) {
            getSlidingMenu().showContent(true);
            return;
        } else {
            if (anim == 0) {
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left);
            } else if (anim == 1) {
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
            }

            // The screen being left is remembered so showPreFragment can return to it.
            preFragment = curFragment;

            // Home is added once and later just shown again, so its state survives switches; only
            // the first add goes on the back stack.
            if (shipHomeFragment == null) {
                shipHomeFragment = new HomeFragment();
                fragmentTransaction.add(R.id.content_frame_main, shipHomeFragment);
                fragmentTransaction.addToBackStack(null);
            } else {
                fragmentTransaction.show(shipHomeFragment);
                getSlidingMenu().showContent(true);

            }

            curFragment = shipHomeFragment;

            // The old screen is hidden, not removed. On the first switch curFragment was null, so
            // preFragment becomes home itself; for example, home then inbox leaves preFragment as
            // home.
            if (preFragment != null) {
                fragmentTransaction.hide(preFragment);
            } else {
                preFragment = curFragment;
            }
        }

        fragmentTransaction.commit();
    }

    /**
     * Same switch pattern as addHomeFragment for the inbox, with the right button and the city
     * filter hidden and the header icon shown.
     */
    public void addShipInboxFragment(ToolEntity toolEntity, int anim) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        hideRightIcon();

        layoutSpinnerCityFilter.setVisibility(View.GONE);

        textTitleHeader.setVisibility(View.GONE);
        iconHeader.setVisibility(View.VISIBLE);
        toggleIcon.setImageResource(R.drawable.toggle_icon);
        // Already on the inbox: only the menu closes, and nothing is committed.
        if (curFragment != null && curFragment instanceof InboxFragment) {
            getSlidingMenu().showContent(true);
            return;
        } else {
            if (anim == 0) {
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left);
            } else if (anim == 1) {
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
            }
            preFragment = curFragment;
            if (shipInboxFragment == null) {
                shipInboxFragment = new InboxFragment();
                fragmentTransaction.add(R.id.content_frame_main, shipInboxFragment);
                fragmentTransaction.addToBackStack(null);
            } else {
                fragmentTransaction.show(shipInboxFragment);
                getSlidingMenu().showContent(true);

            }
            curFragment = shipInboxFragment;

            if (preFragment != null) {
                fragmentTransaction.hide(preFragment);
            } else {
                preFragment = curFragment;
            }
        }

        fragmentTransaction.commit();
    }

    /**
     * Same switch pattern for the graph screen, but it takes no anim argument and always uses the
     * default transition.
     */
    public void addShipGrapthFragment(ToolEntity toolEntity) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        hideRightIcon();

        layoutSpinnerCityFilter.setVisibility(View.GONE);
        textTitleHeader.setVisibility(View.GONE);
        iconHeader.setVisibility(View.VISIBLE);

        toggleIcon.setImageResource(R.drawable.toggle_icon);
        if (curFragment != null && curFragment instanceof GrapthFragment) {
            getSlidingMenu().showContent(true);
            return;
        } else {
            preFragment = curFragment;
            if (shipGrapthFragment == null) {
                shipGrapthFragment = new GrapthFragment();
                fragmentTransaction.add(R.id.content_frame_main, shipGrapthFragment);
                fragmentTransaction.addToBackStack(null);
            } else {
                fragmentTransaction.show(shipGrapthFragment);
                getSlidingMenu().showContent(true);

            }
            curFragment = shipGrapthFragment;

            if (preFragment != null) {
                fragmentTransaction.hide(preFragment);
            } else {
                preFragment = curFragment;
            }
        }
        fragmentTransaction.commit();
    }

    /**
     * Same switch pattern for billing, with the same anim codes as addHomeFragment.
     */
    public void addShipBillingFragment(ToolEntity toolEntity, int anim) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        hideRightIcon();

        layoutSpinnerCityFilter.setVisibility(View.GONE);
        textTitleHeader.setVisibility(View.GONE);
        iconHeader.setVisibility(View.VISIBLE);

        toggleIcon.setImageResource(R.drawable.toggle_icon);
        if (curFragment != null && curFragment instanceof BillingFragment) {
            getSlidingMenu().showContent(true);
            return;
        } else {
            if (anim == 0) {
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left);
            } else if (anim == 1) {
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
            }
            preFragment = curFragment;
            if (shipBillingFragment == null) {
                shipBillingFragment = new BillingFragment();
                fragmentTransaction.add(R.id.content_frame_main, shipBillingFragment);
                fragmentTransaction.addToBackStack(null);
            } else {
                fragmentTransaction.show(shipBillingFragment);
                getSlidingMenu().showContent(true);

            }
            curFragment = shipBillingFragment;

            if (preFragment != null) {
                fragmentTransaction.hide(preFragment);
            } else {
                preFragment = curFragment;
            }
        }

        fragmentTransaction.commit();
    }


    /**
     * Hides the current fragment, shows preFragment and makes it current with a right slide.
     * preFragment keeps its value, so a second call shows the same fragment again.
     */
    public void showPreFragment() {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
        fragmentTransaction.hide(curFragment);
        fragmentTransaction.show(preFragment);
        curFragment = preFragment;
        fragmentTransaction.commit();
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        // The tool id of the tapped entry decides the action. Ids 0, 2, 3 and 4 mark the row as
        // picked, switch the content fragment and close the menu; 5 and 6 open their activities
        // without changing the picked row; 20 logs out; any other id is ignored.
        ToolEntity catItemClicked = (ToolEntity) listView.getAdapter().getItem(position);
        if (catItemClicked != null) {
            switch (catItemClicked.getToolId()) {
                case 0: // home
                    mFrag.adapter.setPickPosition(position);
                    addHomeFragment(catItemClicked, -1, false);
                    getSlidingMenu().showContent(true);
                    break;
                case 2: // statistic
                    mFrag.adapter.setPickPosition(position);
                    addShipGrapthFragment(catItemClicked);
                    getSlidingMenu().showContent(true);
                    break;
                case 3: // inbox
                    mFrag.adapter.setPickPosition(position);
                    addShipInboxFragment(catItemClicked, -1);
                    getSlidingMenu().showContent(true);
                    break;
                case 4: // billing
                    mFrag.adapter.setPickPosition(position);
                    addShipBillingFragment(catItemClicked, -1);
                    getSlidingMenu().showContent(true);
                    break;

                case 5: // account
                    Intent intent = new Intent(this, AccountActivity.class);
                    startActivity(intent);
                    break;
                case 6: // settings
                    Intent intentSetting = new Intent(this, SettingActivity.class);
                    startActivity(intentSetting);
                    break;
                // outToLogin is not defined in this class.
                case 20: // logout
                    outToLogin();
                    break;
            }
        }

    }

    /**
     * BACK first leaves search if it is open; only outside search does it count toward quitting.
     */
    public void onKeyBack() {
        if (isShowSearch) {
            outSearch();
        } else {
            onQuit();
        }
    }

    /**
     * Two BACK presses within 2000 ms quit. For example, a press at 10000 ms with preTimeStamp 0
     * shows the hint and stores 10000; a press at 11500 ms differs by 1500, so finish runs.
     */
    private void onQuit() {
        long timeStamp = System.currentTimeMillis();
        if (timeStamp - preTimeStamp > 2000) {
            Toast.makeText(this, getResources().getString(R.string.pressBackToQuit), Toast.LENGTH_SHORT).show();
            preTimeStamp = timeStamp;
        } else {
            finish();
        }
    }

    /**
     * BACK gets custom handling only; other keys go on to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onKeyBack();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * On key release of ENTER in the search field, the trimmed text becomes keySearch (for example
     * "  abc " becomes "abc") and the order list reloads, or home is added if it does not exist
     * yet.
     */
    public View.OnKeyListener onKeyListner = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER: {
                        if (v instanceof EditText) {
                            keySearch = editTextSearch.getEditableText().toString().trim();

                            if (shipHomeFragment == null) {
                                addHomeFragment(new ToolEntity(0, getResources().getString(R.string.titleHome)), -1, false);
                            } else if (shipHomeFragment.shipListAllOrderFragment != null) {
                                shipHomeFragment.shipListAllOrderFragment.initData();
                            }
                        }
                    }
                    break;
                }
            }
            // Returning false leaves the key event unconsumed, so default handling still runs.
            return false;
        }
    };

    /**
     * Opens the order detail with the order id and a flag telling whether it came from a
     * notification, sliding in from the left.
     */
    public void goToDetail(int shipBillingID, boolean isFromNotify) {
        Intent detailIntent = new Intent(MainActivity.this, DetailActivity.class);
        detailIntent.putExtra("ORDERID", shipBillingID);
        detailIntent.putExtra("FROM_NOTIFY", isFromNotify);
        // Started for a result with PERMISSIONS_REQUEST_CODE; onActivityResult only passes results
        // on to the superclass.
        startActivityForResult(detailIntent, PERMISSIONS_REQUEST_CODE);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver exists only if setData got as far as registering it.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Location updates stop whenever the activity is no longer visible; stopLocationUpdates
        // does nothing when the client is null or not connected.
        stopLocationUpdates();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Asks for high-accuracy updates about every 10000 ms and no faster than every 5000 ms, then
     * starts them at once.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        startLocationUpdates();
    }


    /**
     * Requests updates through the fused location API, with this activity as the listener; the
     * client has to be connected, which onConnected ensures by calling here through
     * createLocationRequest.
     */
    protected void startLocationUpdates() {
        mRequestingLocationUpdates = true;
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    protected void stopLocationUpdates() {
        // Updates are removed only from a connected client, so the flag stays true when the client
        // is missing or disconnected.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mRequestingLocationUpdates = false;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Keeps the newest fix and shows it as "latitude;longitude" in the log and in a short
        // toast.
        mLastLocation = location;
        Log.e("onLocationChanged", String.valueOf(location.getLatitude()) + ";" + String.valueOf(location.getLongitude()));
        Toast.makeText(this, String.valueOf(location.getLatitude()) + ";" + String.valueOf(location.getLongitude()), Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e("onConnected fail", "OK");
        // A resolvable failure starts the Play services resolution flow with request code 2000;
        // otherwise the Play services error dialog is shown with the same code.
        if (connectionResult.hasResolution()) {
            Log.e("hasResolution", "OK");
            try {
                connectionResult.startResolutionForResult(this, 2000);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else {
            GooglePlayServicesUtil.getErrorDialog(connectionResult.getErrorCode(), this, 2000).show();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.e("onConnected", "OK");
        // Location updates begin only after the API client connects.
        createLocationRequest();

    }

    /**
     * A suspended connection is ignored; the update request is not made again here.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // For PERMISSIONS_REQUEST_CODE, any denied permission finishes the activity. If all are
        // granted, or the array is empty, a fresh MainActivity starts with the task cleared.
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        finish();
                        return;
                    }
                }
                Intent refresh = new Intent(this, MainActivity.class);
                refresh.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(refresh);//Start the same Activity
                break;
            }

        }
    }

}
