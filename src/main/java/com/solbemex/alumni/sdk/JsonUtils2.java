package com.solbemex.alumni.sdk;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Shared Gson instance, plus helpers that swallow errors instead of throwing.
 */
public final class JsonUtils2 {
    public static final Gson gson;

    static {
        GsonBuilder gsonBuilder = new GsonBuilder().registerTypeAdapter(Date.class,
                new JsonDeserializer<Date>() {
                    @Override
                    public final Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                        // A Date must be read from a JSON number of epoch milliseconds. For
                        // example, 0 becomes 1970-01-01 00:00:00 UTC.
                        return new Date(json.getAsJsonPrimitive().getAsLong());
                    }
                }
        );

        // Only writing uses this pattern. Reading Dates still goes through the deserializer above.
        gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss");

        gson = gsonBuilder.create();
    }

    /**
     * Returns null on a parse failure and on null or empty input.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        T obj = null;
        try {
            obj = gson.fromJson(json, classOfT);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Returns "" if serialization throws.
     */
    public static String toJson(Object obj) {
        String result = "";
        try {
            result = gson.toJson(obj);
        } catch (Throwable e) {

        }
        return result;
    }
}
