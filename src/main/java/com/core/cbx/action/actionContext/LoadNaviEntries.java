package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;

/**
 * Lists the entries (shortcuts and their groups) of a navigation module in their order. Result:
 * "result", a List of "NaviEntry" entities.
 */
public class LoadNaviEntries extends BaseActionContext {

    private final String naviModuleId;

    public LoadNaviEntries(String naviModuleId) {
        this.naviModuleId = naviModuleId;
    }

    public String getNaviModuleId() {
        return naviModuleId;
    }
}
