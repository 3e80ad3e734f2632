package com.aiming.mdt.sdk.ad.interstitialad;

import android.app.Activity;

// Stand-in for the SDK's interstitial ad screen: a plain activity.
public class InterstitialActivity extends Activity {
}
