package com.dalvenix.ships.shipper.api;

import android.content.Context;
import android.os.AsyncTask;

import com.dalvenix.ships.shipper.GlobalInfo;
import com.dalvenix.ships.shipper.api.http.RequestParams;
import com.dalvenix.ships.shipper.api.oauth.Token;
import com.dalvenix.ships.shipper.interfaces.ResponseListener;
import com.dalvenix.ships.shipper.model.request.BaseDeleteRequestParams;
import com.dalvenix.ships.shipper.model.request.BaseGetRequest;
import com.dalvenix.ships.shipper.model.request.BasePostRequestParams;
import com.dalvenix.ships.shipper.store.ShipSSharePreference;
import com.dalvenix.ships.shipper.utils.ParserUtility;
import com.google.gson.Gson;

import org.apache.http.HttpHost;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Every call to the delivery service. Each one runs its HTTP exchange off the UI thread, sends the
 * stored token as "Authorization: Bearer", and answers on the UI thread: processResponse(body) for
 * a 2xx status, processResponse(status, body) otherwise, and processResponse(CONNECT_ERROR,
 * message) when the server cannot be reached.
 */
public final class ApiController {

	/**
	 * The client is built once on first use and shared by every call here and by OAuth2Client.
	 */
	private static CloseableHttpClient httpClient;

	/**
	 * The shared client. HTTPS uses the platform's default SSL socket factory (so the JVM's or the
	 * device's trust store) and checks the host name as HttpsURLConnection does; the library's own
	 * SSLConnectionSocketFactory is not used, because the Android platform holds older copies of
	 * org.apache.http.conn.ssl classes that it cannot start with (NoSuchFieldError INSTANCE).
	 */
	public static synchronized CloseableHttpClient getHttpClient() {
		if (httpClient == null) {
			PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager(
					RegistryBuilder.<ConnectionSocketFactory>create()
							.register("http", PlainConnectionSocketFactory.getSocketFactory())
							.register("https", new TlsSocketFactory())
							.build());
			// At most 8 connections per host. Requests from the thread pool beyond that wait for a
			// free pooled connection.
			manager.setDefaultMaxPerRoute(8);
			// A pooled connection is checked before each reuse, as Android's own Apache client did, so one
			// the server has closed is not used for a POST, which is not retried.
			manager.setValidateAfterInactivity(1);
			httpClient = HttpClients.custom().setConnectionManager(manager).build();
		}
		return httpClient;
	}

	public static void doGet(Context context, BaseGetRequest request, ResponseListener listener) {
		execute(context, new HttpGet(request.genUrl()), listener);
	}

	public static void doPostRequestRarams(Context context, BasePostRequestParams request, ResponseListener listener) {
		post(context, request.genUrl(), request.genRequestParams(), listener);
	}

	/**
	 * DELETE carries no body, so only the URL of the request is used.
	 */
	public static void doDeleteRequest(Context context, BaseDeleteRequestParams request, ResponseListener listener) {
		execute(context, new HttpDelete(request.genUrl()), listener);
	}

	public static void doGetListProvinces(Context context, ResponseListener listener) {
		execute(context, new HttpGet(GlobalInfo.ServerConfig.GET_PROVINCES_URL), listener);
	}

	public static void doSubcription(Context context, String deviceId, String deviceToken, ResponseListener listener) {
		post(context, GlobalInfo.ServerConfig.SHIP_SUBCRIPTION_URL,
				ParameterFactory.createSubcribtionParams(deviceId, deviceToken), listener);
	}

	public static void doShipRegister(Context context, String username, String password, String confirmPassword,
									  String email, String phoneNumber, String fullName, ResponseListener listener) {
		post(context, GlobalInfo.ServerConfig.SHIP_REGISTER_URL,
				ParameterFactory.createRegisterParams(username, password, confirmPassword, email, phoneNumber, fullName),
				listener);
	}

	public static void doGetPassword(Context context, String email, ResponseListener listener) {
		post(context, GlobalInfo.ServerConfig.FORGOT_PASS_URL, ParameterFactory.createForgotPasswordParams(email), listener);
	}

	public static void doGetAccountInfo(Context context, ResponseListener listener) {
		execute(context, new HttpGet(GlobalInfo.ServerConfig.SHIP_GET_PROFILE_URL), listener);
	}

	public static void doGetDayReport(Context context, ResponseListener listener) {
		execute(context, new HttpGet(GlobalInfo.ServerConfig.SHIP_GET_DAY_REPORT_URL), listener);
	}

	public static void doGetMonthReport(Context context, ResponseListener listener) {
		execute(context, new HttpGet(GlobalInfo.ServerConfig.SHIP_GET_MONTH_REPORT_URL), listener);
	}

	public static void doGetListInbox(Context context, int page, int size, ResponseListener listener) {
		execute(context, new HttpGet(ParameterFactory.createShipGetInboxUrl(page, size)), listener);
	}

	public static void doGetListStateOrdersProcess(Context context, int page, int size, String keySearch, ResponseListener listener) {
		try {
			execute(context, new HttpGet(ParameterFactory.createGetListStateOrderProcess(page, size, keySearch)), listener);
		} catch (UnsupportedEncodingException e) {
			// If keySearch cannot be encoded, the listener is answered at once on the caller's
			// thread, and no request is sent.
			listener.processResponse(NetworkStatus.DATA_ERROR, e.getMessage());
		}
	}

