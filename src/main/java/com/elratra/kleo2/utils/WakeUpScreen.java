package com.elratra.kleo2.utils;

import android.content.Context;
import android.os.PowerManager;

public class WakeUpScreen {

    private static PowerManager.WakeLock wakeLock;

    /**
     * A timeout of zero or less holds the lock until release(). Each call releases a still-held
     * earlier lock before it replaces the stored one, so release() acts on the only held lock.
     */
    public static void acquire(Context context, long timeout) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
        wakeLock = pm.newWakeLock(
                PowerManager.FULL_WAKE_LOCK |
                        PowerManager.ACQUIRE_CAUSES_WAKEUP |
                        PowerManager.ON_AFTER_RELEASE,
                context.getClass().getName());

        if (timeout > 0) {
            wakeLock.acquire(timeout);
        } else {
            wakeLock.acquire();
        }
    }

    public static void acquire(Context context) {
        acquire(context, 0);
    }

    /**
     * wakeLock is null until acquire() has run.
     */
    public static void release() {
        if (wakeLock.isHeld())
            wakeLock.release();
    }

}
