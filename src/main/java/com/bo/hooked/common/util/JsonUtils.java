/*
 * Wraps one shared Gson instance, configured with a custom Date reader, for converting objects to
 * and from JSON. Failures are absorbed: toJson returns "" and the parse methods log the error and
 * return null, so callers must check for null. fromJsonWithTypes builds a ParameterizedType on the
 * fly so that generic classes can be parsed with concrete type arguments.
 */
package com.bo.hooked.common.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * <p>Json工具类</p>
 */
public class JsonUtils {

    /**
     * Built once in the static block; Gson instances are thread-safe, so all calls share this one.
     */
    private static final Gson gson;

    static {
        GsonBuilder builder = new GsonBuilder();
        // Dates are read as a number of epoch milliseconds, e.g. 1000 becomes one second after the
        // epoch, or as text in the pattern set below; unreadable text becomes null.
        builder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                try {
                    return new Date(json.getAsJsonPrimitive().getAsLong());
                } catch (NumberFormatException e) {
                    try {
                        // Reached when the element is text that isn't a number; a new
                        // SimpleDateFormat per call keeps concurrent parses from sharing one,
                        // which isn't thread-safe.
                        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(json.getAsString());
                    } catch (ParseException pe) {
                        return null;
                    }
                }
            }
        });
        // Sets the pattern Gson uses when writing Date values; reading goes through the
        // deserializer registered above.
        builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
        gson = builder.create();
    }

    /**
     * 检查gson是否可用
     *
     * @return true:检查到gson可用
     */
    public static boolean checkGsonAvailable() {
        try {
            Class.forName("com.google.gson.Gson");
            return true;
        } catch (ClassNotFoundException ex) {
            LogUtils.printError(ex);
        }
        return false;
    }

    /**
     * 把javabean转换成json字符串
     *
     * @param javaBean javabean
     * @return json字符串
     */
    public static String toJson(Object javaBean) {
        try {
            // Any Throwable, including failures during reflective field access, yields "" instead
            // of propagating.
            return gson.toJson(javaBean);
        } catch (Throwable e) {

        }
        return "";
    }

    public static <T> T fromJson(String jsonStr, Class<T> clz) {
        return fromJsonWithTypes(jsonStr, clz, null);
    }

    public static <T> T fromJsonWithTypes(String jsonStr, Class<T> clz, Class<?>[] types) {
        try {
            // Example: fromJsonWithTypes(s, Page.class, new Class[]{User.class}) parses s as
            // Page<User>; with null types the raw class is used, and generic fields lose their
            // element type.
            if (types == null) {
                return gson.fromJson(jsonStr, clz);
            } else {
                return gson.fromJson(jsonStr, parameterizedTypeOf(clz, types));
            }
        } catch (JsonParseException e) {
            LogUtils.printError(e);
        }
        return null;
    }

    public static <T> List<T> fromJsonList(String jsonStr, Type listType) {
        try {
            return gson.fromJson(jsonStr, listType);
        } catch (JsonParseException e) {
            LogUtils.printError(e);
        }
        return null;
    }

    private static ParameterizedType parameterizedTypeOf(final Class<?> rawType, final Type[] typeArguments) {
        return new ParameterizedType() {
            @Override
            public Type[] getActualTypeArguments() {
                return typeArguments;
            }

            @Override
            public Type getRawType() {
                return rawType;
            }

            @Override
            public Type getOwnerType() {
                // A null owner marks the type as top-level, which fits classes that aren't nested.
                return null;
            }
        };
    }
}
