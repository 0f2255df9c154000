/*
 * Lists the NaviEntry entities whose naviModuleId equals the given id, sorted by SeqNoOrder, and
 * sets them as "result"; naviEntries is static and package-visible, so callers in this package get
 * the same sorted list without a context.
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.LoadNaviEntries;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.search.Restriction;

import java.util.List;

public class LoadNaviEntriesAction extends BaseAction<LoadNaviEntries> {

    @Override
    protected void process(LoadNaviEntries ctx) {
        ctx.setResult("result", naviEntries(ctx.getNaviModuleId()));
    }

    static List<DynamicEntity> naviEntries(String naviModuleId) {
        return SeqNoOrder.sort(DynamicEntityModel.findEntities("NaviEntry",
                Restriction.eq("naviModuleId", naviModuleId)));
    }
}
