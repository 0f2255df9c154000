package com.core.cbx.action.actionContext;

import com.core.cbx.action.ActionRestriction;
import com.core.cbx.action.BaseActionContext;

/**
 * Lists the stored entities of a kind and version that fulfil the restriction. Result:
 * "resultSet".
 */
public class ListEntities extends BaseActionContext {

    private final String entityName;

    private ActionRestriction restriction;

    public ListEntities(String entityName, int entityVersion) {
        super("entity", null, entityVersion);
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    public ActionRestriction getRestriction() {
        return restriction;
    }

    public void setRestriction(ActionRestriction restriction) {
        this.restriction = restriction;
    }
}
