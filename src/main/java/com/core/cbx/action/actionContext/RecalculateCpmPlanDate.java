package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;
import com.core.cbx.data.entity.DynamicEntity;

import java.util.List;

/**
 * Plans the CPM tasks of the chosen records of the document anew from their task templates'
 * offsets and the records' dates; the tasks after a finished one move by as many days as it
 * ended late or early.
 */
public class RecalculateCpmPlanDate extends BaseActionContext {

    private final DynamicEntity doc;

    private final List<DynamicEntity> selections;

    public RecalculateCpmPlanDate(DynamicEntity doc, List<DynamicEntity> selections) {
        this.doc = doc;
        this.selections = selections;
    }

    public DynamicEntity getDoc() {
        return doc;
    }

    public List<DynamicEntity> getSelections() {
        return selections;
    }
}
