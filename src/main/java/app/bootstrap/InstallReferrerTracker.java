/*
 * Reports the Play install referrer to the backend once per install. connect checks a preference
 * flag and opens an InstallReferrerClient. On an OK setup it reads the referrer details, and
 * reportReferrer posts them in a signed body, sends an app event, stores the value in ApiConfig
 * and records it with the report service. The flag is set only after the server answers with
 * success, so a failed or unanswered request leads to another attempt on a later connect call.
 */
package app.bootstrap;

import android.content.Context;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.bo.hooked.common.biz.api.bean.ApiResult;
import com.bo.hooked.common.util.RequestParamBuilder;
import com.bo.hooked.common.util.RxJavaUtils;
import com.bo.hooked.report.spi.service.IReportService;

import java.util.HashMap;
import java.util.Map;

import app.api.ApiProvider;
import config.ApiConfig;
import prefs.PrefsHelper;
import observer.ResultObserver;
import locator.ServiceLocator;
import report.events.EventFactory;

public class InstallReferrerTracker {

	private InstallReferrerClient referrerClient;

	public InstallReferrerTracker() {
	}

	public void connect(Context context) {
		boolean hasReported = hasReportedReferrer();
		if (hasReported) {
			return;
		}
		// The client is kept in a field so the network callbacks can end the connection later.
		referrerClient = InstallReferrerClient.newBuilder(context).build();
		referrerClient.startConnection(new InstallReferrerStateListener() {
			@Override
			public void onInstallReferrerSetupFinished(int responseCode) {
				switch (responseCode) {
					case InstallReferrerClient.InstallReferrerResponse.OK:
						readReferrer(referrerClient);
						break;
					case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
					case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
					case InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR:
					// A non-OK response reports nothing and leaves the flag false, so a later
					// connect tries again.
					default:
						break;
				}
			}

			@Override
			public void onInstallReferrerServiceDisconnected() {

			}
		});
	}

	private void readReferrer(InstallReferrerClient referrerClient) {

		try {
			ReferrerDetails response = referrerClient.getInstallReferrer();

			reportReferrer(response);

			String referrerUrl = response.getInstallReferrer();

			StringBuilder builder = new StringBuilder();
			builder.append("referrerUrl --->>> ").append(referrerUrl);

		} catch (Throwable r) {
			r.printStackTrace();
			referrerClient.endConnection();
		}
	}

	private boolean hasReportedReferrer() {
		return PrefsHelper.getInstance().getBoolean("INSTALL_REFERRER", false);
	}

	private void closeConnection() {
		if (referrerClient != null) {
			referrerClient.endConnection();
		}
	}

	private void reportReferrer(ReferrerDetails response) {
		if (response != null) {
			String referrerUrl = response.getInstallReferrer();
			Map<String, Object> params = new HashMap<>();
			params.put("referrer", referrerUrl);
			ApiProvider.get()
					.reportReferrer(RequestParamBuilder.buildSignedBody(params))
					.compose(RxJavaUtils.<ApiResult>ioToMainScheduler())
					.subscribe(new ResultObserver<ApiResult>(null) {

						@Override
						protected boolean onFailure(Throwable e) {
							closeConnection();
							return true;
						}

						@Override
						protected void onSuccess(ApiResult data) {
							// A reply that arrives but is not successful leaves both the flag and
							// the connection untouched.
							if (data.isSuccess()) {
								markReferrerReported();
								closeConnection();
							}
						}
					});

			IReportService reportSDK = ServiceLocator.getInstance().getService(IReportService.class);
			// These calls run right after subscribing, without waiting for the server reply, so
			// they repeat on every attempt until the flag is stored.
			reportSDK.reportEventImmediately(EventFactory.createAppEvent("app_22", params));
			ApiConfig.setReferrer(referrerUrl);
			ServiceLocator.getInstance().getService(IReportService.class)
					.recordEvent("referrer", referrerUrl);
		}
	}

	private void markReferrerReported() {
		PrefsHelper.getInstance().putBoolean("INSTALL_REFERRER", true);
	}

}
