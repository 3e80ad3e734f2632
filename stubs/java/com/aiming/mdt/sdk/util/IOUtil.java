// Stand-in for the SDK's IO util.
package com.aiming.mdt.sdk.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class IOUtil {

    public static byte[] toBytes(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException ex) {
            AdLogger.d("read error: " + file, ex);
            return null;
        }
    }
}
