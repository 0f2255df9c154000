/*
 * Walks each CPM row in the context, loads that record's tasks and keeps only those of the chosen
 * task templates. It applies the requested changes in memory. A task is saved only if it passes
 * CpmTasks.check against its stored copy, entity validation and the lock check. For a failing
 * task, the copy taken before the change goes to the failed list, and its CPM document is added to
 * the fail list once.
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.BatchUpdateCpmStatus;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.action.exception.DocLockedByOthersException;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Updates each chosen task of each chosen CPM document that can take the change (the task rules
 * hold afterwards and nobody else holds it); the others are left as they were and listed as
 * failed.
 */
public class BatchUpdateCpmStatusAction extends BaseAction<BatchUpdateCpmStatus> {

    @Override
    protected void process(BatchUpdateCpmStatus ctx) throws ActionException {
        DynamicEntity status = null;
        // A blank status leaves every task's status as it is. An unknown code stops the whole
        // batch with NOT_FOUND before any task is touched.
        if (StringUtils.isNotBlank(ctx.getStatus())) {
            status = CpmTasks.status(ctx.getStatus());
            if (status == null) {
                throw new ActionException(ActionException.NOT_FOUND, "No CPM task status " + ctx.getStatus());
            }
        }
        // The set makes each CPM document appear in failCpmDocs only once, even when several of
        // its tasks fail.
        Set<String> failedCpmDocIds = new HashSet<String>();
        for (DynamicEntity row : ctx.getCpmDocs()) {
            String cpmDocId = row.getString(CpmTasks.CPM_DOC_ID);
            for (DynamicEntity task : CpmTasks.findTasks(cpmDocId, row.getString(CpmTasks.REF_DOC_ID))) {
                if (!ctx.getTaskTemplIds().contains(task.getString(CpmTasks.TASK_TEMPL_ID))) {
                    continue;
                }
                // The copy is taken before the change. check can then compare the old status with
                // the new one, and a failed task is reported with its unchanged values.
                DynamicEntity stored = task.copy();
                change(task, status, ctx);
                boolean ok = CpmTasks.check(task, stored).isEmpty() && DynamicEntityModel.validate(task).isEmpty();
                if (ok) {
                    try {
                        // Locks are checked only after the rules pass. A task locked by someone
                        // else counts as failed, like a rule breach.
                        DocLocks.checkNotLockedByOthers(task.getId());
                    } catch (DocLockedByOthersException e) {
                        ok = false;
                    }
                }
                if (ok) {
                    // A task given the waived status gets the waived colour just before it is
                    // saved.
                    CpmTasks.colorWaived(task);
                    CpmTasks.save(task);
                } else {
                    ctx.getFailedList().add(stored);
                    if (failedCpmDocIds.add(cpmDocId)) {
                        ctx.getFailCpmDocs().add(DynamicEntityModel.getEntity(CpmTasks.CPM_DOC, cpmDocId));
                    }
                }
            }
        }
    }

    /**
     * A null value, or an empty assignee list, leaves that field as it is. Assignees are joined
     * with commas, so ["a","b"] gives "a,b". planEnd is written to revisedPlanEnd, not planEnd.
     */
    private static void change(DynamicEntity task, DynamicEntity status, BatchUpdateCpmStatus ctx) {
        if (status != null) {
            task.put(CpmTasks.STATUS, status);
        }
        List<String> assignees = ctx.getAssignees();
        if (assignees != null && !assignees.isEmpty()) {
            task.put(CpmTasks.ASSIGNEE, StringUtils.join(assignees, ","));
        }
        if (ctx.getActualStart() != null) {
            task.put(CpmTasks.ACTUAL_START, ctx.getActualStart());
        }
        if (ctx.getActualEnd() != null) {
            task.put(CpmTasks.ACTUAL_END, ctx.getActualEnd());
        }
        if (ctx.getReasonId() != null) {
            task.put(CpmTasks.REASON_ID, ctx.getReasonId());
        }
        if (ctx.getReasonDescription() != null) {
            task.put(CpmTasks.REASON_DESCRIPTION, ctx.getReasonDescription());
        }
        if (ctx.getPlanEnd() != null) {
            task.put(CpmTasks.REVISED_PLAN_END, ctx.getPlanEnd());
        }
    }
}
