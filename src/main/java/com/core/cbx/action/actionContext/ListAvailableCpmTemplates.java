package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;
import com.core.cbx.data.entity.DynamicEntity;

/**
 * Lists the CPM templates of the document's module and applied level whose name or description
 * holds the text searched for (all of them when it is blank). Result: "result", the templates.
 */
public class ListAvailableCpmTemplates extends BaseActionContext {

    private final DynamicEntity doc;

    private final String appliedLevel;

    private final String searchFor;

    public ListAvailableCpmTemplates(DynamicEntity doc, String appliedLevel, String searchFor) {
        this.doc = doc;
        this.appliedLevel = appliedLevel;
        this.searchFor = searchFor;
    }

    public DynamicEntity getDoc() {
        return doc;
    }

    public String getAppliedLevel() {
        return appliedLevel;
    }

    public String getSearchFor() {
        return searchFor;
    }
}
