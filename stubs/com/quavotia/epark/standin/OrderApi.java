package com.quavotia.epark.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The stand-in backend server's endpoints for parking orders (see StandInServer): underway orders,
 * records, details, go_paid (ends the parking), pay orders for one or several orders, wallet
 * payment from user.money, the coupons a payment may use, the search by plate, and the jielink
 * (off-street) history and web-pay pages.
 * <p>
 * Each user's orders are the rows of user.list("park_orders"), made by newOrder. Stored values are
 * strings; the fee is worked out on every answer from the park's price per half hour (parks.json,
 * first_half_hour) and the parking time. Status: 1 parking, 3 unpaid (parking ended), 5 paid, 6
 * paid by auto pay (withheld). Orders of parks with park_type "0" are off-street (jielink) orders.
 * <p>
 * The cars of A-grade taxpayer companies (cars.json a_grade_cars) are server-wide rows of
 * store.list("a_grade_cars"): {plate_number, discount, month_count, month, left}. A payment of such
 * a car's orders takes off up to its discount, month_count times a calendar month.
 */
public final class OrderApi {

	private static final String TIME = "yyyy-MM-dd HH:mm:ss";

	private OrderApi() {
	}

	static void register(final StandInServer s) {
		s.route("parking_orders/get_all_underway_order", r -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> order : r.user().list("park_orders")) {
				if (!offStreet(order) && unpaid(order)) {
					rows.add(view(order));
				}
			}
			return list(rows);
		});
		s.route("parking_orders/get_park_orders", r -> list(page(views(r.user(), false, 7), r)));
		// PayCostOrderActivity asks with status 3, NearFragment's refresh with 2: both list the
		// orders not yet paid, as get_all_need_pay_order does.
		s.route("parking_orders/get_all_pay_orders", r -> list(page(views(r.user(), false, 4), r)));
		// NearFragment's orders waiting for payment: every on-street order not paid (below 5).
		s.route("parking_orders/get_all_need_pay_order", r -> list(page(views(r.user(), false, 4), r)));
		s.route("parking_orders/get_park_order_details", r -> view(own(r.user(), r.p("park_order_id"))));
		s.route("parking_orders/go_paid", r -> goPaid(r.user(), own(r.user(), r.p("park_order_id"))));
		for (JsonElement el : Seed.load("cars").getAsJsonObject().getAsJsonArray("a_grade_cars")) {
			Map<String, Object> car = new LinkedHashMap<>();
			car.put("plate_number", el.getAsJsonObject().get("plate_number").getAsString());
			car.put("discount", el.getAsJsonObject().get("discount").getAsDouble());
			car.put("month_count", el.getAsJsonObject().get("month_count").getAsInt());
			s.store().list("a_grade_cars").add(car);
		}
		// PayActivity's discount dialog: the discounts the payment of these orders takes, what they
		// take off and how many are left this month after it.
		s.route("parking_orders/get_discount_infos", r -> {
			List<Map<String, Object>> orders = orders(r, true);
			List<Map<String, Object>> cars = aGrade(r.store(), orders);
			int left = 0;
			for (Map<String, Object> car : cars) {
				left += (Integer) car.get("left") - 1;
			}
			r.top("dis_count", cars.size());
			r.top("remain_count", left);
			r.top("dis_money", Math.round(discount(cars, orders) * 100) / 100.0);
			return null;
		});
		s.route("parking_orders/is_paid", r -> {
			User user = r.user();
			for (Map<String, Object> order : user.list("park_orders")) {
				if (order.get("trade_no").equals(r.p("trade_no"))) {
					return payOrder(r, Collections.singletonList(order));
				}
			}
			throw new Refused(65, "parking order does not exist");
		});
		s.route("parking_orders/mul_is_paid", r -> payOrder(r, orders(r, false)));
		s.route("parking_orders/mul_is_paid_by_plate_no", r -> payOrder(r, orders(r, true)));
		s.route("parking_orders/park_wallet_paid", OrderApi::walletPaid);
		s.route("parking_orders/mul_park_wallet_paid", OrderApi::walletPaid);
		s.route("parking_orders/mul_park_wallet_by_plate_no_paid", OrderApi::walletPaid);
		s.route("parking_orders/get_all_underway_order_by_plate_no", r -> {
			r.user();
			List<Map<String, Object>> rows = new ArrayList<>();
			for (User owner : r.store().users()) {
				for (Map<String, Object> order : owner.list("park_orders")) {
					if (unpaid(order) && ((String) order.get("car_no")).equalsIgnoreCase(String.valueOf(r.p("plate_no")))) {
						rows.add(view(order));
					}
				}
			}
			return list(rows);
		});
		s.route("cash_coupons/get_enable_coupons", r -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> coupon : r.user().list("coupons")) {
				if ("0".equals(String.valueOf(coupon.get("status")))) {
					rows.add(coupon);
				}
			}
			return list(page(rows, r));
		});
		s.route("jielink/get_indoor_history_orders", r -> list(page(views(r.user(), true, 7), r)));
		s.route("jielink/get_indoor_pay_url", r -> webPage(s, r, "pay"));
		s.route("jielink/get_indoor_invoice_url", r -> webPage(s, r, "invoice"));
		s.route("jielink/get_indoor_monthcard_url", r -> webPage(s, r, "month_card"));
		// The page WebPayActivity loads: the off-street orders of the plate (pay) or of the user.
		s.route("jielink/page", r -> {
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("action", r.p("action"));
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> order : views(r.user(), true, 7)) {
				if (r.p("car_no") == null || r.p("car_no").equals(order.get("car_no"))) {
					rows.add(order);
				}
			}
			data.put("list", rows);
			return data;
		});
	}

	/**
	 * A new parking order (status 1) of the user at a park of parks.json, parked since start (ms);
	 * slots/confirm_park makes one.
	 */
	public static Map<String, Object> newOrder(Store store, User user, String parkId, String slotNumber,
			String carNo, long start) {
		JsonObject park = null;
		for (JsonElement el : Seed.load("parks").getAsJsonArray()) {
			if (el.getAsJsonObject().get("id").getAsString().equals(parkId)) {
				park = el.getAsJsonObject();
			}
		}
		if (park == null) {
			throw new IllegalArgumentException("no park " + parkId);
		}
		String id = String.valueOf(store.nextId());
		String now = format(System.currentTimeMillis());
		Map<String, Object> order = new LinkedHashMap<>();
		order.put("id", id);
		order.put("show_number", new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(start)) + id);
		order.put("trade_no", "T" + id + start);
		order.put("park_id", parkId);
		order.put("park_name", park.get("name").getAsString());
		order.put("road_name", park.get("name").getAsString());
		order.put("road_section_name", park.get("name").getAsString());
		order.put("park_type", park.get("park_type").getAsString());
		order.put("price", park.get("first_half_hour").getAsString());
		order.put("number", slotNumber);
		order.put("car_no", carNo == null ? "" : carNo);
		order.put("status", "1");
		order.put("start_time", format(start));
		order.put("end_time", "");
		order.put("real_pay", "0.00");
		order.put("invoice_status", "0");
		order.put("third_park_flag", "0");
		order.put("created_at", now);
		order.put("updated_at", now);
		user.list("park_orders").add(order);
		return order;
	}

	/** Whether the user has an order not yet paid (slots/confirm_park answers 137 then). */
	public static boolean hasUnpaid(User user) {
		for (Map<String, Object> order : user.list("park_orders")) {
			if (unpaid(order)) {
				return true;
			}
		}
		return false;
	}

	private static boolean unpaid(Map<String, Object> order) {
		return Integer.parseInt((String) order.get("status")) < 5;
	}

	private static boolean offStreet(Map<String, Object> order) {
		return "0".equals(order.get("park_type"));
	}

	/** The user's on-street or off-street orders up to a status, newest first. */
	private static List<Map<String, Object>> views(User user, boolean offStreet, int maxStatus) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> order : user.list("park_orders")) {
			if (offStreet(order) == offStreet && Integer.parseInt((String) order.get("status")) <= maxStatus) {
				rows.add(0, view(order));
			}
		}
		return rows;
	}

	private static Map<String, Object> own(User user, String id) throws Refused {
		for (Map<String, Object> order : user.list("park_orders")) {
			if (order.get("id").equals(id)) {
				return order;
			}
		}
		throw new Refused(65, "parking order does not exist");
	}

	/** The orders of order_array: the user's own, or any user's for the search by plate. */
	private static List<Map<String, Object>> orders(Req r, boolean anyUser) throws Refused {
		User user = r.user();
		List<Map<String, Object>> orders = new ArrayList<>();
		for (String id : String.valueOf(r.p("order_array")).split(",")) {
			Map<String, Object> found = null;
			for (User owner : anyUser ? r.store().users() : Collections.singletonList(user)) {
				for (Map<String, Object> order : owner.list("park_orders")) {
					if (order.get("id").equals(id.trim())) {
						found = order;
					}
				}
			}
			if (found == null) {
				throw new Refused(65, "parking order does not exist");
			}
			orders.add(found);
		}
		return orders;
	}

	/** The parking time in minutes, to the end or, while parking, to now. */
	private static long minutes(Map<String, Object> order) {
		String end = (String) order.get("end_time");
		long to = end.isEmpty() ? System.currentTimeMillis() : parse(end);
		return Math.max(0, (to - parse((String) order.get("start_time")) + 59999) / 60000);
	}

	/** Each begun half hour costs the park's price; a parking costs at least one half hour. */
	private static double fee(Map<String, Object> order) {
		long halfHours = Math.max(1, (minutes(order) + 29) / 30);
		return halfHours * Double.parseDouble((String) order.get("price"));
	}

	private static Map<String, Object> view(Map<String, Object> order) {
		Map<String, Object> row = new LinkedHashMap<>(order);
		String fee = money(fee(order));
		long minutes = minutes(order);
		String length = minutes / 60 + "小时" + minutes % 60 + "分钟";
		row.put("money", fee);
		row.put("amount_pay", fee);
		// What is still to pay: the fee until the order is paid.
		row.put("discount_pay", unpaid(order) ? fee : "0.00");
		row.put("park_time", length);
		row.put("time_interval", length);
		row.put("plate_no", order.get("car_no"));
		row.put("duration", length);
		row.put("paid_money", order.get("real_pay"));
		return row;
	}

	/** Ends the parking; with auto pay on and enough balance the wallet pays at once (status 6). */
	private static Map<String, Object> goPaid(User user, Map<String, Object> order) {
		end(order);
		double fee = fee(order);
		if (unpaid(order) && Boolean.TRUE.equals(user.settings.get("auto_pay")) && user.money >= fee) {
			user.money = Math.round((user.money - fee) * 100) / 100.0;
			settle(user, Collections.singletonList(order), Collections.emptyList(), 0, "6", "2");
		}
		return view(order);
	}

	private static void end(Map<String, Object> order) {
		if ("1".equals(order.get("status")) || "2".equals(order.get("status"))) {
			order.put("end_time", format(System.currentTimeMillis()));
			order.put("status", "3");
			order.put("updated_at", order.get("end_time"));
		}
	}

	/**
	 * A pay order for the orders (84 if one is paid): {money, pay_trade_no, pay_order_id}. When the
	 * coupon covers everything, money is "0" and the orders are paid at once.
	 */
	private static Map<String, Object> payOrder(Req r, List<Map<String, Object>> orders) throws Refused {
		User user = r.user();
		double total = 0;
		for (Map<String, Object> order : orders) {
			if (!unpaid(order)) {
				throw new Refused(84, "parking order already paid");
			}
			end(order);
			total += fee(order);
		}
		String couponId = r.p("cash_coupon_id");
		double coupon = coupon(user, couponId);
		List<Map<String, Object>> cars = aGrade(r.store(), orders);
		double discount = discount(cars, orders);
		double money = Math.max(0, total - coupon - discount);
		Map<String, Object> data = new LinkedHashMap<>();
		if (money < 0.005) {
			settle(user, orders, cars, coupon, "5", r.p("pay_channel"));
			useCoupon(user, couponId);
			countDown(cars);
			data.put("money", "0");
			return data;
		}
		String id = String.valueOf(r.store().nextId());
		Map<String, Object> payOrder = new LinkedHashMap<>();
		payOrder.put("pay_order_id", id);
		payOrder.put("pay_trade_no", "P" + id + System.currentTimeMillis());
		payOrder.put("orders", orders);
		payOrder.put("coupon_id", couponId);
		payOrder.put("coupon", coupon);
		payOrder.put("a_grade_cars", cars);
		payOrder.put("discount", discount);
		payOrder.put("money", money);
		r.store().list("pay_orders").add(payOrder);
		data.put("money", money(money));
		data.put("pay_trade_no", payOrder.get("pay_trade_no"));
		data.put("pay_order_id", id);
		return data;
	}

	/** The price of the user's unused coupon, 0 for none; 79 for a coupon not to be used. */
	private static double coupon(User user, String couponId) throws Refused {
		if (couponId == null || couponId.isEmpty()) {
			return 0;
		}
		for (Map<String, Object> coupon : user.list("coupons")) {
			if (couponId.equals(String.valueOf(coupon.get("id"))) && "0".equals(String.valueOf(coupon.get("status")))) {
				return Double.parseDouble(String.valueOf(coupon.get("price")));
			}
		}
		throw new Refused(79, "coupon cannot be used");
	}

	private static void useCoupon(User user, String couponId) {
		for (Map<String, Object> coupon : user.list("coupons")) {
			if (String.valueOf(coupon.get("id")).equals(couponId)) {
				coupon.put("status", "1");
			}
		}
	}

	/**
	 * The A-grade cars with orders among these and a discount left this month (left starts again
	 * at month_count each month).
	 */
	private static List<Map<String, Object>> aGrade(Store store, List<Map<String, Object>> orders) {
		String month = new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date());
		List<Map<String, Object>> cars = new ArrayList<>();
		for (Map<String, Object> car : store.list("a_grade_cars")) {
			if (!month.equals(car.get("month"))) {
				car.put("month", month);
				car.put("left", car.get("month_count"));
			}
			for (Map<String, Object> order : orders) {
				if ((Integer) car.get("left") > 0 && car.get("plate_number").equals(order.get("car_no"))) {
					cars.add(car);
					break;
				}
			}
		}
		return cars;
	}

	/** What the cars' discounts take off the orders: each up to its discount and its orders' fees. */
	private static double discount(List<Map<String, Object>> cars, List<Map<String, Object>> orders) {
		double off = 0;
		for (Map<String, Object> car : cars) {
			double fees = 0;
			for (Map<String, Object> order : orders) {
				fees += car.get("plate_number").equals(order.get("car_no")) ? fee(order) : 0;
			}
			off += Math.min(fees, (Double) car.get("discount"));
		}
		return off;
	}

	private static void countDown(List<Map<String, Object>> cars) {
		for (Map<String, Object> car : cars) {
			car.put("left", (Integer) car.get("left") - 1);
		}
	}

	/**
	 * Pays a pay order from the wallet: 79 for an unknown pay order or another coupon than it was
	 * priced with, 84 if an order got paid meanwhile, 74 if the balance is short.
	 */
	@SuppressWarnings("unchecked")
	private static Object walletPaid(Req r) throws Refused {
		User user = r.user();
		Map<String, Object> payOrder = null;
		for (Map<String, Object> row : r.store().list("pay_orders")) {
			if (row.get("pay_trade_no").equals(r.p("trade_no"))) {
				payOrder = row;
			}
		}
		String couponId = r.p("cash_coupon_id");
		if (payOrder == null || !String.valueOf(payOrder.get("coupon_id")).equals(String.valueOf(couponId))) {
			throw new Refused(79, "no such payment");
		}
		List<Map<String, Object>> orders = (List<Map<String, Object>>) payOrder.get("orders");
		for (Map<String, Object> order : orders) {
			if (!unpaid(order)) {
				throw new Refused(84, "parking order already paid");
			}
		}
		double money = (Double) payOrder.get("money");
		if (user.money + 0.005 < money) {
			throw new Refused(74, "balance not enough");
		}
		user.money = Math.round((user.money - money) * 100) / 100.0;
		List<Map<String, Object>> cars = (List<Map<String, Object>>) payOrder.get("a_grade_cars");
		settle(user, orders, cars, (Double) payOrder.get("coupon"), "5", "2");
		useCoupon(user, couponId);
		countDown(cars);
		r.store().list("pay_orders").remove(payOrder);
		return null;
	}

	/**
	 * Marks the orders paid with the given status and pay_channel (0 Alipay, 1 WeChat, 2 wallet),
	 * each A-grade car's discount taken off that car's orders and the coupon off what is left, order
	 * by order; what the wallet paid goes as one spending
	 * row an order into the user's "money_flows" (as BillDetailsAdapter and SpendingDetailsActivity
	 * read them).
	 */
	private static void settle(User user, List<Map<String, Object>> orders, List<Map<String, Object>> cars,
			double coupon, String status, String channel) {
		String now = format(System.currentTimeMillis());
		Map<Object, Double> discounts = new LinkedHashMap<>();
		for (Map<String, Object> car : cars) {
			discounts.put(car.get("plate_number"), (Double) car.get("discount"));
		}
		for (Map<String, Object> order : orders) {
			double fee = fee(order);
			Double discount = discounts.get(order.get("car_no"));
			double off = Math.min(fee, discount == null ? 0 : discount);
			if (discount != null) {
				discounts.put(order.get("car_no"), discount - off);
			}
			double couponOff = Math.min(fee - off, coupon);
			coupon -= couponOff;
			off += couponOff;
			order.put("real_pay", money(fee - off));
			order.put("status", status);
			order.put("pay_channel", channel);
			order.put("updated_at", now);
			if (!"2".equals(channel) || fee - off < 0.005) {
				continue;
			}
			Map<String, Object> row = view(order);
			Map<String, Object> flow = new LinkedHashMap<>();
			String id = String.valueOf(user.id) + "-" + order.get("id");
			flow.put("id", id);
			flow.put("order_id", id);
			flow.put("park_order_id", order.get("id"));
			flow.put("status", "0");
			flow.put("money", order.get("real_pay"));
			flow.put("created_at", now);
			flow.put("road_name", order.get("road_name"));
			flow.put("slot_number", order.get("number"));
			flow.put("show_number", order.get("show_number"));
			flow.put("order_type", status);
			flow.put("park_name", order.get("park_name"));
			flow.put("road_section", order.get("road_section_name"));
			flow.put("park_time", row.get("park_time"));
			flow.put("start_time", order.get("start_time"));
			flow.put("end_time", order.get("end_time"));
			flow.put("paid_money", order.get("real_pay"));
			user.list("money_flows").add(flow);
		}
	}

	/** WebPayActivity reads the page's url at the envelope's top level. */
	private static Object webPage(StandInServer s, Req r, String action) throws Refused {
		User user = r.user();
		try {
			String url = s.baseUrl() + "jielink/page?action=" + action + "&session_token=" + user.token
					+ (r.p("car_no") == null ? "" : "&car_no=" + URLEncoder.encode(r.p("car_no"), "UTF-8"));
			r.top("url", url);
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("url", url);
			return data;
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static List<Map<String, Object>> page(List<Map<String, Object>> rows, Req r) {
		int page = r.p("page") == null ? 1 : Integer.parseInt(r.p("page"));
		int limit = r.p("limit") == null ? 20 : Integer.parseInt(r.p("limit"));
		int from = Math.min(rows.size(), (page - 1) * limit);
		return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + limit)));
	}

	private static Map<String, Object> list(List<Map<String, Object>> rows) {
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("list", rows);
		return data;
	}

	private static String money(double value) {
		return String.format(Locale.US, "%.2f", value);
	}

	private static String format(long time) {
		return new SimpleDateFormat(TIME, Locale.US).format(new Date(time));
	}

	private static long parse(String time) {
		try {
			return new SimpleDateFormat(TIME, Locale.US).parse(time).getTime();
		} catch (ParseException e) {
			throw new IllegalStateException(e);
		}
	}
}
