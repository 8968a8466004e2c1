/*
 * Contract set at start-up: look up services by class and inject fields.
 */
package inject;

/**
 * Finds services and injects their fields; set once at start-up.
 */
public interface ServiceProvider {

    <T> T getService(Class<? extends T> clazz);

    void inject(Object obj);
}
