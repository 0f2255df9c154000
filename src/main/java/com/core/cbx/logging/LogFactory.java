package com.core.cbx.logging;

/**
 * Hands out the application's loggers.
 */
public final class LogFactory {

    private LogFactory() {
    }

    public static CNTLogger getLogger(Class<?> clazz) {
        return new CNTLogger(clazz);
    }
}
