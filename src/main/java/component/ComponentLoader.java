/*
 * Resolves a factory class name to a LazyComponent; an unknown name throws ClassNotFoundException.
 */
package component;

public interface ComponentLoader {
    LazyComponent loadComponent(String factoryName) throws ClassNotFoundException;
}
