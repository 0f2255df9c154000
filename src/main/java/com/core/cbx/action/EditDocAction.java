/*
 * Gives the current user the DocLocks hold on the context's document, and fails when another user
 * already holds it.
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.EditDoc;
import com.core.cbx.action.exception.ActionException;

public class EditDocAction extends BaseAction<EditDoc> {

    @Override
    protected void process(EditDoc ctx) throws ActionException {
        DocLocks.lock(ctx.getDocEntity());
    }
}
