/*
 * Per-unit record of the generated QueryInfo and any error text. getQuery returns null, rather
 * than throwing, while no QueryInfo is set.
 */
package app.obvinia;

import com.google.android.gms.ads.query.QueryInfo;

/**
 * 信号信息
 *
 */
public class SignalInfo {
    private String adUnitId;
    private QueryInfo queryInfo;
    private String error;

    public SignalInfo(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getError() {
        return error;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public QueryInfo getQueryInfo() {
        return queryInfo;
    }

    public String getQuery() {
        return null != queryInfo ? queryInfo.getQuery() : null;
    }
}
