// Stand-in for the SDK's native adapter interface, which a network's adapter implements.
package com.aiming.mdt.sdk.ad.nativead;

import android.content.Context;

import com.aiming.mdt.core.bean.Instance;

public interface NativeAdAdapter {

    void initialize(Context context, String appId);

    boolean isInitialized();

    void loadAd(Context context, Instance instance);

    int getMId();

    void registerView(Instance instance, NativeAdView adView);

    void destroy(Instance instance, NativeAd nativeAd);
}
