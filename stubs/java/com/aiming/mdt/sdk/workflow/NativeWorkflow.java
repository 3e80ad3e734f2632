// Stand-in for the SDK's native ad workflow.
package com.aiming.mdt.sdk.workflow;

import com.aiming.mdt.core.bean.Instance;
import com.aiming.mdt.sdk.bean.AdInfo;

public class NativeWorkflow extends Workflow {

    private static final NativeWorkflow instance = new NativeWorkflow();

    public static NativeWorkflow getInstance() {
        return instance;
    }

    public void onInstanceReady(Instance instance, AdInfo adInfo) {
        callback("ready " + instance.getPlacementId() + " " + adInfo);
    }
}
