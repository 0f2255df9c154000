package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;
import com.core.cbx.data.entity.DynamicEntity;

import java.util.List;

/**
 * Applies a CPM template to the chosen records of the document (all records of its applied level
 * when none are chosen): the template's tasks are planned from the records' dates.
 * keepExistingTasks keeps the tasks the records have (those of the same task template keep their
 * progress) instead of replacing them; applyPastEvents plans finished tasks anew too;
 * generateNotification sends the assignees of the planned tasks a message.
 */
public class ReInitializeCpm extends BaseActionContext {

    private final DynamicEntity doc;

    private final String templId;

    private final List<DynamicEntity> selections;

    private final boolean keepExistingTasks;

    private final boolean applyPastEvents;

    private final boolean generateNotification;

    public ReInitializeCpm(DynamicEntity doc, String templId, List<DynamicEntity> selections,
            boolean keepExistingTasks, boolean applyPastEvents, boolean generateNotification) {
        this.doc = doc;
        this.templId = templId;
        this.selections = selections;
        this.keepExistingTasks = keepExistingTasks;
        this.applyPastEvents = applyPastEvents;
        this.generateNotification = generateNotification;
    }

    public DynamicEntity getDoc() {
        return doc;
    }

    public String getTemplId() {
        return templId;
    }

    public List<DynamicEntity> getSelections() {
        return selections;
    }

    public boolean isKeepExistingTasks() {
        return keepExistingTasks;
    }

    public boolean isApplyPastEvents() {
        return applyPastEvents;
    }

    public boolean isGenerateNotification() {
        return generateNotification;
    }
}
