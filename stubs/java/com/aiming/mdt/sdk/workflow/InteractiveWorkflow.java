// Stand-in for the SDK's interactive ad workflow.
package com.aiming.mdt.sdk.workflow;

public class InteractiveWorkflow extends Workflow {

    private static final InteractiveWorkflow instance = new InteractiveWorkflow();

    public static InteractiveWorkflow getInstance() {
        return instance;
    }
}
