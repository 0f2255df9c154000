/*
 * Amending only takes the document's lock through DocLocks; nothing is changed and no result is
 * set.
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.AmendDoc;
import com.core.cbx.action.exception.ActionException;

public class AmendDocAction extends BaseAction<AmendDoc> {

    @Override
    protected void process(AmendDoc ctx) throws ActionException {
        DocLocks.lock(ctx.getDocEntity());
    }
}
