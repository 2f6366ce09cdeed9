package com.quavotia.epark.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in backend server's endpoints for friends and the Wi-Fi networks of the parks; see
 * StandInServer. The networks come from wifis.json.
 */
final class FriendApi {

	/**
	 * How far (in degrees of latitude and longitude) a network is taken as near the user, about 2 km.
	 */
	private static final double NEAR = 0.02;

	private FriendApi() {
	}

	static void register(StandInServer s) {
		final JsonObject cars = Seed.load("cars").getAsJsonObject();
		final JsonElement wifis = Seed.load("wifis");
		s.route("users/search_by", r -> {
			r.user();
			List<Map<String, Object>> rows = new ArrayList<>();
			String like = r.p("like_str") == null ? "" : r.p("like_str").trim();
			for (User user : r.store().users()) {
				if (like.length() > 0 && user.mobile.contains(like)) {
					Map<String, Object> row = new LinkedHashMap<>();
					row.put("user_id", String.valueOf(user.id));
					row.put("cell_phone", user.mobile);
					row.put("nickname", user.nickname);
					row.put("photo", user.photo);
					row.put("gender", String.valueOf(user.gender));
					// The model of the user's first car, null without one.
					List<Map<String, Object>> own = user.list("cars");
					JsonObject model = own.isEmpty() ? null : CarApi.model(cars, (String) own.get(0).get("car_model_id"));
					row.put("car_modal", model == null ? null : model.get("name").getAsString());
					rows.add(row);
				}
			}
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("list", CarApi.page(rows, r.p("page"), r.p("limit")));
			return data;
		});
		s.route("app_wifis/get_wifis", r -> {
			r.user();
			double lat = Double.parseDouble(r.p("lat"));
			double lng = Double.parseDouble(r.p("lng"));
			List<Map<String, Object>> rows = new ArrayList<>();
			for (JsonElement el : wifis.getAsJsonArray()) {
				JsonObject wifi = el.getAsJsonObject();
				if (Math.abs(wifi.get("lat").getAsDouble() - lat) < NEAR
						&& Math.abs(wifi.get("lng").getAsDouble() - lng) < NEAR) {
					Map<String, Object> row = new LinkedHashMap<>();
					row.put("wifi_ssd", wifi.get("wifi_ssd").getAsString());
					row.put("wifi_pwd", wifi.get("wifi_pwd").getAsString());
					rows.add(row);
				}
			}
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("list", rows);
			return data;
		});
	}
}
