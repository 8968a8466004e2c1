/*
 * Base for analytics events: subclasses name a module and an event, and toJsonObject wraps them
 * with the creation time and the subclass's own fields serialized as a JSON string.
 */
package com.fenreria.sdk;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public abstract class AnalyticsEvent {
    public final static Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();


    public abstract String getModule();

    public abstract String getEvent();

    /**
     * Transient, so Gson leaves it out of data; it is set once, when the event object is
     * constructed.
     */
    private final transient long timestamp = System.currentTimeMillis();


    public JsonElement toJsonObject() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("module", getModule());
        jsonObject.addProperty("event", getEvent());
        jsonObject.addProperty("eventMs", timestamp);
        // data holds a string rather than a nested object, so readers must parse it a second time.
        jsonObject.addProperty("data", gson.toJsonTree(this).toString());
        return jsonObject;
    }

}
