package com.quavotia.epark.standin;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in backend server's user endpoints (see StandInServer): verify codes, register, login
 * by password or SMS code, the forgotten password, the profile, settings and the version check.
 * Data fields are named as the screens read them (RegisterActivity, LoginByCode, MineFragment,
 * SettingActivity, HomeActivity).
 */
final class UserApi {

	private UserApi() {
	}

	static void register(StandInServer s) {
		JsonObject seed = Seed.load("user").getAsJsonObject();
		final double bonus = seed.get("register_bonus").getAsDouble();
		final JsonObject latest = seed.getAsJsonObject("latest_version");
		final JsonObject cars = Seed.load("cars").getAsJsonObject();
		// code_id (handed out once a forgot-password code checks out) -> mobile
		final Map<String, String> codeIds = new HashMap<>();

		s.route("verify_codes/send_for_register", r -> {
			String mobile = mobile(r);
			if (r.store().user(mobile) != null) {
				throw new Refused(51, "mobile already registered");
			}
			r.store().sendCode(mobile, "register");
			return null;
		});
		// Code login also opens an account for a mobile not yet registered.
		s.route("verify_codes/send_for_verify_code_login", r -> {
			r.store().sendCode(mobile(r), "login");
			return null;
		});
		s.route("verify_codes/send_for_forget_login_pwd", r -> {
			String mobile = mobile(r);
			if (r.store().user(mobile) == null) {
				throw new Refused(59, "mobile not registered");
			}
			r.store().sendCode(mobile, "forget");
			return null;
		});
		s.route("verify_codes/forget_login_pwd_check", r -> {
			String mobile = r.p("cell_phone");
			r.store().checkCode(mobile, "forget", r.p("verify_code"));
			String codeId = UUID.randomUUID().toString().replace("-", "");
			codeIds.put(codeId, mobile);
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("code_id", codeId);
			return data;
		});
		s.route("users/reset_login_pwd", r -> {
			String mobile = r.p("cell_phone");
			String codeId = r.p("verify_code_id");
			if (mobile == null || codeId == null || !mobile.equals(codeIds.get(codeId))) {
				throw new Refused(57, "verify code not checked");
			}
			User user = registered(r, mobile);
			user.password = password(r, "password");
			codeIds.remove(codeId);
			return null;
		});

		s.route("users/register", r -> {
			String mobile = mobile(r);
			if (r.store().user(mobile) != null) {
				throw new Refused(51, "mobile already registered");
			}
			String password = password(r, "password");
			// The car picked on the register screen is bound to the new account as cars/add_car
			// binds one; a refused car leaves the verify code unspent.
			Map<String, Object> car = r.p("plate_number") == null ? null : CarApi.bound(r, cars);
			r.store().checkCode(mobile, "register", r.p("verify_code"));
			User user = create(r, mobile, password, bonus);
			if (car != null) {
				user.list("cars").add(car);
			}
			return session(r, user, true);
		});
		s.route("users/login", r -> {
			String mobile = r.p("cell_phone");
			if (r.p("verify_code") != null) {
				r.store().checkCode(mobile, "login", r.p("verify_code"));
				User user = r.store().user(mobile);
				boolean created = user == null;
				if (created) {
					user = create(r, mobile, null, bonus);
				}
				return session(r, user, created);
			}
			User user = registered(r, mobile);
			if (!password(r, "password").equalsIgnoreCase(user.password)) {
				throw new Refused(58, "wrong password");
			}
			return session(r, user, false);
		});
		s.route("users/logoff", r -> {
			r.store().remove(r.user());
			return null;
		});

		s.route("users/get_user_info", r -> {
			User user = r.user();
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("user_id", user.id);
			data.put("cell_phone", user.mobile);
			data.put("nickname", user.nickname);
			data.put("gender", user.gender);
			data.put("photo", user.photo);
			data.put("money", money(user.money));
			data.put("coin", user.coin);
			return data;
		});
		s.route("users/modify_nickname", r -> {
			String nickname = r.p("nickname");
			if (nickname == null || nickname.trim().isEmpty()) {
				throw new Refused(79, "nickname empty");
			}
			r.user().nickname = nickname;
			return null;
		});
		s.route("users/modify_gender", r -> {
			User user = r.user();
			String gender = r.p("gender");
			if (!"1".equals(gender) && !"2".equals(gender)) {
				throw new Refused(79, "gender must be 1 or 2");
			}
			user.gender = Integer.parseInt(gender);
			return null;
		});
		s.route("users/modify_login_pwd", r -> {
			User user = r.user();
			String old = password(r, "old_password");
			String fresh = password(r, "new_password");
			if (user.password == null || !old.equalsIgnoreCase(user.password)) {
				throw new Refused(70, "old password wrong");
			}
			if (fresh.equalsIgnoreCase(old)) {
				throw new Refused(85, "new password same as old");
			}
			user.password = fresh;
			return null;
		});
		// The uploaded file stays where the server saved it; the photo is its file URL.
		s.route("users/modify_user_photo", r -> {
			User user = r.user();
			if (r.files.get("photo") == null) {
				throw new Refused(79, "no photo");
			}
			user.photo = "file://" + r.files.get("photo").getAbsolutePath();
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("photo", user.photo);
			return data;
		});

		s.route("settings/get_setting", r -> {
			User user = r.user();
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("gender", user.gender);
			data.put("auto_pay", Boolean.TRUE.equals(user.settings.get("auto_pay")));
			data.put("nickname", user.nickname);
			return data;
		});
		s.route("settings/set_auto_pay", r -> {
			r.user().settings.put("auto_pay", Boolean.parseBoolean(r.p("is_auto")));
			return null;
		});

		// is_update true means the app is up to date (SettingActivity: "当前已是最新版本"); the app
		// offers the release of the seed's latest_version only when its own version_code is lower;
		// its file is served under the base URL (files/, see StandInServer).
		s.route("app_versions/update_version", r -> {
			int current;
			try {
				current = Integer.parseInt(r.p("version_code"));
			} catch (NumberFormatException e) {
				throw new Refused(79, "version_code not a number");
			}
			int newest = latest.get("version_code").getAsInt();
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("is_update", current >= newest);
			data.put("veriosn_code", newest);
			data.put("version_name", latest.get("version_name").getAsString());
			data.put("des", latest.get("des").getAsString());
			data.put("file_path", s.baseUrl() + latest.get("file_path").getAsString());
			return data;
		});
	}

