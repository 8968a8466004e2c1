/*
 * One shared map from tag to custom function; registering under a tag already in use replaces the
 * old entry.
 */
package app.webview.bridge;

import java.util.HashMap;

import plugin.TaggedListener;

/**
 * Custom functions registered with the SDK, by their tag.
 */
public final class ServiceRegistry {
    public static final HashMap<String, TaggedListener> services = new HashMap<>();
}
