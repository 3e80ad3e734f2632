// Stand-in for the SDK's native ad, which the adapter's destroy receives.
package com.aiming.mdt.sdk.ad.nativead;

public class NativeAd {
}
