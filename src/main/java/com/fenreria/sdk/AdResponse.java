/*
 * Response holder that pairs a LoaderConfig in info with a list of AdModel placements, both
 * exposed through plain getters.
 */
package com.fenreria.sdk;

import java.util.List;

public class AdResponse {
    private LoaderConfig info;
    private List<AdModel> placements;

    public LoaderConfig getInfo() {
        return info;
    }

    public List<AdModel> getPlacements() {
        return placements;
    }
}
