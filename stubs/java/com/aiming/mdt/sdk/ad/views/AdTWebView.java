// Stand-in for the SDK's web view.
package com.aiming.mdt.sdk.ad.views;

import android.content.Context;
import android.webkit.WebView;

public class AdTWebView extends WebView {

    public AdTWebView(Context context) {
        super(context);
    }
}
