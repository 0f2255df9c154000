package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;

/**
 * Loads a stored view by its name. Result: "viewDefinition".
 */
public class LoadViewDefinitionByName extends BaseActionContext {

    private final String viewName;

    public LoadViewDefinitionByName(String viewName) {
        this.viewName = viewName;
    }

    public String getViewName() {
        return viewName;
    }
}
