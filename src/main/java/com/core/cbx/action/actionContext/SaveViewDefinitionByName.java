package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;
import com.core.cbx.view.entity.ViewDefinition;

/**
 * Saves a copy of the view, as it is now (columns, options, sortings and search), as the current
 * user's favourite view of the given name; with overwrite, it replaces his favourite view of that
 * name. Result: "viewDefinition", the saved view.
 */
public class SaveViewDefinitionByName extends BaseActionContext {

    private final ViewDefinition viewDefinition;

    private final String name;

    private boolean overWrite;

    public SaveViewDefinitionByName(ViewDefinition viewDefinition, String name) {
        this.viewDefinition = viewDefinition;
        this.name = name;
    }

    public ViewDefinition getViewDefinition() {
        return viewDefinition;
    }

    public String getName() {
        return name;
    }

    public boolean isOverWrite() {
        return overWrite;
    }

    public void setOverWrite(boolean overWrite) {
        this.overWrite = overWrite;
    }
}
