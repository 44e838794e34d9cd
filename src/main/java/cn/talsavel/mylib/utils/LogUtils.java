/*
 * Sends info-level lines to the Android log, under a default tag or a given one, only while the
 * shared isOpen switch is on.
 */
package cn.talsavel.mylib.utils;

import android.util.Log;

/**
 * 日志工具，isOpen为false时不输出
 */
public class LogUtils {
    /**
     * Public and mutable, so any code can silence every call made through this class at once.
     */
    public static boolean isOpen = true;
    private static final String TAG = "LogUtils";

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isOpen) {
            Log.i(tag, msg);
        }
    }
}
