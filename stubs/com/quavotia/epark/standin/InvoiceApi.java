package com.quavotia.epark.standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The stand-in backend server's endpoints for invoices; see StandInServer.
 * <p>
 * Each user's invoice titles are the rows of user.list("invoice_titles"): invoice_type ("0"
 * company, "1" personal), user_name, company_name, taxpayer_identify_num, company_register_addr,
 * openning_bank, account_num and invoice_email, all strings ("" when not given). A title is known
 * by its type and name. Invoices go to user.list("invoices") and mark their orders (OrderApi's
 * user.list("park_orders")) invoice_status "1".
 */
final class InvoiceApi {

	private static final String[] TITLE_FIELDS = {"invoice_type", "user_name", "company_name",
			"taxpayer_identify_num", "company_register_addr", "openning_bank", "account_num", "invoice_email"};

	private InvoiceApi() {
	}

	static void register(StandInServer s) {
		s.route("users/get_user_invoice_info", r -> new ArrayList<>(r.user().list("invoice_titles")));
		s.route("users/add_user_invoice_info", r -> {
			User user = r.user();
			String type = r.p("invoice_type");
			if (!("0".equals(type) || "1".equals(type)) || empty(r.p(nameField(type)))) {
				throw new Refused(79, "invoice title incomplete");
			}
			if (title(user, type, r.p(nameField(type))) != null) {
				throw new Refused(152, "invoice title exists");
			}
			Map<String, Object> title = new LinkedHashMap<>();
			for (String field : TITLE_FIELDS) {
				title.put(field, r.p(field) == null ? "" : r.p(field));
			}
			user.list("invoice_titles").add(title);
			return null;
		});
		s.route("users/delete_user_invoice_info", r -> {
			User user = r.user();
			String type = r.p("invoice_type");
			Map<String, Object> title = "0".equals(type) || "1".equals(type) ? title(user, type, r.p(nameField(type))) : null;
			if (title == null) {
				throw new Refused(79, "no such invoice title");
			}
			user.list("invoice_titles").remove(title);
			return null;
		});
		// The user's paid on-street orders not yet invoiced (off-street ones are invoiced on the
		// jielink page), as ReceiptOrdersAdapter reads them.
		s.route("parking_orders/get_app_invoice_orders", r -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> order : r.user().list("park_orders")) {
				if (invoiceable(order) && !"0".equals(order.get("park_type"))) {
					Map<String, Object> row = new LinkedHashMap<>();
					row.put("id", order.get("id"));
					row.put("paid_money", order.get("real_pay"));
					row.put("plate_no", order.get("car_no"));
					row.put("pay_channel", order.containsKey("pay_channel") ? order.get("pay_channel") : "");
					row.put("park_time", parkTime(order));
					row.put("start_time", order.get("start_time"));
					row.put("end_time", order.get("end_time"));
					rows.add(row);
				}
			}
			return rows;
		});
		s.route("parking_orders/app_nnfp_apply", r -> {
			User user = r.user();
			if (empty(r.p("receipt_name")) || empty(r.p("order_id"))) {
				throw new Refused(79, "invoice incomplete");
			}
			List<Map<String, Object>> orders = new ArrayList<>();
			for (String id : r.p("order_id").split(",")) {
				Map<String, Object> found = null;
				for (Map<String, Object> order : user.list("park_orders")) {
					if (order.get("id").equals(id.trim())) {
						found = order;
					}
				}
				if (found == null) {
					throw new Refused(65, "parking order does not exist");
				}
				if (!invoiceable(found)) {
					throw new Refused(79, "order not paid or already invoiced");
				}
				orders.add(found);
			}
			Map<String, Object> invoice = new LinkedHashMap<>(r.params);
			invoice.remove("session_token");
			invoice.put("invoice_no", "I" + r.store().nextId());
			user.list("invoices").add(invoice);
			for (Map<String, Object> order : orders) {
				order.put("invoice_status", "1");
			}
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("invoice_no", invoice.get("invoice_no"));
			return data;
		});
	}

	private static boolean empty(String value) {
		return value == null || value.trim().isEmpty();
	}

	/** The field that names a title of the type: company_name for "0", user_name for "1". */
	private static String nameField(String type) {
		return "0".equals(type) ? "company_name" : "user_name";
	}

	private static Map<String, Object> title(User user, String type, String name) {
		for (Map<String, Object> title : user.list("invoice_titles")) {
			if (type.equals(title.get("invoice_type")) && String.valueOf(name).equals(title.get(nameField(type)))) {
				return title;
			}
		}
		return null;
	}

	/** Paid (status 5, or 6 by auto pay) and not yet invoiced. */
	private static boolean invoiceable(Map<String, Object> order) {
		return ("5".equals(order.get("status")) || "6".equals(order.get("status")))
				&& !"1".equals(order.get("invoice_status"));
	}

	private static String parkTime(Map<String, Object> order) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		try {
			long minutes = Math.max(0, (format.parse((String) order.get("end_time")).getTime()
					- format.parse((String) order.get("start_time")).getTime() + 59999) / 60000);
			return minutes / 60 + "小时" + minutes % 60 + "分钟";
		} catch (ParseException e) {
			return "";
		}
	}
}
