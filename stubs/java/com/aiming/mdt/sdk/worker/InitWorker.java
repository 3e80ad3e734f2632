// Stand-in for the SDK's init worker: gets <adt.server>/<appId>.json from the ad server and keeps it
// for AdConfigHelper; null where the server has no config.
package com.aiming.mdt.sdk.worker;

import com.aiming.mdt.core.util.AdConfigHelper;
import com.aiming.mdt.sdk.util.AdLogger;
import com.aiming.mdt.sdk.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class InitWorker {

    public static void readConfigFromService(String appId) {
        String body = HttpUtil.httpGet(System.getProperty("adt.server") + "/" + appId + ".json");
        JSONObject config = null;
        try {
            config = body == null ? null : new JSONObject(body);
        } catch (JSONException ex) {
            AdLogger.d("config error: " + appId, ex);
        }
        AdConfigHelper.setConfig(config);
    }
}
