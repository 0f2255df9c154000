package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;

/**
 * Tells whether a CPM template has been applied to the document. Result: "result", a Boolean.
 */
public class IsCpmDocAssigned extends BaseActionContext {

    private final String moduleId;

    private final String docId;

    public IsCpmDocAssigned(String moduleId, String docId) {
        this.moduleId = moduleId;
        this.docId = docId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getDocId() {
        return docId;
    }
}
