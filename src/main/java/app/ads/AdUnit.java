/*
 * Wraps a fixed unit id as the AdIdentity passed to listener callbacks.
 */
package app.ads;

import ads.AdIdentity;

class AdUnit implements AdIdentity {
    private final String unitId;

    public AdUnit(String unitId) {
        this.unitId = unitId;
    }

    @Override
    public String getUnitId() {
        return unitId;
    }
}
