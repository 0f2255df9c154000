package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;
import com.core.cbx.data.entity.DynamicEntity;

/**
 * Creates a new, unsaved entity; for a row of a form grid, also the grid's id and the entities of
 * the form. Result: "docEntity".
 */
public class NewDoc extends BaseActionContext {

    private final String entityName;

    private final String gridId;

    private final DynamicEntity parentEntity;

    private final DynamicEntity mainEntity;

    public NewDoc(String entityName) {
        this(entityName, null, null, null);
    }

    public NewDoc(String entityName, String gridId, DynamicEntity parentEntity, DynamicEntity mainEntity) {
        this.entityName = entityName;
        this.gridId = gridId;
        this.parentEntity = parentEntity;
        this.mainEntity = mainEntity;
    }

    public String getEntityName() {
        return entityName;
    }

    public String getGridId() {
        return gridId;
    }

    public DynamicEntity getParentEntity() {
        return parentEntity;
    }

    public DynamicEntity getMainEntity() {
        return mainEntity;
    }
}
