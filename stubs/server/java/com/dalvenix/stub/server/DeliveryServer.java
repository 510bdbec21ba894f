/*
 * Stand-in for the delivery service's servers (the OAuth/account site and the resource API that
 * GlobalInfo.ServerConfig, ParameterFactory, the request classes and LoginActivity name), for the
 * portal's documents that SettingActivity links to, and for Google's Directions API. One in-process
 * server on ports 443 (HTTPS) and 80 (HTTP); requests are routed by path, whatever the host name.
 * State lives in memory (Store), loaded from the seed file; every answer is computed from that state
 * and the request. Not part of the app.
 */
package com.dalvenix.stub.server;

import com.dalvenix.stub.server.Store.Account;
import com.dalvenix.stub.server.Store.District;
import com.dalvenix.stub.server.Store.Notification;
import com.dalvenix.stub.server.Store.Order;
import com.dalvenix.stub.server.Store.Province;
import com.dalvenix.stub.server.Store.Shop;
import com.dalvenix.stub.server.Store.Subscription;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class DeliveryServer {

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
	private static final Gson GSON = new GsonBuilder().serializeNulls().create();
	private static final Pattern ID = Pattern.compile("/(-?\\d+)(?:/(\\w+))?$");

	private static HttpServer http;
	private static HttpsServer https;
	private static ExecutorService executor;
	private static Store store;
	/** Issued access tokens: token → user name. */
	private static final Map<String, String> tokens = new HashMap<>();

	private DeliveryServer() {
	}

	/** Loads the seed and listens on both ports; returns once listening. */
	public static synchronized void start() throws Exception {
		if (http != null) {
			return;
		}
		try {
			store = loadSeed();
			SSLContext ssl = null;
			String keystore = System.getProperty("stub.keystore");
			if (keystore != null) {
				char[] password = System.getProperty("stub.keystore.password", "").toCharArray();
				KeyStore ks = KeyStore.getInstance("PKCS12");
				try (InputStream in = new FileInputStream(keystore)) {
					ks.load(in, password);
				}
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				kmf.init(ks, password);
				ssl = SSLContext.getInstance("TLS");
				ssl.init(kmf.getKeyManagers(), null, null);
			}
			executor = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			});
			// Each server starts as soon as it is bound: an unstarted one keeps its port after stop().
			InetAddress loopback = InetAddress.getByName(System.getProperty("stub.address", "127.0.0.1"));
			http = HttpServer.create(new InetSocketAddress(loopback, Integer.getInteger("stub.http.port", 80)), 0);
			serve(http);
			if (ssl != null) {
				https = HttpsServer.create(new InetSocketAddress(loopback, Integer.getInteger("stub.https.port", 443)), 0);
				https.setHttpsConfigurator(new HttpsConfigurator(ssl));
				serve(https);
			}
		} catch (Exception e) {
			stop();
			throw e;
		}
	}

	private static void serve(HttpServer server) {
		server.createContext("/", DeliveryServer::handle);
		server.setExecutor(executor);
		server.start();
	}

	/** Stops listening and drops the state. */
	public static synchronized void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
		if (https != null) {
			https.stop(0);
			https = null;
		}
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
		store = null;
		tokens.clear();
	}

	/** Runs the server alone, e.g. -Dstub.http.port=8080 -Dstub.https.port=8443 -Dstub.keystore=... */
	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Stand-in delivery server on http :" + Integer.getInteger("stub.http.port", 80)
				+ (https != null ? ", https :" + Integer.getInteger("stub.https.port", 443) : " (no -Dstub.keystore: no https)"));
	}

	private static Path seedFile() {
		return Path.of(System.getProperty("stub.seed", "stubs/server/seed.json"));
	}

	private static Store loadSeed() throws IOException {
		return new Store(seedFile());
	}

	/** A request: method, path, merged query and body parameters, and the signed-in account. */
	private static final class Req {
		String method, path;
		Map<String, String> p = new HashMap<>();
		Account user;

		String s(String key) {
			String v = p.get(key);
			return v == null ? "" : v;
		}

		int i(String key, int def) {
			try {
				return Integer.parseInt(s(key).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		double d(String key) {
			try {
				return Double.parseDouble(s(key).trim());
			} catch (NumberFormatException e) {
				return Double.NaN;
			}
		}
	}

	/** An answer: status and JSON body. */
	private static final class Answer extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int status;
		final Object body;

		Answer(int status, Object body) {
			super(null, null, false, false);
			this.status = status;
			this.body = body;
		}
	}

	/** A JSON object with its keys in the given order: obj("k1", v1, "k2", v2...). */
	private static Map<String, Object> obj(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int k = 0; k < keysAndValues.length; k += 2) {
			m.put((String) keysAndValues[k], keysAndValues[k + 1]);
		}
		return m;
	}

	private static Answer fail(int status, String message) {
		return new Answer(status, obj("message", message));
	}

	private static void handle(HttpExchange ex) throws IOException {
		int status;
		Object body;
		try {
			Req r = parse(ex);
			synchronized (DeliveryServer.class) {
				body = route(r, ex.getRequestHeaders().getFirst("Authorization"));
			}
			status = 200;
		} catch (Answer a) {
			status = a.status;
			body = a.body;
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = obj("message", "Lỗi máy chủ: " + e);
		}
		boolean pdf = body instanceof byte[];
		byte[] out = pdf ? (byte[]) body : GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", pdf ? "application/pdf" : "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static Req parse(HttpExchange ex) throws IOException {
		Req r = new Req();
		r.method = ex.getRequestMethod().toUpperCase();
		r.path = ex.getRequestURI().getPath().replaceAll("/+$", "");
		readForm(ex.getRequestURI().getRawQuery(), r.p);
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
		if (body.startsWith("{")) {
			for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
				r.p.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
			}
		} else {
			readForm(body, r.p);
		}
		return r;
	}

	private static void readForm(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static Object route(Req r, String authorization) throws IOException {
		String path = r.path;
		boolean get = r.method.equals("GET");
		// Calls that need no token.
		if (path.equals("/stub/reset") && r.method.equals("POST")) {
			store = loadSeed();
			return obj("message", "OK");
		}
		if (path.equals("/stub/subscriptions") && get) {
			return store.subscriptions.values();
		}
		if (path.endsWith("/maps/api/directions/json")) {
			return directions(r);
		}
		if (path.endsWith("/token") && r.method.equals("POST")) {
			return token(r);
		}
		if (path.endsWith("/api/account/enroll/shipper") && r.method.equals("POST")) {
			return signUp(r);
		}
		if (path.endsWith("/api/account/password/forgot") && r.method.equals("POST")) {
			return forgotPassword(r);
		}
		// The provinces are public: MainActivity loads them before it knows whether anyone is signed in.
		if (get && path.endsWith("/api/provinces")) {
			return provinces();
		}
		if (get && path.endsWith(".pdf")) {
			return document(path);
		}
		// Everything else needs a token this server issued.
		String token = authorization != null && authorization.regionMatches(true, 0, "Bearer ", 0, 7)
				? authorization.substring(7).trim() : null;
		r.user = token == null ? null : store.account(String.valueOf(tokens.get(token)));
		if (r.user == null) {
			throw fail(401, "Phiên đăng nhập không hợp lệ hoặc đã hết hạn. Vui lòng đăng nhập lại!");
		}
		Matcher m = ID.matcher(path);
		boolean hasId = m.find();
		int id = hasId ? Integer.parseInt(m.group(1)) : 0;
		String verb = hasId ? m.group(2) : null;
		if (get && path.endsWith("/api/account/profiles")) {
			return profile(r.user);
		}
		if (get && path.endsWith("/api/shipper/orders/province")) {
			return byProvince(r);
		}
		if (get && path.endsWith("/api/shipper/orders/district")) {
			return byDistrict(r);
		}
		if (get && path.endsWith("/api/shipper/orders/pending")) {
			return pending(r);
		}
		if (get && path.endsWith("/api/shipper/orders")) {
			return allInProvince(r);
		}
		if (get && path.endsWith("/api/orders/state")) {
			return byState(r);
		}
		if (path.contains("/api/shipper/orders/") && "enroll".equals(verb)) {
			return enroll(r, id);
		}
		if (path.contains("/api/orders/") && "abort".equals(verb)) {
			return abort(r, id);
		}
		if (get && path.contains("/api/shipper/orders/") && hasId && verb == null) {
			return detail(r, id);
		}
		if (get && path.endsWith("/api/locations/shops")) {
			return shopsNear(r);
		}
		if (r.method.equals("POST") && path.endsWith("/api/locations")) {
			return updateLocation(r);
		}
		if (get && path.endsWith("/api/reports/today")) {
			return today(r);
		}
		if (get && path.endsWith("/api/reports/months")) {
			return months(r);
		}
		if (get && path.endsWith("/api/notifications")) {
			return notifications(r);
		}
		if (r.method.equals("DELETE") && path.contains("/api/notifications/")) {
			return deleteNotification(r, id);
		}
		if (r.method.equals("POST") && path.endsWith("/api/subscriptions")) {
			return subscribe(r);
		}
		if (r.method.equals("POST") && path.endsWith("/api/subscriptions/deregister")) {
			return deregister(r);
		}
		throw fail(404, "Không tìm thấy: " + r.method + " " + path);
	}

	// ---- Accounts ----

	private static Object token(Req r) {
		Account a = store.account(r.s("username"));
		if (!"password".equals(r.s("grant_type")) || !"MobileApp".equals(r.s("client_id"))
				|| a == null || !a.password.equals(r.s("password"))) {
			throw new Answer(400, obj("error", "invalid_grant",
					"message", "Tên đăng nhập hoặc mật khẩu không đúng."));
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, a.userName);
		// The reported expires_in is never enforced here: a token stays in tokens until stop(),
		// even across /stub/reset. An OAuth 2.0 server would stop accepting it once that lifetime
		// ends.
		return obj("access_token", token, "token_type", "bearer", "expires_in", 1209599, "userName", a.userName,
				"roles", a.roles, "phoneNumber", a.phoneNumber, "fullName", a.fullName, "email", a.email);
	}

	private static Object signUp(Req r) {
		String name = r.s("username").trim();
		if (name.isEmpty() || r.s("password").isEmpty()) {
			throw fail(400, "Vui lòng nhập tên tài khoản và mật khẩu.");
		}
		if (!r.s("password").equals(r.s("confirmPassword"))) {
			throw fail(400, "Mật khẩu xác nhận không khớp.");
		}
		if (store.account(name) != null) {
			throw fail(400, "Tên tài khoản " + name + " đã được sử dụng.");
		}
		if (!r.s("email").isEmpty() && store.accountByEmail(r.s("email")) != null) {
			throw fail(400, "Email " + r.s("email") + " đã được sử dụng.");
		}
		Account a = new Account();
		a.id = store.nextAccountId++;
		a.userName = name;
		a.password = r.s("password");
		a.email = r.s("email");
		a.phoneNumber = r.s("phonenumber");
		a.fullName = r.s("fullName").isEmpty() ? name : r.s("fullName");
		a.roles.add("Shipper");
		store.data.accounts.add(a);
		return profile(a);
	}

	private static Object forgotPassword(Req r) {
		if (store.accountByEmail(r.s("email").trim()) == null) {
			throw fail(400, "Email không tồn tại trong hệ thống.");
		}
		return obj("message", "Đã gửi hướng dẫn đặt lại mật khẩu tới " + r.s("email").trim());
	}

	private static Object profile(Account a) {
		return obj("userName", a.userName, "fullName", a.fullName, "email", a.email, "phoneNumber", a.phoneNumber,
				"roles", a.roles);
	}

	/** The settings screen's documents (SettingActivity's links): the files in docs/ beside the seed. */
	private static byte[] document(String path) throws IOException {
		String name = path.substring(path.lastIndexOf('/') + 1);
		Path file = seedFile().resolveSibling("docs").resolve(name);
		if (!name.matches("[\\w-]+\\.pdf") || !Files.isRegularFile(file)) {
			throw fail(404, "Không tìm thấy tài liệu.");
		}
		return Files.readAllBytes(file);
	}

	// ---- Provinces and order lists ----

	private static Object provinces() {
		List<Object> out = new ArrayList<>();
		for (Province p : store.data.provinces) {
			List<Object> districts = new ArrayList<>();
			for (District d : p.districts) {
				districts.add(obj("id", d.id, "name", d.name));
			}
			out.add(obj("id", p.id, "name", p.name, "districts", districts));
		}
		return out;
	}

	/** Orders that pass the filter and the search text, newest first. */
	private static List<Order> orders(Predicate<Order> filter, String search) {
		List<Order> out = new ArrayList<>();
		for (Order o : store.data.orders) {
			if (filter.test(o) && store.matches(o, search)) {
				out.add(o);
			}
		}
		out.sort(Comparator.comparingInt((Order o) -> o.id).reversed());
		return out;
	}

	/** One page (page from 1) of orders as the app's OrderModel list. */
	private static List<Object> page(List<Order> all, Req r, Account user) {
		int size = Math.max(1, r.i("size", 10));
		int from = (Math.max(1, r.i("page", 1)) - 1) * size;
		List<Object> out = new ArrayList<>();
		for (int k = from; k < Math.min(all.size(), from + size); k++) {
			out.add(orderJson(all.get(k), user));
		}
		return out;
	}

	private static Predicate<Order> openIn(Province p) {
		return o -> o.status == Store.OPEN && p != null && store.provinceOfDistrict(store.districtOf(o)) == p;
	}

	private static Object byProvince(Req r) {
		Province p = store.province(r.i("provinceId", 0));
		if (p == null) {
			throw fail(404, "Không tìm thấy tỉnh/thành phố.");
		}
		int top = Math.max(0, r.i("top", 5));
		List<Object> out = new ArrayList<>();
		for (District d : p.districts) {
			List<Order> in = orders(o -> o.status == Store.OPEN && store.districtOf(o) == d.id, r.s("search"));
			if (in.isEmpty()) {
				continue;
			}
			List<Object> first = new ArrayList<>();
			for (Order o : in.subList(0, Math.min(top, in.size()))) {
				first.add(orderJson(o, r.user));
			}
			out.add(obj("districtId", d.id, "districtName", d.name, "total", in.size(), "expanded", out.isEmpty(),
					"orders", first));
		}
		return out;
	}

	private static Object byDistrict(Req r) {
		int districtId = r.i("districtId", 0);
		if (store.district(districtId) == null) {
			throw fail(404, "Không tìm thấy quận/huyện.");
		}
		return page(orders(o -> o.status == Store.OPEN && store.districtOf(o) == districtId, r.s("search")), r, r.user);
	}

	private static Object allInProvince(Req r) {
		return page(orders(openIn(store.province(r.i("provinceId", 0))), r.s("search")), r, r.user);
	}

	private static Object pending(Req r) {
		String me = r.user.userName;
		return page(orders(o -> o.status == Store.OPEN && o.applicants.contains(me), r.s("search")), r, r.user);
	}

	private static Object byState(Req r) {
		int status = r.i("status", Integer.MIN_VALUE);
		if (status != Store.RUNNING && status != Store.FINISHED && status != Store.CANCELLED) {
			throw fail(400, "Trạng thái đơn hàng không hợp lệ.");
		}
		String me = r.user.userName;
		return page(orders(o -> o.status == status && me.equals(o.shipper), r.s("search")), r, r.user);
	}

	// ---- Order actions and detail ----

	private static Order orderOr404(int id) {
		Order o = store.order(id);
		if (o == null) {
			throw fail(404, "Không tìm thấy đơn hàng #" + id + ".");
		}
		return o;
	}

	private static Object enroll(Req r, int id) {
		Order o = orderOr404(id);
		String me = r.user.userName;
		if (o.status != Store.OPEN) {
			throw fail(400, "Đơn hàng #" + id + " đã có người nhận hoặc đã bị hủy.");
		}
		if (o.applicants.contains(me)) {
			throw fail(400, "Bạn đã đăng ký nhận đơn hàng #" + id + ", vui lòng chờ shop duyệt.");
		}
		o.applicants.add(me);
		return orderJson(o, r.user);
	}

	private static Object abort(Req r, int id) {
		Order o = orderOr404(id);
		String me = r.user.userName;
		if (o.status == Store.OPEN && o.applicants.remove(me)) {
			return orderJson(o, r.user);
		}
		if (o.status == Store.RUNNING && me.equals(o.shipper)) {
			o.status = Store.CANCELLED;
			return orderJson(o, r.user);
		}
		throw fail(400, "Không thể hủy đơn hàng #" + id + ".");
	}

	private static Object detail(Req r, int id) {
		Order o = orderOr404(id);
		Shop s = store.shop(o.shopId);
		Map<String, Object> d = orderJson(o, r.user);
		d.put("amount", o.shippingCost + o.prepaid);
		d.put("fromLocation", location(s.latitude, s.longitude));
		d.put("toLocation", location(o.toLatitude, o.toLongitude));
		d.put("shopName", s.fullName);
		d.put("receiver", o.receiver);
		d.put("phoneNumber", o.phoneNumber);
		d.put("status", o.status);
		return d;
	}

	private static Map<String, Object> orderJson(Order o, Account user) {
		Shop s = store.shop(o.shopId);
		return obj("id", o.id, "fromAddress", s.fullName, "toAddress", o.receiver,
				"fullFromAddress", s.address + ", " + store.placeName(s.districtId),
				"fullToAddress", o.toAddress + ", " + store.placeName(o.toDistrictId),
				"shippingCost", o.shippingCost, "prepaid", o.prepaid, "deliveryTime", TIME.format(o.deliveryTime),
				"vip", s.vip, "shopPhone", s.phoneNumber, "enrolled", user != null && o.applicants.contains(user.userName),
				"remark", o.remark);
	}

	private static Map<String, Object> location(double lat, double lng) {
		return obj("latitude", lat, "longitude", lng);
	}

	// ---- Map ----

	private static Object shopsNear(Req r) {
		double[] own = store.positions.get(r.user.userName);
		double lat = r.d("latitude"), lng = r.d("longitude");
		if ((Double.isNaN(lat) || Double.isNaN(lng)) && own != null) {
			lat = own[0];
			lng = own[1];
		}
		// With no position at all every shop is listed; otherwise those within the radius, nearest first.
		boolean anywhere = Double.isNaN(lat) || Double.isNaN(lng);
		double la = lat, ln = lng;
		List<Shop> near = new ArrayList<>();
		for (Shop s : store.data.shops) {
			if (anywhere || Store.distance(la, ln, s.latitude, s.longitude) <= store.data.radiusKm * 1000) {
				near.add(s);
			}
		}
		if (!anywhere) {
			near.sort(Comparator.comparingDouble(s -> Store.distance(la, ln, s.latitude, s.longitude)));
		}
		List<Object> shops = new ArrayList<>();
		for (Shop s : near) {
			List<Object> open = new ArrayList<>();
			for (Order o : orders(o -> o.status == Store.OPEN && o.shopId == s.id, "")) {
				open.add(orderJson(o, r.user));
			}
			shops.add(obj("userName", s.userName, "fullName", s.fullName, "email", s.email, "phoneNumber", s.phoneNumber,
					"remark", s.remark, "vip", s.vip, "level", s.level, "hasOrders", !open.isEmpty(),
					"location", location(s.latitude, s.longitude), "orders", open));
		}
		Map<String, Object> me = obj("userName", r.user.userName, "fullName", r.user.fullName, "email", r.user.email,
				"phoneNumber", r.user.phoneNumber,
				"location", own != null ? location(own[0], own[1]) : anywhere ? null : location(lat, lng));
		return obj("shipper", me, "shops", shops, "updateCycle", store.data.updateCycle);
	}

	private static Object updateLocation(Req r) {
		double lat = r.d("latitude"), lng = r.d("longitude");
		if (Double.isNaN(lat) || Double.isNaN(lng) || Math.abs(lat) > 90 || Math.abs(lng) > 180) {
			throw fail(400, "Vị trí không hợp lệ.");
		}
		store.positions.put(r.user.userName, new double[] {lat, lng});
		return location(lat, lng);
	}

	// ---- Reports ----

	private static List<Order> finishedBy(Account user) {
		return orders(o -> o.status == Store.FINISHED && user.userName.equals(o.shipper) && o.finishedTime != null, "");
	}

	private static Object today(Req r) {
		LocalDate today = LocalDate.now();
		int total = 0;
		for (Order o : finishedBy(r.user)) {
			if (o.finishedTime.toLocalDate().equals(today)) {
				total += o.shippingCost;
			}
		}
		// orders: the badge of the Orders entry, the shipper's running orders.
		int running = orders(o -> o.status == Store.RUNNING && r.user.userName.equals(o.shipper), "").size();
		return obj("date", TIME.format(today.atStartOfDay()), "total", total, "orders", running);
	}

	private static Object months(Req r) {
		int year = LocalDate.now().getYear();
		int[] sums = new int[13];
		for (Order o : finishedBy(r.user)) {
			if (o.finishedTime.getYear() == year) {
				sums[o.finishedTime.getMonthValue()] += o.shippingCost;
			}
		}
		Map<String, Object> months = new LinkedHashMap<>();
		int total = 0;
		for (int m = 1; m <= 12; m++) {
			months.put(String.valueOf(m), sums[m]);
			total += sums[m];
		}
		return obj("year", year, "total", total, "months", months);
	}

	// ---- Notifications and subscriptions ----

	private static Object notifications(Req r) {
		List<Notification> mine = new ArrayList<>();
		for (Notification n : store.data.notifications) {
			if (n.userName == null || n.userName.equals(r.user.userName)) {
				mine.add(n);
			}
		}
		mine.sort(Comparator.comparing((Notification n) -> n.modifiedTime).thenComparingInt(n -> n.id).reversed());
		int size = Math.max(1, r.i("size", 10));
		int from = (Math.max(1, r.i("page", 1)) - 1) * size;
		List<Object> out = new ArrayList<>();
		for (int k = from; k < Math.min(mine.size(), from + size); k++) {
			Notification n = mine.get(k);
			String data = GSON.toJson(obj("action", n.action, "orderId", n.orderId == null ? 0 : n.orderId));
			out.add(obj("id", n.id, "message", n.message, "alertMessage", n.alertMessage, "data", data,
					"modifiedTime", TIME.format(n.modifiedTime)));
		}
		return out;
	}

	private static Object deleteNotification(Req r, int id) {
		boolean removed = store.data.notifications.removeIf(n -> n.id == id
				&& (n.userName == null || n.userName.equals(r.user.userName)));
		if (!removed) {
			throw fail(404, "Không tìm thấy thông báo #" + id + ".");
		}
		return obj("id", id);
	}

	private static Object subscribe(Req r) {
		if (r.s("deviceId").isEmpty() || r.s("deviceToken").isEmpty()) {
			throw fail(400, "Thiếu mã thiết bị.");
		}
		Subscription s = new Subscription();
		s.userName = r.user.userName;
		s.deviceId = r.s("deviceId");
		s.deviceType = r.s("deviceType");
		s.deviceToken = r.s("deviceToken");
		store.subscriptions.put(s.deviceId, s);
		return s;
	}

	private static Object deregister(Req r) {
		if (store.subscriptions.remove(r.s("deviceId")) == null) {
			throw fail(404, "Thiết bị chưa đăng ký nhận thông báo.");
		}
		return obj("deviceId", r.s("deviceId"));
	}

	// ---- Directions ----

	private static Object directions(Req r) {
		// Google's Directions API also accepts place names or addresses as origin and destination
		// and geocodes them; here only a "lat,lng" pair is read, so anything else gives
		// INVALID_REQUEST with an empty route list. No API key is checked either, unlike Google,
		// which denies requests without a valid key.
		double[] from = latLng(r.s("origin")), to = latLng(r.s("destination"));
		if (from == null || to == null) {
			return obj("status", "INVALID_REQUEST", "routes", List.of());
		}
		// Google follows the road network, but this is the great-circle distance between the two
		// points. The duration assumes a fixed 25 km/h: 10 km gives 10000 / (25 / 3.6) ≈ 1440 s,
		// shown as "24 phút".
		double metres = Store.distance(from[0], from[1], to[0], to[1]);
		long seconds = Math.round(metres / (25 / 3.6));
		Map<String, Object> leg = obj("distance", obj("value", Math.round(metres), "text", String.format("%.1f km", metres / 1000)),
				"duration", obj("value", seconds, "text", Math.max(1, seconds / 60) + " phút"),
				"start_location", obj("lat", from[0], "lng", from[1]), "end_location", obj("lat", to[0], "lng", to[1]));
		// Exactly one route with one leg comes back, with no steps, overview polyline or bounds.
		// Google's answer carries these and can hold several routes.
		return obj("status", "OK", "routes", List.of(obj("legs", List.of(leg))));
	}

	private static double[] latLng(String s) {
		String[] parts = s.split(",");
		try {
			return parts.length == 2 ? new double[] {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())} : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
