/*
 * Sets as "result" the NaviModule entities found with a null restriction, sorted by SeqNoOrder;
 * the static naviModules gives callers in this package the same list without a context.
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.LoadNaviModules;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;

import java.util.List;

public class LoadNaviModulesAction extends BaseAction<LoadNaviModules> {

    @Override
    protected void process(LoadNaviModules ctx) {
        ctx.setResult("result", naviModules());
    }

    static List<DynamicEntity> naviModules() {
        return SeqNoOrder.sort(DynamicEntityModel.findEntities("NaviModule", null));
    }
}
