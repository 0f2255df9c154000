package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;
import com.core.cbx.data.entity.DynamicEntity;

/**
 * Checks the CPM task against the task rules and stores it. Results: "docEntity"; on a broken
 * rule "validationError", the list of the rules broken.
 */
public class SaveCpmTask extends BaseActionContext {

    private final DynamicEntity task;

    public SaveCpmTask(DynamicEntity task) {
        this.task = task;
    }

    public DynamicEntity getTask() {
        return task;
    }
}
