/*
 * Re-plans the tasks of the selected records in the document's latest CPM document and saves each
 * task the planning changed; it does nothing when there is no CPM document.
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.RecalculateCpmPlanDate;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.entity.DynamicEntity;

import java.util.List;

/**
 * Plans the tasks of the chosen records anew and stores those whose plan dates changed.
 */
public class RecalculateCpmPlanDateAction extends BaseAction<RecalculateCpmPlanDate> {

    @Override
    protected void process(RecalculateCpmPlanDate ctx) throws ActionException {
        DynamicEntity doc = ctx.getDoc();
        DynamicEntity cpmDoc = CpmTasks.findLatestCpmDoc(CpmTasks.moduleOf(doc), doc.getId());
        if (cpmDoc == null) {
            return;
        }
        // Records are taken at the applied level stored on the CPM document, not at one chosen by
        // the caller.
        for (DynamicEntity record : CpmTasks.records(doc, cpmDoc.getString(CpmTasks.APPLIED_LEVEL),
                ctx.getSelections())) {
            List<DynamicEntity> tasks = CpmTasks.findTasks(cpmDoc.getId(), record.getId());
            CpmTasks.plan(tasks, record, true);
            for (DynamicEntity task : tasks) {
                // Only tasks the planning changed are lock-checked and saved.
                if (task.isModifiedEntity()) {
                    DocLocks.checkNotLockedByOthers(task.getId());
                    CpmTasks.save(task);
                }
            }
        }
    }
}
