/*
 * Reads typed values from a JsonObject without throwing. Each getter first checks that the key
 * exists, then converts inside a try block, so a bad type gives the default or null. The exception
 * is a null object passed to the getters other than getJsonObject.
 */
package com.fenreria.sdk;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Lenient Gson accessors that turn missing keys or wrong types into a default instead of throwing.
 */
public class JsonUtils {

    public static int getInt(JsonObject obj, String name, int defaultValue) {
        // A null obj throws here, unlike getJsonObject.
        if (!obj.has(name)) return defaultValue;
        try {
            // A JSON null value or a non-numeric string throws inside getAsInt and returns the
            // default.
            return obj.get(name).getAsInt();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Returns null for a null object, a missing key or a value that is not an object.
     */
    public static JsonObject getJsonObject(JsonObject obj, String name) {
        if (obj == null) return null;
        try {
            // A missing key makes get return null, and the resulting exception is caught, so no
            // has() check is needed here.
            return obj.get(name).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getString(JsonObject obj, String name, String defaultValue) {
        // A number is returned as its text, so 5 becomes "5"; an object or array value gives the
        // default.
        if (!obj.has(name)) return defaultValue;
        try {
            return obj.get(name).getAsString();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean getBoolean(JsonObject obj, String name, boolean defaultValue) {
        if (!obj.has(name)) return defaultValue;
        // A string value is parsed as text, so only "true", in any case, reads as true.
        try {
            return obj.get(name).getAsBoolean();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Any non-string element makes the whole result null, not just that entry.
     */
    public static String[] getStringArray(JsonObject obj, String name) {
        if (!obj.has(name)) return null;
        try {
            JsonArray arr = obj.get(name).getAsJsonArray();
            // The array is sized up front, so a three-item array always gives three slots or null.
            String[] strings = new String[arr.size()];
            for (int i = 0; i < arr.size(); ++i) {
                strings[i] = arr.get(i).getAsString();
            }
            return strings;
        } catch (Exception e) {
            return null;
        }
    }
}
