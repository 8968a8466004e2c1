/*
 * A plain substring test over a fixed list of path segments; a match anywhere in the url counts.
 */
package net.filter;

/**
 * URLs whose failures are neither reported nor counted: the event-report endpoints, so that a
 * failing report does not send another report.
 */
public class UrlFilter {

    private static final String[] EXCLUDED_PATHS = {"/hooked-event/event/"};

    public static boolean isExcluded(String url) {
        // A null url is never excluded, so its failures are reported as usual.
        if (url == null) {
            return false;
        }
        for (String path : EXCLUDED_PATHS) {
            if (url.contains(path)) {
                return true;
            }
        }
        return false;
    }
}
