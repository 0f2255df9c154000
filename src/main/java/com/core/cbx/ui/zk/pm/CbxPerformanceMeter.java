package com.core.cbx.ui.zk.pm;

import com.core.cbx.logging.CNTLogger;
import com.core.cbx.logging.LogFactory;

import java.util.HashMap;
import java.util.Map;

import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.util.PerformanceMeter;

/**
 * Each request id maps to a 5-slot array: [0] client start, [1] server start, [2] server complete,
 * [3] client receive, [4] client complete. Any callback creates the array for an id not yet seen,
 * so a slot whose callback never arrived stays 0.
 */
public class CbxPerformanceMeter implements PerformanceMeter {
    private static final CNTLogger log = LogFactory.getLogger(CbxPerformanceMeter.class);

    private final Map<String, long[]> requestLogs = new HashMap<String, long[]>();

    public CbxPerformanceMeter() {
    }

    public void requestCompleteAtClient(String requestId, Execution execution, long timestamp) {
        getRequestLogs(requestId)[4] = timestamp;

        log.info(requestId + " >> Server Execution Time: " + (getRequestLogs(requestId)[2] - getRequestLogs(requestId)[1]));
        log.info(requestId + " >> Client Execution Time: " + (getRequestLogs(requestId)[4] - getRequestLogs(requestId)[3]));

        // Latency adds the two network legs. For example, slots 100, 110, 150, 170 and 200 give
        // server 40, client 30 and latency (170-150)+(110-100)=30.
        log.info(requestId + " >> Network Latency Time: " + ((getRequestLogs(requestId)[3] - getRequestLogs(requestId)[2]) +
            (getRequestLogs(requestId)[1] - getRequestLogs(requestId)[0])));

        // Removing the entry stops the map from growing with each request; a later callback for
        // the same id would start a new zeroed array.
        clearRequestLog(requestId);
    }

    public void requestCompleteAtServer(String requestId, Execution execution, long timestamp) {
        getRequestLogs(requestId)[2] = timestamp;
    }

    public void requestReceiveAtClient(String requestId, Execution execution, long timestamp) {
        getRequestLogs(requestId)[3] = timestamp;
    }

    public void requestStartAtClient(String requestId, Execution execution, long timestamp) {
        getRequestLogs(requestId)[0] = timestamp;
    }

    public void requestStartAtServer(String requestId, Execution execution, long timestamp) {
        getRequestLogs(requestId)[1] = timestamp;
    }

    /**
     * Looks up and creates the array under one lock, so two callbacks for a new id share a single
     * array.
     */
    private synchronized long[] getRequestLogs(String requestId) {
        long[] ts = null;

        if (requestLogs.containsKey(requestId)) {
            ts = requestLogs.get(requestId);
        } else {
            ts = new long[5];
            requestLogs.put(requestId, ts);
        }

        return ts;
    }

    private synchronized void clearRequestLog(String requestId) {
        if (requestLogs.containsKey(requestId)) {
            requestLogs.remove(requestId);
        }
    }
}
