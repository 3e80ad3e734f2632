package com.aiming.mdt.sdk.ad.interactivead;

import android.app.Activity;

// Stand-in for the SDK's interactive ad screen: a plain activity.
public class InteractiveActivity extends Activity {
}
