/*
 * Tracks live activities in a static stack: BaseActivity pushes itself in onCreate and removes
 * itself in onDestroy, so the top is the most recently created activity still alive.
 * finishAllActivity loops over a copy, so removals from the stack cannot disturb the loop, then
 * empties it. isForeground does not read its context argument and compares the top activity's
 * fully qualified class name.
 */
package cn.beldarix.baseframe.base;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * Activity 栈
 */
public class AppManager {

    private static final Stack<Activity> activityStack = new Stack<>();

    static void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    static void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 关闭全部 Activity
     */
    public static void finishAllActivity() {
        for (Activity activity : new java.util.ArrayList<>(activityStack)) {
            activity.finish();
        }
        activityStack.clear();
    }

    /**
     * 栈顶的 Activity 是否为 className
     */
    public static boolean isForeground(Context context, String className) {
        return !activityStack.isEmpty() && activityStack.peek().getClass().getName().equals(className);
    }
}
