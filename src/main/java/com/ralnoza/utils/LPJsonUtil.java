package com.ralnoza.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * JSON工具. The getters never throw and getString never returns null.
 */
public class LPJsonUtil {

    public static String getString(JSONObject json, String key) {
        return getString(json, key, "");
    }

    /**
     * The value as text (JSON null gives "null"), or def when the key is absent.
     */
    public static String getString(JSONObject json, String key, String def) {
        return json == null ? def : json.optString(key, def);
    }

    public static int getInt(JSONObject json, String key) {
        return getInt(json, key, 0);
    }

    public static int getInt(JSONObject json, String key, int def) {
        return json == null ? def : json.optInt(key, def);
    }

    public static double getDouble(JSONObject json, String key) {
        return getDouble(json, key, 0);
    }

    public static double getDouble(JSONObject json, String key, double def) {
        return json == null ? def : json.optDouble(key, def);
    }

    public static boolean getBoolean(JSONObject json, String key) {
        return getBoolean(json, key, false);
    }

    public static boolean getBoolean(JSONObject json, String key, boolean def) {
        return json == null ? def : json.optBoolean(key, def);
    }

    /**
     * Turns a JSON array of objects into an ArrayList of HashMaps with text values; empty for bad input.
     */
    public static ArrayList changeGsonToListMap(String json) {
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        JsonElement root = parse(json);
        if (root != null && root.isJsonArray()) {
            for (JsonElement item : root.getAsJsonArray()) {
                if (item.isJsonObject()) {
                    list.add(toMap(item.getAsJsonObject()));
                }
            }
        }
        return list;
    }

    /**
     * Turns a JSON object into a HashMap with text values; empty for bad input.
     */
    public static HashMap<String, Object> changeGsonToMap(String json) {
        JsonElement root = parse(json);
        if (root != null && root.isJsonObject()) {
            return toMap(root.getAsJsonObject());
        }
        return new HashMap<String, Object>();
    }

    private static JsonElement parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            return JsonParser.parseString(json);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Scalars keep their text, null becomes "null", nested arrays and objects stay JSON text.
     */
    private static HashMap<String, Object> toMap(JsonObject object) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            JsonElement value = entry.getValue();
            map.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        return map;
    }
}