	/**
	 * The request's cell_phone, refused with 50 unless it is 11 digits starting with 1.
	 */
	private static String mobile(Req r) throws Refused {
		String mobile = r.p("cell_phone");
		if (mobile == null || !mobile.matches("1\\d{10}")) {
			throw new Refused(50, "invalid mobile");
		}
		return mobile;
	}

	private static User registered(Req r, String mobile) throws Refused {
		User user = r.store().user(mobile);
		if (user == null) {
			throw new Refused(59, "mobile not registered");
		}
		return user;
	}

	private static String password(Req r, String name) throws Refused {
		String password = r.p(name);
		if (password == null || password.isEmpty()) {
			throw new Refused(56, "password empty");
		}
		return password;
	}

	/**
	 * A new account; the register bonus goes into its wallet.
	 */
	private static User create(Req r, String mobile, String password, double bonus) {
		User user = new User();
		user.id = r.store().nextId();
		user.mobile = mobile;
		user.password = password;
		user.nickname = mobile.substring(0, 3) + "****" + mobile.substring(7);
		user.money = bonus;
		user.settings.put("auto_pay", false);
		r.store().add(user);
		return user;
	}

	/**
	 * Opens a session. A new account's data carries the register bonus as "money", which
	 * HomeActivity shows in its register dialog.
	 */
	private static Map<String, Object> session(Req r, User user, boolean created) {
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("session_token", r.store().login(user));
		data.put("user_id", user.id);
		data.put("cell_phone", user.mobile);
		data.put("nickname", user.nickname);
		data.put("photo", user.photo);
		if (created) {
			data.put("money", money(user.money));
		}
		return data;
	}

	private static String money(double yuan) {
		return String.format(Locale.US, "%.2f", yuan);
	}
}
