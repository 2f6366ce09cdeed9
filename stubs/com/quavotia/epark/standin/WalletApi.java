package com.quavotia.epark.standin;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The stand-in backend server's endpoints for the wallet; see StandInServer.
 * <p>
 * Top-ups are the rows of user.list("recharge_orders"): id, order_no, money ("%.2f"), pay_channel
 * (0 Alipay, 1 WeChat, 2 UnionPay), status ("0" unpaid), created_at. A top-up adds to the balance
 * only once its payment is confirmed, which the payment stand-ins never do.
 * <p>
 * The bill is user.list("money_flows"), rows of strings as BillDetailsAdapter and the two detail
 * screens read them: order_id (the row's id, sent back as money_flow_id), status ("0" spending,
 * "2" top-up, "3" refund), money ("%.2f"), created_at ("yyyy-MM-dd HH:mm:ss"); a spending also
 * has road_name, slot_number, show_number, order_type (an index of R.array.order_status),
 * park_name, road_section, park_time, start_time, end_time and paid_money; a top-up or refund
 * show_number and recharge_type (an index of R.array.pay_way). OrderApi writes the spending rows.
 */
final class WalletApi {

	private WalletApi() {
	}

	static void register(StandInServer s) {
		s.route("recharge_orders/create_recharge_order", r -> {
			User user = r.user();
			double money;
			try {
				money = Double.parseDouble(r.p("money"));
			} catch (RuntimeException e) {
				throw new Refused(79, "bad amount");
			}
			if (money <= 0 || money > 1000) {
				throw new Refused(79, "bad amount");
			}
			String id = String.valueOf(r.store().nextId());
			Map<String, Object> order = new LinkedHashMap<>();
			order.put("id", id);
			order.put("order_no", "R" + id + System.currentTimeMillis());
			order.put("money", String.format(Locale.US, "%.2f", money));
			order.put("pay_channel", r.p("pay_channel"));
			order.put("status", "0");
			order.put("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
			user.list("recharge_orders").add(order);
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("order_no", order.get("order_no"));
			data.put("recharge_context", "充值" + order.get("money") + "元");
			return data;
		});
		s.route("money_flows/get_list", r -> {
			User user = r.user();
			String from = r.p("from_date");
			String to = r.p("to_date");
			// Newest first, one group a month (created_at starts with yyyy-MM).
			List<Map<String, Object>> flows = new ArrayList<>(user.list("money_flows"));
			flows.sort((a, b) -> ((String) b.get("created_at")).compareTo((String) a.get("created_at")));
			Map<String, List<Map<String, Object>>> months = new LinkedHashMap<>();
			for (Map<String, Object> flow : flows) {
				String day = ((String) flow.get("created_at")).substring(0, 10);
				if ((from == null || day.compareTo(from) >= 0) && (to == null || day.compareTo(to) <= 0)) {
					String month = day.substring(0, 7);
					if (!months.containsKey(month)) {
						months.put(month, new ArrayList<>());
					}
					months.get(month).add(flow);
				}
			}
			List<Map<String, Object>> groups = new ArrayList<>();
			for (Map.Entry<String, List<Map<String, Object>>> month : months.entrySet()) {
				double in = 0;
				double out = 0;
				for (Map<String, Object> flow : month.getValue()) {
					double money = Double.parseDouble((String) flow.get("money"));
					if ("0".equals(flow.get("status"))) {
						out += money;
					} else {
						in += money;
					}
				}
				Map<String, Object> group = new LinkedHashMap<>();
				group.put("month", month.getKey());
				group.put("in", String.format(Locale.US, "%.2f", in));
				group.put("out", String.format(Locale.US, "%.2f", out));
				group.put("data", new Gson().toJson(month.getValue()));
				groups.add(group);
			}
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("list", groups);
			return data;
		});
		s.route("money_flows/money_park_order_details", r -> flow(r, "0"));
		s.route("money_flows/money_recharge_order_details", r -> flow(r, "2", "3"));
	}

	/** The user's money flow money_flow_id of one of the statuses; 65 when there is none. */
	private static Map<String, Object> flow(Req r, String... statuses) throws Refused {
		for (Map<String, Object> flow : r.user().list("money_flows")) {
			if (flow.get("order_id").equals(r.p("money_flow_id"))) {
				for (String status : statuses) {
					if (status.equals(flow.get("status"))) {
						return flow;
					}
				}
			}
		}
		throw new Refused(65, "money flow does not exist");
	}
}
