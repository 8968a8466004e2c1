/*
 * Turns a JSON tree into an instance of a given class. It first walks down a fixed chain of object
 * keys, then binds with one shared Gson that maps snake_case keys and uses a custom AdModel
 * adapter.
 */
package com.fenreria.sdk;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

public class GsonResponseParser<T> implements ResponseParser<T>{
    public static Gson gson;


    static {
        // With LOWER_CASE_WITH_UNDERSCORES, a Java field adId is read from the JSON key ad_id.
        gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(AdModel.class,new AdTypeAdapter())
                .create();
    }

    private final String[] pathKeys;
    private final Class<T> type;

    public GsonResponseParser(Class<T> cls) {
        this(cls, new String[0]);
    }

    public GsonResponseParser(Class<T> cls, String... pathKeys) {
        this.type = cls;
        this.pathKeys = pathKeys;
    }

    @Override
    public T parse(JsonElement jsonElement) {
        JsonElement target = jsonElement;
        // Each key steps one object deeper, so keys data, ad applied to {"data":{"ad":{...}}}
        // reach the inner object; a missing key before the last leaves null, and the next
        // getAsJsonObject then throws before the try below.
        if(pathKeys != null && pathKeys.length > 0) {
            for(String key: pathKeys) {
                target = target.getAsJsonObject().get(key);
            }
        }
        try {
            T value =  gson.fromJson(target, type);
            // A null result, as with a JSON null or a missing last key, is reported with the whole
            // input pretty-printed.
            if(value == null) {
                throw new JsonParseException("json parse error: \n" +  new GsonBuilder().setPrettyPrinting().create().toJson(jsonElement));
            }

            return value;
        } catch(Exception ex) {
            // Any failure, including the one above, is rethrown as a JsonParseException that
            // carries only the message, not the original cause.
            throw new JsonParseException(ex.getMessage());
        }

    }
}
