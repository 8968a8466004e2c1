/*
 * Holds a report event's name and parameter map with a list of ReportPlatform targets that has no
 * duplicates. The constructor always adds ReportPlatform.HOOKED, and addPlatform can add more.
 */
package app.webview.bridge;

import com.bo.hooked.report.spi.bean.ReportPlatform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Report event that should be sent to {@link ReportPlatform}.
 */
public final class TrackEvent {

    public String name;
    public Map<String, Object> params;

    public TrackEvent(final String name, HashMap<String, Object> params) {
        this.name = name;
        this.params = params;
        addPlatform(ReportPlatform.HOOKED);
    }

    public ArrayList platforms;

    /**
     * Creates the list on first use. Null and already-present platforms are ignored, so each
     * platform appears at most once, in the order it was added.
     */
    public final void addPlatform(ReportPlatform platform) {
        if (platform == null) {
            return;
        }
        if (platforms == null) {
            platforms = new ArrayList();
        }

        if (platforms.contains(platform)) {
            return;
        }

        platforms.add(platform);
    }
}
