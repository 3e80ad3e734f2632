// Stand-in for the SDK's image util.
package com.aiming.mdt.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImgUtil {

    // Null where the bytes don't decode.
    public static Bitmap getBitmap(byte[] bytes) {
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
