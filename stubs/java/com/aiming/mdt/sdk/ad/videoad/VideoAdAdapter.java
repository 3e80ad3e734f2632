// Stand-in for the SDK's video adapter interface, which a network's adapter implements.
package com.aiming.mdt.sdk.ad.videoad;

import android.content.Context;

import com.aiming.mdt.core.bean.Instance;

public interface VideoAdAdapter {

    void initialize(Context context, String appId);

    boolean isInitialized();

    void loadAd(Context context, Instance instance);

    int getMId();

    void showAd(Context context, Instance instance);

    boolean isReady(Instance instance);
}
