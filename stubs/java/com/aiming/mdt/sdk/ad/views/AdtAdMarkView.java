// Stand-in for the SDK's ad mark: a small label that marks the ad.
package com.aiming.mdt.sdk.ad.views;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class AdtAdMarkView extends TextView {

    public AdtAdMarkView(Context context) {
        super(context);
        setText("AD");
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.GRAY);
    }
}
