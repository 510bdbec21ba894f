/*
 * Stand-in for the delivery service's servers (account/OAuth site, resource API) and Google's
 * Directions API: the in-memory state of the stand-in server, loaded from its seed data file
 * (stubs/server/seed.json). Not part of the app.
 */
package com.dalvenix.stub.server;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.Normalizer;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The server's data: accounts, provinces with districts, shops, orders, notifications, device
 * subscriptions and shipper positions. Times in the seed are offsets from the moment it is loaded,
 * so "today" and "this year" always hold data.
 */
final class Store {

	static final int OPEN = 0, RUNNING = 1, FINISHED = 2, CANCELLED = -1;

	static final class Account {
		int id;
		String userName, password, fullName, email, phoneNumber;
		List<String> roles = new ArrayList<>();
	}

	static final class District {
		int id;
		String name;
	}

	static final class Province {
		int id;
		String name;
		List<District> districts = new ArrayList<>();
	}

	static final class Shop {
		int id;
		String userName, fullName, phoneNumber, email, address, remark;
		int districtId, level;
		boolean vip;
		double latitude, longitude;
	}

	/** An order; shipper is the user name of the shipper running, finished or cancelled it. */
	static final class Order {
		int id, shopId, toDistrictId, status, shippingCost, prepaid;
		String toAddress, receiver, phoneNumber, remark, shipper;
		double toLatitude, toLongitude;
		/** Seed offsets: delivery time in hours from now; finish time in days and minutes ago. */
		double deliveryInHours;
		int finishedDaysAgo, finishedMinutesAgo;
		List<String> applicants = new ArrayList<>();
		transient LocalDateTime deliveryTime, finishedTime;
	}

	static final class Notification {
		int id, minutesAgo;
		String userName, message, alertMessage, action;
		Integer orderId;
		transient LocalDateTime modifiedTime;
	}

	static final class Subscription {
		String userName, deviceId, deviceType, deviceToken;
	}

	/** The seed file's shape. */
	static final class Seed {
		int updateCycle = 30;
		double radiusKm = 10;
		List<Account> accounts = new ArrayList<>();
		List<Province> provinces = new ArrayList<>();
		List<Shop> shops = new ArrayList<>();
		List<Order> orders = new ArrayList<>();
		List<Notification> notifications = new ArrayList<>();
	}

	final Seed data;
	final Map<String, Subscription> subscriptions = new LinkedHashMap<>();
	/** Last position posted by each shipper: {latitude, longitude}. */
	final Map<String, double[]> positions = new LinkedHashMap<>();
	int nextAccountId;

	Store(Path seedFile) throws IOException {
		data = new Gson().fromJson(Files.readString(seedFile, StandardCharsets.UTF_8), Seed.class);
		LocalDateTime now = LocalDateTime.now().withNano(0);
		LocalDateTime today = LocalDate.now().atStartOfDay();
		LocalDateTime yearStart = today.withDayOfYear(1);
		for (Order o : data.orders) {
			if (o.status == FINISHED) {
				LocalDateTime t = now.minusDays(o.finishedDaysAgo).minusMinutes(o.finishedMinutesAgo);
				LocalDateTime floor = o.finishedDaysAgo == 0 ? today : yearStart;
				o.finishedTime = t.isBefore(floor) ? floor : t;
				o.deliveryTime = o.finishedTime;
			} else {
				o.deliveryTime = now.plusMinutes(Math.round(o.deliveryInHours * 60));
			}
		}
		for (Notification n : data.notifications) {
			n.modifiedTime = now.minusMinutes(n.minutesAgo);
		}
		for (Account a : data.accounts) {
			nextAccountId = Math.max(nextAccountId, a.id + 1);
		}
	}

	Account account(String userName) {
		for (Account a : data.accounts) {
			if (a.userName.equalsIgnoreCase(userName)) {
				return a;
			}
		}
		return null;
	}

	Account accountByEmail(String email) {
		for (Account a : data.accounts) {
			if (a.email != null && a.email.equalsIgnoreCase(email)) {
				return a;
			}
		}
		return null;
	}

	Province province(int id) {
		for (Province p : data.provinces) {
			if (p.id == id) {
				return p;
			}
		}
		return null;
	}

	District district(int id) {
		for (Province p : data.provinces) {
			for (District d : p.districts) {
				if (d.id == id) {
					return d;
				}
			}
		}
		return null;
	}

	Province provinceOfDistrict(int districtId) {
		for (Province p : data.provinces) {
			for (District d : p.districts) {
				if (d.id == districtId) {
					return p;
				}
			}
		}
		return null;
	}

	Shop shop(int id) {
		for (Shop s : data.shops) {
			if (s.id == id) {
				return s;
			}
		}
		return null;
	}

	Order order(int id) {
		for (Order o : data.orders) {
			if (o.id == id) {
				return o;
			}
		}
		return null;
	}

	/** Pick-up district of an order: its shop's district. */
	int districtOf(Order o) {
		return shop(o.shopId).districtId;
	}

	/** Short place name for an address: the district, then the province. */
	String placeName(int districtId) {
		District d = district(districtId);
		Province p = provinceOfDistrict(districtId);
		return d == null ? "" : d.name + ", " + p.name;
	}

	/** Whether the order matches a search text (shop, addresses, receiver), case and accent blind. */
	boolean matches(Order o, String search) {
		if (search == null || search.isBlank()) {
			return true;
		}
		Shop s = shop(o.shopId);
		String text = String.join(" | ", s.fullName, s.userName, s.address, placeName(s.districtId),
				o.toAddress, placeName(o.toDistrictId), String.valueOf(o.receiver), String.valueOf(o.phoneNumber),
				String.valueOf(s.phoneNumber), String.valueOf(o.remark));
		return fold(text).contains(fold(search.trim()));
	}

	static String fold(String s) {
		String n = Normalizer.normalize(s.toLowerCase(Locale.ROOT), Normalizer.Form.NFD);
		return n.replaceAll("\\p{M}", "").replace('đ', 'd');
	}

	/** Great-circle distance in metres. */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
