/*
 * Builds one Gson at class load that reads Dates as text in the yyyy-MM-dd HH:mm:ss pattern or as
 * epoch milliseconds, and writes them in that pattern; fromJson and toJson wrap it so callers get
 * null or an empty string instead of exceptions.
 */
package com.solbemex.alumni.sdk;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shared Gson instance, plus helpers that swallow errors instead of throwing.
 */
public final class JsonUtils {
    public static final Gson gson;

    static {
        GsonBuilder gsonBuilder = new GsonBuilder().registerTypeAdapter(Date.class,
                new JsonDeserializer<Date>() {
                    @Override
                    public final Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                        // A Date is read from the written pattern below, or else from epoch
                        // milliseconds. For example, 0 becomes 1970-01-01 00:00:00 UTC.
                        JsonPrimitive primitive = json.getAsJsonPrimitive();
                        // Numbers skip the pattern. Each call makes its own SimpleDateFormat,
                        // which reads the text in the device's default time zone.
                        if (!primitive.isNumber()) {
                            try {
                                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(primitive.getAsString());
                            } catch (ParseException e) {
                                // Not in the written pattern; read as epoch milliseconds.
                            }
                        }
                        // A numeric string such as "123" ends here and parses as a long. Text that
                        // is neither makes getAsLong throw NumberFormatException, and a
                        // non-primitive element already fails at getAsJsonPrimitive.
                        return new Date(primitive.getAsLong());
                    }
                }
        );

        // Writing uses this pattern. Reading Dates still goes through the deserializer above.
        gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss");

        gson = gsonBuilder.create();
    }

    /**
     * Returns null on a parse failure and on null or empty input.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        T obj = null;
        try {
            // Throwable is caught, so even an Error from Gson ends as a printed stack trace and a
            // null result.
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
            // A null obj does not throw here: Gson writes it as the text null.
            result = gson.toJson(obj);
        } catch (Throwable e) {

        }
        return result;
    }
}
