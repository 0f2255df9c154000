package com.core.cbx.action;

import com.core.cbx.action.actionContext.FindModuleNavi;
import com.core.cbx.data.entity.DynamicEntity;

import org.apache.commons.lang.StringUtils;

/**
 * The first navigation entry, in the order of modules and entries, whose field "moduleId" is the
 * module; failing that, a navigation module of the module's own id.
 */
public class FindModuleNaviAction extends BaseAction<FindModuleNavi> {

    @Override
    protected void process(FindModuleNavi ctx) {
        String[] navi = null;
        for (DynamicEntity naviModule : LoadNaviModulesAction.naviModules()) {
            if (navi == null && StringUtils.equals(naviModule.getId(), ctx.getModuleId())) {
                navi = new String[] { naviModule.getId(), null };
            }
            for (DynamicEntity entry : LoadNaviEntriesAction.naviEntries(naviModule.getId())) {
                if (StringUtils.equals(entry.getString("moduleId"), ctx.getModuleId())) {
                    ctx.setResult("result", new String[] { naviModule.getId(), entry.getString("naviEntryId") });
                    return;
                }
            }
        }
        ctx.setResult("result", navi);
    }
}
