// Stand-in for the SDK's load executor: one background thread, tasks in order.
package com.aiming.mdt.sdk.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoadExecutor {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
