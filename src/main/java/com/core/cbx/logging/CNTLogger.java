package com.core.cbx.logging;

/**
 * The logger under its second name: the same implementation as
 * {@link com.core.cbx.common.logging.CNTLogger}.
 */
public class CNTLogger extends com.core.cbx.common.logging.CNTLogger {

    CNTLogger(Class<?> clazz) {
        super(clazz);
    }
}
