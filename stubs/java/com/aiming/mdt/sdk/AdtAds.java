// Stand-in for the SDK's entry point: init keeps the application and marks the SDK started.
package com.aiming.mdt.sdk;

import android.content.Context;

import com.aiming.mdt.sdk.util.ApplicationUtil;

public class AdtAds {

    public static void init(Context context) {
        ApplicationUtil.setApplication(context.getApplicationContext());
    }

    public static boolean isInitialized() {
        return ApplicationUtil.getApplication() != null;
    }
}
