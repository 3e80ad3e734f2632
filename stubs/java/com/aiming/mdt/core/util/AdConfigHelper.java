// Stand-in for the SDK's config helper: reads the config that InitWorker fetched,
// {"placements": {id: {...}}, "hosts": {key name: url}}.
package com.aiming.mdt.core.util;

import com.aiming.mdt.core.bean.HostKey;
import com.aiming.mdt.core.bean.Placement;

import org.json.JSONObject;

public class AdConfigHelper {

    private static JSONObject config;

    public static void setConfig(JSONObject json) {
        config = json;
    }

    public static JSONObject getConfig() {
        return config;
    }

    public static Placement getPlacement(String id) {
        JSONObject placements = config == null ? null : config.optJSONObject("placements");
        JSONObject placement = placements == null ? null : placements.optJSONObject(id);
        return placement == null ? null : new Placement(id, placement);
    }

    public static String getHost(HostKey key) {
        JSONObject hosts = config == null ? null : config.optJSONObject("hosts");
        return hosts == null ? null : hosts.optString(key.name(), null);
    }
}
