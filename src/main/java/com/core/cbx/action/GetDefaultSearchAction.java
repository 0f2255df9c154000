package com.core.cbx.action;

import com.core.cbx.action.actionContext.GetDefaultSearch;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.view.entity.ViewDefinition;

/**
 * Gets the search saved with the stored view of the id; it fails when there is no such view.
 */
public class GetDefaultSearchAction extends BaseAction<GetDefaultSearch> {

    @Override
    protected void process(GetDefaultSearch ctx) throws ActionException {
        DynamicEntity view = DynamicEntityModel.getEntity(ViewDefinition.ENTITY_NAME, ctx.getViewId());
        if (view == null) {
            throw new ActionException(ActionException.NOT_FOUND, "No view of id " + ctx.getViewId());
        }
        ctx.setResult("result", new ViewDefinition(view).getViewSearching());
    }
}
