package com.quavotia.epark.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in backend server's endpoints for cars; see StandInServer. Each user's cars are the
 * rows of user.list("cars"): id, plate_number, car_type ("1" yellow plate, "0" not), car_model_id
 * and is_active ("1" bound, "0" waiting for the audit of its certificate, "3" audit refused, with
 * the reason in refuse_reason). The brands and models come from cars.json.
 */
final class CarApi {

	private CarApi() {
	}

	static void register(StandInServer s) {
		final JsonObject seed = Seed.load("cars").getAsJsonObject();
		s.route("cars/get_all_cars", r -> {
			User user = r.user();
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("list", page(user.list("cars"), r.p("page"), r.p("limit")));
			return data;
		});
		s.route("cars/add_car", r -> {
			User user = r.user();
			user.list("cars").add(bound(r, seed));
			return null;
		});
		s.route("cars/add_audit_img", r -> {
			User user = r.user();
			File photo = r.files.get("audit_photo");
			if (photo == null || photo.length() == 0) {
				throw new Refused(79, "no certificate photo");
			}
			Map<String, Object> car = car(r, "0");
			car.put("audit_photo", photo.getAbsolutePath());
			user.list("cars").add(car);
			return null;
		});
		s.route("cars/delete_car", r -> {
			User user = r.user();
			Map<String, Object> car = null;
			for (Map<String, Object> each : user.list("cars")) {
				if (each.get("id").equals(r.p("car_id"))) {
					car = each;
				}
			}
			if (car == null) {
				throw new Refused(61, "car does not exist");
			}
			// Unbinding a bound car is allowed once a calendar month; a car still in or refused by
			// the audit can always be removed.
			String month = new SimpleDateFormat("yyyy-MM").format(new Date());
			List<Map<String, Object>> unbinds = user.list("car_unbinds");
			if ("1".equals(car.get("is_active"))) {
				for (Map<String, Object> unbind : unbinds) {
					if (month.equals(unbind.get("month"))) {
						throw new Refused(154, "one unbind a month");
					}
				}
				Map<String, Object> unbind = new LinkedHashMap<>();
				unbind.put("month", month);
				unbinds.add(unbind);
			}
			user.list("cars").remove(car);
			return null;
		});
		s.route("car_brands/get_all_brands", r -> page(rows(seed, "brands", null), r.p("page"), r.p("limit")));
		s.route("car_models/get_all_models", r -> page(rows(seed, "models", r.p("car_brand_id")), r.p("page"),
				r.p("limit")));
	}

	/**
	 * The car with this plate among all users' cars, or null.
	 */
	static Map<String, Object> carOf(Store store, String plate) {
		for (User user : store.users()) {
			for (Map<String, Object> car : user.list("cars")) {
				if (car.get("plate_number").equals(plate)) {
					return car;
				}
			}
		}
		return null;
	}

	/**
	 * The seed's model with this id, or null.
	 */
	static JsonObject model(JsonObject seed, String id) {
		for (JsonElement model : seed.getAsJsonArray("models")) {
			if (model.getAsJsonObject().get("id").getAsString().equals(id)) {
				return model.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * The request's car, bound; users/register binds one the same way.
	 */
	static Map<String, Object> bound(Req r, JsonObject seed) throws Refused {
		if (model(seed, r.p("car_model_id")) == null) {
			throw new Refused(62, "car model does not exist");
		}
		// A plate bound by anyone (this user included) is refused; the app then offers the
		// certification of the car.
		if (carOf(r.store(), r.p("plate_number")) != null) {
			throw new Refused(63, "car exists");
		}
		return car(r, "1");
	}

	private static Map<String, Object> car(Req r, String active) {
		Map<String, Object> car = new LinkedHashMap<>();
		car.put("id", String.valueOf(r.store().nextId()));
		car.put("plate_number", r.p("plate_number"));
		car.put("car_type", r.p("car_type"));
		car.put("car_model_id", r.p("car_model_id"));
		car.put("is_active", active);
		car.put("refuse_reason", null);
		return car;
	}

	/**
	 * The seed rows of one kind as string maps, only those of the brand when one is given.
	 */
	private static List<Map<String, Object>> rows(JsonObject seed, String kind, String brandId) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (JsonElement el : seed.getAsJsonArray(kind)) {
			JsonObject obj = el.getAsJsonObject();
			if (brandId != null && !obj.get("car_brand_id").getAsString().equals(brandId)) {
				continue;
			}
			Map<String, Object> row = new LinkedHashMap<>();
			for (Map.Entry<String, JsonElement> field : obj.entrySet()) {
				row.put(field.getKey(), field.getValue().getAsString());
			}
			rows.add(row);
		}
		return rows;
	}

	/**
	 * One page (from 1) of the rows; no page or limit gives them all.
	 */
	static List<Map<String, Object>> page(List<Map<String, Object>> rows, String page, String limit) {
		if (page == null || limit == null) {
			return rows;
		}
		int size = Integer.parseInt(limit);
		int from = Math.min((Integer.parseInt(page) - 1) * size, rows.size());
		return new ArrayList<>(rows.subList(from, Math.min(from + size, rows.size())));
	}
}
