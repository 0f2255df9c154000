package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.view.entity.ViewDefinition;

/**
 * Lists the saved changes ("History" entities) of one document, as the history view is searched
 * now; important only: the changes of the document's own fields, not of its rows. Result:
 * "result", the list of entities.
 */
public class ListHistoryView extends BaseActionContext {

    private final ViewDefinition viewDefinition;

    private final DynamicEntity mainEntity;

    private boolean importantOnly;

    public ListHistoryView(ViewDefinition viewDefinition, DynamicEntity mainEntity) {
        this.viewDefinition = viewDefinition;
        this.mainEntity = mainEntity;
    }

    public ViewDefinition getViewDefinition() {
        return viewDefinition;
    }

    public DynamicEntity getMainEntity() {
        return mainEntity;
    }

    public boolean isImportantOnly() {
        return importantOnly;
    }

    public void setImportantOnly(boolean importantOnly) {
        this.importantOnly = importantOnly;
    }
}
