// Stand-in for the SDK's instance: one placement as the SDK hands it to an adapter.
package com.aiming.mdt.core.bean;

public class Instance {

    private String placementId;
    private int placementType;

    public Instance(String placementId, int placementType) {
        this.placementId = placementId;
        this.placementType = placementType;
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getPlacementType() {
        return placementType;
    }
}
