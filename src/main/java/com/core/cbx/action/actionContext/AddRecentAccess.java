package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;

/**
 * Records that the current user opened a document: it becomes the newest recent entry. Result:
 * "result", the user's recent list as {@link GetRecentAccess} gives it.
 */
public class AddRecentAccess extends BaseActionContext {

    private final String moduleId;

    private final String docId;

    private final Integer docVersion;

    private final String refNo;

    private final String desc;

    public AddRecentAccess(String moduleId, String docId, Integer docVersion, String refNo, String desc) {
        this.moduleId = moduleId;
        this.docId = docId;
        this.docVersion = docVersion;
        this.refNo = refNo;
        this.desc = desc;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getDocId() {
        return docId;
    }

    public Integer getDocVersion() {
        return docVersion;
    }

    public String getRefNo() {
        return refNo;
    }

    public String getDesc() {
        return desc;
    }
}
