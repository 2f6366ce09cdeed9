package com.quavotia.epark.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The stand-in backend server's endpoints for messages and complaints; see StandInServer.
 * <p>
 * Notices are the rows {id, notice_type (0 system, 1 parking order), content, created_at, read,
 * relation_record_id} of the user's list "sys_notices". The system notices of messages.json are
 * given to each user on the first list, and an order notice for each of the user's paid parking
 * orders (OrderApi's "park_orders") on the first list after it was paid ("sys_notices_sent" keeps
 * what was given). Complaints are the rows {id, content, accuse_type, created_at,
 * response_content} of the user's list "accuses".
 */
final class MessageApi {

	private MessageApi() {
	}

	static void register(StandInServer s) {
		final JsonObject seed = Seed.load("messages").getAsJsonObject();
		s.route("sys_notices/message_list", r -> {
			User user = r.user();
			List<Map<String, Object>> notices = user.list("sys_notices");
			if (mark(user, "system")) {
				for (JsonElement el : seed.getAsJsonArray("system")) {
					notices.add(notice(r.store(), "0", el.getAsJsonObject().get("content").getAsString(), now(), null));
				}
			}
			for (Map<String, Object> order : user.list("park_orders")) {
				if (Integer.parseInt((String) order.get("status")) >= 5 && mark(user, "order " + order.get("id"))) {
					notices.add(notice(r.store(), "1", String.format(seed.get("order_paid").getAsString(),
							order.get("show_number"), order.get("park_name")), String.valueOf(order.get("updated_at")), (String) order.get("id")));
				}
			}
			List<Map<String, Object>> rows = new ArrayList<>(notices);
			rows.sort((a, b) -> ((String) b.get("created_at")).compareTo((String) a.get("created_at")));
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("list", rows);
			return data;
		});
		// Both take sys_notice_id: one id or several, comma-separated.
		s.route("sys_notices/read_message", r -> {
			List<String> ids = Arrays.asList(String.valueOf(r.p("sys_notice_id")).split(","));
			for (Map<String, Object> notice : r.user().list("sys_notices")) {
				if (ids.contains(notice.get("id"))) {
					notice.put("read", true);
				}
			}
			return null;
		});
		s.route("sys_notices/delete_messages", r -> {
			List<String> ids = Arrays.asList(String.valueOf(r.p("sys_notice_id")).split(","));
			for (Iterator<Map<String, Object>> it = r.user().list("sys_notices").iterator(); it.hasNext();) {
				if (ids.contains(it.next().get("id"))) {
					it.remove();
				}
			}
			return null;
		});
		// A bare array, newest first; a complaint waits for its answer as "暂无回复".
		s.route("accuses/get_app_user_accuses", r -> {
			List<Map<String, Object>> rows = new ArrayList<>(r.user().list("accuses"));
			Collections.reverse(rows);
			return rows;
		});
		// accuse_type as DConstants.COMPAINTS_TYPE_*: 0 payment, 1 parking, 2 other.
		s.route("accuses/add_accuse", r -> {
			User user = r.user();
			String content = r.p("content");
			if (content == null || content.trim().isEmpty() || !Arrays.asList("0", "1", "2").contains(r.p("accuse_type"))) {
				throw new Refused(79, "bad complaint");
			}
			Map<String, Object> accuse = new LinkedHashMap<>();
			accuse.put("id", String.valueOf(r.store().nextId()));
			accuse.put("content", content);
			accuse.put("accuse_type", r.p("accuse_type"));
			accuse.put("created_at", now());
			accuse.put("response_content", seed.get("no_response").getAsString());
			user.list("accuses").add(accuse);
			return null;
		});
	}

	/**
	 * Notes in the user's list "sys_notices_sent" that what the key names was noticed; false when
	 * it was already.
	 */
	private static boolean mark(User user, String key) {
		for (Map<String, Object> sent : user.list("sys_notices_sent")) {
			if (key.equals(sent.get("key"))) {
				return false;
			}
		}
		Map<String, Object> sent = new LinkedHashMap<>();
		sent.put("key", key);
		user.list("sys_notices_sent").add(sent);
		return true;
	}

	private static Map<String, Object> notice(Store store, String type, String content, String createdAt, String orderId) {
		Map<String, Object> notice = new LinkedHashMap<>();
		notice.put("id", String.valueOf(store.nextId()));
		notice.put("notice_type", type);
		notice.put("content", content);
		notice.put("created_at", createdAt);
		notice.put("read", false);
		notice.put("relation_record_id", orderId);
		return notice;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}
}
