// Stand-in for the SDK's web screen for a clicked ad: a plain activity.
package com.aiming.mdt.sdk.ad;

import android.app.Activity;

public class AdtWebActivity extends Activity {
}
