/*
 * Applies the report config's batch interval to the report service at launch, using whatever init
 * config AppConfigManager holds at that moment.
 */
package reportcomponent;

import android.content.Context;

import com.bo.hooked.common.util.NumberUtils;
import com.bo.hooked.report.spi.service.IReportService;
import com.bo.hooked.service.config.bean.AppInitConfig;
import com.bo.hooked.service.config.bean.ReportConfig;

import app.config.AppConfigManager;
import app.plugin.BasePlugin;
import locator.ServiceLocator;

/**
 * The report module's component: at launch it sets the report service's batch interval from the
 * report config (intervalTime, seconds) when the config holds one.
 */
public class ReportComponent extends BasePlugin {

    @Override
    public void onCreate(Context context) {
        AppInitConfig config = AppConfigManager.getInstance().getInitConfig();
        // No init config, or one without a report section, leaves the service's own interval in
        // place.
        ReportConfig reportConfig = config == null ? null : config.getReport();
        if (reportConfig == null) {
            return;
        }
        // toIntSafe turns the configured value into an int. A zero or negative result, or a
        // missing service, skips the call, so only a positive interval is ever set.
        int interval = NumberUtils.toIntSafe(reportConfig.getIntervalTime());
        IReportService reportService = ServiceLocator.getInstance().getService(IReportService.class);
        if (interval > 0 && reportService != null) {
            reportService.setReportInterval(interval);
        }
    }
}
