/*
 * Supplies sample lists for a shipper app (menu entries, apps, orders, contacts, inbox and
 * notification items, monthly income) and computes the road distance between two points. Income
 * lists pass through calculateListGrapth, which scales each entry's bar height against the largest
 * amount. getDistance builds a Google Directions request URL and downloads the response on one
 * AsyncTask. When that download finishes, a second AsyncTask parses the response, and the distance
 * reaches the listener on the UI thread. Download and parse failures are logged, and the listener
 * is then not called.
 */
package com.dalvenix.ships.shipper.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.dalvenix.ships.shipper.R;
import com.dalvenix.ships.shipper.interfaces.OnRequestDistanceListner;
import com.dalvenix.ships.shipper.model.AppInfo;
import com.dalvenix.ships.shipper.model.ContactInfo;
import com.dalvenix.ships.shipper.model.DistanceModel;
import com.dalvenix.ships.shipper.model.IncomeModel;
import com.dalvenix.ships.shipper.model.OrderModel;
import com.dalvenix.ships.shipper.model.ToolEntity;
import com.dalvenix.ships.shipper.model.shipper.ShipInbox;
import com.dalvenix.ships.shipper.model.shipper.ShipNotify;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.json.JSONObject;

public class DataManager {
    /**
     * The ids passed in do not follow list position: the second entry carries 4 and the last
     * carries 20, so id and index differ. Only the first entry passes the extra true argument.
     */
    public static ArrayList<ToolEntity> genToolMenuEntitiesShipper(Context context) {
        ArrayList<ToolEntity> listTool = new ArrayList<>();

        listTool.add(new ToolEntity(0, context.getResources().getString(R.string.titleHome), R.drawable.icon_home, true));
        listTool.add(new ToolEntity(4, context.getResources().getString(R.string.titleOrder), R.drawable.icon_billing));
        listTool.add(new ToolEntity(2, context.getResources().getString(R.string.titleIncomeGrapth), R.drawable.icon_grapth));
        listTool.add(new ToolEntity(3, context.getResources().getString(R.string.titleNote), R.drawable.icon_note));
        listTool.add(new ToolEntity(5, context.getResources().getString(R.string.titleAccount), R.drawable.icon_account));
        listTool.add(new ToolEntity(6, context.getResources().getString(R.string.titleSetting), R.drawable.settings));
        listTool.add(new ToolEntity(20, context.getResources().getString(R.string.titleSignOut), R.drawable.icon_logout));

        return listTool;
    }

    public static ArrayList<AppInfo> genListApp() {
        ArrayList<AppInfo> listApp = new ArrayList<>();

        // Makes ten placeholder entries named "App 0" to "App 9", each with its size set to the
        // index as text.
        for (int i = 0; i < 10; i++) {
            AppInfo appInfo = new AppInfo();
            appInfo.setAppName("App " + i);
            appInfo.setAppPackageName("Package " + i);
            appInfo.setAppSize("" + i);

            listApp.add(appInfo);
        }

        return listApp;
    }

    public static ArrayList<OrderModel> genOrders() {
        ArrayList<OrderModel> listOrder = new ArrayList<>();
        // nextInt(7) yields 0 to 6, so each call returns between 3 and 9 orders, all stamped with
        // the current time and a cost of 2000.
        int size = new Random().nextInt(7) + 3;
        for (int i = 0; i < size; i++) {
            OrderModel order = new OrderModel();
            order.setFromAddress("From address " + (i + 1));
            order.setToAddress("To Address " + (i + 1));
            order.setDeliveryTime(new Date());
            order.setShippingCost(2000);

            listOrder.add(order);
        }

        return listOrder;
    }

    /**
     * Returns four fixed contacts, each with the same placeholder email text.
     */
    public static ArrayList<ContactInfo> genListContact() {
        ArrayList<ContactInfo> listContact = new ArrayList<>();

        listContact.add(new ContactInfo("Le Minh Tam", "Email "));
        listContact.add(new ContactInfo("Hoang Thu Ha", "Email "));
        listContact.add(new ContactInfo("Vo Quoc Binh", "Email "));
        listContact.add(new ContactInfo("Dang Thanh Lam", "Email "));

        return listContact;
    }

    public static ArrayList<ShipInbox> genShipInbox() {
        ArrayList<ShipInbox> listInbox = new ArrayList<>();
        int size = 10;

        for (int i = 0; i < size; i++) {
            // ShipInbox takes the id, shop, elapsed-time label and then the message.
            listInbox.add(new ShipInbox(i, "Shop " + (i + 1), "25 phút trước", "Messsge Inbox " + (i + 1)));
        }

        return listInbox;
    }

    public static ArrayList<ShipNotify> genShipNote() {
        ArrayList<ShipNotify> listInbox = new ArrayList<>();
        int size = 10;

        for (int i = 0; i < size; i++) {
            // ShipNotify takes the message before the time label, the reverse of the ShipInbox
            // argument order above.
            listInbox.add(new ShipNotify(i, "Shop " + (i + 1), "Messsge Inbox " + (i + 1), "25 phút trước"));
        }

        return listInbox;
    }

    /**
     * Holds twelve months of fixed amounts. Month 4 has the largest, 10000000, so after scaling it
     * gets the full maxHeightGrapth, and month 1 (4000000) gets 0.4 of it.
     */
    public static ArrayList<IncomeModel> genListGrapthModel() {
        ArrayList<IncomeModel> listGrapth = new ArrayList<>();
        listGrapth.add(new IncomeModel(2015, 1, 4000000));
        listGrapth.add(new IncomeModel(2015, 2, 5000000));
        listGrapth.add(new IncomeModel(2015, 3, 8000000));
        listGrapth.add(new IncomeModel(2015, 4, 10000000));
        listGrapth.add(new IncomeModel(2015, 5, 6000000));
        listGrapth.add(new IncomeModel(2015, 6, 3000000));
        listGrapth.add(new IncomeModel(2015, 7, 8000000));
        listGrapth.add(new IncomeModel(2015, 8, 4000000));
        listGrapth.add(new IncomeModel(2015, 9, 6000000));
        listGrapth.add(new IncomeModel(2015, 10, 7000000));
        listGrapth.add(new IncomeModel(2015, 11, 9000000));
        listGrapth.add(new IncomeModel(2015, 12, 5000000));

        return calculateListGrapth(listGrapth);
    }

