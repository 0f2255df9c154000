package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;

/**
 * Loads a stored view by its id. Result: "viewDefinition".
 */
public class LoadViewDefinitionById extends BaseActionContext {

    private final String viewId;

    public LoadViewDefinitionById(String viewId) {
        this.viewId = viewId;
    }

    public String getViewId() {
        return viewId;
    }
}
