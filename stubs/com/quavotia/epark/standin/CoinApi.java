package com.quavotia.epark.standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The stand-in backend server's endpoints for points and coupons; see StandInServer.
 */
final class CoinApi {

	private CoinApi() {
	}

	static void register(StandInServer s) {
		registerSign(s);
		registerCoupons(s);
	}

	// ---- daily sign-in (HomeFragment, NearFragment, MyIntegralActivity_) ----

	/** Points a daily sign-in earns. */
	static final int SIGN_COIN = 5;

	/**
	 * set_sign adds SIGN_COIN to user.coin once a day (71 when already signed today) and answers
	 * {coin} with the points earned; get_sign_info answers {sign} (signed today). Each sign-in is
	 * kept as a row {date, coin} in the user's list "coin_signs".
	 */
	private static void registerSign(StandInServer s) {
		s.route("coin_flows/set_sign", r -> {
			User user = r.user();
			if (signedToday(user)) {
				throw new Refused(71, "already signed in today");
			}
			user.coin += SIGN_COIN;
			Map<String, Object> sign = new LinkedHashMap<>();
			sign.put("date", today());
			sign.put("coin", String.valueOf(SIGN_COIN));
			user.list("coin_signs").add(sign);
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("coin", String.valueOf(SIGN_COIN));
			return data;
		});
		s.route("coin_flows/get_sign_info", r -> {
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("sign", signedToday(r.user()));
			return data;
		});
	}

	private static boolean signedToday(User user) {
		List<Map<String, Object>> signs = user.list("coin_signs");
		return !signs.isEmpty() && today().equals(signs.get(signs.size() - 1).get("date"));
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	// ---- points exchange, exchange records, my coupons, promotions (MyIntegralActivity,
	// IntegralExchangeRecordActivity, MyCouponsListActivity, FavorableActivity) ----

	/**
	 * get_coin answers {user_coin, list} with the coupon products of coins.json (bg_color set only
	 * on those the user's points reach); exchange_coupon takes a product's coin from user.coin (64
	 * when short), puts the coupon {id, price, status, expire_time, created_at} into the user's list
	 * "coupons" (status 0 usable, 1 used, 2 expired: DConstants.PARK_COUPONS_STATUS_*) and keeps the
	 * exchange {date, coin, price} in the list "coin_exchanges". coin_exchange_orders groups the
	 * sign-ins and the exchanges by month, newest first.
	 */
	private static void registerCoupons(StandInServer s) {
		final JsonObject seed = Seed.load("coins").getAsJsonObject();
		s.route("coin_product_cash_coupons/get_coin", r -> {
			User user = r.user();
			List<Map<String, Object>> rows = new ArrayList<>();
			for (JsonElement el : seed.getAsJsonArray("products")) {
				JsonObject product = el.getAsJsonObject();
				Map<String, Object> row = new LinkedHashMap<>();
				row.put("id", product.get("id").getAsString());
				row.put("coin", product.get("coin").getAsString());
				row.put("price", product.get("price").getAsString());
				row.put("bg_color", user.coin >= product.get("coin").getAsInt() ? product.get("bg_color").getAsString() : "");
				rows.add(row);
			}
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("user_coin", String.valueOf(user.coin));
			data.put("list", rows);
			return data;
		});
		s.route("coin_product_cash_coupons/exchange_coupon", r -> {
			User user = r.user();
			JsonObject product = null;
			for (JsonElement el : seed.getAsJsonArray("products")) {
				if (el.getAsJsonObject().get("id").getAsString().equals(r.p("coin_product_id"))) {
					product = el.getAsJsonObject();
				}
			}
			if (product == null) {
				throw new Refused(79, "no such coin product");
			}
			int coin = product.get("coin").getAsInt();
			if (user.coin < coin) {
				throw new Refused(64, "not enough coin");
			}
			user.coin -= coin;
			Calendar expire = Calendar.getInstance();
			expire.add(Calendar.DAY_OF_MONTH, seed.get("coupon_valid_days").getAsInt());
			Map<String, Object> coupon = new LinkedHashMap<>();
			coupon.put("id", String.valueOf(r.store().nextId()));
			coupon.put("price", product.get("price").getAsString());
			coupon.put("status", "0");
			coupon.put("expire_time", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(expire.getTime()));
			coupon.put("created_at", now());
			user.list("coupons").add(coupon);
			Map<String, Object> exchange = new LinkedHashMap<>();
			exchange.put("date", now());
			exchange.put("coin", String.valueOf(coin));
			exchange.put("price", product.get("price").getAsString());
			user.list("coin_exchanges").add(exchange);
			return null;
		});
		s.route("coin_flows/coin_exchange_orders", r -> {
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("list", flowMonths(r.user()));
			return data;
		});
		// Newest first; a usable coupon past its expire_time turns expired (2) here for good.
		s.route("cash_coupons/get_user_cash_coupons", r -> {
			List<Map<String, Object>> rows = new ArrayList<>(r.user().list("coupons"));
			Collections.reverse(rows);
			for (Map<String, Object> coupon : rows) {
				if ("0".equals(coupon.get("status")) && today().compareTo(String.valueOf(coupon.get("expire_time"))) > 0) {
					coupon.put("status", "2");
				}
			}
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("list", CarApi.page(rows, r.p("page"), r.p("limit")));
			return data;
		});
		final String favorable = s.baseUrl() + seed.get("favorable_path").getAsString();
		s.route("sys_consts/get_coupons", r -> {
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("path", favorable);
			return data;
		});
	}

	/**
	 * The user's coin flows by month, newest first: {month, out (coins spent), cur_coin (the
	 * balance at the month's end), data (JSON-array text of {flow_type 0 sign-in / 1 exchange, coin,
	 * price, created_at})}.
	 */
	private static List<Map<String, Object>> flowMonths(User user) {
		List<Map<String, Object>> flows = new ArrayList<>();
		for (Map<String, Object> sign : user.list("coin_signs")) {
			flows.add(flow("0", sign.get("coin"), "", sign.get("date")));
		}
		for (Map<String, Object> exchange : user.list("coin_exchanges")) {
			flows.add(flow("1", exchange.get("coin"), exchange.get("price"), exchange.get("date")));
		}
		Collections.sort(flows, (a, b) -> ((String) b.get("created_at")).compareTo((String) a.get("created_at")));
		List<Map<String, Object>> months = new ArrayList<>();
		Map<String, Object> month = null;
		List<Map<String, Object>> rows = null;
		int balance = user.coin;
		int out = 0;
		for (Map<String, Object> flow : flows) {
			String name = ((String) flow.get("created_at")).substring(0, 7);
			if (month == null || !name.equals(month.get("month"))) {
				month = new LinkedHashMap<>();
				month.put("month", name);
				month.put("cur_coin", String.valueOf(balance));
				rows = new ArrayList<>();
				out = 0;
				months.add(month);
			}
			int coin = Integer.parseInt((String) flow.get("coin"));
			boolean spent = "1".equals(flow.get("flow_type"));
			out += spent ? coin : 0;
			balance += spent ? coin : -coin;
			rows.add(flow);
			month.put("out", String.valueOf(out));
			month.put("data", new Gson().toJson(rows));
		}
		return months;
	}

	private static Map<String, Object> flow(String type, Object coin, Object price, Object createdAt) {
		Map<String, Object> flow = new LinkedHashMap<>();
		flow.put("flow_type", type);
		flow.put("coin", String.valueOf(coin));
		flow.put("price", String.valueOf(price));
		flow.put("created_at", String.valueOf(createdAt));
		return flow;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}
}
