/*
 * Copies the annotated instance fields of an object and of its superclasses into a Bundle, and
 * later copies them back. Both directions walk the same class chain and build keys with keyOf, so
 * a field is restored only from the key it was saved under. A value that is neither Parcelable nor
 * Serializable is not saved, and that includes null. On restore its key is missing, so the field
 * keeps its current value.
 */
package fieldtags;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Saves a screen's or dialog's fields marked with @FieldTagHelper.Tag to its saved-state bundle and
 * reads them back when it is restored.
 */
public final class FieldTagHelper {
    /**
     * Puts every key in its own namespace, apart from other entries that share the bundle.
     */
    private static final String PREFIX = "field_tag_";

    /**
     * Marks a field kept across a screen's recreation; the value must be Parcelable or Serializable.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Tag {
        /**
         * When left empty, keyOf falls back to the field's own name.
         */
        String name() default "";
    }

    private FieldTagHelper() {
    }

    /**
     * Does nothing when either argument is null. Parcelable is tested first, so a value that is
     * both is stored as Parcelable.
     */
    public static void saveState(Object target, Bundle outState) {
        if (target == null || outState == null) {
            return;
        }
        // Visits the runtime class first, then each superclass, and stops before Object. If two
        // fields share a key, the superclass's put comes later and wins.
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!isTagged(field)) {
                    continue;
                }
                try {
                    // Needed to read private fields.
                    field.setAccessible(true);
                    Object value = field.get(target);
                    String key = keyOf(field);
                    if (value instanceof Parcelable) {
                        outState.putParcelable(key, (Parcelable) value);
                    } else if (value instanceof Serializable) {
                        outState.putSerializable(key, (Serializable) value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void restoreState(Object target, Bundle savedState) {
        if (target == null || savedState == null) {
            return;
        }
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // keyOf runs before the tag check, so it has to cope with fields that carry no
                // annotation.
                String key = keyOf(field);
                if (!isTagged(field) || !savedState.containsKey(key)) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    // If the stored value does not fit the field's type, set throws, and the catch
                    // skips that field.
                    field.set(target, savedState.get(key));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Static and final fields are left out even when tagged, so neither method touches them.
     */
    private static boolean isTagged(Field field) {
        return field.isAnnotationPresent(Tag.class) && !Modifier.isStatic(field.getModifiers())
                && !Modifier.isFinal(field.getModifiers());
    }

    private static String keyOf(Field field) {
        Tag tag = field.getAnnotation(Tag.class);
        // The annotation is null here only for untagged fields that restoreState passes in. Worked
        // example: a field count tagged without a name gives "field_tag_count", and Tag(name =
        // "x") gives "field_tag_x".
        String name = tag == null ? null : tag.name();
        return PREFIX + (TextUtils.isEmpty(name) ? field.getName() : name);
    }
}
