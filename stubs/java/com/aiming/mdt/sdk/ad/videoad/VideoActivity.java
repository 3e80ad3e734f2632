package com.aiming.mdt.sdk.ad.videoad;

import android.app.Activity;

// Stand-in for the SDK's video ad screen: a plain activity.
public class VideoActivity extends Activity {
}
