package com.quavotia.epark.standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An account kept in memory by the stand-in backend server (see StandInServer).
 */
public class User {

	public int id;
	public String mobile;
	/** As the app sends it: the MD5 hex of the password. */
	public String password;
	public String nickname;
	/** 0 not set, 1 man, 2 woman (SelectSexActivity). */
	public int gender;
	/** URL of the portrait, "" for none. */
	public String photo = "";
	/** Wallet balance in yuan. */
	public double money;
	public int coin;
	public String token;
	public final Map<String, Object> settings = new HashMap<>();
	private final Map<String, List<Map<String, Object>>> lists = new HashMap<>();

	/**
	 * The user's own rows of one kind (cars, orders, invoices, messages, ...), created on demand.
	 */
	public List<Map<String, Object>> list(String name) {
		List<Map<String, Object>> list = lists.get(name);
		if (list == null) {
			list = new ArrayList<>();
			lists.put(name, list);
		}
		return list;
	}
}
