package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;

/**
 * Tells whether the current user follows the document. Result: "result", a Boolean.
 */
public class IsDocFollowedBy extends BaseActionContext {

    private final String docId;

    public IsDocFollowedBy(String docId) {
        this.docId = docId;
    }

    public String getDocId() {
        return docId;
    }
}
