package com.fenreria.sdk;

import java.util.List;

/**
 * Holds the response info and the placement list; either may be null if absent from the source.
 */
public class AdResponse {
    private ResponseInfo info;
    private List<DeviceUtils> placements;

    public ResponseInfo getInfo() {
        return info;
    }

    public List<DeviceUtils> getPlacements() {
        return placements;
    }
}
