/*
 * Saves a CPM task only after the lock check, the definition's validation and CpmTasks.check, then
 * releases the lock.
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.SaveCpmTask;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.validation.entity.ValidationError;

import java.util.List;

/**
 * Checks the task against its definition and the task rules, stores it and ends the current
 * user's hold on it.
 */
public class SaveCpmTaskAction extends BaseAction<SaveCpmTask> {

    @Override
    protected void process(SaveCpmTask ctx) throws ActionException {
        DynamicEntity task = ctx.getTask();
        DocLocks.checkNotLockedByOthers(task.getId());
        List<ValidationError> errors = DynamicEntityModel.validate(task);
        // CpmTasks.check receives both the edited task and the stored task with the same id, and
        // its errors join the validation list.
        errors.addAll(CpmTasks.check(task, DynamicEntityModel.getEntity(CpmTasks.CPM_TASK, task.getId())));
        if (!errors.isEmpty()) {
            ctx.setResult("validationError", errors);
            // The errors are set as "validationError" before throwing, so the caller gets the list
            // along with the failure.
            throw new ActionException(ActionException.VALIDATION, "The task breaks " + errors.size() + " rules");
        }
        // colorWaived runs before save, so its changes are stored; the unlock is reached only
        // after save returns.
        CpmTasks.colorWaived(task);
        CpmTasks.save(task);
        DocLocks.unlock(task.getId());
        ctx.setResult("docEntity", task);
    }
}
