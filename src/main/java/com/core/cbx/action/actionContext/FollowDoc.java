package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;

/**
 * Makes the current user follow the document, or stop following it.
 */
public class FollowDoc extends BaseActionContext {

    private final String docId;

    private final boolean follow;

    public FollowDoc(String docId, boolean follow) {
        this.docId = docId;
        this.follow = follow;
    }

    public String getDocId() {
        return docId;
    }

    public boolean isFollow() {
        return follow;
    }
}
