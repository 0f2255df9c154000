package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;

/**
 * Reads the tasks of CPM documents, in plan order. Result "result": for one CPM document (and
 * the record refDocId, when given) the list of its tasks; for several, a map of CPM document id
 * to the list of its tasks.
 */
public class RetrieveCpmTaskInfo extends BaseActionContext {

    private final String cpmDocId;

    private final String refDocId;

    private final String[] cpmDocIds;

    public RetrieveCpmTaskInfo(String cpmDocId, String refDocId) {
        this.cpmDocId = cpmDocId;
        this.refDocId = refDocId;
        this.cpmDocIds = null;
    }

    public RetrieveCpmTaskInfo(String[] cpmDocIds) {
        this.cpmDocId = null;
        this.refDocId = null;
        this.cpmDocIds = cpmDocIds;
    }

    public String getCpmDocId() {
        return cpmDocId;
    }

    public String getRefDocId() {
        return refDocId;
    }

    public String[] getCpmDocIds() {
        return cpmDocIds;
    }
}
