/*
 * Keeps SignalInfo entries by ad unit path in a concurrent map. getInfos hands out the live map,
 * and null keys or values throw.
 */
package app.obvinia;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 信号信息缓存
 *
 */
public class SignalInfoStore {

    private final Map<String, SignalInfo> infos = new ConcurrentHashMap<String, SignalInfo>();

    public Map<String, SignalInfo> getInfos() {
        return infos;
    }

    public SignalInfo getInfo(String adUnitPath) {
        return infos.get(adUnitPath);
    }

    public void putInfo(String adUnitPath, SignalInfo info) {
        infos.put(adUnitPath, info);
    }
}
