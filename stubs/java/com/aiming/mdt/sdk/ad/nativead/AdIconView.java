// Stand-in for the native ad's icon view.
package com.aiming.mdt.sdk.ad.nativead;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdIconView extends RelativeLayout {

    public AdIconView(Context context) {
        super(context);
    }
}
