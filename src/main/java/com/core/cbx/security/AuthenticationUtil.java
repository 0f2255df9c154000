package com.core.cbx.security;

import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.search.Restriction;
import com.core.cbx.security.user.CntUser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.zkoss.zk.ui.Session;
import org.zkoss.zk.ui.Sessions;

/**
 * Who is signed in. The user of a request is kept in the HTTP session under {@link #SESSION_USER};
 * work outside a request (the system user of the password pages, tests) binds a user to the
 * current thread instead, which takes precedence.
 */
public final class AuthenticationUtil {

    public static final String SESSION_USER = "cbx.user";

    /** Login id of the system user that {@link #systemTempLogin()} signs in. */
    public static final String SYSTEM_LOGIN_ID = "system";

    private static final ThreadLocal<CntUser> THREAD_USER = new ThreadLocal<CntUser>();

    private AuthenticationUtil() {
    }

    /**
     * @return whether a user has signed in to the current session; a user bound to the thread
     *         (such as the system user) does not count.
     */
    public static boolean checkLogin() {
        return getSessionUser() != null;
    }

    public static CntUser getUser() {
        CntUser user = THREAD_USER.get();
        return user != null ? user : getSessionUser();
    }

    private static CntUser getSessionUser() {
        Session session = Sessions.getCurrent();
        return session == null ? null : (CntUser) session.getAttribute(SESSION_USER);
    }

    public static String getUserWorkingDomainId() {
        CntUser user = getUser();
        return user == null ? null : user.getWorkingDomainId();
    }

    public static String getUserCurrentDomainId() {
        CntUser user = getUser();
        return user == null ? null : user.getCurrentDomainId();
    }

    /**
     * Binds a user to the current thread; null unbinds it.
     */
    public static void setThreadUser(CntUser user) {
        if (user == null) {
            THREAD_USER.remove();
        } else {
            THREAD_USER.set(user);
        }
    }

    /**
     * Signs the system user in on the current thread, for work done before anybody signs in.
     */
    public static void systemTempLogin() {
        setThreadUser(findUser(SYSTEM_LOGIN_ID));
    }

    public static void systemTempLogout() {
        setThreadUser(null);
    }

    /**
     * @return the user with this login id and password, or null.
     */
    public static CntUser authenticate(String loginId, String password) {
        CntUser user = findUser(loginId);
        if (user == null || password == null || !hashPassword(password).equals(user.getPassword())) {
            return null;
        }
        return user;
    }

    /**
     * @return the user with this login id, or null.
     */
    public static CntUser findUser(String loginId) {
        List<DynamicEntity> users = DynamicEntityModel.findEntities("User", Restriction.eq("loginId", loginId));
        return users.isEmpty() || loginId == null ? null : new CntUser(users.get(0));
    }

    /**
     * @return the SHA-256 hash of the password as hex digits, the form in which passwords are
     *         stored.
     */
    public static String hashPassword(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
