/*
 * Debounces clicks app-wide through one static timestamp shared by every caller.
 */
package cn.beldarix.baseframe.util;

/**
 * 防止重复点击: 两次点击间隔不足 500 毫秒时算重复
 */
public class FastClickUtil {

    private static final long MIN_DELAY = 500;
    private static long lastClickTime;

    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean isFast = now - lastClickTime < MIN_DELAY;
        // Only accepted clicks reset the clock, so taps at 0, 300 and 600 ms give false, true,
        // false.
        if (!isFast) {
            lastClickTime = now;
        }
        return isFast;
    }
}