    /**
     * Sets bar heights on the given list in place and returns the same list. A single entry is set
     * to half of maxHeightGrapth whatever its amount. Otherwise each height is maxHeightGrapth
     * times money divided by the largest money. If every amount is zero or less, maxValue stays 0
     * and the heights are left untouched, which avoids a division by zero. An empty list also
     * falls through unchanged.
     */
    public static ArrayList<IncomeModel> calculateListGrapth(ArrayList<IncomeModel> list) {
        if (list == null)
            list = null;
        else if (list.size() == 1) {
            IncomeModel incomeModel = list.get(0);
            incomeModel.setHeightGrapth(ConfigUtility.maxHeightGrapth / 2);

        } else {
            // get max value
            int maxValue = 0;
            for (IncomeModel incomeModel : list) {
                if (incomeModel.getMoney() > maxValue) {
                    maxValue = incomeModel.getMoney();
                }
            }

            if (maxValue != 0) {
                // calculate height grapth
                for (IncomeModel incomeModel : list) {
                    // Multiplying by 1.0f makes the ratio float, so 4000000 over 10000000 gives
                    // 0.4 rather than integer 0; the product is then truncated to int.
                    incomeModel.setHeightGrapth((int) ((ConfigUtility.maxHeightGrapth * 1.0f) * ((incomeModel.getMoney() * 1.0f) / maxValue)));
                }
            }
        }

        return list;
    }

    /**
     * The listener is invoked at most once, with DistanceModel.getDistance. A caller waiting for a
     * result gets no signal when the download or the parse fails.
     */
    public static void getDistance(LatLng fromLatLng, LatLng toLatLng,
                                   final OnRequestDistanceListner onRequestDistanceListner) {

        String url = getDirectionsUrl(fromLatLng, toLatLng);

        // Start downloading json data from Google Directions API
        AsyncTask<String, Void, String> downloadTask = new AsyncTask<String, Void, String>() {
            // Downloading the data in non-ui thread
            @Override
            protected String doInBackground(String... urls) {

                String data = "";

                try {
                    // downloadUrl logs its own failures and returns an empty string, so this catch
                    // only sees an IOException thrown while closing the stream or connection.
                    data = downloadUrl(urls[0]);
                } catch (Exception e) {
                    Log.d("Background Task", e.toString());
                }
                return data;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                // This task is started from onPostExecute, which runs on the UI thread, so
                // starting it moves the JSON parsing back onto a background thread.
                AsyncTask<String, String, Double> parseTask = new AsyncTask<String, String, Double>() {
                    @Override
                    protected Double doInBackground(String... jsonData) {

                        // Stays null if the JSON cannot be built or parsed, and no distance is
                        // then handed on.
                        DistanceModel distanceModel = null;
                        try {
                            // An empty download result makes this constructor throw, which is how
                            // a failed download ends with a null distance.
                            JSONObject jObject = new JSONObject(jsonData[0]);
                            DirectionsJSONParser parser = new DirectionsJSONParser();

                            // Starts parsing data
                            distanceModel = parser.parse(jObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return distanceModel != null ? distanceModel.getDistance() : null;
                    }

                    @Override
                    protected void onPostExecute(Double result) {
                        super.onPostExecute(result);

                        // Runs on the UI thread, so the listener may update views directly. It is
                        // not called when no distance was found.
                        if (result != null) {
                            onRequestDistanceListner.onFinish(result);
                        }
                    }
                };
                parseTask.execute(result);
            }
        };

        downloadTask.execute(url);

    }

    /**
     * A method to download json data from url
     */
    private static String downloadUrl(String strUrl) throws IOException {
        // Returns the whole body with its lines joined without newline characters. data is
        // assigned only after the read loop ends, so any failure before that is logged and the
        // empty string is returned. Closing in finally can still throw IOException, which is why
        // the method declares it.
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);

            // Creating an http connection to communicate with url
            urlConnection = (HttpURLConnection) url.openConnection();

            // Connecting to url
            urlConnection.connect();

            // Reading data from url
            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(
                    iStream));

            StringBuffer sb = new StringBuffer();

            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            data = sb.toString();

            br.close();

        } catch (Exception e) {
            Log.d("Exception while downloading url", e.toString());
        } finally {
            // If openConnection or getInputStream threw, iStream is still null here.
            if (iStream != null) {
                iStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return data;
    }

    /**
     * A method to creating url to get direction between two point
     */
    private static String getDirectionsUrl(LatLng origin, LatLng dest) {

        // Origin of route
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;

        // Destination of route
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;

        // Sensor disabled
        String sensor = "sensor=false";

        // Building the parameters to the web service
        String parameters = str_origin + "&" + str_dest + "&" + sensor;

        // Output format
        String output = "json";

        // Building the url to the web service
        String url = "https://maps.googleapis.com/maps/api/directions/"
                + output + "?" + parameters;

        // For origin (10.5, 106.7) and destination (10.8, 106.6), the result ends in
        // directions/json?origin=10.5,106.7&destination=10.8,106.6&sensor=false. Coordinates use
        // Java's default double-to-text conversion.
        return url;
    }
}
