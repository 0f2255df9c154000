/*
 * Hands each request on to com.core.cbx.logging.LogFactory and returns its logger unchanged.
 */
package com.core.cbx.common.logging;

/**
 * Hands out the application's loggers.
 */
public final class LogFactory {

    private LogFactory() {
    }

    public static CNTLogger getLogger(Class<?> clazz) {
        return com.core.cbx.logging.LogFactory.getLogger(clazz);
    }
}
