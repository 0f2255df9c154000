package com.core.cbx.action.actionContext;

import com.core.cbx.data.entity.DynamicEntity;

import java.util.List;

/**
 * Applies the document's current CPM template again, as {@link ReInitializeCpm} does, so that
 * changes of the template reach the chosen records' tasks. It names no template: its action finds
 * the one applied.
 */
public class RefreshCpmTemplate extends ReInitializeCpm {

    public RefreshCpmTemplate(DynamicEntity doc, List<DynamicEntity> selections, boolean keepExistingTasks,
            boolean applyPastEvents, boolean generateNotification) {
        super(doc, null, selections, keepExistingTasks, applyPastEvents, generateNotification);
    }
}
