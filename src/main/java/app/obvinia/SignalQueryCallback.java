/*
 * Generation callback for one ad unit, holding that unit's SignalInfo and the a_2 object shared by
 * all requests of one collectSignals call.
 */
package app.obvinia;

import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

public class SignalQueryCallback extends QueryInfoGenerationCallback {
    private com.unity3d.scar.adapter.common.a_2 callback;
    private SignalInfo signalInfo;

    public SignalQueryCallback(SignalInfo info, com.unity3d.scar.adapter.common.a_2 cb) {
        this.callback = cb;
        this.signalInfo = info;
    }


}
