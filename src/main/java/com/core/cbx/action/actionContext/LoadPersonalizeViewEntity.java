package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;

/**
 * Finds the personalised-view document ("PersonalizeView") of a base view. Result: "docEntity",
 * null when the view has none.
 */
public class LoadPersonalizeViewEntity extends BaseActionContext {

    private final String viewId;

    public LoadPersonalizeViewEntity(String viewId) {
        this.viewId = viewId;
    }

    public String getViewId() {
        return viewId;
    }
}
