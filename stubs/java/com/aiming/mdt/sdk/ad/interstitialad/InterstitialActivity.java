// Stand-in for the SDK's interstitial ad screen: a plain activity.
package com.aiming.mdt.sdk.ad.interstitialad;

import android.app.Activity;

public class InterstitialActivity extends Activity {
}
