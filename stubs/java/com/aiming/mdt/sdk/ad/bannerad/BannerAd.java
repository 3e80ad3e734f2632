// Stand-in for the SDK's banner view.
package com.aiming.mdt.sdk.ad.bannerad;

import android.content.Context;
import android.widget.RelativeLayout;

public class BannerAd extends RelativeLayout {

    public BannerAd(Context context) {
        super(context);
    }
}
