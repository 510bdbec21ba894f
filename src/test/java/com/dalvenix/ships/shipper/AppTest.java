package com.dalvenix.ships.shipper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.dalvenix.ships.shipper.api.ApiController;
import com.dalvenix.ships.shipper.api.oauth.OAuth2Client;
import com.dalvenix.ships.shipper.api.oauth.Token;
import com.dalvenix.ships.shipper.store.GlobalValue;
import com.dalvenix.ships.shipper.store.ShipSSharePreference;
import com.dalvenix.ships.shipper.view.fragment.ship.sub.ListAllBillingFragment;
import com.dalvenix.ships.shipper.view.fragment.ship.sub.ListAllOrderFragment;
import com.dalvenix.ships.shipper.view.fragment.ship.sub.ListCancelBillingFragment;
import com.dalvenix.ships.shipper.view.fragment.ship.sub.ListFinishBillingFragment;
import com.dalvenix.ships.shipper.view.fragment.ship.sub.ListProcessBillingFragment;
import com.dalvenix.ships.shipper.view.fragment.ship.sub.ListWaitingBillingFragment;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of the app's tests: the stand-in server back at its seed, the app's process-wide state
 * cleared, the manifest's permissions granted, and helpers to wait for the server's answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {

	public static final String API = "https://api.delivery-service.example/";
	public static final String USER = "shipper01";
	public static final String PASSWORD = "123456";

	protected Application app;

	/** The app's background tasks (HTTP calls, parsing) started in this test and not yet done. */
	private static AtomicInteger running = new AtomicInteger();

	/** What a background task threw in this test; on a device it would crash the app. */
	private static volatile Throwable crash;

	@Before
	public void resetAppAndServer() throws Exception {
		// Count every AsyncTask; ApiController's run in the pool as it asks, the others one by one as execute() does.
		AtomicInteger count = running = new AtomicInteger();
		crash = null;
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			count.incrementAndGet();
			boolean api = false;
			// Tasks started from ApiController code, its nested classes included, go to the pool.
			// All others run one at a time.
			for (StackTraceElement e : new Throwable().getStackTrace()) {
				api |= e.getClassName().startsWith(ApiController.class.getName());
			}
			(api ? AsyncTask.THREAD_POOL_EXECUTOR : AsyncTask.SERIAL_EXECUTOR).execute(() -> {
				try {
					task.run();
				} catch (RuntimeException | Error e) {
					// Recorded so waitUntil fails with the cause instead of timing out.
					crash = e;
					throw e;
				} finally {
					// Decremented even on failure, or waitUntil would never see quiet().
					count.decrementAndGet();
				}
			});
		});
		// Restores the server's seed data before each test; the answer is not checked.
		http("POST", "http://api.delivery-service.example/stub/reset", null, null);
		// The singletons are dropped so the next getInstance builds fresh state for this test.
		setStatic(ShipSSharePreference.class, "instance", null);
		setStatic(GlobalInfo.class, "instance", null);
		// Tests such as the signed-out push one rely on no provinces being loaded.
		GlobalValue.listProcinces = null;
		// Fragments the app keeps in static fields would otherwise be handed to the next test's activity.
		ListAllOrderFragment.shipListAllOrderFragment = null;
		ListWaitingBillingFragment.shipListWaitingBillingFragment = null;
		ListAllBillingFragment.shipListAllBillingFragment = null;
		ListProcessBillingFragment.shipListProcessBillingFragment = null;
		ListFinishBillingFragment.shipListCompleteBillingFragment = null;
		ListCancelBillingFragment.shipListCancelBillingFragment = null;
		app = RuntimeEnvironment.getApplication();
		String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(app).grantPermissions(permissions);
	}

	/** Signs in as LoginActivity stores a login: token, user name, phone and the login flag. */
	protected Token storeLogin() {
		// Obtains a real token from the server with the seeded user's credentials.
		Token token = new OAuth2Client(USER, PASSWORD, "MobileApp", GlobalInfo.ServerConfig.OAUTH_SITE).getAccessToken();
		ShipSSharePreference preference = ShipSSharePreference.getInstance(app);
		// These keys and the JSON form of Token must match what the app reads back.
		preference.putStringValue("SHIPS_ACCESS_TOKEN", new Gson().toJson(token, Token.class));
		preference.putStringValue("SHIPS_USERNAME", token.getUserName());
		preference.putStringValue("SHIPS_PHONE_NUMBER_FROM", token.getPhoneNumber());
		preference.putLoginStatus(true);
		return token;
	}

	/** Lets what a test left running end here, not in the next test (whose server it would change). */
	@After
	public void finishBackgroundWork() throws Exception {
		// A condition that always holds, so this only waits until nothing is in flight.
		waitUntil(() -> true);
	}

	/** Nothing in flight: no background task running or queued and nothing due on the main looper. */
	private static boolean quiet() {
		return running.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
	}

	/**
	 * Runs the main looper and lets background work (the app's HTTP calls) go on until the condition
	 * holds with nothing in flight, so no late answer can still change the screen afterwards.
	 */
	protected static void waitUntil(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		// The condition is checked only once quiet, so it is never accepted while an answer is
		// pending. A background crash ends the wait early.
		while (crash == null && !(quiet() && done.call())) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// Simulated time runs about 50 ms per 20 ms of real sleep, which lets background
			// threads answer meanwhile.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		if (crash != null) {
			throw new AssertionError("a background task failed", crash);
		}
		// Runs what is due now on the main looper once the wait is over.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Lets the app's clock run on by millis (layout, animations, delayed posts) whatever the machine's
	 * speed, then waits until nothing is in flight.
	 */
	protected static void settle(long millis) throws Exception {
		// Advances the main looper first, so delayed work becomes due however slow the machine is.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		waitUntil(() -> true);
	}

	protected static boolean shown(View view) {
		return view != null && view.isShown();
	}

	@SuppressWarnings("unchecked")
	protected static <T extends View> T view(Activity activity, int id) {
		return (T) activity.findViewById(id);
	}

	/** Asks the stand-in server directly (as the signed-in shipper when a token is given). */
	protected static String http(String method, String url, String form, Token token) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod(method);
		if (token != null) {
			connection.setRequestProperty("Authorization", "Bearer " + token.getAccessToken());
		}
		if (form != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		int status = connection.getResponseCode();
		// For error statuses getInputStream throws, so the error stream is read instead. It may be
		// null, hence the check below.
		InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (in != null) {
			in.transferTo(body);
		}
		// E.g. "200 {...}" or "404 " for an empty body.
		return status + " " + body.toString(StandardCharsets.UTF_8.name());
	}

	/**
	 * Stops or starts the stand-in server that the test run's listener started: the one loaded outside
	 * Robolectric's sandbox, which would load its own copy of the class.
	 */
	protected static void server(String call) throws Exception {
		// The class must come from the system loader. Robolectric's sandbox loader would give its
		// own copy, whose static state is not the running server.
		ClassLoader.getSystemClassLoader().loadClass("com.dalvenix.stub.server.DeliveryServer").getMethod(call).invoke(null);
	}

	/** Timer threads alive now that were not among before. */
	private static List<Thread> timers(Set<Thread> before) {
		List<Thread> timers = new ArrayList<>(Thread.getAllStackTraces().keySet());
		// java.util.Timer names its threads "Timer-" plus a number.
		timers.removeIf(t -> before.contains(t) || !t.getName().startsWith("Timer-"));
		return timers;
	}

	/**
	 * Offline, reaching the end of a paged list asks for the next page in vain, and its retry is due
	 * in 10 s. Once the screen is closed that retry asks for nothing more, and no timer thread is left.
	 */
	protected static void assertRetryEndsWithTheScreen(Activity screen, Callable<?> reachTheEnd) throws Exception {
		// Snapshot taken first so timers already running are not counted.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		server("stop");
		try {
			reachTheEnd.call();
			List<Thread> retries = timers(before);
			// At least one new timer shows a retry was scheduled.
			assertTrue(retries.size() > 0);
			screen.finish();
			for (Thread timer : retries) {
				// Up to 12 s each, covering the 10 s retry delay. join returns as soon as a thread
				// ends.
				timer.join(12000);
			}
			settle(100);
			assertEquals(List.of(), timers(before));
		} finally {
			// Restarted even when an assertion fails, so later tests have a server.
			server("start");
		}
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		// Needed for private static fields.
		field.setAccessible(true);
		field.set(null, value);
	}
}
