package com.core.cbx.action;

import com.core.cbx.action.exception.DocLockedByOthersException;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.entity.EntityConstants;
import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.security.user.CntUser;

import java.util.HashMap;
import java.util.Map;

/**
 * Which user holds which document for editing. The holds last while the server runs.
 */
public final class DocLocks {

    /** document id to the login id and name of the user that holds it */
    private static final Map<String, String[]> LOCKS = new HashMap<String, String[]>();

    private DocLocks() {
    }

    /**
     * Gives the current user the hold on the document and marks the entity "$locked".
     *
     * @throws DocLockedByOthersException
     *             when another user holds it.
     */
    public static synchronized void lock(DynamicEntity doc) throws DocLockedByOthersException {
        checkNotLockedByOthers(doc.getId());
        CntUser user = AuthenticationUtil.getUser();
        LOCKS.put(doc.getId(), new String[] { user.getUsername(), user.getDisplayUsername() });
        doc.superPut(EntityConstants.LOCKING_STATUS, EntityConstants.LOCKING_STATUS_LOCKED);
    }

    /**
     * @throws DocLockedByOthersException
     *             when another user than the current one holds the document.
     */
    public static synchronized void checkNotLockedByOthers(String docId) throws DocLockedByOthersException {
        String[] holder = LOCKS.get(docId);
        if (holder != null && !holder[0].equals(AuthenticationUtil.getUser().getUsername())) {
            throw new DocLockedByOthersException(holder[1]);
        }
    }

    /**
     * Ends the current user's hold on the document, if the user has it.
     */
    public static synchronized void unlock(String docId) {
        String[] holder = LOCKS.get(docId);
        if (holder != null && holder[0].equals(AuthenticationUtil.getUser().getUsername())) {
            LOCKS.remove(docId);
        }
    }
}
