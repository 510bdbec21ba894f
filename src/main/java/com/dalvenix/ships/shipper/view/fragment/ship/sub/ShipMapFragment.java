/*
 * Shows shops and the current shipper on a Google map, using data from a shops-on-map request, and
 * keeps the map current by polling. initData does a full load. It stops polling, requests shops
 * near the last saved coordinates, replaces every marker, moves the camera and updates the order
 * panel, then starts polling through updatePositionHandler. Each poll redraws the markers without
 * moving the camera and schedules the next poll from the server's update cycle. A marker click
 * copies that marker's details into shared fields, which the info-window adapter and the
 * info-window click handler read afterwards, and it can slide the order pager in or out.
 */
package com.dalvenix.ships.shipper.view.fragment.ship.sub;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dalvenix.ships.shipper.R;
import com.dalvenix.ships.shipper.adapter.OrderAdapter;
import com.dalvenix.ships.shipper.api.ApiController;
import com.dalvenix.ships.shipper.interfaces.ConfirmListener;
import com.dalvenix.ships.shipper.interfaces.DialogListener;
import com.dalvenix.ships.shipper.interfaces.ResponseListener;
import com.dalvenix.ships.shipper.interfaces.ShowHideListener;
import com.dalvenix.ships.shipper.model.ShipperMarker;
import com.dalvenix.ships.shipper.model.ShopMarker;
import com.dalvenix.ships.shipper.model.request.GetShopsOnMapRequest;
import com.dalvenix.ships.shipper.model.response.ErrorResponse;
import com.dalvenix.ships.shipper.model.response.GetShipLocationResponse;
import com.dalvenix.ships.shipper.store.ShipSSharePreference;
import com.dalvenix.ships.shipper.utils.ConfigUtility;
import com.dalvenix.ships.shipper.utils.DialogUtility;
import com.dalvenix.ships.shipper.utils.StringUtility;
import com.dalvenix.ships.shipper.utils.Utils;
import com.dalvenix.ships.shipper.view.activity.ship.MainActivity;
import com.dalvenix.ships.shipper.view.fragment.ship.BaseShipFragment;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

/**
 * The host must be a MainActivity, because onAttach casts the activity to that type.
 */
public class ShipMapFragment extends BaseShipFragment {
    /**
     * Natural log of 2. zoom() divides by it to turn a natural log into a base-2 log, because each
     * zoom level doubles the scale.
     */
    private static final double LN2 = 0.6931471805599453;
    /**
     * Pixel size of the whole world at zoom 0, the base from which getBoundsZoomLevel counts
     * doublings.
     */
    private static final int WORLD_PX_HEIGHT = 256;
    private static final int WORLD_PX_WIDTH = 256;
    /**
     * Upper limit applied to the computed zoom, which covers the case where a bounds span is zero.
     */
    private static final int ZOOM_MAX = 21;
    MainActivity mainActivity;

    LinearLayout layoutLoading;
    LinearLayout layoutError;
    private GoogleMap map;

    /**
     * Gates the polling runnable: when true each tick sends a request, and when false the tick
     * only keeps the chain alive.
     */
    private boolean isUpdatePosition;

    RelativeLayout layoutOrder;
    RelativeLayout imageButtonCancel;
    CirclePageIndicator indicator;
    ViewPager pager;
    /**
     * Shops currently drawn on the map, each holding its Marker. Every load or poll removes these
     * markers and refills the list, so old markers do not pile up.
     */
    ArrayList<ShopMarker> listShopMarker = new ArrayList<>();
    ArrayList<LatLng> listPoints = new ArrayList<>();
    ArrayList<LatLng> markerPoints;
    /**
     * Icon cache keyed by file name. LruCache counts each entry as 1 by default, so the limit is
     * an entry count: with 64 MB max memory it is 65536 / 8 = 8192 icons.
     */
    LruCache<String, BitmapDescriptor> cache = new LruCache<>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
    private CustomInfoWindowAdapter customInfoWindowAdapter;
    /**
     * Details of the last clicked marker, written by onMarkerClick and read by
     * CustomInfoWindowAdapter and the info-window click handler. A click that matches no known
     * marker leaves the previous values in place.
     */
    private boolean isShipperMarker;
    private String name;
    private String phoneNumber;
    private String email;
    private String remark;
    Button buttonRefresh;
    Marker selectMarker;
    private boolean isVip;
    private int level;
    /**
     * User name of the last clicked shop. After a full load, initData matches the returned shops
     * against it to refresh or close the order panel.
     */
    private String shopName;
    OrderAdapter orderAdapter;

