package com.core.cbx.action;

import com.core.cbx.action.actionContext.FindCpmAppliedLevel;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;

/**
 * Finds the applied level: that of the document's CPM document when it has one, otherwise the
 * one configured for the module.
 */
public class FindCpmAppliedLevelAction extends BaseAction<FindCpmAppliedLevel> {

    @Override
    protected void process(FindCpmAppliedLevel ctx) throws ActionException {
        DynamicEntity doc = ctx.getDoc();
        if (doc == null) {
            ctx.setResult("result", CpmTasks.appliedLevel(ctx.getModule()));
            return;
        }
        String module = CpmTasks.moduleOf(doc);
        DynamicEntity cpmDoc = CpmTasks.findLatestCpmDoc(module, doc.getId());
        ctx.setResult("result", cpmDoc != null ? cpmDoc.getString(CpmTasks.APPLIED_LEVEL) : CpmTasks.appliedLevel(module));
    }
}
