// Stand-in for the SDK's workflow of one ad type: holds what the ad server answered for each
// placement, and logs and keeps each callback an adapter makes, for the host to read.
package com.aiming.mdt.sdk.workflow;

import com.aiming.mdt.core.bean.Instance;
import com.aiming.mdt.sdk.util.AdLogger;
import com.aiming.mdt.sdk.util.ApplicationUtil;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Workflow {

    private Map<String, JSONObject> clInfos = new ConcurrentHashMap<>();
    public final List<String> callbacks = new CopyOnWriteArrayList<>();

    public JSONObject getCurrentClInfo(String placementId) {
        return clInfos.get(placementId);
    }

    public void setCurrentClInfo(String placementId, JSONObject info) {
        clInfos.put(placementId, info);
    }

    public void onInstanceReady(Instance instance) {
        callback("ready " + instance.getPlacementId());
    }

    public void onInstanceFailed(Instance instance) {
        callback("failed " + instance.getPlacementId());
    }

    public void errorCallbackOnUIThread(final String placementId, final int code) {
        ApplicationUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback("error " + placementId + " " + code);
            }
        });
    }

    public void clickedCallbackOnUIThread(final String placementId, int code) {
        ApplicationUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback("clicked " + placementId);
            }
        });
    }

    protected void callback(String msg) {
        AdLogger.d(getClass().getSimpleName() + ": " + msg);
        callbacks.add(msg);
    }
}
