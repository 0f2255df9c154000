/*
 * Wraps one java.util.logging Logger named after the given class and maps the levels onto it:
 * debug to FINE, info to INFO, warn to WARNING, and error and fatal to SEVERE. Only the methods
 * that take an id go through log, which puts the id in brackets.
 */
package com.core.cbx.common.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logger of the application, writing through java.util.logging. Messages that carry an id are
 * written as "[id] message".
 */
public class CNTLogger {

    private final Logger logger;

    protected CNTLogger(Class<?> clazz) {
        this.logger = Logger.getLogger(clazz.getName());
    }

    public boolean isDebugEnable() {
        return logger.isLoggable(Level.FINE);
    }

    public void debug(String msg) {
        logger.fine(msg);
    }

    public void info(String msg) {
        logger.info(msg);
    }

    public void warn(String id, String msg) {
        log(Level.WARNING, id, msg, null);
    }

    public void warn(String id, String msg, Throwable t) {
        log(Level.WARNING, id, msg, t);
    }

    public void error(String id, String msg) {
        log(Level.SEVERE, id, msg, null);
    }

    public void error(String id, String msg, Throwable t) {
        log(Level.SEVERE, id, msg, t);
    }

    public void fatal(String id, String msg) {
        log(Level.SEVERE, id, "FATAL " + msg, null);
    }

    /**
     * A null id still prints as "[null]"; fatal has no level above SEVERE, so only the "FATAL "
     * after the id marks it.
     */
    private void log(Level level, String id, String msg, Throwable t) {
        logger.log(level, "[" + id + "] " + msg, t);
    }
}
