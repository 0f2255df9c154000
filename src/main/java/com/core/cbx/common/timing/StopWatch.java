package com.core.cbx.common.timing;

/**
 * Measures the time between {@link #start()} and {@link #stop()} in milliseconds.
 */
public class StopWatch {

    private long startTime;

    private long elapsed;

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public void stop() {
        elapsed = System.currentTimeMillis() - startTime;
    }

    /**
     * @return the milliseconds between the last start and stop.
     */
    public long elapse() {
        return elapsed;
    }
}
