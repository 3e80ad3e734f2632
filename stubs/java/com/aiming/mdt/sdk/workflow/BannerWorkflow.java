// Stand-in for the SDK's banner ad workflow.
package com.aiming.mdt.sdk.workflow;

public class BannerWorkflow extends Workflow {

    private static final BannerWorkflow instance = new BannerWorkflow();

    public static BannerWorkflow getInstance() {
        return instance;
    }
}
