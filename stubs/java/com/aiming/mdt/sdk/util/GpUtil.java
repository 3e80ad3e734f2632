// Stand-in for the SDK's store util: opens the store's page.
package com.aiming.mdt.sdk.util;

import android.content.Intent;
import android.net.Uri;

public class GpUtil {

    public static void goGp(String marketUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ApplicationUtil.getApplication().startActivity(intent);
    }
}
