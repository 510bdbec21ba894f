/*
 * Shows the details of one delivery order whose id arrives in the launching intent. onCreate reads
 * that id and a notification flag, then initView binds views, fonts and click handlers and calls
 * loadData to request the order through ApiController. Each response switches among three panels
 * (loading, error, info). A successful body is parsed into shipperBillingDetail, which fetchData
 * renders and which the call, SMS and route handlers read later. Back navigation either just
 * finishes or, when the screen was opened from a notification, starts MainActivity first.
 */
package com.dalvenix.ships.shipper.view.activity.ship;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dalvenix.ships.shipper.R;
import com.dalvenix.ships.shipper.api.ApiController;
import com.dalvenix.ships.shipper.interfaces.ConfirmListener;
import com.dalvenix.ships.shipper.interfaces.OnClickButtonListener;
import com.dalvenix.ships.shipper.interfaces.ResponseListener;
import com.dalvenix.ships.shipper.model.OrderDetailModel;
import com.dalvenix.ships.shipper.model.response.ErrorResponse;
import com.dalvenix.ships.shipper.utils.DialogUtility;
import com.dalvenix.ships.shipper.utils.FontTypeface;
import com.dalvenix.ships.shipper.utils.StringUtility;
import com.dalvenix.ships.shipper.utils.Utils;
import com.dalvenix.ships.shipper.view.base.BABaseActivity;
import com.dalvenix.ships.shipper.widgets.BgButtonAcceptView;

/**
 * layoutLoading, layoutError and layoutInfo are sibling panels; loadData, its success callback and
 * showError each make one of them visible and hide the other two.
 */
public class DetailActivity extends BABaseActivity {
    LinearLayout layoutError;
    LinearLayout layoutLoading;
    RelativeLayout layoutInfo;
    TextView textViewError;
    Button buttonRefesh;
    ImageView iconPhoneShop;
    ImageView iconPhonwReceive;
    ImageView iconSMS;
    TextView txtShipFee;
    TextView txtTotalFee;
    TextView txtProductFee;
    TextView txtReceiveInfo;
    TextView txtFromName;
    TextView txtToName;
    TextView txtFromPlace;
    TextView txtToPlace;
    TextView txtShopPhone;
    TextView txtShopName;
    TextView txtTime;
    TextView txtNote;
    TextView textFromTitle;
    TextView txtToTitle;
    TextView textPhoneTitle;
    TextView textOwnerTitle;
    TextView textReceiveTitle;
    TextView textTimeTitle;
    TextView textNoteTitle;
    TextView textShipFeeTitle;
    TextView textTotalFeeTitle;
    TextView textProductFeeTitle;
    TextView textButtonViewPath;

    View deviderPhone;
    View deviderReceiver;

    LinearLayout layoutReceiver;
    LinearLayout layoutPhone;

