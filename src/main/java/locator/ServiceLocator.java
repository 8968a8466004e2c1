/*
 * Singleton front for InjectHelper's look-up. get and getService are the same call, and both
 * return null while no ServiceProvider has been set.
 */
package locator;

import inject.InjectHelper;

/**
 * Finds a service by its interface through the provider that start-up sets.
 */
public class ServiceLocator {
    private static final ServiceLocator instance = new ServiceLocator();

    public static ServiceLocator getInstance() {
        return instance;
    }

    public <T> T getService(Class<? extends T> clazz) {
        return InjectHelper.getInstance().getService(clazz);
    }

    public <T> T get(Class<? extends T> clazz) {
        return getService(clazz);
    }
}
