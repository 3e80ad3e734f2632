// Stand-in for the SDK's logger.
package com.aiming.mdt.sdk.util;

import android.util.Log;

import com.aiming.mdt.core.bean.Instance;

public class AdLogger {

    private static final String TAG = "AdtSdk";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String msg, Throwable t) {
        Log.d(TAG, msg, t);
    }

    public static void printAdLoadFailedMsg(Instance instance, String code) {
        d("load failed: " + instance.getPlacementId() + ", code " + code);
    }
}
