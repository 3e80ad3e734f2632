// Stand-in for the SDK's video ad screen: a plain activity.
package com.aiming.mdt.sdk.ad.videoad;

import android.app.Activity;

public class VideoActivity extends Activity {
}
