package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;
import com.core.cbx.data.entity.DynamicEntity;

/**
 * Checks and stores the entity. Results: "docEntity"; on a broken rule "validationError", the list of the rules broken.
 */
public class SaveDoc extends BaseActionContext {

    private final DynamicEntity docEntity;

    public SaveDoc(DynamicEntity docEntity) {
        this.docEntity = docEntity;
    }

    public DynamicEntity getDocEntity() {
        return docEntity;
    }
}
