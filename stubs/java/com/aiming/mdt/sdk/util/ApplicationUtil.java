// Stand-in for the SDK's application util: the application AdtAds.init kept, and the UI thread.
package com.aiming.mdt.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ApplicationUtil {

    private static Context application;

    public static void setApplication(Context context) {
        application = context;
    }

    public static Context getApplication() {
        return application;
    }

    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
