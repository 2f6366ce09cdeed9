package com.quavotia.epark.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in backend server's endpoints for news; see StandInServer. Everything is read from
 * news.json: the home banner and news, the service banner, news types and news by type, and the
 * help questions with their answers. The seed names each image by its path under the server's
 * base URL (files/, see StandInServer).
 */
final class NewsApi {

	private NewsApi() {
	}

	static void register(StandInServer s) {
		final JsonObject seed = Seed.load("news").getAsJsonObject();
		final String base = s.baseUrl();
		final List<Map<String, Object>> news = rows(seed.getAsJsonArray("news"), base);
		final List<Map<String, Object>> serviceNews = rows(seed.getAsJsonArray("service_news"), base);
		final List<Map<String, Object>> questions = rows(seed.getAsJsonArray("questions"), base);
		// HomeFragment: banner {data:[{image_url, title}]} and news {data:[row]}, both paged.
		s.route("admin/app_news/get_app_news", r -> data(page(rows(seed.getAsJsonArray("banner"), base), r)));
		s.route("admin/app_news/get_app_news_lists", r -> data(page(news, r)));
		// ServiceFragment: banner and tab titles together, then the news of one type.
		s.route("admin/app_news/get_service_news", r -> {
			Map<String, Object> data = data(page(rows(seed.getAsJsonArray("service_banner"), base), r));
			data.put("news_types", rows(seed.getAsJsonArray("news_types"), base));
			return data;
		});
		s.route("admin/app_news/get_service_news_lists", r -> {
			List<Map<String, Object>> ofType = new ArrayList<>();
			for (Map<String, Object> row : serviceNews) {
				if (row.get("news_type_id").equals(r.p("news_type_id"))) {
					ofType.add(row);
				}
			}
			return data(page(ofType, r));
		});
		// HelpActivity: the questions as a list, the answer of one on request.
		s.route("users/app_get_all_question", r -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> row : questions) {
				Map<String, Object> question = new LinkedHashMap<>();
				question.put("id", row.get("id"));
				question.put("question", row.get("question"));
				list.add(question);
			}
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("list", list);
			return data;
		});
		s.route("users/app_get_question_answer", r -> {
			for (Map<String, Object> row : questions) {
				if (row.get("id").equals(r.p("question_id"))) {
					Map<String, Object> data = new LinkedHashMap<>();
					data.put("answer", row.get("answer"));
					return data;
				}
			}
			throw new Refused(79, "no such question");
		});
	}

	/**
	 * The seed rows with string values; a nested array (image_urls) becomes its JSON text, and a
	 * row without an id gets its one-based place as id. An image's path becomes its URL.
	 */
	private static List<Map<String, Object>> rows(JsonArray array, String base) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (JsonElement el : array) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("id", String.valueOf(rows.size() + 1));
			for (Map.Entry<String, JsonElement> field : el.getAsJsonObject().entrySet()) {
				JsonElement value = field.getKey().startsWith("image_url") ? url(field.getValue(), base) : field.getValue();
				row.put(field.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
			}
			rows.add(row);
		}
		return rows;
	}

	/**
	 * The URL of an image's path under the base URL, or of each path of an array.
	 */
	private static JsonElement url(JsonElement path, String base) {
		if (path.isJsonArray()) {
			JsonArray urls = new JsonArray();
			for (JsonElement each : path.getAsJsonArray()) {
				urls.add(url(each, base));
			}
			return urls;
		}
		return new JsonPrimitive(base + path.getAsString());
	}

	/**
	 * The rows of the request's page (from 1) of limit rows.
	 */
	private static List<Map<String, Object>> page(List<Map<String, Object>> rows, Req r) {
		int page = r.p("page") == null ? 1 : Integer.parseInt(r.p("page"));
		int limit = r.p("limit") == null ? 20 : Integer.parseInt(r.p("limit"));
		int from = Math.min(Math.max(page - 1, 0) * limit, rows.size());
		return new ArrayList<>(rows.subList(from, Math.min(from + limit, rows.size())));
	}

	private static Map<String, Object> data(List<Map<String, Object>> rows) {
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("data", rows);
		return data;
	}
}