	public static void doGetListStateOrdersFinish(Context context, int page, int size, String keySearch, ResponseListener listener) {
		try {
			execute(context, new HttpGet(ParameterFactory.createGetListStateOrderFinish(page, size, keySearch)), listener);
		} catch (UnsupportedEncodingException e) {
			listener.processResponse(NetworkStatus.DATA_ERROR, e.getMessage());
		}
	}

	public static void doGetListStateOrdersCancel(Context context, int page, int size, String keySearch, ResponseListener listener) {
		try {
			execute(context, new HttpGet(ParameterFactory.createGetListStateOrderCancel(page, size, keySearch)), listener);
		} catch (UnsupportedEncodingException e) {
			listener.processResponse(NetworkStatus.DATA_ERROR, e.getMessage());
		}
	}

	/**
	 * Applies for an order (enroll).
	 */
	public static void doShipAcceptBill(Context context, int orderId, ResponseListener listener) {
		// The form body is empty; the order id travels in the URL.
		post(context, ParameterFactory.createShipAcceptBillingUrl(orderId), new RequestParams(), listener);
	}

	/**
	 * Withdraws an application or gives up a running order (abort).
	 */
	public static void doShipCancelBill(Context context, int orderId, ResponseListener listener) {
		// The form body is empty; the order id travels in the URL.
		post(context, ParameterFactory.createShipCancelBillingUrl(orderId), new RequestParams(), listener);
	}

	public static void doGetOrdersDetail(Context context, int orderId, ResponseListener listener) {
		execute(context, new HttpGet(ParameterFactory.createShipGetBillingDetailUrl(orderId)), listener);
	}

	private static void post(Context context, String url, RequestParams params, ResponseListener listener) {
		HttpPost post = new HttpPost(url);
		post.setEntity(params.getEntity());
		execute(context, post, listener);
	}

	/**
	 * Sends the request with the stored token and hands the answer to the listener on the UI
	 * thread.
	 */
	private static void execute(Context context, final HttpRequestBase request, final ResponseListener listener) {
		// The preference holds the whole Token as JSON. When it is missing or empty, the request
		// goes out without Authorization, as registration and forgot-password need.
		String storedToken = ShipSSharePreference.getInstance(context).getAccessToken();
		if (storedToken != null && storedToken.length() != 0) {
			Token token = new Gson().fromJson(storedToken, Token.class);
			request.setHeader("Authorization", "Bearer " + token.getAccessToken());
		}
		// status and body are written in doInBackground and read in onPostExecute. AsyncTask makes
		// the background writes visible on the UI thread.
		new AsyncTask<Void, Void, Void>() {
			private int status;
			private String body;

			@Override
			protected Void doInBackground(Void... voids) {
				// try-with-resources closes the response, which returns the connection to the
				// pool. The body has to be read inside this block.
				try (CloseableHttpResponse response = getHttpClient().execute(request)) {
					status = response.getStatusLine().getStatusCode();
					// A response without an entity, such as 204, yields "", so the listener never
					// gets a null body for an answered request.
					body = response.getEntity() != null ? ParserUtility.parseResponse(response) : "";
				} catch (IOException e) {
					// Any I/O failure ends up here, including a TLS handshake or host-name
					// mismatch. The message passed on may be null.
					status = NetworkStatus.CONNECT_ERROR;
					body = e.getMessage();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Only 2xx counts as success. 3xx, 4xx, 5xx and CONNECT_ERROR all go to the
				// two-argument callback.
				if (status >= 200 && status < 300) {
					listener.processResponse(body);
				} else {
					listener.processResponse(status, body);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * TLS over the platform's default SSL socket factory, with the host name checked during the
	 * handshake (endpoint identification "HTTPS").
	 */
	private static class TlsSocketFactory implements LayeredConnectionSocketFactory {
		@Override
		public Socket createSocket(HttpContext context) throws IOException {
			// This is a plain, unconnected socket. TLS is layered on only after the TCP connect.
			return new Socket();
		}

		@Override
		public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
									InetSocketAddress localAddress, HttpContext context) throws IOException {
			Socket sock = socket != null ? socket : createSocket(context);
			if (localAddress != null) {
				sock.bind(localAddress);
			}
			sock.connect(remoteAddress, connectTimeout);
			// The host name from the URL, not the resolved address, is passed on, so SNI and the
			// certificate check use that name.
			return createLayeredSocket(sock, host.getHostName(), remoteAddress.getPort(), context);
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
			SSLSocket sslSocket = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
					.createSocket(socket, target, port, true);
			SSLParameters parameters = sslSocket.getSSLParameters();
			// Without this, the certificate chain is checked but not whether the certificate was
			// issued for target.
			parameters.setEndpointIdentificationAlgorithm("HTTPS");
			sslSocket.setSSLParameters(parameters);
			// The handshake runs here, so a certificate or name failure surfaces as an IOException
			// from connect, before any request bytes are sent.
			sslSocket.startHandshake();
			return sslSocket;
		}
	}
}
