package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.search.Restriction;

/**
 * Loads the code list entries of a field of the entity being edited (currentEntity, a row or the
 * document; mainEntity is the document), those that fulfil the restriction when one is given.
 * Result: "result", a list of "Codelist" entities.
 */
public class LoadCodeList extends BaseActionContext {

    private final String fieldId;

    private final DynamicEntity mainEntity;

    private final DynamicEntity currentEntity;

    private final Restriction restriction;

    public LoadCodeList(String fieldId, DynamicEntity mainEntity, DynamicEntity currentEntity,
            Restriction restriction) {
        this.fieldId = fieldId;
        this.mainEntity = mainEntity;
        this.currentEntity = currentEntity;
        this.restriction = restriction;
    }

    public String getFieldId() {
        return fieldId;
    }

    public DynamicEntity getMainEntity() {
        return mainEntity;
    }

    public DynamicEntity getCurrentEntity() {
        return currentEntity;
    }

    public Restriction getRestriction() {
        return restriction;
    }
}
