/*
 * Releases the current user's DocLocks hold on the document, then drops the locking status field
 * from the entity.
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.DiscardDoc;
import com.core.cbx.data.entity.EntityConstants;

public class DiscardDocAction extends BaseAction<DiscardDoc> {

    @Override
    protected void process(DiscardDoc ctx) {
        DocLocks.unlock(ctx.getDocEntity().getId());
        ctx.getDocEntity().remove(EntityConstants.LOCKING_STATUS);
    }
}