    /**
     * Kept across loads: later responses only update its location and do not replace the object,
     * so other fields from the first response persist.
     */
    ShipperMarker shipperMarker;

    /**
     * Creates the fragment through Fragment.instantiate with no arguments bundle.
     */
    public static ShipMapFragment newInstance(Activity context) {
        return (ShipMapFragment) Fragment.instantiate(context, ShipMapFragment.class.getName());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Any other activity throws ClassCastException here. Later code uses this reference for
        // resources, dialogs, progress display and API calls.
        mainActivity = (MainActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_map, container, false);
        // initView must run before initGoogleMap, because initGoogleMap ends in initData, which
        // uses layoutError, layoutLoading, layoutOrder and orderAdapter.
        initView(view);
        initGoogleMap();

        return view;
    }

    public void initView(View view) {
        layoutLoading = (LinearLayout) view.findViewById(R.id.layoutLoading);
        layoutError = (LinearLayout) view.findViewById(R.id.layoutError);
        imageButtonCancel = (RelativeLayout) view.findViewById(R.id.imageButtonCancel);
        // The cancel button slides the order panel out. hideLayoutOrder does nothing if the panel
        // is already hidden.
        imageButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideLayoutOrder(new ShowHideListener() {
                    @Override
                    public void doAfter() {
                        layoutOrder.setVisibility(View.GONE);
                    }
                });
            }
        });

        layoutOrder = (RelativeLayout) view.findViewById(R.id.layoutOrder);
        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        pager = (ViewPager) view.findViewById(R.id.pagerOrder);
        // When the adapter's dialog finishes, the whole map is reloaded so marker icons and orders
        // reflect the change.
        orderAdapter = new OrderAdapter(mainActivity, new DialogListener() {
            @Override
            public void after() {
                initData();
            }
        });
        pager.setAdapter(orderAdapter);
        indicator.setViewPager(pager);
    }

    public void initGoogleMap() {
        // The map comes from a MapFragment in the activity's layout, found through the activity's
        // fragment manager and not through this fragment's child manager.
        map = ((MapFragment) mainActivity.getFragmentManager().findFragmentById(R.id.map)).getMap();
        map.getUiSettings().setZoomControlsEnabled(true);
        map.setMyLocationEnabled(true);

        map.setInfoWindowAdapter(customInfoWindowAdapter = new CustomInfoWindowAdapter());

        // Copies the clicked marker's data into the shared fields before the info window is built.
        // Returning false keeps the map's default behaviour of centring on the marker and showing
        // its info window.
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The shipper's own marker is checked first, and the shops are scanned only when
                // it does not match.
                if(shipperMarker != null && shipperMarker.getMarker() != null
                        && commpareMarker(marker, shipperMarker.getMarker())){
                    // The full name is used when present, and the user name otherwise.
                    name = !StringUtility.isEmpty(shipperMarker.getFullName())
                            ? shipperMarker.getFullName() : shipperMarker.getUserName();
                    email = shipperMarker.getEmail();
                    phoneNumber = shipperMarker.getPhoneNumber();
                    // For the shipper's own marker isShipperMarker is true, which makes the info window
                    // click below do nothing.
                    isShipperMarker = true;
                    // Cleared so that a remark from an earlier shop click is not shown for the
                    // shipper.
                    remark = "";
                } else {
                    // Linear scan over all drawn shops, comparing markers through commpareMarker.
                    for(ShopMarker shopMarker : listShopMarker){
                        if(commpareMarker(marker, shopMarker.getMarker())){
                            name = !StringUtility.isEmpty(shopMarker.getFullName())
                                    ? shopMarker.getFullName() : shopMarker.getUserName();
                            email = shopMarker.getEmail();
                            phoneNumber = shopMarker.getPhoneNumber();
                            isShipperMarker = false;
                            isVip = shopMarker.isVip();
                            level = shopMarker.getLevel();
                            remark = shopMarker.getRemark();

                            shopName = shopMarker.getUserName();

                            // A shop with orders fills the pager and slides the panel in if it is
                            // hidden. A shop without orders slides an open panel out.
                            if (shopMarker.getOrders() != null && shopMarker.getOrders().size() > 0) {
                                orderAdapter.setData(shopMarker.getOrders());
                                if (layoutOrder.getVisibility() != View.VISIBLE) {
                                    orderAdapter.setData(shopMarker.getOrders());
                                    showLayoutOrder(new ShowHideListener() {
                                        @Override
                                        public void doAfter() {

                                        }
                                    });
                                }
                            } else {
                                if (layoutOrder.getVisibility() == View.VISIBLE) {
                                    hideLayoutOrder(new ShowHideListener() {
                                        @Override
                                        public void doAfter() {
                                            layoutOrder.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
                return false;
            }
        });
        // Tapping the info window offers a choice of call or SMS, but only for shop markers with a
        // phone number.
        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {

                if(!isShipperMarker){
                    if(!StringUtility.isEmpty(phoneNumber)){
                        // The cancel callback places the call and the accept callback sends the
                        // SMS. Both read the phoneNumber field at the moment of choice, so they
                        // use the latest click.
                        DialogUtility.showDialogPick(mainActivity,
                                "",
                                mainActivity.getResources().getString(R.string.textChoseContactType),
                                mainActivity.getResources().getString(R.string.textCall),
                                mainActivity.getResources().getString(R.string.textSMS),
                                new ConfirmListener() {
                                    @Override
                                    public void doCancel() {
                                        Utils.callPhone(mainActivity, phoneNumber);
                                    }

                                    @Override
                                    public void doAccept() {
                                        Utils.sendSMS(mainActivity, "", phoneNumber);
                                    }
                                }
                        );
                    }
                }
            }
        });

        markerPoints = new ArrayList<LatLng>();

        // Loading starts as soon as the map listeners are installed.
        initData();
    }

    /**
     * Slides the order panel in from below only when it is not already visible. The listener runs
     * once the animation ends.
     */
    public void showLayoutOrder(final ShowHideListener showHideListener) {
        if (layoutOrder.getVisibility() != View.VISIBLE) {
            // The panel is made visible before the animation starts so that the slide-in is drawn.
            layoutOrder.setVisibility(View.VISIBLE);
            AnimationSet animSet = new AnimationSet(true);
            Animation animation = AnimationUtils.loadAnimation(mainActivity, R.anim.slide_in_up);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (showHideListener != null) {
                        showHideListener.doAfter();
                    }
                }
            });

            animSet.addAnimation(animation);
            layoutOrder.setVisibility(View.VISIBLE);
            // Any running animation is cancelled first so the new one starts from its beginning.
            layoutOrder.clearAnimation();
            layoutOrder.startAnimation(animSet);
        }
    }

    /**
     * Slides the order panel out. If the panel is already hidden the method returns at once and
     * the listener is never called.
     */
    public void hideLayoutOrder(final ShowHideListener showHideListener) {
        if (layoutOrder.getVisibility() != View.VISIBLE) {
            return;
        }
        AnimationSet animSet = new AnimationSet(true);
        Animation animation = AnimationUtils.loadAnimation(mainActivity, R.anim.slide_out_down);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (showHideListener != null) {
                    showHideListener.doAfter();
                }
                // The panel is set to GONE only after the caller's listener has run, once the
                // slide has finished.
                layoutOrder.setVisibility(View.GONE);
            }
        });

        animSet.addAnimation(animation);
        layoutOrder.setVisibility(View.VISIBLE);
        layoutOrder.clearAnimation();
        layoutOrder.startAnimation(animSet);
    }

    /**
     * Removing every pending callback first keeps a single polling chain. The first poll runs
     * about 200 ms later.
     */
    public void startMonitor() {
        isUpdatePosition = true;
        updatePositionHandler.removeCallbacksAndMessages(null);//remove all
        updatePositionHandler.postAtTime(updatePositionRunable, SystemClock.uptimeMillis() + 200);
    }

    public void stopMonitor() {
        isUpdatePosition = false;
        if (updatePositionHandler != null) {
            updatePositionHandler.removeCallbacksAndMessages(null);//remove all
        }
    }

    /**
     * Uses the maps library's Marker.equals to decide whether two references mean the same marker.
     */
    public boolean commpareMarker(Marker marker1, Marker marker2){
        return marker1.equals(marker2);
    }

    /**
     * Full reload. Polling is stopped so it cannot redraw markers during the load, and it restarts
     * only after a successful response. An error response leaves polling stopped until initData
     * runs again.
     */
    public void initData() {

        layoutError.setVisibility(View.GONE);
        stopMonitor();
        mainActivity.showProgressDialog("Xin chờ giây lát...");
        GetShopsOnMapRequest getShopsOnMapRequest = new GetShopsOnMapRequest();
        // Last saved coordinates from preferences. They are added to the request only when both
        // are non-empty; otherwise the request is sent without position params.
        String lat = ShipSSharePreference.getInstance(mainActivity).getStringValue(ShipSSharePreference.SHIPS_LAST_LAT, "");
        String lng = ShipSSharePreference.getInstance(mainActivity).getStringValue(ShipSSharePreference.SHIPS_LAST_LNG, "");
        if (lat.length() != 0 && lng.length() != 0) {
            getShopsOnMapRequest.setParams(lat, lng);
        }
        ApiController.doGet(mainActivity, getShopsOnMapRequest, new ResponseListener() {
            @Override
            public void processResponse(int statusCode, String response) {
                Gson gson = new GsonBuilder()
                        .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                        .create();
                // The error body is parsed as ErrorResponse. Its message is shown when present,
                // and the generic retry text otherwise.
                ErrorResponse errorResponse = gson.fromJson(response, ErrorResponse.class);
                if (errorResponse != null && !StringUtility.isEmpty(errorResponse.getMessage())) {
                    showError(errorResponse.getMessage());
                } else {
                    showError(mainActivity.getResources().getString(R.string.text_error_retry));
                }
                mainActivity.closeProgressDialog();
            }

            @Override
            public void processResponse(String response) {
                Log.e("Points ", "" + response);
                Gson gson = new GsonBuilder()
                        .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                        .create();
                GetShipLocationResponse getShipLocationResponse = gson.fromJson(response, GetShipLocationResponse.class);

                // The bounds grow with every shop and the shipper, but they set the camera only
                // when the response has no shipper location.
                LatLngBounds.Builder builder = new LatLngBounds.Builder();

                if (listShopMarker != null) {
                    for (ShopMarker shopMarker : listShopMarker) {
                        if (shopMarker.getMarker() != null) {
                            shopMarker.getMarker().remove();
                        }
                    }
                    listShopMarker.clear();
                }

                // Each returned shop gets a new marker from drawShopMarker, stored back on the
                // same object, and these objects replace the old list entries.
                for (ShopMarker shopMarker : getShipLocationResponse.getShops()) {
                    LatLng latLng = new LatLng(shopMarker.getLocation().getLatitude(), shopMarker.getLocation().getLongitude());
                    shopMarker.setMarker(drawShopMarker(shopMarker));
                    builder.include(latLng);
                    listShopMarker.add(shopMarker);
                }

                // When the response has a shipper location, the camera centres on the shipper at
                // zoom 13, whatever the spread of the shops.
                if(getShipLocationResponse.getShipper() != null
                        && getShipLocationResponse.getShipper().getLocation() != null){
                    // An existing shipperMarker keeps its object and only takes the new location.
                    // Its old map marker is removed before the new one is drawn.
                    if(shipperMarker != null){
                        if(shipperMarker.getMarker() != null){
                            shipperMarker.getMarker().remove();
                        }
                        shipperMarker.setLocation(getShipLocationResponse.getShipper().getLocation());
                    } else {
                        shipperMarker = getShipLocationResponse.getShipper();
                    }

                    LatLng latLng = new LatLng(getShipLocationResponse.getShipper().getLocation().getLatitude(),
                            getShipLocationResponse.getShipper().getLocation().getLongitude());

                    builder.include(latLng);

                    shipperMarker.setMarker(drawShipperMarker(shipperMarker));

                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(latLng)      // Sets the center of the map to location user
                            .zoom(13)                   // Sets the zoom
                            .bearing(90)                // Sets the orientation of the camera to east
                            .tilt(30)                   // Sets the tilt of the camera to 30 degrees
                            .build();                   // Creates a CameraPosition from the builder
                    map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                } else {
                    // Without a shipper location: two or more shops are fitted to their bounds, a
                    // single shop is centred at zoom 13, and with no shops the camera stays where
                    // it is.
                    LatLng center = null;
                    int zoomLevel = 13;
                    if (listShopMarker.size() > 1) {
                        LatLngBounds bounds = builder.build();
                        center = bounds.getCenter();
                        // The available height is the screen height minus three and a half 45 dp
                        // bars. For example, if dpToPixel(45) gives 135, then 1920 - 405 - 67 =
                        // 1448 px.
                        zoomLevel = getBoundsZoomLevel(bounds, ConfigUtility.scrWidth, ConfigUtility.scrHeight - ConfigUtility.dpToPixel(45) * 3 - ConfigUtility.dpToPixel(45) / 2);
                    } else if (listShopMarker.size() == 1) {
                        center = listShopMarker.get(0).getMarker().getPosition();
                    }

                    if (center != null) {
                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                .target(center)      // Sets the center of the map to location user
                                .zoom(zoomLevel)                   // Sets the zoom
                                .bearing(90)                // Sets the orientation of the camera to east
                                .tilt(30)                   // Sets the tilt of the camera to 30 degrees
                                .build();                   // Creates a CameraPosition from the builder
                        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }
                }

                // An open order panel gets the orders of the returned shop whose user name equals
                // shopName. If no returned shop matches, the panel slides out.
                if (layoutOrder.getVisibility() == View.VISIBLE) {
                    boolean isExistShop = false;
                    for (ShopMarker shopMarker : getShipLocationResponse.getShops()) {
                        if (shopMarker.getUserName().equals(shopName)) {
                            isExistShop = true;
                            orderAdapter.setData(shopMarker.getOrders());
                        }
                    }
                    if (!isExistShop) {
                        hideLayoutOrder(null);
                    }
                }
                layoutLoading.setVisibility(View.GONE);
                mainActivity.closeProgressDialog();
                // Polling resumes only on this success path.
                startMonitor();
            }
        });
    }


    /**
     * Picks the largest whole zoom at which the bounds fit the given pixel size. Each axis gives
     * floor(log2(mapPx / 256 / fraction)); the smaller value wins and is capped at 21.
     */
    public int getBoundsZoomLevel(LatLngBounds bounds, int mapWidthPx, int mapHeightPx) {
        LatLng ne = bounds.northeast;
        LatLng sw = bounds.southwest;

        // The latitude span is measured in Mercator units divided by pi, which makes it a fraction
        // of the world height.
        final double latFraction = (latRad(ne.latitude) - latRad(sw.latitude)) / Math.PI;
        double lngDiff = ne.longitude - sw.longitude;
        // A negative longitude difference means the bounds cross the 180th meridian. For example,
        // ne -170 and sw 170 give -340 + 360 = 20, a fraction of 20 / 360.
        final double lngFraction = ((lngDiff < 0) ? (lngDiff + 360) : lngDiff) / 360;

        final double latZoom = zoom(mapHeightPx, WORLD_PX_HEIGHT, latFraction);
        final double lngZoom = zoom(mapWidthPx, WORLD_PX_WIDTH, lngFraction);

        int result = Math.min((int) latZoom, (int) lngZoom);
        return Math.min(result, ZOOM_MAX);
    }

    /**
     * Mercator y of a latitude: log((1+sin)/(1-sin))/2, clamped to [-pi, pi] and then halved.
     * Latitude 0 gives 0, and values near the poles hit the clamp.
     */
    private double latRad(double lat) {
        double sin = Math.sin(lat * Math.PI / 180);
        double radX2 = Math.log((1 + sin) / (1 - sin)) / 2;
        return Math.max(Math.min(radX2, Math.PI), -Math.PI) / 2;
    }

    /**
     * mapPx / worldPx is integer division done before dividing by the double fraction. For
     * example, 1080 / 256 gives 4; with fraction 0.01 that is 400, log2(400) is about 8.64, and
     * the floor is 8. A zero fraction gives infinity, which casts to Integer.MAX_VALUE, so the
     * other axis decides, or the cap of 21 if both axes are zero.
     */
    private double zoom(int mapPx, int worldPx, double fraction) {
        return Math.floor(Math.log(mapPx / worldPx / fraction) / LN2);
    }

    /**
     * Replaces the loading view with the error layout and its message. The map and any existing
     * markers are left unchanged.
     */
    public void showError(String error) {
        layoutLoading.setVisibility(View.GONE);
        layoutError.setVisibility(View.VISIBLE);
        ((TextView) layoutError.findViewById(R.id.errorAlert)).setText(error);
    }

    /**
     * Adds a marker whose icon is anchored 75% across and at its bottom edge, so that point of the
     * icon sits on the location.
     */
    public Marker drawMarker(LatLng point, String fileName, int resId) {
        MarkerOptions option = new MarkerOptions();
        option.position(point);
        option.icon(getBitmapDescriptor(fileName, resId));
        option.anchor(0.75f, 1.0f);
        option.alpha(1.0f);
        return map.addMarker(option);
    }

    /**
     * Loads an icon from assets, sharing the cache and its keys with the resource-based overload.
     */
    private BitmapDescriptor getBitmapDescriptor(String fileName) {
        BitmapDescriptor result = cache.get(fileName);
        if (result == null) {
            result = BitmapDescriptorFactory.fromAsset(fileName);
            cache.put(fileName, result);
        }
        return result;
    }

    /**
     * Resource icons are cached under the given name, so a name must always map to the same resId;
     * otherwise the first cached icon wins.
     */
    private BitmapDescriptor getBitmapDescriptor(String name, int resId) {
        BitmapDescriptor result = cache.get(name);
        if (result == null) {
            result = BitmapDescriptorFactory.fromResource(resId);
            cache.put(name, result);
        }
        return result;
    }

    /**
     * VIP shops with orders (a non-empty list or the hasOrders flag) get the has-order icon. VIP
     * shops without orders get an icon for level 1 to 5, and any other level gets the plain shop
     * icon. Non-VIP shops get the has-order or the no-order icon.
     */
    public Marker drawShopMarker(ShopMarker shopMarker) {
        Marker marker;
        LatLng latLng = new LatLng(shopMarker.getLocation().getLatitude(), shopMarker.getLocation().getLongitude());

        if (shopMarker.isVip()) {
            if ((shopMarker.getOrders() != null && shopMarker.getOrders().size() > 0) || shopMarker.isHasOrders()) {
                marker = drawMarker(latLng, "marker_shop_has_order.png", R.drawable.marker_shop_has_order);
            } else {
                switch (shopMarker.getLevel()) {
                    case 1:
                        marker = drawMarker(latLng, "marker_shop_vip_1.png", R.drawable.marker_shop_vip_1);
                        break;
                    case 2:
                        marker = drawMarker(latLng, "marker_shop_vip_2.png", R.drawable.marker_shop_vip_2);
                        break;
                    case 3:
                        marker = drawMarker(latLng, "marker_shop_vip_3.png", R.drawable.marker_shop_vip_3);
                        break;
                    case 4:
                        marker = drawMarker(latLng, "marker_shop_vip_4.png", R.drawable.marker_shop_vip_4);
                        break;
                    case 5:
                        marker = drawMarker(latLng, "marker_shop_vip_5.png", R.drawable.marker_shop_vip_5);
                        break;
                    default:
                        marker = drawMarker(latLng, "marker_shop.png", R.drawable.marker_shop);
                        break;
                }
            }
        } else {
            if ((shopMarker.getOrders() != null && shopMarker.getOrders().size() > 0) || shopMarker.isHasOrders()) {
                marker = drawMarker(latLng, "marker_shop_non_vip_has_order.png", R.drawable.marker_shop_non_vip_has_order);
            } else {
                marker = drawMarker(latLng, "marker_shop_noorder.png", R.drawable.marker_shop_noorder);
            }
        }
        return marker;
    }

    /**
     * Draws the shipper at its stored location with the shipper icon.
     */
    public Marker drawShipperMarker(ShipperMarker shipper){
        LatLng latLng = new LatLng(shipper.getLocation().getLatitude(), shipper.getLocation().getLongitude());
        return drawMarker(latLng, "my_marker_shipper.png", R.drawable.my_marker_shipper);
    }

    /**
     * Default poll interval in milliseconds. It is used after a failed poll, while polling is
     * paused, and when the server's update cycle is 0.
     */
    private static final int timeUpdate = 10000;

    /**
     * Created along with the fragment, so it posts to the looper of the thread that constructed
     * the fragment.
     */
    public Handler updatePositionHandler = new Handler();

    /**
     * One polling tick: while isUpdatePosition is true it fetches and redraws. Each branch and
     * callback here posts the runnable again, so the chain ends only when stopMonitor removes the
     * queued run.
     */
    Runnable updatePositionRunable = new Runnable() {
        @Override
        public void run() {
            if (isUpdatePosition) {
                Log.e("Start Upadte", "");
                GetShopsOnMapRequest getShopsOnMapRequest = new GetShopsOnMapRequest();
                String lat = ShipSSharePreference.getInstance(mainActivity).getStringValue(ShipSSharePreference.SHIPS_LAST_LAT, "");
                String lng = ShipSSharePreference.getInstance(mainActivity).getStringValue(ShipSSharePreference.SHIPS_LAST_LNG, "");
                if (lat.length() != 0 && lng.length() != 0) {
                    getShopsOnMapRequest.setParams(lat, lng);
                }

                ApiController.doGet(mainActivity, getShopsOnMapRequest, new ResponseListener() {
                    @Override
                    public void processResponse(int statusCode, String response) {
                        // A failed poll waits the default interval and tries again, without
                        // showing anything to the user.
                        updatePositionHandler.postDelayed(updatePositionRunable, timeUpdate);
                    }

                    @Override
                    public void processResponse(String response) {
                        Gson gson = new GsonBuilder()
                                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                                .create();
                        final GetShipLocationResponse getShipLocationResponse = gson.fromJson(response, GetShipLocationResponse.class);
                        // Marker changes go through runOnUiThread because map objects must be
                        // changed on the main thread.
                        mainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listShopMarker != null) {
                                    for (ShopMarker shopMarker : listShopMarker) {
                                        if (shopMarker.getMarker() != null) {
                                            shopMarker.getMarker().remove();
                                        }
                                    }
                                    listShopMarker.clear();
                                }
                                for (ShopMarker shopMarker : getShipLocationResponse.getShops()) {
                                    shopMarker.setMarker(drawShopMarker(shopMarker));
                                    listShopMarker.add(shopMarker);
                                }

                                // Unlike initData, a poll never moves the camera or refreshes the
                                // order panel. If the response has no shipper location, an
                                // existing shipper marker is redrawn at its last location.
                                if(getShipLocationResponse.getShipper() != null
                                        && getShipLocationResponse.getShipper().getLocation() != null){
                                    if(shipperMarker != null){
                                        if(shipperMarker.getMarker() != null){
                                            shipperMarker.getMarker().remove();
                                        }
                                        shipperMarker.setLocation(getShipLocationResponse.getShipper().getLocation());
                                    } else {
                                        shipperMarker = getShipLocationResponse.getShipper();
                                    }
                                    shipperMarker.setMarker(drawShipperMarker(shipperMarker));
                                } else if(shipperMarker != null){
                                    if(shipperMarker.getMarker() != null){
                                        shipperMarker.getMarker().remove();
                                    }
                                    shipperMarker.setMarker(drawShipperMarker(shipperMarker));
                                }
                            }
                        });
                        // The next poll comes after the server's update cycle in seconds, for
                        // example 30 gives 30000 ms, or after timeUpdate when the cycle is 0.
                        updatePositionHandler.postDelayed(updatePositionRunable, (getShipLocationResponse.getUpdateCycle() != 0
                                ? (getShipLocationResponse.getUpdateCycle() * 1000) : timeUpdate));
                    }
                });
            } else {
                // While polling is paused the tick still posts itself again every timeUpdate,
                // without sending a request.
                updatePositionHandler.postDelayed(updatePositionRunable, timeUpdate);
            }

        }
    };

    @Override
    public void onPause() {
        super.onPause();
        Log.e("onPause", "OK");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("onResume", "OK");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Polling stops with the fragment so that queued runs no longer fetch data or redraw the
        // map.
        stopMonitor();
        Log.e("onDestroy", "OK");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

    }

    @Override
    public boolean onKeyBack() {
        return false;
    }


    /**
     * Builds the info-window contents from the fields set by the last marker click, not from the
     * marker passed in.
     */
    private class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        public CustomInfoWindowAdapter() {

        }

        @Override
        public View getInfoContents(Marker marker) {

            View view = mainActivity.getLayoutInflater().inflate(R.layout.custom_info_window, null);

            TextView txtName = ((TextView) view.findViewById(R.id.txtName));
            TextView txtEmail = ((TextView) view.findViewById(R.id.txtEmail));
            TextView txtPhone = ((TextView) view.findViewById(R.id.txtPhone));
            TextView txtRemark = ((TextView) view.findViewById(R.id.txtRemark));
            LinearLayout layoutPhone = (LinearLayout) view.findViewById(R.id.layoutPhone);
            LinearLayout layoutEmail = (LinearLayout) view.findViewById(R.id.layoutEmail);


            txtName.setText("" + name);
            // The email, phone and remark rows are hidden when empty, so the window shows only the
            // details that are known.
            if (StringUtility.isEmpty(email)) {
                layoutEmail.setVisibility(View.GONE);
            } else {
                layoutEmail.setVisibility(View.VISIBLE);
                txtEmail.setText("" + email);
            }
            if (StringUtility.isEmpty(phoneNumber)) {
                layoutPhone.setVisibility(View.GONE);
            } else {
                layoutPhone.setVisibility(View.VISIBLE);
                txtPhone.setText(phoneNumber);
            }

            if (StringUtility.isEmpty(remark)) {
                txtRemark.setVisibility(View.GONE);
            } else {
                txtRemark.setVisibility(View.VISIBLE);
                txtRemark.setText(remark);
            }

            return view;
        }

        /**
         * Returning null keeps the map's default window frame and fills its inside from
         * getInfoContents.
         */
        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }
    }
}
