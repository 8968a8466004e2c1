/*
 * Uses a lazily created single instance. handleEvent does nothing for an empty id or when
 * ServiceLocator has no IReportService; otherwise it sends one event built by EventFactory for the
 * HOOKED platform.
 */
package fingerprint;

import android.text.TextUtils;

import com.bo.hooked.common.util.AppSignature;
import com.bo.hooked.report.spi.bean.ReportPlatform;
import com.bo.hooked.report.spi.service.IReportService;

import java.util.HashMap;
import java.util.Map;

import app.AppContext;
import locator.ServiceLocator;
import report.events.EventFactory;

/**
 * Answers a push "event" message: reports the event it names at once, with the message's extra and
 * the app's signing fingerprint, so the backend can check the app that received it.
 */
public class FingerprintValidator {

    private static final class InstanceHolder {
        private static final FingerprintValidator instance = new FingerprintValidator();
    }

    public static FingerprintValidator getInstance() {
        return InstanceHolder.instance;
    }

    public void handleEvent(String eventId, Object extra) {
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        IReportService reportService = ServiceLocator.getInstance().getService(IReportService.class);
        if (reportService == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // extra is added only when given, so handleEvent with a null extra sends the fingerprint
        // alone.
        if (extra != null) {
            params.put("extra", extra);
        }
        // The fingerprint is always included, taken from AppSignature using the app's context.
        params.put("fingerprint", AppSignature.getSha1Fingerprint(AppContext.getInstance().getContext()));
        reportService.reportEventImmediately(EventFactory.createEventForPlatform(eventId, params, ReportPlatform.HOOKED));
    }
}
