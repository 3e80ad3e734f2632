package com.aiming.mdt.sdk.ad.nativead;

// Stand-in for the SDK's native ad, which the adapter's destroy receives.
public class NativeAd {
}
