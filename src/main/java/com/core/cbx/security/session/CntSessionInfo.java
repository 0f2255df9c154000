package com.core.cbx.security.session;

import java.io.Serializable;

/**
 * The HTTP session of the current user and the address the user connects from.
 */
public class CntSessionInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String sessionId;

    private final String ipAddress;

    public CntSessionInfo(String sessionId, String ipAddress) {
        this.sessionId = sessionId;
        this.ipAddress = ipAddress;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getIpAddress() {
        return ipAddress;
    }
}
