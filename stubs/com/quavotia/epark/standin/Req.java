package com.quavotia.epark.standin;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the stand-in backend server (see StandInServer): its form fields, its uploaded
 * files, the caller's session, and any extra top-level envelope fields the handler adds.
 */
public class Req {

	public final Map<String, String> params = new HashMap<>();
	/** Multipart parts that carry a filename, saved to temp files. */
	public final Map<String, File> files = new HashMap<>();
	final Map<String, Object> tops = new LinkedHashMap<>();
	private final Store store;

	Req(Store store) {
		this.store = store;
	}

	/**
	 * @return the form field, or null when the request has none
	 */
	public String p(String name) {
		return params.get(name);
	}

	/**
	 * The user of the request's session_token; a missing or unknown token is refused with 1 (not
	 * logged in).
	 */
	public User user() throws Refused {
		User user = store.byToken(p("session_token"));
		if (user == null) {
			throw new Refused(1, "not logged in");
		}
		return user;
	}

	public Store store() {
		return store;
	}

	/**
	 * Puts a field beside rt_code, rt_msg and data at the envelope's top level.
	 */
	public void top(String key, Object value) {
		tops.put(key, value);
	}
}
