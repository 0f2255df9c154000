package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;

import java.util.List;

/**
 * Lists the task templates of the tasks that the CPM documents hold, each once. Result:
 * "result", the task templates.
 */
public class GetAvailableCpmTaskTemplate extends BaseActionContext {

    private final List<String> cpmDocIds;

    public GetAvailableCpmTaskTemplate(List<String> cpmDocIds) {
        this.cpmDocIds = cpmDocIds;
    }

    public List<String> getCpmDocIds() {
        return cpmDocIds;
    }
}
