/*
 * Deserializes an ad model in two passes: a plain Gson pass fills an AdInfo, then the raw "offer"
 * object is parsed again as the ad class that the info's description names.
 */
package com.fenreria.sdk;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads an AdModel as an AdInfo, then its "offer" object as the AdObject class its type names.
 */
class AdTypeAdapter implements JsonDeserializer<AdModel> {
    /**
     * Maps camelCase fields to snake_case keys unless a SerializedName says otherwise. No adapter
     * is registered on it, so parsing AdInfo here does not come back into this deserializer.
     */
    private static final Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    @Override
    public AdModel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        AdInfo info = gson.fromJson(json, AdInfo.class);
        JsonObject obj = json.getAsJsonObject();
        // A missing offer, or one that is null, a string or an array, leaves info.offer as the
        // plain pass set it.
        if (obj.has("offer") && obj.get("offer").isJsonObject()) {
            // The offer is written back to text and parsed again, with the description used as the
            // type name.
            info.offer = AdObject.fromJson(obj.get("offer").toString(), info.description);
        }
        return info;
    }
}
