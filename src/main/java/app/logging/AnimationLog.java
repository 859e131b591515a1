package app.logging;

import logging.AppLog;

/** Logging for the popup animations; off unless enabled. */
public final class AnimationLog {
    private static boolean enabled;

    private AnimationLog() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void log(String tag, Object... values) {
        AppLog.debug(tag, values);
    }
}
