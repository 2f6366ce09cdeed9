package com.quavotia.epark.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Reads the seed data of the stand-in backend server (see StandInServer): the data the app only
 * reads, kept in a JSON file beside these classes, /com/quavotia/epark/standin/NAME.json.
 */
public final class Seed {

	private Seed() {
	}

	public static JsonElement load(String name) {
		String resource = "/com/quavotia/epark/standin/" + name + ".json";
		InputStream in = Seed.class.getResourceAsStream(resource);
		if (in == null) {
			throw new IllegalStateException("seed not on the class path: " + resource);
		}
		try (Reader reader = new InputStreamReader(in, "UTF-8")) {
			return JsonParser.parseReader(reader);
		} catch (IOException e) {
			throw new IllegalStateException("seed unreadable: " + resource, e);
		}
	}
}
