package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;

/**
 * Makes a navigation entry the default entry of its navigation module, the one opened when the
 * module is opened.
 */
public class ViewSetAsDefault extends BaseActionContext {

    private final String naviModuleId;

    private final String naviEntryId;

    public ViewSetAsDefault(String naviModuleId, String naviEntryId) {
        this.naviModuleId = naviModuleId;
        this.naviEntryId = naviEntryId;
    }

    public String getNaviModuleId() {
        return naviModuleId;
    }

    public String getNaviEntryId() {
        return naviEntryId;
    }
}
