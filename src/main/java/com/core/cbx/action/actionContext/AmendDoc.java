package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;
import com.core.cbx.data.entity.DynamicEntity;

/**
 * Holds the entity for a change by the current user, as {@link EditDoc} does.
 */
public class AmendDoc extends BaseActionContext {

    private final DynamicEntity docEntity;

    public AmendDoc(DynamicEntity docEntity) {
        this.docEntity = docEntity;
    }

    public DynamicEntity getDocEntity() {
        return docEntity;
    }
}
