/*
 * Process-wide holder of one ServiceProvider. Until setServiceProvider runs, getService returns
 * null and inject does nothing. A later call replaces the earlier provider for every caller.
 */
package inject;

/**
 * Holds the ServiceProvider that start-up sets; until then a look-up finds nothing.
 */
public class InjectHelper {
    private static final InjectHelper instance = new InjectHelper();
    private ServiceProvider serviceProvider;

    public static InjectHelper getInstance() {
        return instance;
    }

    public void setServiceProvider(ServiceProvider serviceProvider) {
        this.serviceProvider = serviceProvider;
    }

    public <T> T getService(Class<? extends T> clazz) {
        return serviceProvider == null ? null : serviceProvider.<T>getService(clazz);
    }

    public void inject(Object obj) {
        if (serviceProvider != null) {
            serviceProvider.inject(obj);
        }
    }
}
