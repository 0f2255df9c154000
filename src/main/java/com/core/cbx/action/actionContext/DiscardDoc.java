package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;
import com.core.cbx.data.entity.DynamicEntity;

/**
 * Gives up the editing of the entity: the current user's hold on it ends.
 */
public class DiscardDoc extends BaseActionContext {

    private final DynamicEntity docEntity;

    public DiscardDoc(DynamicEntity docEntity) {
        this.docEntity = docEntity;
    }

    public DynamicEntity getDocEntity() {
        return docEntity;
    }
}
