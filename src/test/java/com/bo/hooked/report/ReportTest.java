/*
 * Checks the report service's two paths against the events the backend has received: reportEvent
 * holds events until the report interval has passed and then sends them together, while
 * reportEventImmediately sends its event at once. find looks an event up by id among the backend's
 * events, and await polls it until it appears.
 */
package com.bo.hooked.report;

import static org.junit.Assert.assertEquals;

import com.bo.hooked.backend.BackendServer;
import com.bo.hooked.host.WithBackend;
import com.bo.hooked.report.spi.service.IReportService;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import locator.ServiceLocator;
import report.events.EventFactory;

/**
 * Event reporting through the report service (route /report/service): batched events wait for the
 * interval and go together, an immediate one goes at once.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportTest extends WithBackend {
    @Test
    public void batchedEventsWaitForTheIntervalAndImmediateOneGoesAtOnce() throws Exception {
        IReportService report = await(() -> ServiceLocator.getInstance().getService(IReportService.class));
        // A short interval lets the held batch go within await's polling window.
        report.setReportInterval(3);
        Map<String, Object> params = new HashMap<>();
        params.put("page", "home");

        report.reportEvent(EventFactory.createAppEvent("test_batched_1", params));
        report.reportEvent(EventFactory.createAppEvent("test_batched_2", params));
        report.reportEventImmediately(EventFactory.createAppEvent("test_now", params));

        BackendServer.Event now = await(() -> find("test_now"));
        assertEquals("app", now.cmd);
        // Right after the immediate event is in, the batched one is still absent, which shows it
        // is being held.
        assertEquals(null, find("test_batched_1"));

        BackendServer.Event first = await(() -> find("test_batched_1"));
        BackendServer.Event second = await(() -> find("test_batched_2"));
        assertEquals("{\"page\":\"home\"}", first.eventParams);
        // Both batched events carry the same whole second, so they were sent together.
        assertEquals(first.time / 1000, second.time / 1000);
    }

    private static BackendServer.Event find(String eventId) {
        for (BackendServer.Event event : backend.getEvents()) {
            if (eventId.equals(event.eventId)) {
                return event;
            }
        }
        return null;
    }

    /**
     * Calls once, then retries every 50 ms up to 200 times (about 10 s), and returns null if the
     * value never appears.
     */
    static <T> T await(Callable<T> value) throws Exception {
        T result = value.call();
        for (int i = 0; result == null && i < 200; i++) {
            Thread.sleep(50);
            result = value.call();
        }
        return result;
    }
}
