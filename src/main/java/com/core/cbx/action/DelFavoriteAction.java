/*
 * Deletes the context's favourite entity by its id, under the entity name that LoadFavoritesAction
 * defines.
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.DelFavorite;
import com.core.cbx.data.DynamicEntityModel;

public class DelFavoriteAction extends BaseAction<DelFavorite> {

    @Override
    protected void process(DelFavorite ctx) {
        DynamicEntityModel.deleteEntity(LoadFavoritesAction.ENTITY, ctx.getFavorite().getId());
    }
}
