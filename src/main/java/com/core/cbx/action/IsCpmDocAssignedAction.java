package com.core.cbx.action;

import com.core.cbx.action.actionContext.IsCpmDocAssigned;

/**
 * Tells whether the document has a latest CPM document.
 */
public class IsCpmDocAssignedAction extends BaseAction<IsCpmDocAssigned> {

    @Override
    protected void process(IsCpmDocAssigned ctx) {
        ctx.setResult("result", CpmTasks.findLatestCpmDoc(ctx.getModuleId(), ctx.getDocId()) != null);
    }
}
