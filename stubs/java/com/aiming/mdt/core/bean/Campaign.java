// Stand-in for the SDK's campaign: one campaign object of the ad server's answer.
package com.aiming.mdt.core.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Campaign {

    private JSONObject json;
    private List<String> resources;
    private List<String> imptrackers;

    public Campaign(JSONObject json) {
        this.json = json;
        resources = toList(json.optJSONArray("resources"));
        imptrackers = toList(json.optJSONArray("imptrackers"));
    }

    private static List<String> toList(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    public List<String> getResources() {
        return resources;
    }

    public List<String> getImptrackers() {
        return imptrackers;
    }

    public String getVideoUrl() {
        return json.optString("videoUrl");
    }

    public String getMainimgUrl() {
        return json.optString("mainimgUrl");
    }

    public String getIconUrl() {
        return json.optString("iconUrl");
    }

    public String getAdUrl() {
        return json.optString("adUrl");
    }

    public String getPackageName() {
        return json.optString("packageName");
    }

    public String getOriData() {
        return json.optString("oriData");
    }

    public String getVpc() {
        return json.optString("vpc");
    }

    public String getDescription() {
        return json.optString("description");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public boolean isWebview() {
        return json.optBoolean("webview");
    }

    public int getSc() {
        return json.optInt("sc");
    }
}
