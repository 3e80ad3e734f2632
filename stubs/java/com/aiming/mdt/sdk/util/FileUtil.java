// Stand-in for the SDK's file util: a url's file in the app's cache dir.
package com.aiming.mdt.sdk.util;

import android.text.TextUtils;

import java.io.File;
import java.util.UUID;

public class FileUtil {

    public static File getCacheFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String name = UUID.nameUUIDFromBytes(url.getBytes()).toString();
        return new File(ApplicationUtil.getApplication().getCacheDir(), name);
    }
}
