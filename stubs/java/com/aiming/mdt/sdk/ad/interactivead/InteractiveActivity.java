// Stand-in for the SDK's interactive ad screen: a plain activity.
package com.aiming.mdt.sdk.ad.interactivead;

import android.app.Activity;

public class InteractiveActivity extends Activity {
}
