/*
 * Finds the entities of the context's entity name and sets them as "resultSet"; a missing
 * restriction is passed on as null instead of being converted.
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.ListEntities;
import com.core.cbx.data.DynamicEntityModel;

public class ListEntitiesAction extends BaseAction<ListEntities> {

    @Override
    protected void process(ListEntities ctx) {
        ctx.setResult("resultSet", DynamicEntityModel.findEntities(ctx.getEntityName(),
                ctx.getRestriction() == null ? null : ctx.getRestriction().toRestriction()));
    }
}
