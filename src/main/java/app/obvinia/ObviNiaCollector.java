/*
 * Collects ad query signals for interstitial and rewarded ad units and returns them as one JSON
 * string through a SignalsCollectionListener. collectSignals starts one QueryInfo.generate request
 * per unit and records a SignalInfo for each in the shared SignalInfoStore. It then hands
 * SignalCollectTask to the a_2 object that every request also received. The task reads every
 * stored entry, not only the entries from the latest call, and maps unit id to query.
 */
package app.obvinia;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import signals.SignalsCollectionListener;
import signals.SignalsCollector;

/**
 * 广告Signal收集
 *
 */
public class ObviNiaCollector implements SignalsCollector {

    /**
     * Static, so each new collector replaces the store used by all instances.
     */
    private static SignalInfoStore infoStore;
    private static Map<String, String> signals;

    public ObviNiaCollector(SignalInfoStore infoStore) {
        ObviNiaCollector.infoStore = infoStore;
    }

    private void requestSignal(Context context, String adUnitId, AdFormat adFormat, com.unity3d.scar.adapter.common.a_2 callback) {
        AdRequest adRequest = new AdRequest.Builder().build();
        SignalInfo signalInfo = new SignalInfo(adUnitId);
        SignalQueryCallback queryInfoGenerationCallback = new SignalQueryCallback(signalInfo, callback);
        // A repeated unit id replaces its earlier entry, so each unit appears once in the result.
        infoStore.putInfo(adUnitId, signalInfo);
        QueryInfo.generate(context, adFormat, adRequest, queryInfoGenerationCallback);
    }

    @Override
    public void collectSignals(Context context, String[] interstitialAdPathList, String[] rewardedAdPathList, SignalsCollectionListener callback) {
        com.unity3d.scar.adapter.common.a_2 requestCountDownChecker = new com.unity3d.scar.adapter.common.a_2();
        for (String adUnitId : interstitialAdPathList) {
            // a() is called once per unit before that unit's request starts, and b() receives the
            // final task after both loops.
            requestCountDownChecker.a();
            requestSignal(context, adUnitId, AdFormat.INTERSTITIAL, requestCountDownChecker);
        }
        for (String adUnitId : rewardedAdPathList) {
            requestCountDownChecker.a();
            requestSignal(context, adUnitId, AdFormat.REWARDED, requestCountDownChecker);
        }
        requestCountDownChecker.b(new SignalCollectTask(callback));
    }

    private class SignalCollectTask implements Runnable {
        private SignalsCollectionListener callback;

        public SignalCollectTask(SignalsCollectionListener callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            signals = new HashMap<String, String>();
            String error = null;
            for (Map.Entry<String, SignalInfo> item : infoStore.getInfos().entrySet()) {
                SignalInfo signalInfo = item.getValue();
                signals.put(signalInfo.getAdUnitId(), signalInfo.getQuery());
                if (signalInfo.getError() != null) {
                    // The last entry carrying an error decides the error string.
                    error = signalInfo.getError();
                }
            }
            // 信号收集成功
            if (signals.size() > 0) {
                // Example: units i1 and r1 with queries q1 and q2 give {"i1":"q1","r1":"q2"}.
                JSONObject signalJson = new JSONObject(signals);
                callback.onSignalsCollected(signalJson.toString());
            } else {
                if (null == error) {
                    // With no stored entries, an empty string is reported as a successful
                    // collection.
                    callback.onSignalsCollected("");
                } else {
                    callback.onSignalsCollectionFailed(error);
                }
            }

        }
    }


}
