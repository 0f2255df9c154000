package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;
import com.core.cbx.data.entity.DynamicEntity;

import java.util.List;

/**
 * Applies the document's current CPM template again, as {@link ReInitializeCpm} does, so that
 * changes of the template reach the chosen records' tasks.
 */
public class RefreshCpmTemplate extends BaseActionContext {

    private final DynamicEntity doc;

    private final List<DynamicEntity> selections;

    private final boolean keepExistingTasks;

    private final boolean applyPastEvents;

    private final boolean generateNotification;

    public RefreshCpmTemplate(DynamicEntity doc, List<DynamicEntity> selections, boolean keepExistingTasks,
            boolean applyPastEvents, boolean generateNotification) {
        this.doc = doc;
        this.selections = selections;
        this.keepExistingTasks = keepExistingTasks;
        this.applyPastEvents = applyPastEvents;
        this.generateNotification = generateNotification;
    }

    public DynamicEntity getDoc() {
        return doc;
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
