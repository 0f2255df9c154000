package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;

/**
 * Ends the current user's hold on the document; a hold of another user stays.
 */
public class UnlockDocByCurrUser extends BaseActionContext {

    private final String docId;

    public UnlockDocByCurrUser(String docId) {
        this.docId = docId;
    }

    public String getDocId() {
        return docId;
    }
}
