package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;
import com.core.cbx.data.entity.DynamicEntity;

/**
 * Lists the CPM tasks of each record of the document at the applied level. Result: "result", a
 * map of record id to the record's tasks in plan order.
 */
public class ListCpmDocTasks extends BaseActionContext {

    private final DynamicEntity doc;

    private final String appliedLevel;

    public ListCpmDocTasks(DynamicEntity doc, String appliedLevel) {
        this.doc = doc;
        this.appliedLevel = appliedLevel;
    }

    public DynamicEntity getDoc() {
        return doc;
    }

    public String getAppliedLevel() {
        return appliedLevel;
    }
}
