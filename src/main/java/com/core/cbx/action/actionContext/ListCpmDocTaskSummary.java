package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;
import com.core.cbx.data.entity.DynamicEntity;

/**
 * Lists the tasks of the document's CPM once per task template, in plan order. Result:
 * "result", tasks with taskName and colorCode (empty when the document has no CPM).
 */
public class ListCpmDocTaskSummary extends BaseActionContext {

    private final DynamicEntity doc;

    public ListCpmDocTaskSummary(DynamicEntity doc) {
        this.doc = doc;
    }

    public DynamicEntity getDoc() {
        return doc;
    }
}
