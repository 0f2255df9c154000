/*
 * With a navigation entry id, it loads that NaviEntry, attaches its row count and returns it.
 * Without one, it returns every navigation module with its entries attached under "entries".
 * Counting runs the entry's view through the dispatcher: it loads the view definition by name,
 * lists its data and takes the size.
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.GetDashboardQueryCount;
import com.core.cbx.action.actionContext.ListDataView;
import com.core.cbx.action.actionContext.LoadViewDefinitionByName;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.search.Restriction;
import com.core.cbx.view.entity.ViewDefinition;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * The count of a navigation entry is the number of rows its view lists for the current user. The
 * modules are listed with their entries but without counts: the dashboard asks for them one by one.
 */
public class GetDashboardQueryCountAction extends BaseAction<GetDashboardQueryCount> {

    @Override
    protected void process(GetDashboardQueryCount ctx) throws ActionException {
        if (ctx.getNaviEntryId() != null) {
            List<DynamicEntity> entries = DynamicEntityModel.findEntities("NaviEntry",
                    Restriction.eq("naviEntryId", ctx.getNaviEntryId()));
            // Several entries with the same id resolve to the first one found; none at all fails
            // as NOT_FOUND.
            if (entries.isEmpty()) {
                throw new ActionException(ActionException.NOT_FOUND, "No navigation entry " + ctx.getNaviEntryId());
            }
            DynamicEntity entry = entries.get(0);
            count(entry);
            ctx.setResult("result", entry);
            return;
        }
        List<DynamicEntity> naviModules = LoadNaviModulesAction.naviModules();
        for (DynamicEntity naviModule : naviModules) {
            naviModule.superPut("entries", LoadNaviEntriesAction.naviEntries(naviModule.getId()));
        }
        ctx.setResult("result", naviModules);
    }

    private static void count(DynamicEntity entry) throws ActionException {
        String viewName = entry.getString("viewName");
        // An entry without a view name gets no "count" field at all, rather than zero.
        if (StringUtils.isBlank(viewName)) {
            return;
        }
        LoadViewDefinitionByName load = new LoadViewDefinitionByName(viewName);
        // The load must run first, because its viewDefinition result feeds the list action.
        ActionDispatcher.execute(load);
        ListDataView list = new ListDataView((ViewDefinition) load.getResultValue("viewDefinition"));
        ActionDispatcher.execute(list);
        // Every row of the view is fetched only to be counted; the stored count is the list size
        // as a long.
        entry.superPut("count", (long) ((List<?>) list.getResultValue("result")).size());
    }
}
