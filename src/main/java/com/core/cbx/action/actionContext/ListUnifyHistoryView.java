package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;
import com.core.cbx.view.entity.ViewDefinition;

/**
 * Lists the saved changes of all documents ("History" entities) as the history view is searched
 * now. Result: "result", the list of entities.
 */
public class ListUnifyHistoryView extends BaseActionContext {

    private final ViewDefinition viewDefinition;

    public ListUnifyHistoryView(ViewDefinition viewDefinition) {
        this.viewDefinition = viewDefinition;
    }

    public ViewDefinition getViewDefinition() {
        return viewDefinition;
    }
}
