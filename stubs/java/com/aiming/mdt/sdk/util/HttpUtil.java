// Stand-in for the SDK's HTTP util.
package com.aiming.mdt.sdk.util;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

    // The body of a 200 answer; null for any other answer or an error.
    public static String httpGet(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (conn.getResponseCode() != 200) {
                    return null;
                }
                try (InputStream in = conn.getInputStream()) {
                    return new String(in.readAllBytes(), "UTF-8");
                }
            } finally {
                conn.disconnect();
            }
        } catch (Exception ex) {
            AdLogger.d("httpGet error: " + url, ex);
            return null;
        }
    }
}
