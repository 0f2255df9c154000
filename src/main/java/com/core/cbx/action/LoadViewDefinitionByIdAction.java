package com.core.cbx.action;

import com.core.cbx.action.actionContext.LoadViewDefinitionById;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.view.UserViews;
import com.core.cbx.view.entity.ViewDefinition;

/**
 * Loads the stored view of the id, as the current user has it (see UserViews); it fails when
 * there is none.
 */
public class LoadViewDefinitionByIdAction extends BaseAction<LoadViewDefinitionById> {

    @Override
    protected void process(LoadViewDefinitionById ctx) throws ActionException {
        DynamicEntity view = DynamicEntityModel.getEntity(ViewDefinition.ENTITY_NAME, ctx.getViewId());
        if (view == null) {
            throw new ActionException(ActionException.NOT_FOUND, "No view of id " + ctx.getViewId());
        }
        ctx.setResult("viewDefinition", UserViews.of(view));
    }
}