    /**
     * Taken from the "ORDERID" extra and reused unchanged by the refresh button, so every reload
     * asks for the same order.
     */
    int orderId;
    /**
     * Null until the first successful response and replaced on each later one; the phone, SMS and
     * route handlers read whatever value it holds at click time.
     */
    OrderDetailModel shipperBillingDetail;
    BgButtonAcceptView buttonViewPath;
    /**
     * Read from the "FROM_NOTIFY" extra, defaulting to false, and consulted only by onKeyBack.
     */
    private boolean fromNotify;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_billing_detail_fragment);

        Intent intent = getIntent();
        // A missing extra yields -1, so a negative id stands for "no order".
        orderId = intent.getIntExtra("ORDERID", -1);
        if (orderId < 0) {
            // The activity closes before any view is bound or any request is sent.
            finish();
            // finish() does not end onCreate by itself; without this return, initView would still
            // run and request order -1.
            return;
        }

        fromNotify = intent.getBooleanExtra("FROM_NOTIFY", false);
        initView();
    }

    /**
     * Must run after setContentView because every lookup resolves against that layout. Loading is
     * started only at the end, after all fields are bound, so the response callbacks never meet an
     * unbound view.
     */
    public void initView() {
        textButtonViewPath = (TextView) findViewById(R.id.textButtonViewPath);
        textProductFeeTitle = (TextView) findViewById(R.id.textProductFeeTitle);
        textTotalFeeTitle = (TextView) findViewById(R.id.textTotalFeeTitle);
        textShipFeeTitle = (TextView) findViewById(R.id.textShipFeeTitle);
        textFromTitle = (TextView) findViewById(R.id.textFromTitle);
        txtToTitle = (TextView) findViewById(R.id.txtToTitle);
        textPhoneTitle = (TextView) findViewById(R.id.textPhoneTitle);
        textOwnerTitle = (TextView) findViewById(R.id.textOwnerTitle);
        textReceiveTitle = (TextView) findViewById(R.id.textReceiveTitle);
        textTimeTitle = (TextView) findViewById(R.id.textTimeTitle);
        textNoteTitle = (TextView) findViewById(R.id.textNoteTitle);

        txtShipFee = (TextView) findViewById(R.id.txtShipFee);
        txtProductFee = (TextView) findViewById(R.id.txtProductFee);
        txtTotalFee = (TextView) findViewById(R.id.txtTotalFee);
        txtFromPlace = (TextView) findViewById(R.id.txtFromPlace);
        txtToPlace = (TextView) findViewById(R.id.txtToPlace);
        txtFromName = (TextView) findViewById(R.id.txtFromName);
        txtToName = (TextView) findViewById(R.id.txtToName);
        txtShopPhone = (TextView) findViewById(R.id.txtPhoneNumber);
        txtShopName = (TextView) findViewById(R.id.txtOwnerName);
        txtReceiveInfo = (TextView) findViewById(R.id.txtReceiveInfo);
        txtTime = (TextView) findViewById(R.id.txtTime);
        txtNote = (TextView) findViewById(R.id.txtNote);

        deviderPhone = findViewById(R.id.deviderPhone);
        deviderReceiver = findViewById(R.id.deviderReceiver);
        layoutPhone = (LinearLayout) findViewById(R.id.layoutPhone);
        layoutReceiver = (LinearLayout) findViewById(R.id.layoutReceiver);
        buttonViewPath = (BgButtonAcceptView) findViewById(R.id.buttonViewPath);
        // Opens MapActivity and passes the currently loaded detail object as the "ORDER_DETAIL"
        // extra.
        buttonViewPath.setOnClickButtonListener(new OnClickButtonListener() {
            @Override
            public void onClick() {
                Intent jouneyIntent = new Intent(
                        DetailActivity.this,
                        MapActivity.class);
                jouneyIntent.putExtra("ORDER_DETAIL",
                        shipperBillingDetail);
                startActivity(jouneyIntent);
            }
        });

        // Title labels get the Regular face, and most value fields get the Semibold face; each
        // call passes an asset file name to FontTypeface.getTypecace.
        textProductFeeTitle.setTypeface(FontTypeface.getTypecace(this, "Proxima Nova Lg - Regular_0.ttf"));
        textTotalFeeTitle.setTypeface(FontTypeface.getTypecace(this, "Proxima Nova Lg - Regular_0.ttf"));
        textShipFeeTitle.setTypeface(FontTypeface.getTypecace(this, "Proxima Nova Lg - Regular_0.ttf"));
        textFromTitle.setTypeface(FontTypeface.getTypecace(this, "Proxima Nova Lg - Regular_0.ttf"));
        txtToTitle.setTypeface(FontTypeface.getTypecace(this, "Proxima Nova Lg - Regular_0.ttf"));
        textPhoneTitle.setTypeface(FontTypeface.getTypecace(this, "Proxima Nova Lg - Regular_0.ttf"));
        textOwnerTitle.setTypeface(FontTypeface.getTypecace(this, "Proxima Nova Lg - Regular_0.ttf"));
        textReceiveTitle.setTypeface(FontTypeface.getTypecace(this, "Proxima Nova Lg - Regular_0.ttf"));
        textTimeTitle.setTypeface(FontTypeface.getTypecace(this, "Proxima Nova Lg - Regular_0.ttf"));
        textNoteTitle.setTypeface(FontTypeface.getTypecace(this, "Proxima Nova Lg - Regular_0.ttf"));
        txtShipFee.setTypeface(FontTypeface.getTypecace(this, "Proxima Nova Lg - Semibold_0.ttf"));
        txtProductFee.setTypeface(FontTypeface.getTypecace(this, "Proxima Nova Lg - Semibold_0.ttf"));
        txtTotalFee.setTypeface(FontTypeface.getTypecace(this, "Proxima Nova Lg - Semibold_0.ttf"));
        txtFromPlace.setTypeface(FontTypeface.getTypecace(this, "Proxima Nova Lg - Regular_0.ttf"));
        txtToPlace.setTypeface(FontTypeface.getTypecace(this, "Proxima Nova Lg - Regular_0.ttf"));
        txtFromName.setTypeface(FontTypeface.getTypecace(this, "Proxima Nova Lg - Semibold_0.ttf"));
        txtToName.setTypeface(FontTypeface.getTypecace(this, "Proxima Nova Lg - Semibold_0.ttf"));
        txtShopPhone.setTypeface(FontTypeface.getTypecace(this, "Proxima Nova Lg - Semibold_0.ttf"));
        txtShopName.setTypeface(FontTypeface.getTypecace(this, "Proxima Nova Lg - Semibold_0.ttf"));
        txtReceiveInfo.setTypeface(FontTypeface.getTypecace(this, "Proxima Nova Lg - Regular_0.ttf"));
        txtTime.setTypeface(FontTypeface.getTypecace(this, "Proxima Nova Lg - Semibold_0.ttf"));
        txtNote.setTypeface(FontTypeface.getTypecace(this, "Proxima Nova Lg - Regular_0.ttf"));
        textButtonViewPath.setTypeface(FontTypeface.getTypecace(this, "Proxima Nova Lg - Semibold_0.ttf"));

        // These three containers are the panels that loadData and showError toggle.
        layoutInfo = (RelativeLayout) findViewById(R.id.layoutInfo);
        layoutLoading = (LinearLayout) findViewById(R.id.layoutLoading);
        layoutError = (LinearLayout) findViewById(R.id.layoutError);

        textViewError = (TextView) findViewById(R.id.errorAlert);

        buttonRefesh = (Button) findViewById(R.id.refreshButton);
        // Retries with the same orderId that was read from the intent; loadData hides the error
        // panel again before it sends the request.
        buttonRefesh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData(orderId);
            }
        });

        iconPhoneShop = (ImageView) findViewById(R.id.iconPhoneShop);
        // If the shop phone is empty, only a toast is shown. Otherwise textConfirmCall is
        // formatted with the number, and dialing happens only in doAccept; doCancel does nothing
        // here.
        iconPhoneShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtility.isEmpty(shipperBillingDetail.getShopPhone())) {
                    Toast.makeText(DetailActivity.this, getResources().getString(R.string.alertCannotCallShop), Toast.LENGTH_SHORT).show();
                } else {
                    String message = String.format(getResources().getString(R.string.textConfirmCall), shipperBillingDetail.getShopPhone());
                    DialogUtility.showDialogConfirm(DetailActivity.this, message, new ConfirmListener() {
                        @Override
                        public void doCancel() {

                        }

                        @Override
                        public void doAccept() {
                            Utils.callPhone(DetailActivity.this, shipperBillingDetail.getShopPhone());
                        }
                    });
                }
            }
        });

        iconPhonwReceive = (ImageView) findViewById(R.id.iconPhoneReceive);
        // Same confirm-then-call flow as the shop icon, but it uses the receiver number from
        // getPhoneNumber and shows its own alert when that number is empty.
        iconPhonwReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtility.isEmpty(shipperBillingDetail.getPhoneNumber())) {
                    Toast.makeText(DetailActivity.this, getResources().getString(R.string.alertCannotCallReceive), Toast.LENGTH_SHORT).show();
                } else {
                    String message = String.format(getResources().getString(R.string.textConfirmCall), shipperBillingDetail.getPhoneNumber());
                    DialogUtility.showDialogConfirm(DetailActivity.this, message, new ConfirmListener() {
                        @Override
                        public void doCancel() {

                        }

                        @Override
                        public void doAccept() {
                            Utils.callPhone(DetailActivity.this, shipperBillingDetail.getPhoneNumber());
                        }
                    });
                }
            }
        });

        iconSMS = (ImageView) findViewById(R.id.iconEmailOwner);
        // Sends a text to the shop phone with an empty body and no confirmation dialog; an empty
        // shop phone shows the alertCannotSMSShop toast instead.
        iconSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtility.isEmpty(shipperBillingDetail.getShopPhone())) {
                    Toast.makeText(DetailActivity.this, getResources().getString(R.string.alertCannotSMSShop), Toast.LENGTH_SHORT).show();
                } else {
                    Utils.sendSMS(DetailActivity.this, "", shipperBillingDetail.getShopPhone());
                }
            }
        });

        // First request, made once per onCreate; later loads come only from the refresh button.
        loadData(orderId);
    }

    /**
     * Shows the loading panel and hides the others, then hands the request to ApiController. Only
     * the callbacks below change the panels again.
     */
    public void loadData(int orderId) {
        layoutError.setVisibility(View.GONE);
        layoutLoading.setVisibility(View.VISIBLE);
        layoutInfo.setVisibility(View.GONE);

        // The two-argument processResponse is handled as a failure, and the single-argument one as
        // success carrying the order JSON.
        ApiController.doGetOrdersDetail(this, orderId, new ResponseListener() {
            @Override
            public void processResponse(int responseCode, String response) {
                try {
                    Gson gson = new Gson();
                    // The error body is read for a message field. A malformed body makes Gson
                    // throw, which the catch turns into text_error_retry. An empty body makes
                    // fromJson return null, which the next check covers.
                    ErrorResponse errorResponse = gson.fromJson(response, ErrorResponse.class);
                    String errorMess;
                    // Covers a null parse and an empty message alike: {"message":""} falls through
                    // to the fixed fallback text.
                    if (errorResponse == null || StringUtility.isEmpty(errorResponse.getMessage())) {
                        errorMess = "Có lỗi xảy ra. Vui lòng thử lại!";
                    } else {
                        errorMess = errorResponse.getMessage();
                    }

                    showError(errorMess);
                } catch (Exception e) {
                    showError(getResources().getString(R.string.text_error_retry));
                }
            }

            @Override
            public void processResponse(String response) {
                // Timestamps in the body are parsed with this pattern, which has no time zone
                // part.
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
                shipperBillingDetail = gson.fromJson(response, OrderDetailModel.class);

                // The info panel is made visible before fetchData fills it, so the fields are
                // populated in the same callback.
                layoutInfo.setVisibility(View.VISIBLE);
                layoutLoading.setVisibility(View.GONE);
                layoutError.setVisibility(View.GONE);

                fetchData();
            }
        });
    }

    /**
     * Copies shipperBillingDetail into the views and relies on it being non-null, which holds when
     * it is called from the success callback. Optional rows (shop phone, receiver) are hidden
     * together with their dividers when they have nothing to show.
     */
    public void fetchData() {
        // Each amount is converted to text by StringUtility.convertIntToString and suffixed with "
        // VNĐ".
        txtShipFee.setText(StringUtility.convertIntToString(shipperBillingDetail.getShippingCost()) + " VNĐ");
        txtProductFee.setText(StringUtility.convertIntToString(shipperBillingDetail.getPrepaid()) + " VNĐ");
        txtTotalFee.setText(StringUtility.convertIntToString(shipperBillingDetail.getAmount()) + " VNĐ");
        // Concatenating "" turns the value into a String; a null field would appear as the text
        // "null".
        txtFromName.setText(shipperBillingDetail.getFromAddress() + "");
        txtToName.setText(shipperBillingDetail.getToAddress() + "");
        txtFromPlace.setText(shipperBillingDetail.getFullFromAddress() + "");
        txtToPlace.setText(shipperBillingDetail.getFullToAddress() + "");

        // The phone row and its divider are hidden together, so no divider is left over above an
        // empty row.
        if (StringUtility.isEmpty(shipperBillingDetail.getShopPhone())) {
            deviderPhone.setVisibility(View.GONE);
            layoutPhone.setVisibility(View.GONE);
        } else {
            deviderPhone.setVisibility(View.VISIBLE);
            layoutPhone.setVisibility(View.VISIBLE);
            // Set only in the visible branch; when hidden, the row keeps its earlier text but is
            // not shown.
            txtShopPhone.setText(shipperBillingDetail.getShopPhone() + "");
        }

        txtShopName.setText(shipperBillingDetail.getShopName() + "");
        // The delivery time is shown through the shared Utils.hmFormat formatter rather than its
        // default toString.
        txtTime.setText(Utils.hmFormat.format(shipperBillingDetail.getDeliveryTime()) + "");
        txtNote.setText(shipperBillingDetail.getRemark() + "");

        // Builds one receiver line from name and phone. For example, "Name" and "123" give "Name -
        // 123", phone only gives "123", and neither leaves it empty.
        StringBuilder sb = new StringBuilder("");
        if (!StringUtility.isEmpty(shipperBillingDetail.getReceiver())) {
            sb.append(shipperBillingDetail.getReceiver());
        }

        if (!StringUtility.isEmpty(shipperBillingDetail.getPhoneNumber())) {
            // The separator is added only when a name is already present, so the line never starts
            // with " - ".
            if (sb.length() == 0) {
                sb.append(shipperBillingDetail.getPhoneNumber());
            } else {
                sb.append(" - ").append(shipperBillingDetail.getPhoneNumber());
            }
        }

        // An empty builder means that neither field had a value, so the whole receiver row is
        // hidden.
        if (sb.length() == 0) {
            deviderReceiver.setVisibility(View.GONE);
            layoutReceiver.setVisibility(View.GONE);
        } else {
            deviderReceiver.setVisibility(View.VISIBLE);
            layoutReceiver.setVisibility(View.VISIBLE);
            txtReceiveInfo.setText(sb.toString());
        }
    }

    /**
     * Shows only the error panel with the given text. Both failure paths of loadData call it, and
     * the refresh button there starts a new load.
     */
    public void showError(String errorMess) {
        layoutInfo.setVisibility(View.GONE);
        layoutLoading.setVisibility(View.GONE);
        layoutError.setVisibility(View.VISIBLE);

        // Prefixing "" makes a null message display as "null" instead of failing.
        textViewError.setText("" + errorMess);
    }

    /**
     * Delegates to onKeyBack, so this handler and the back key leave the screen the same way.
     */
    public void onClickBack(View view) {
        onKeyBack();
    }

    /**
     * Overrides the BABaseActivity hook. Both branches finish and then play the same slide-out
     * animation.
     */
    @Override
    public void onKeyBack() {
        if (!fromNotify) {
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        } else {
            // When opened from a notification, MainActivity is started before this screen
            // finishes.
            startActivity(new Intent(getBaseContext(), MainActivity.class));
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
    }
}
