package com.core.cbx.action;

import com.core.cbx.action.actionContext.NewDoc;
import com.core.cbx.data.DynamicEntityModel;

/**
 * Creates the new entity with its definition's default values.
 */
public class NewDocAction extends BaseAction<NewDoc> {

    @Override
    protected void process(NewDoc ctx) {
        ctx.setResult("docEntity", DynamicEntityModel.createDynamicEntity(ctx.getEntityName()));
    }
}
