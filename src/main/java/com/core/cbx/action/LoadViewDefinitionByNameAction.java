package com.core.cbx.action;

import com.core.cbx.action.actionContext.LoadViewDefinitionByName;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.search.Restriction;
import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.view.UserViews;
import com.core.cbx.view.entity.ViewDefinition;

import org.apache.commons.lang.StringUtils;

/**
 * Loads the stored view of the name, as the current user has it (see UserViews): a view of the
 * system, or else a favourite view of the current user (those of other users are not his). It
 * fails when there is none.
 */
public class LoadViewDefinitionByNameAction extends BaseAction<LoadViewDefinitionByName> {

    @Override
    protected void process(LoadViewDefinitionByName ctx) throws ActionException {
        String loginId = AuthenticationUtil.getUser() == null ? null : AuthenticationUtil.getUser().getUsername();
        DynamicEntity found = null;
        for (DynamicEntity view : DynamicEntityModel.findEntities(ViewDefinition.ENTITY_NAME,
                Restriction.eq("name", ctx.getViewName()))) {
            if (!ViewDefinition.VIEW_TYPE_FAVORITE.equals(view.getString("viewType"))) {
                found = view;
                break;
            }
            if (found == null && loginId != null && StringUtils.equals(loginId, view.getString("owner"))) {
                found = view;
            }
        }
        if (found == null) {
            throw new ActionException(ActionException.NOT_FOUND, "No view named " + ctx.getViewName());
        }
        ctx.setResult("viewDefinition", UserViews.of(found));
    }
}
