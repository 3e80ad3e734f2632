// Stand-in for the SDK's banner adapter interface, which a network's adapter implements.
package com.aiming.mdt.sdk.ad.bannerad;

import android.content.Context;

import com.aiming.mdt.core.bean.Instance;

public interface BannerAdAdapter {

    void initialize(Context context, String appId);

    boolean isInitialized();

    void loadAd(Context context, Instance instance);

    int getMId();

    void showAd(Instance instance, BannerAd bannerAd);

    void destroy(Instance instance, BannerAd bannerAd);
}
