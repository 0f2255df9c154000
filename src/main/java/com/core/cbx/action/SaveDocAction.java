/*
 * Stores an edited document in sequence: lock check, validation, a revision comparison with the
 * stored copy, the save, and then a history record of the change from the stored values to the new
 * ones.
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.SaveDoc;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.action.exception.DocNotLatestActionException;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.history.HistoryRecorder;
import com.core.cbx.validation.entity.ValidationError;

import java.util.List;

/**
 * Checks the entity against its definition's rules, then stores it. It fails when another user
 * holds the document or when a newer revision was stored since the entity was loaded.
 */
public class SaveDocAction extends BaseAction<SaveDoc> {

    @Override
    protected void process(SaveDoc ctx) throws ActionException {
        DynamicEntity doc = ctx.getDocEntity();
        DocLocks.checkNotLockedByOthers(doc.getId());
        List<ValidationError> errors = DynamicEntityModel.validate(doc);
        if (!errors.isEmpty()) {
            // The errors are put in the "validationError" result before throwing, so the caller
            // receives them with the failure.
            ctx.setResult("validationError", errors);
            throw new ActionException(ActionException.VALIDATION, "The document breaks " + errors.size() + " rules");
        }
        DynamicEntity stored = DynamicEntityModel.getEntity(doc.getEntityName(), doc.getId());
        // The revision check applies only when a stored copy exists, the entity is not new and the
        // stored revision is set. Example: stored revision 5 against incoming 4 throws
        // DocNotLatestActionException, and so does a null incoming revision against 5.
        if (stored != null && !doc.isNewEntity() && stored.getLong("revision") != null
                && !stored.getLong("revision").equals(doc.getLong("revision"))) {
            throw new DocNotLatestActionException("Revision " + doc.getLong("revision") + " of " + doc.getId()
                    + " is not the latest");
        }
        try {
            DynamicEntityModel.saveEntity(doc);
            // History is recorded only after the save returns, with the stored copy, possibly
            // null, as the state before the change.
            HistoryRecorder.record(stored, doc);
        } catch (DataException e) {
            throw new ActionException(ActionException.DATA, e.getMessage(), e);
        }
        ctx.setResult("docEntity", doc);
    }
}
