package com.core.cbx.action;

import com.core.cbx.action.actionContext.SaveViewDefinitionByName;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.common.util.UUIDGenerator;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.entity.EntityConstants;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.data.search.Restriction;
import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.view.entity.ViewDefinition;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Stores a copy of the view, with its current columns, options, sortings and search, as a
 * favourite view of the current user under the (trimmed) name, based on the view (or on the base
 * of a favourite view). A favourite view of his of the same name and module is replaced when
 * overwriting is allowed; otherwise the save fails.
 */
public class SaveViewDefinitionByNameAction extends BaseAction<SaveViewDefinitionByName> {

    @Override
    protected void process(SaveViewDefinitionByName ctx) throws ActionException {
        String name = StringUtils.trim(ctx.getName());
        if (StringUtils.isBlank(name)) {
            throw new ActionException(ActionException.VALIDATION, "The view needs a name");
        }
        ViewDefinition view = ctx.getViewDefinition();
        String owner = AuthenticationUtil.getUser().getUsername();
        DynamicEntity copy = view.getEntity().copy();
        copy.put("name", name);
        copy.put("viewType", ViewDefinition.VIEW_TYPE_FAVORITE);
        copy.put("owner", owner);
        if (StringUtils.isBlank(view.getBaseViewId())) {
            copy.put("baseViewId", view.getId());
        }
        List<DynamicEntity> same = DynamicEntityModel.findEntities(ViewDefinition.ENTITY_NAME, Restriction.and(
                Restriction.eq("name", name), Restriction.eq("viewType", ViewDefinition.VIEW_TYPE_FAVORITE),
                Restriction.eq("owner", owner), Restriction.eq("moduleId", view.getModuleId())));
        if (same.isEmpty()) {
            copy.superPut(EntityConstants.ID, UUIDGenerator.getUUID());
            copy.superPut(EntityConstants.INTERNAL_STATUS, EntityConstants.INTERNAL_STATUS_NEW);
            copy.remove(EntityConstants.REVISION);
        } else if (ctx.isOverWrite()) {
            DynamicEntity old = same.get(0);
            for (String field : new String[] { EntityConstants.ID, EntityConstants.REVISION, EntityConstants.CREATED_ON,
                    EntityConstants.CREATE_USER, EntityConstants.CREATE_USER_NAME }) {
                copy.superPut(field, old.get(field));
            }
        } else {
            throw new ActionException(ActionException.VALIDATION, "A favourite view named " + name + " exists");
        }
        ViewDefinition saved = new ViewDefinition(copy);
        saved.setSearchCriterion(view.getViewSearching());
        try {
            DynamicEntityModel.saveEntity(copy);
        } catch (DataException e) {
            throw new ActionException(ActionException.DATA, e.getMessage(), e);
        }
        ctx.setResult("viewDefinition", saved);
    }
}
