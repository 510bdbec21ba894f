/*
 * Application subclass that registers crash reporting through Fabric with Crashlytics and installs
 * the DeployGate SDK when the process starts. It also holds app-wide constants: the preferences
 * file name, the database name, server endpoints and text colours for VIP and non-VIP display. A
 * lazily created static instance carries an application context and an activity context that
 * callers set and read as plain fields.
 */
package com.dalvenix.ships.shipper;

import android.app.Application;
import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.deploygate.sdk.DeployGate;

import io.fabric.sdk.android.Fabric;

public class GlobalInfo extends Application {
	/**
	 * Assigned only in getInstance, which builds the object with new; onCreate does not assign it.
	 */
	private static GlobalInfo instance = null;
	Context appContext;
	Context activityContext;


	public interface SharePreference {
		String APP_PREFERENCE = "SHIPS_SHIPPER_PREFERENCES";
	}

	public static final String DB_NAME = "ShopS_DB";

	/**
	 * Endpoints are built by string concatenation: token, account and policy paths go on
	 * OAUTH_SITE, and province, subscription, report and order paths go on RESOURCE_SITE.
	 */
	public interface ServerConfig {
		String RESOURCE_SITE = "https://api.delivery.example/";
		String OAUTH_SITE = "https://id.delivery.example/";


		String LOGIN_URL = OAUTH_SITE + "token";

		String GET_PROVINCES_URL = RESOURCE_SITE + "api/provinces";

		String FORGOT_PASS_URL = OAUTH_SITE + "api/account/password/forgot";
		String CHANGE_PASS_URL = OAUTH_SITE + "api/account/password/change";
		String CLIENT_ID = "MobileApp";
		String SHIP_REGISTER_URL = OAUTH_SITE + "api/account/enroll/shipper";

		String POLICY_URL = OAUTH_SITE + "eula.html";
		String SHIP_SUBCRIPTION_URL = RESOURCE_SITE + "api/subscriptions";

		// Get profile
		String PROFILE_URL = OAUTH_SITE + "api/account/profiles";
		String SHIP_GET_PROFILE_URL = OAUTH_SITE + "api/account/profiles";

		// Reports
		String SHIP_GET_DAY_REPORT_URL = RESOURCE_SITE + "api/reports/today";
		String SHIP_GET_MONTH_REPORT_URL = RESOURCE_SITE + "api/reports/months";


		// Shipper
		String SHIP_GET_LIST_ALL_ORDERS_URL = RESOURCE_SITE + "api/shipper/orders?";
		/**
		 * This and the other two order-list URLs end in '?', so callers append the query string
		 * directly.
		 */
		String SHIP_GET_LIST_PENDING_URL = RESOURCE_SITE + "api/shipper/orders/pending?";

		String SHIP_GET_LIST_STATE_ORDERS_URL = RESOURCE_SITE + "api/orders/state/?";

	}

	/**
	 * Colours are ARGB ints whose alpha byte is 0xff, so each is fully opaque.
	 */
	public interface NONVIPColor{
		int BOLD = 0xff000000;
		int NORMAL = 0xff777777;
	}

	/**
	 * BOLD and NORMAL hold the same value, so VIP text gets no weight contrast through colour.
	 */
	public interface VIPColor{
		int BOLD = 0xffffa500;
		int NORMAL = 0xffffa500;
	}

	public static int TIME_RELOAD_MAP = 10000;


	/**
	 * Creates the object on the first call and returns that same object on every later call.
	 */
	public static GlobalInfo getInstance() {
		if (instance == null) {
			instance = new GlobalInfo();
		}
		return instance;
	}

	public void setAppContext(Context context) {
		appContext = context;
	}

	public Context getAppContext() {
		if (appContext == null) {
			// With no context set, this stores and returns a newly constructed GlobalInfo instead
			// of returning null.
			appContext = new GlobalInfo();
		}
		return appContext;
	}

	public void setActivityContext(Context context) {
		activityContext = context;
	}

	public Context getActivityContext() {
		return activityContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Runs once per process start, before any activity is created, so crash reporting covers
		// the whole app.
		Fabric.with(this, new Crashlytics());
		DeployGate.install(this);


	}
}
