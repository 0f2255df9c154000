package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;
import com.core.cbx.data.entity.DynamicEntity;

/**
 * Finds the level of a module's documents at which CPM tasks are kept, e.g. "vendor" (the
 * document itself) or "vendor.contacts" (the entities of its collection). For a document, the
 * level its CPM was applied at wins. Result: "result", the level.
 */
public class FindCpmAppliedLevel extends BaseActionContext {

    private final String module;

    private final DynamicEntity doc;

    public FindCpmAppliedLevel(String module) {
        this.module = module;
        this.doc = null;
    }

    public FindCpmAppliedLevel(DynamicEntity doc) {
        this.module = null;
        this.doc = doc;
    }

    public String getModule() {
        return module;
    }

    public DynamicEntity getDoc() {
        return doc;
    }
}
