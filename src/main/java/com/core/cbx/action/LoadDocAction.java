package com.core.cbx.action;

import com.core.cbx.action.actionContext.LoadDoc;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.action.exception.DocLockedByOthersException;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.def.EntityDefManager;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;

/**
 * Loads the document; the current user gets the hold on it unless another user has it, in which
 * case RETURN_CODE is {@link #RETURN_LOCKED_BY_OTHERS} and the document is not marked "$locked".
 */
public class LoadDocAction extends BaseAction<LoadDoc> {

    public static final String RETURN_OK = "0";

    public static final String RETURN_LOCKED_BY_OTHERS = "1";

    @Override
    protected void process(LoadDoc ctx) throws ActionException {
        String entityName;
        try {
            entityName = EntityDefManager.getMainEntityNameInModule(ctx.getModuleId());
        } catch (DataException e) {
            throw new ActionException(ActionException.NOT_FOUND, e.getMessage(), e);
        }
        DynamicEntity doc = DynamicEntityModel.getEntity(entityName, ctx.getDocId());
        String returnCode = RETURN_OK;
        if (doc != null) {
            try {
                DocLocks.lock(doc);
            } catch (DocLockedByOthersException e) {
                returnCode = RETURN_LOCKED_BY_OTHERS;
            }
        }
        ctx.setResult("docEntity", doc);
        ctx.setResult("RETURN_CODE", returnCode);
    }
}
