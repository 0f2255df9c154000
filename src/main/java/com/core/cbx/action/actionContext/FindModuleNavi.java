package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;

/**
 * Finds where the documents and views of a module are reached in the navigation. Result:
 * "result", a String array {navigation module id, navigation entry id}, or null.
 */
public class FindModuleNavi extends BaseActionContext {

    private final String moduleId;

    public FindModuleNavi(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleId() {
        return moduleId;
    }
}
