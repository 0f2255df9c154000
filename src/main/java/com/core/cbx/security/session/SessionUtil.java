package com.core.cbx.security.session;

import javax.servlet.http.HttpSession;

import org.zkoss.zk.ui.Session;
import org.zkoss.zk.ui.Sessions;

/**
 * Reads the session of the current request.
 */
public final class SessionUtil {

    private SessionUtil() {
    }

    /**
     * @return the session id and client address, or null outside a request.
     */
    public static CntSessionInfo getCurrentUserSessionInfo() {
        Session session = Sessions.getCurrent();
        if (session == null) {
            return null;
        }
        Object nativeSession = session.getNativeSession();
        String sessionId = nativeSession instanceof HttpSession ? ((HttpSession) nativeSession).getId() : null;
        return new CntSessionInfo(sessionId, session.getRemoteAddr());
    }
}
