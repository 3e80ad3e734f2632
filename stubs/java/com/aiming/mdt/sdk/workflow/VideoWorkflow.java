// Stand-in for the SDK's video ad workflow.
package com.aiming.mdt.sdk.workflow;

public class VideoWorkflow extends Workflow {

    private static final VideoWorkflow instance = new VideoWorkflow();

    public static VideoWorkflow getInstance() {
        return instance;
    }
}
