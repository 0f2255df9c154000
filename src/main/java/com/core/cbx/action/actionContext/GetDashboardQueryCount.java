package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;

/**
 * Counts the rows of the views of the dashboard's navigation entries. Without an entry id,
 * "result" is the List of navigation modules, each with its "entries" (not counted yet); with one,
 * "result" is that entry with its "count".
 */
public class GetDashboardQueryCount extends BaseActionContext {

    private String naviEntryId;

    public String getNaviEntryId() {
        return naviEntryId;
    }

    public void setNaviEntryId(String naviEntryId) {
        this.naviEntryId = naviEntryId;
    }
}
