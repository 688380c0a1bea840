/*
 * Writes info-level messages to Logcat under the fixed tag "message".
 */
package com.king.tok.videos.Utils;

import android.util.Log;

public class LogUtil {
    public static void i(String message) {
        Log.i("message", message);
    }
}
