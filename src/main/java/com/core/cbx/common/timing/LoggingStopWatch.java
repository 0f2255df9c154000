package com.core.cbx.common.timing;

import com.core.cbx.common.logging.CNTLogger;
import com.core.cbx.common.logging.LogFactory;

/**
 * A stop watch that logs the time taken, with its tag, name and user, when it stops.
 */
public class LoggingStopWatch extends StopWatch {

    private static final CNTLogger log = LogFactory.getLogger(LoggingStopWatch.class);

    private final String tag;

    private final String name;

    private final String username;

    public LoggingStopWatch(String tag, String name, String username) {
        this.tag = tag;
        this.name = name;
        this.username = username;
    }

    @Override
    public void stop() {
        super.stop();
        log.info(tag + " " + name + " by " + username + " took " + elapse() + " ms");
    }
}
