/*
 * Wraps report beans in JSON request bodies for ApiHolder's report call (one bean) and multiReport
 * call (a list). Each request is subscribed on the io scheduler, so callers on any thread return
 * at once; results are ignored and errors only logged.
 */
package reportsender;

import com.bo.hooked.common.util.JsonUtils;
import com.bo.hooked.common.util.LogUtils;
import com.bo.hooked.report.bean.HKReportBean;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import report.api.ApiHolder;

/**
 * Sends report events to the backend's event endpoints, one event or a batch, off the main thread;
 * a failed send is logged and dropped.
 */
public class ReportSender {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final ReportSender instance = new ReportSender();

    public static ReportSender getInstance() {
        return instance;
    }

    public void send(String cmd, String eventParams) {
        // Command-and-params shortcut; the bean it builds has no event name.
        send(new HKReportBean(cmd, null, eventParams));
    }

    public void send(HKReportBean bean) {
        subscribe(ApiHolder.getApi().report(RequestBody.create(JSON, JsonUtils.toJson(bean))));
    }

    public void sendAll(List<HKReportBean> beans) {
        subscribe(ApiHolder.getApi().multiReport(RequestBody.create(JSON, JsonUtils.toJson(beans))));
    }

    private void subscribe(Observable<?> request) {
        // Each request is subscribed once, with an empty success handler and LogUtils for errors.
        request.subscribeOn(Schedulers.io()).subscribe(result -> {
        }, LogUtils::printError);
    }
}
