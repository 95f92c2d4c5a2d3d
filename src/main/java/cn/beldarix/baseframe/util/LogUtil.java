/*
 * Writes debug-level log lines, falling back to the fixed tag "aladin" when none is given.
 */
package cn.beldarix.baseframe.util;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {

    public static void show(String msg) {
        show(msg, "aladin");
    }

    public static void show(String msg, String tag) {
        Log.d(tag, msg);
    }
}
