/*
 * Routes registration, posting and sticky events through the default EventBus instance. Any object
 * may call register, even one without subscriber methods.
 */
package cn.beldarix.baseframe.util;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * EventBus: 页面有 @Subscribe 方法时才注册
 */
public class EventBusUtil {

    public static void register(Object subscriber) {
        // Checking first avoids the exception EventBus throws when one subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            try {
                EventBus.getDefault().register(subscriber);
            } catch (EventBusException e) {
                // 没有 @Subscribe 方法
            }
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void postSticky(Object event) {
        EventBus.getDefault().postSticky(event);
    }

    public static void removeAllSticky() {
        EventBus.getDefault().removeAllStickyEvents();
    }
}
