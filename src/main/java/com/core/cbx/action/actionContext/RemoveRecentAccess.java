package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;

/**
 * Removes an entry from the current user's recent list, by its index in the list that
 * {@link GetRecentAccess} gives. Result: "result", the removed {@link com.core.cbx.doc.Recent}.
 */
public class RemoveRecentAccess extends BaseActionContext {

    private final int index;

    public RemoveRecentAccess(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
