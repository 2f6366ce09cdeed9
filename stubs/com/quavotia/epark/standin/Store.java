package com.quavotia.epark.standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * The memory of the stand-in backend server (see StandInServer): accounts by mobile and by session
 * token, the verify codes sent, and server-wide rows that belong to no single user.
 */
public class Store {

	/** A verify code stays good for five minutes and for one use. */
	private static final long CODE_LIFE = 5 * 60 * 1000;

	private final Map<String, User> byMobile = new HashMap<>();
	private final Map<String, User> byToken = new HashMap<>();
	private final Map<String, Code> codes = new HashMap<>();
	private final Map<String, List<Map<String, Object>>> lists = new HashMap<>();
	private final Random random = new Random();
	private int lastId;

	private static final class Code {
		final String code;
		final String purpose;
		final long sentAt = System.currentTimeMillis();
		boolean used;

		Code(String code, String purpose) {
			this.code = code;
			this.purpose = purpose;
		}
	}

	public synchronized int nextId() {
		return ++lastId;
	}

	public synchronized User user(String mobile) {
		return mobile == null ? null : byMobile.get(mobile);
	}

	public synchronized User byToken(String token) {
		return token == null ? null : byToken.get(token);
	}

	public synchronized Collection<User> users() {
		return new ArrayList<>(byMobile.values());
	}

	public synchronized void add(User user) {
		byMobile.put(user.mobile, user);
	}

	/**
	 * Drops the account, its session and everything kept in it.
	 */
	public synchronized void remove(User user) {
		byMobile.remove(user.mobile);
		if (user.token != null) {
			byToken.remove(user.token);
		}
	}

	/**
	 * Opens a new session for the user; the one before it ends (the app then hears 1, "signed in
	 * on another device").
	 */
	public synchronized String login(User user) {
		if (user.token != null) {
			byToken.remove(user.token);
		}
		user.token = UUID.randomUUID().toString().replace("-", "");
		byToken.put(user.token, user);
		return user.token;
	}

	/**
	 * Makes a random 6-digit code for the mobile and prints it, as a real server would send it by
	 * SMS. A new code replaces the one before.
	 */
	public synchronized String sendCode(String mobile, String purpose) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, new Code(code, purpose));
		System.out.println("[stand-in] verify code for " + mobile + " (" + purpose + "): " + code);
		return code;
	}

	/**
	 * Uses up the code sent to the mobile for this purpose, or refuses with DResultCodes' 54 (never
	 * got one), 55 (expired or used) or 57 (wrong).
	 */
	public synchronized void checkCode(String mobile, String purpose, String code) throws Refused {
		Code sent = mobile == null ? null : codes.get(mobile);
		if (sent == null || !sent.purpose.equals(purpose)) {
			throw new Refused(54, "no verify code sent");
		}
		if (sent.used || System.currentTimeMillis() - sent.sentAt > CODE_LIFE) {
			throw new Refused(55, "verify code expired");
		}
		if (!sent.code.equals(code)) {
			throw new Refused(57, "wrong verify code");
		}
		sent.used = true;
	}

	public synchronized String lastCode(String mobile) {
		Code sent = codes.get(mobile);
		return sent == null ? null : sent.code;
	}

	/**
	 * Server-wide rows of one kind (not any one user's), created on demand.
	 */
	public synchronized List<Map<String, Object>> list(String name) {
		List<Map<String, Object>> list = lists.get(name);
		if (list == null) {
			list = new ArrayList<>();
			lists.put(name, list);
		}
		return list;
	}
}
