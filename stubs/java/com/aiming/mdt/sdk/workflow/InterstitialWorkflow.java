// Stand-in for the SDK's interstitial ad workflow.
package com.aiming.mdt.sdk.workflow;

public class InterstitialWorkflow extends Workflow {

    private static final InterstitialWorkflow instance = new InterstitialWorkflow();

    public static InterstitialWorkflow getInstance() {
        return instance;
    }
}
