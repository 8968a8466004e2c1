/*
 * Turns one ad offer's JSON into the ad object class registered for its type name, then copies
 * each asset's data into the field whose FieldId equals the asset id. Gson fills the common fields
 * first, and a reflection pass then walks from the concrete class up toward AdObject.
 */
package com.fenreria.sdk;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Field;

import annotations.FieldId;

/**
 * Builds the AdObject subclass that an AdType id names and fills its {@link FieldId} fields from
 * the asset with the same id.
 */
class AdObjectDeserializer {

    static AdObject deserialize(Gson gson, JsonElement json, String adClass) throws IllegalAccessException {
        // An unknown type name falls back to AdObject, so the class walk below runs no iterations
        // and only the base fields are filled.
        Class<? extends AdObject> cls = AdType.getAdClass(adClass);
        if (cls == null) {
            cls = AdObject.class;
        }
        AdObject obj = gson.fromJson(json, cls);
        AdAsset[] assets = obj.getAssets();
        if (assets == null) {
            return obj;
        }
        // Walks superclasses so inherited annotated fields are filled too, such as a subclass of
        // RewardedVideo1AdObject getting its parent's assets; AdObject's own fields are skipped.
        for (Class<?> c = cls; c != null && c != AdObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                FieldId fieldId = field.getAnnotation(FieldId.class);
                if (fieldId == null) {
                    continue;
                }
                for (AdAsset asset : assets) {
                    // The first asset with the matching id and non-null data wins and later
                    // duplicates are ignored; the field's declared type decides how the data
                    // parses.
                    if (asset.getAssetId() == fieldId.id() && asset.getData() != null) {
                        field.setAccessible(true);
                        field.set(obj, gson.fromJson(asset.getData(), field.getType()));
                        break;
                    }
                }
            }
        }
        return obj;
    }
}
