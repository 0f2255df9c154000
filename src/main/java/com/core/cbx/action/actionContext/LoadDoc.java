package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;

/**
 * Loads a document of a module by its id, held for editing by the current user when nobody else
 * holds it. Results: "docEntity", "RETURN_CODE".
 */
public class LoadDoc extends BaseActionContext {

    private final String docId;

    private final Integer docVersion;

    private final String moduleId;

    public LoadDoc(String docId, Integer docVersion, String moduleId) {
        super("doc", moduleId, docVersion == null ? 1 : docVersion);
        this.docId = docId;
        this.docVersion = docVersion;
        this.moduleId = moduleId;
    }

    public String getDocId() {
        return docId;
    }

    public Integer getDocVersion() {
        return docVersion;
    }

    public String getModuleId() {
        return moduleId;
    }
}
