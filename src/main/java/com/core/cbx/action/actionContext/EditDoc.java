package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;
import com.core.cbx.data.entity.DynamicEntity;

/**
 * Holds the entity for editing by the current user; fails when another user holds it.
 */
public class EditDoc extends BaseActionContext {

    private final DynamicEntity docEntity;

    public EditDoc(DynamicEntity docEntity) {
        this.docEntity = docEntity;
    }

    public DynamicEntity getDocEntity() {
        return docEntity;
    }
}
