package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;

/**
 * Gets the search saved with a stored view. Result: "result", the ViewSearching.
 */
public class GetDefaultSearch extends BaseActionContext {

    private final String viewId;

    public GetDefaultSearch(String viewId) {
        this.viewId = viewId;
    }

    public String getViewId() {
        return viewId;
    }
}
