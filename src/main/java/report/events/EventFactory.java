/*
 * Static helpers that build analytics EventMode objects from a name and a parameter map. Two
 * helpers set a cmd and target both the GOOGLE and HOOKED platforms; the third sets no cmd and
 * targets only the platform it is given.
 */
package report.events;

import com.bo.hooked.report.spi.bean.EventMode;
import com.bo.hooked.report.spi.bean.ReportPlatform;

import java.util.Map;

public class EventFactory {

    public static EventMode createEventWithCmd(String eventName, String CMD, Map<String, Object> params) {

        EventMode eventMode = new EventMode();
        eventMode.setEventName(eventName)
                .setParams(params)
                .setCmd(CMD)
                .addPlatform(ReportPlatform.GOOGLE)
                .addPlatform(ReportPlatform.HOOKED);

        return eventMode;
    }

    /**
     * Same as createEventWithCmd, with the cmd fixed to app.
     */
    public static EventMode createAppEvent(String eventName, Map<String, Object> params) {

        EventMode eventMode = new EventMode();
        eventMode.setEventName(eventName)
                .setParams(params)
                .setCmd("app")
                .addPlatform(ReportPlatform.GOOGLE)
                .addPlatform(ReportPlatform.HOOKED);

        return eventMode;
    }

    /**
     * No cmd is set here, so the event keeps whatever cmd EventMode starts with.
     */
    public static EventMode createEventForPlatform(String eventName, Map<String, Object> params, ReportPlatform platform) {

        EventMode eventMode = new EventMode();

        eventMode.setEventName(eventName)
                .setParams(params)
                .addPlatform(platform);

        return eventMode;
    }
}
