package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;
import com.core.cbx.view.entity.ViewDefinition;

import java.util.HashMap;
import java.util.Map;

/**
 * Lists the rows of a view as it is searched now; each parameter restricts the rows to those
 * whose field (the key) has the value. Result: "result", the list of entities.
 */
public class ListDataView extends BaseActionContext {

    private final ViewDefinition viewDefinition;

    private final Map<String, Object> params;

    public ListDataView(ViewDefinition viewDefinition) {
        this(viewDefinition, new HashMap<String, Object>());
    }

    public ListDataView(ViewDefinition viewDefinition, Map<String, Object> params) {
        this.viewDefinition = viewDefinition;
        this.params = params;
    }

    public ViewDefinition getViewDefinition() {
        return viewDefinition;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
