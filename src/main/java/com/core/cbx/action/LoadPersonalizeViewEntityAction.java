/*
 * Looks up the PersonalizeView entities whose baseViewId is the context's view id and sets the
 * first as "docEntity".
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.LoadPersonalizeViewEntity;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.search.Restriction;

import java.util.List;

/**
 * Finds the personalised-view document whose base view is the given one.
 */
public class LoadPersonalizeViewEntityAction extends BaseAction<LoadPersonalizeViewEntity> {

    @Override
    protected void process(LoadPersonalizeViewEntity ctx) {
        List<DynamicEntity> docs = DynamicEntityModel.findEntities("PersonalizeView",
                Restriction.eq("baseViewId", ctx.getViewId()));
        // Without a match "docEntity" is null rather than an error; with several, only the first
        // in findEntities order is kept.
        ctx.setResult("docEntity", docs.isEmpty() ? null : docs.get(0));
    }
}
