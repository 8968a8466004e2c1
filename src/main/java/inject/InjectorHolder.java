/*
 * Singleton that passes each inject call on to InjectHelper, so injection is silently skipped
 * until a provider is set.
 */
package inject;

/**
 * Entry point screens use to inject their fields; it hands on to InjectHelper.
 */
public class InjectorHolder {
    private static final InjectorHolder instance = new InjectorHolder();

    public static InjectorHolder getInstance() {
        return instance;
    }

    public void inject(Object target) {
        InjectHelper.getInstance().inject(target);
    }
}
