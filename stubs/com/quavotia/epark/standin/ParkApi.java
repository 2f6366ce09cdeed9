package com.quavotia.epark.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in backend server's endpoints for parks, slots and charging devices (see
 * StandInServer): parks and devices near a point, a park's details, where the user's car is, the
 * free slots of the park the user stands at, the slot check and the parking confirmation that
 * opens a parking order. Parks and devices come from parks.json and devices.json (coordinates in
 * Baidu's system, bd09ll, as NearFragment and ElectricityActivity convert them; the app's AMap
 * points, GCJ-02, are converted before measuring); each slot's "car" tells whether its sensor sees
 * a car. A slot is taken while a parking order on it is under way; the orders are OrderApi's
 * (User.list("park_orders")).
 */
final class ParkApi {

	/** How far from the given point parks and devices are listed, in metres. */
	private static final double NEAR = 5000;
	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	private ParkApi() {
	}

	static void register(StandInServer s) {
		final JsonArray parks = Seed.load("parks").getAsJsonArray();
		final JsonArray devices = Seed.load("devices").getAsJsonArray();

		// NearFragment sends its map's centre (AMap).
		s.route("parks/get_near_parks", r -> {
			double[] at = baidu(r);
			List<Map<String, Object>> list = new ArrayList<>();
			for (JsonElement el : parks) {
				JsonObject park = el.getAsJsonObject();
				if (distance(at[0], at[1], park) > NEAR) {
					continue;
				}
				Map<String, Object> row = new LinkedHashMap<>();
				row.put("id", park.get("id").getAsString());
				row.put("lat", park.get("lat").getAsString());
				row.put("lng", park.get("lng").getAsString());
				row.put("free_slot_count", String.valueOf(free(r.store(), park).size()));
				row.put("slot_count", String.valueOf(park.getAsJsonArray("slots").size()));
				row.put("park_type", park.get("park_type").getAsString());
				row.put("data_interface", park.get("data_interface").getAsString());
				list.add(row);
			}
			return listed(list);
		});
		s.route("parks/get_park_detail", r -> {
			JsonObject park = byId(parks, r.p("park_id"));
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("name", park.get("name").getAsString());
			data.put("lat", park.get("lat").getAsDouble());
			data.put("lng", park.get("lng").getAsDouble());
			data.put("free_num", free(r.store(), park).size());
			data.put("slot_num", park.getAsJsonArray("slots").size());
			data.put("park_type", park.get("park_type").getAsString());
			data.put("data_interface", park.get("data_interface").getAsBoolean());
			data.put("first_half_hour", park.get("first_half_hour").getAsDouble());
			data.put("first_price", park.get("first_price").getAsDouble());
			data.put("start_work_time", park.get("start_work_time").getAsString());
			data.put("end_work_time", park.get("end_work_time").getAsString());
			return data;
		});
		// The parks where the user's car stands: one row per parking order under way.
		s.route("parks/get_park_location", r -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> order : r.user().list("park_orders")) {
				if (underway(order)) {
					JsonObject park = byId(parks, String.valueOf(order.get("park_id")));
					Map<String, Object> row = new LinkedHashMap<>();
					row.put("id", park.get("id").getAsString());
					row.put("name", park.get("name").getAsString());
					row.put("lat", park.get("lat").getAsString());
					row.put("lng", park.get("lng").getAsString());
					list.add(row);
				}
			}
			return listed(list);
		});

		// The park nearest to the user, with its free slots. IWantToParkActivity sends its AMap fix,
		// or after 刷新定位 its Baidu one, and the request does not say which: the point is read in
		// both systems, each park at the nearer reading.
		s.route("slots/get_park", r -> {
			double lat = number(r, "lat");
			double lng = number(r, "lng");
			double[] at = baidu(r);
			JsonObject nearest = null;
			double best = NEAR;
			for (JsonElement el : parks) {
				JsonObject park = el.getAsJsonObject();
				double metres = Math.min(distance(lat, lng, park), distance(at[0], at[1], park));
				if (metres <= best && (nearest == null || metres < best)) {
					nearest = park;
					best = metres;
				}
			}
			if (nearest == null) {
				throw new Refused(66, "no park near");
			}
			return parkInfo(r.store(), nearest);
		});
		s.route("slots/check_slot", r -> {
			JsonObject park = parkOf(parks, r.p("slot_number"));
			usable(r.store(), park, r.p("slot_number"));
			return parkInfo(r.store(), park);
		});
		s.route("slots/confirm_park", r -> {
			User user = r.user();
			String slotNumber = r.p("slot_number");
			JsonObject park = parkOf(parks, slotNumber);
			usable(r.store(), park, slotNumber);
			if (OrderApi.hasUnpaid(user)) {
				throw new Refused(137, "unpaid order");
			}
			String plate = "";
			if (!user.list("cars").isEmpty()) {
				plate = String.valueOf(user.list("cars").get(0).get("plate_number"));
			}
			Map<String, Object> order = OrderApi.newOrder(r.store(), user, park.get("id").getAsString(), slotNumber,
					plate, System.currentTimeMillis());
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("park_name", park.get("name").getAsString());
			data.put("number", slotNumber);
			data.put("park_time", order.get("start_time"));
			return data;
		});

		// ElectricityActivity sends its map's centre (AMap). distance: whole kilometres, as it
		// shows it ("距离{distance}km").
		s.route("admin/other_devices/get_near_devices", r -> {
			double[] at = baidu(r);
			List<Map<String, Object>> list = new ArrayList<>();
			for (JsonElement el : devices) {
				JsonObject device = el.getAsJsonObject();
				double metres = distance(at[0], at[1], device);
				if (metres <= NEAR) {
					Map<String, Object> row = new LinkedHashMap<>();
					row.put("name", device.get("name").getAsString());
					row.put("lat", device.get("lat").getAsString());
					row.put("lng", device.get("lng").getAsString());
					row.put("distance", String.valueOf(Math.round(metres / 1000)));
					list.add(row);
				}
			}
			return listed(list);
		});
	}

	/**
	 * What IWantToParkActivity reads of a park: its free slots and its hours and price.
	 */
	private static Map<String, Object> parkInfo(Store store, JsonObject park) {
		List<Map<String, Object>> slots = new ArrayList<>();
		for (String number : free(store, park)) {
			Map<String, Object> slot = new LinkedHashMap<>();
			slot.put("slot_number", number);
			slots.add(slot);
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("able_slot", slots);
		data.put("start_work_time", park.get("start_work_time").getAsString());
		data.put("hour", park.get("hour").getAsString());
		data.put("end_work_time", park.get("end_work_time").getAsString());
		data.put("first_half_hour", park.get("first_half_hour").getAsDouble());
		return data;
	}

	/**
	 * Refuses a slot that a parking order holds (68) or on which the sensor sees no car (69).
	 */
	private static void usable(Store store, JsonObject park, String slotNumber) throws Refused {
		if (taken(store, park, slotNumber)) {
			throw new Refused(68, "slot used");
		}
		for (JsonElement el : park.getAsJsonArray("slots")) {
			JsonObject slot = el.getAsJsonObject();
			if (slot.get("slot_number").getAsString().equals(slotNumber) && !slot.get("car").getAsBoolean()) {
				throw new Refused(69, "no car detected");
			}
		}
	}

	private static List<String> free(Store store, JsonObject park) {
		List<String> numbers = new ArrayList<>();
		for (JsonElement el : park.getAsJsonArray("slots")) {
			String number = el.getAsJsonObject().get("slot_number").getAsString();
			if (!taken(store, park, number)) {
				numbers.add(number);
			}
		}
		return numbers;
	}

	private static boolean taken(Store store, JsonObject park, String slotNumber) {
		for (User user : store.users()) {
			for (Map<String, Object> order : user.list("park_orders")) {
				if (underway(order) && park.get("id").getAsString().equals(String.valueOf(order.get("park_id")))
						&& slotNumber.equals(String.valueOf(order.get("number")))) {
					return true;
				}
			}
		}
		return false;
	}

	/** Parking (1) or being charged from the wallet (2): the car still stands on the slot. */
	private static boolean underway(Map<String, Object> order) {
		String status = String.valueOf(order.get("status"));
		return "1".equals(status) || "2".equals(status);
	}

	private static JsonObject parkOf(JsonArray parks, String slotNumber) throws Refused {
		for (JsonElement el : parks) {
			for (JsonElement slot : el.getAsJsonObject().getAsJsonArray("slots")) {
				if (slot.getAsJsonObject().get("slot_number").getAsString().equals(slotNumber)) {
					return el.getAsJsonObject();
				}
			}
		}
		throw new Refused(67, "no such slot");
	}

	private static JsonObject byId(JsonArray parks, String id) throws Refused {
		for (JsonElement el : parks) {
			if (el.getAsJsonObject().get("id").getAsString().equals(id)) {
				return el.getAsJsonObject();
			}
		}
		throw new Refused(66, "no such park");
	}

	private static Map<String, Object> listed(List<Map<String, Object>> list) {
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("list", list);
		return data;
	}

	private static double number(Req r, String name) throws Refused {
		try {
			return Double.parseDouble(r.p(name));
		} catch (NullPointerException | NumberFormatException e) {
			throw new Refused(79, name + " not a number");
		}
	}

	/**
	 * The request's AMap point (GCJ-02) in Baidu's system (bd09ll), {lat, lng}: the published
	 * GCJ-02 to BD-09 formula.
	 */
	private static double[] baidu(Req r) throws Refused {
		double lat = number(r, "lat");
		double lng = number(r, "lng");
		double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
		double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
		return new double[] {z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
	}

	/**
	 * Great-circle distance in metres from the point to a seed row's lat/lng.
	 */
	private static double distance(double lat, double lng, JsonObject place) {
		double lat2 = Math.toRadians(place.get("lat").getAsDouble());
		double lat1 = Math.toRadians(lat);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(place.get("lng").getAsDouble() - lng);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
