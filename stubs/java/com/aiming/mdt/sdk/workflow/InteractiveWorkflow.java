package com.aiming.mdt.sdk.workflow;

// Stand-in for the SDK's interactive ad workflow.
public class InteractiveWorkflow extends Workflow {

    private static final InteractiveWorkflow instance = new InteractiveWorkflow();

    public static InteractiveWorkflow getInstance() {
        return instance;
    }
}
