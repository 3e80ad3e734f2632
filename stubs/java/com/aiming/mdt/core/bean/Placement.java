// Stand-in for the SDK's placement: one entry of the config's "placements".
package com.aiming.mdt.core.bean;

import org.json.JSONObject;

public class Placement {

    private String id;
    private JSONObject json;

    public Placement(String id, JSONObject json) {
        this.id = id;
        this.json = json;
    }

    public String getId() {
        return id;
    }

    public int getAdMark() {
        return json.optInt("adMark");
    }

    public int getVideoDuration() {
        return json.optInt("videoDuration");
    }

    public int getVideoSkip() {
        return json.optInt("videoSkip");
    }
}
