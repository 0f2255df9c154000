package com.core.cbx.action;

import com.core.cbx.action.actionContext.RemoveBasketItem;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.security.AuthenticationUtil;

/**
 * Removes the items from the current user's basket. It removes none when one of them is not an
 * item of that user's basket.
 */
public class RemoveBasketItemAction extends BaseAction<RemoveBasketItem> {

    private static final String ENTITY = "BasketItem";

    @Override
    protected void process(RemoveBasketItem ctx) throws ActionException {
        String loginId = AuthenticationUtil.getUser().getUsername();
        for (String id : ctx.getItemIds()) {
            DynamicEntity item = DynamicEntityModel.getEntity(ENTITY, id);
            if (item == null || !loginId.equals(item.getString("owner"))) {
                throw new ActionException(ActionException.NOT_FOUND, "No item " + id + " in the basket of " + loginId);
            }
        }
        for (String id : ctx.getItemIds()) {
            DynamicEntityModel.deleteEntity(ENTITY, id);
        }
    }
}
