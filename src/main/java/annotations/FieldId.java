/*
 * Marks a field with an integer asset id. Runtime retention keeps the id readable by reflection,
 * and the annotation applies only to fields.
 */
package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds a field of an ad object to the asset with this id; AdObjectDeserializer fills it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldId {
    int id();
}
